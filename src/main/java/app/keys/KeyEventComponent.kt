package app.keys

import android.view.KeyEvent

/** An activity whose own key dispatch can be reached past its override. */
interface KeyEventComponent {
    fun dispatchKeyEventSuper(event: KeyEvent): Boolean
}
