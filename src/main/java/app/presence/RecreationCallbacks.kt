/*
 * Lifecycle callbacks that watch one activity until it is destroyed. DeferredCall kind 7 fills
 * token, and any other kind unregisters these callbacks from the application.
 */
package app.presence

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Watches the activity being relaunched; token is the one it had when the relaunch began. */
class RecreationCallbacks(private var activity: Activity?) : Application.ActivityLifecycleCallbacks {
    @JvmField var token: Any? = null
    @JvmField var destroyed = false

    /**
     * Compares by identity, so only the watched instance counts. Clearing the reference means
     * later destroy events from other activities change nothing, and destroyed stays true.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (this.activity === activity) {
            this.activity = null
            destroyed = true
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
