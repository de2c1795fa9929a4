package app.dropdown

import android.view.View
import android.widget.AutoCompleteTextView

/** Keeps a dropdown's end icon in step with whether its popup shows. */
class DropdownHelper(val dropdown: AutoCompleteTextView, private val endIcon: View?) {
    var popupWasShowing = false

    fun setPopupVisible(visible: Boolean) {
        endIcon?.isActivated = visible
    }
}
