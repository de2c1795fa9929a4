package app.dropdown

import android.widget.AutoCompleteTextView

/** Shows or hides a text field's dropdown. */
class PopupHelper(private val field: AutoCompleteTextView) {
    fun setPopupVisible(visible: Boolean) {
        if (visible) field.showDropDown() else field.dismissDropDown()
    }
}
