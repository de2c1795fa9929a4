package app.fragments

import android.os.Bundle

/** A saved state waiting to be handed to its registry. */
class FragmentHost(var savedState: Bundle?) {
    val savedStateController = Controller()

    class Controller {
        val registry = Registry()
    }

    class Registry {
        var restoredState: Bundle? = null
            private set

        fun performRestore(state: Bundle?) {
            restoredState = state
        }
    }
}
