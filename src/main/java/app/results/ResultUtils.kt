package app.results

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object ResultUtils {
    /** This app's page in the system settings (permissions, battery). */
    @JvmStatic
    fun appSettingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
}
