/*
 * Branches on the kind fixed at construction, and the cast applied to the value must match what
 * the caller passes for that kind, or a ClassCastException is thrown.
 */
package app.login

import android.Manifest
import android.widget.Toast
import app.util.PermissionCallback
import app.util.PresenceHelper
import app.util.ResultCallback
import br.com.bridetia.membros.ui.MainActivity

// kind 0 handles the location permission result, any other kind the automatic presence switch.
class PermissionResultListener(
    val activity: MainActivity,
    val kind: Int,
) : PermissionCallback, ResultCallback {
    override fun onResult(value: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val perms = value as Map<String, Boolean>
                // A missing key counts as denied, because null is not true, so coarse location
                // alone does not proceed.
                if (perms[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
                    activity.proceedWithPresence()
                }
            }
            else -> {
                // Only true starts presence and shows the toast; false does nothing.
                if (value as Boolean) {
                    PresenceHelper.start(activity)
                    Toast.makeText(
                        activity,
                        "Presença Automática ativada!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
