package app.calls

import android.app.Application
import app.presence.RecreationCallbacks

/**
 * A call posted for later: kind 7 hands the relaunch token to the callbacks, any other kind
 * unregisters the callbacks from the application.
 */
class DeferredCall(val target: Any, val argument: Any?, val kind: Int, val flag: Boolean) : Runnable {
    override fun run() {
        if (kind == 7) {
            (target as RecreationCallbacks).token = argument
        } else {
            (target as Application).unregisterActivityLifecycleCallbacks(argument as RecreationCallbacks)
        }
    }
}
