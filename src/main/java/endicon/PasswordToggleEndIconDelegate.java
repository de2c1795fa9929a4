/*
 * Keeps the end icon activated whenever the field's text isn't masked by a
 * PasswordTransformationMethod, so the icon follows password visibility.
 */
package endicon;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

/** A password-toggle end icon, checked while the password shows. */
public final class PasswordToggleEndIconDelegate
{
	public final EditText editText;
	public final View endIcon;

	public PasswordToggleEndIconDelegate(EditText editText, View endIcon)
	{
		this.editText = editText;
		this.endIcon = endIcon;
	}

	public void refreshIconState()
	{
		// A null field leaves the icon deactivated.
		endIcon.setActivated(editText != null && !(editText.getTransformationMethod() instanceof PasswordTransformationMethod));
	}
}
