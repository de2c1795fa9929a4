/*
 * Reports whether this app holds a permission, as a PackageManager grant constant from
 * ContextCompat.
 */
package app.permissions

import android.content.Context
import androidx.core.content.ContextCompat

object PermissionHelper {
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int =
        ContextCompat.checkSelfPermission(context, permission)
}
