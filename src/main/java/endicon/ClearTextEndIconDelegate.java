package endicon;

import android.view.View;
import android.widget.EditText;

/** A "clear text" end icon, shown only while its field holds text. */
public final class ClearTextEndIconDelegate
{
	public final EditText editText;
	public final View endIcon;

	public ClearTextEndIconDelegate(EditText editText, View endIcon)
	{
		this.editText = editText;
		this.endIcon = endIcon;
	}

	public void refreshIconState()
	{
		boolean hasText = editText != null && editText.getText() != null && editText.getText().length() > 0;
		endIcon.setVisibility(hasText ? View.VISIBLE : View.GONE);
	}
}
