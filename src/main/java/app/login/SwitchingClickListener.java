/*
 * Serves six click behaviors from one class, picked by kind, and casts target to a different type
 * in each branch. Kinds 0 to 2 act on app screens: they switch the login form to registration,
 * open the fragment's liveUrl, or show a prayer request dialog. Kinds 3 to 5 act on text field end
 * icons: they clear the text, toggle a dropdown, or toggle password visibility. Kinds outside 0 to
 * 5 do nothing.
 */
package app.login;

import app.screens.HomeFragment;
import app.screens.PresencaFragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import br.com.bridetia.membros.R;
import br.com.bridetia.membros.ui.LoginActivity;

import app.dialog.AlertParams;

import endicon.ClearTextEndIconDelegate;
import endicon.PasswordToggleEndIconDelegate;
import endicon.DropdownEndIconDelegate;

import app.widgets.AlertDialogBuilder;

public final class SwitchingClickListener implements View.OnClickListener
{
	public final int kind;
	public final Object target;


	public SwitchingClickListener(int kind, Object target)
	{
		this.kind = kind;
		this.target = target;
	}



	@Override
	public void onClick(View v)
	{
		switch (kind)
		{
			// Shows the registration section and hides the input section, so only one of the two
			// is on screen.
			case 0:
				((LoginActivity) target).findViewById(R.id.registrationSection)
						.setVisibility(View.VISIBLE);
				((LoginActivity) target).findViewById(R.id.inputSection).setVisibility(View.GONE);
				break;


			case 1:
			{
				String str = ((HomeFragment) target).liveUrl;
				// With no live URL the click does nothing.
				if (str != null)
				{
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
					androidx.fragment.app.FragmentActivity activity = ((HomeFragment) target).getActivity();
					if (activity != null)
					{
						activity.startActivity(intent, null);
					}
					else
					{
						// Opening the link needs a host activity, so a click on a detached
						// fragment throws instead of doing nothing.
						throw new IllegalStateException("Fragment " + target + " not attached to Activity");
					}
				}
				break;
			}



			case 2:
			{
				final PresencaFragment presencaFragment = ((PresencaFragment) target);
				Context context = presencaFragment.requireContext();
				// The stored person name, or an empty string if none is saved, goes to the dialog
				// listener as the extra for the send job.
				String string = context.getSharedPreferences("tenda_membros_prefs", Context.MODE_PRIVATE).getString("pessoa_nome", "");
				if (string == null) string = "";
				final String fullname = string;

				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				// setPadding takes raw pixels, not dp.
				linearLayout.setPadding(48, 32, 48, 0);

				EditText editText = new EditText(context);
				editText.setHint("Escreva seu pedido de oração...");
				editText.setMinLines(3);
				editText.setTextColor(editText.getResources().getColor(R.color.colorTextPrimary, null));
				editText.setHintTextColor(editText.getResources().getColor(R.color.colorTextSecondary, null));
				linearLayout.addView(editText);

				final EditText editText2 = editText;
				AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context, R.style.ThemeOverlay_Presenca_Dialog);
				AlertParams params = (AlertParams) alertDialogBuilder.params;
				params.title = "Novo Pedido de Oração";
				params.view = linearLayout;
				// Kind 1 sends ConfigDialogListener to its non-zero branch, which sends the
				// trimmed text unless it is empty.
				alertDialogBuilder.setPositiveButton("Enviar", new ConfigDialogListener(editText2, presencaFragment, fullname, 1));
				alertDialogBuilder.setNegativeButton("Cancelar", null);
				alertDialogBuilder.show();
				break;
			}


			case 3:
			{
				ClearTextEndIconDelegate delegate = (ClearTextEndIconDelegate) target;
				EditText editText = delegate.editText;
				if (editText != null)
				{
					Editable text = editText.getText();
					// After clearing, the delegate refreshes its icon so the icon matches the now
					// empty field.
					if (text != null) text.clear();
					delegate.refreshIconState();
				}
				break;
			}


			case 4:
				((DropdownEndIconDelegate) target).toggleDropdown();
				break;


			case 5:
			{
				PasswordToggleEndIconDelegate delegate = (PasswordToggleEndIconDelegate) target;
				if (delegate.editText != null)
				{
					// The cursor position is read before the transformation is swapped and
					// restored afterwards. A negative value means no selection, so nothing is
					// restored.
					int selectionEnd = delegate.editText.getSelectionEnd();
					if (delegate.editText != null && delegate.editText.getTransformationMethod() instanceof PasswordTransformationMethod)
					{
						// A null method shows the text plainly; otherwise the password mask is
						// applied, so each tap flips between the two.
						delegate.editText.setTransformationMethod(null);
					}
					else
					{
						delegate.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					}
					if (selectionEnd >= 0) delegate.editText.setSelection(selectionEnd);
					delegate.refreshIconState();
				}
				break;
			}


			default:
				break;
		}
	}
}
