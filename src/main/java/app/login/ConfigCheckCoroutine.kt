package app.login

import network.ApiClientFactory
import app.util.ConfigUpdateRunnable
import app.util.StringUtils
import br.com.bridetia.membros.ui.MainActivity

/**
 * Loads the app configuration, stores the minimum presence duration and offers an
 * update when the server announces a newer version with a download URL.
 * Failures are ignored.
 */
internal suspend fun checkConfig(activity: MainActivity) {
    try {
        val api = ApiClientFactory.create(activity.applicationContext)
        val resp = api.getAppConfig()
        if (resp.isSuccessful) {
            val config = resp.body()
            if (config != null) {
                // Mode 0 is MODE_PRIVATE.
                val prefs = activity.getSharedPreferences("config_prefs", 0)
                prefs.edit().putInt("min_duracao_presenca_min", config.minDuracaoPresencaMin).apply()
                // Stays 0 if the package lookup fails, so any announced version above 0 offers the
                // update.
                var versionCode = 0
                try {
                    val pInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
                    versionCode = pInfo.versionCode
                } catch (_: Exception) {}
                if (config.appVersionCode > versionCode && !StringUtils.isBlankUrl(config.appDownloadUrl)) {
                    // runOnUiThread runs the runnable at once when already on the main thread,
                    // otherwise posts it there.
                    activity.runOnUiThread(ConfigUpdateRunnable(activity, config, versionCode))
                }
            }
        }
    } catch (e: Exception) {
    }
}
