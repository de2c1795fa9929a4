package endicon;

import android.widget.AutoCompleteTextView;

/** A dropdown end icon: each tap opens or closes the field's list. */
public final class DropdownEndIconDelegate
{
	public final AutoCompleteTextView field;

	public DropdownEndIconDelegate(AutoCompleteTextView field)
	{
		this.field = field;
	}

	public void toggleDropdown()
	{
		if (field.isPopupShowing()) field.dismissDropDown();
		else field.showDropDown();
	}
}
