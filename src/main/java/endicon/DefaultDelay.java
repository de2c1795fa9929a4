package endicon;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

/** A password-toggle end icon, checked while the password shows. */
public final class DefaultDelay
{
	public final EditText editText;
	public final View endIcon;

	public DefaultDelay(EditText editText, View endIcon)
	{
		this.editText = editText;
		this.endIcon = endIcon;
	}

	public void refreshIconState()
	{
		endIcon.setActivated(editText != null && !(editText.getTransformationMethod() instanceof PasswordTransformationMethod));
	}
}
