/*
 * Shows the update prompt from the server config over MainActivity. The dialog listeners keep
 * choices in the config_prefs preferences.
 */
package app.util

import android.content.Context
import app.login.ConfigDialogListener
import app.login.SettingsDialogListener
import app.widgets.AlertDialogBuilder
import br.com.bridetia.membros.data.model.AppConfigResponse
import br.com.bridetia.membros.ui.MainActivity

/**
 * Offers the update the server announces, once per announced version: "Atualizar" opens the
 * update page, "Mais tarde" records the version. A required update can't be put off.
 */
class ConfigUpdateRunnable(
    private val activity: MainActivity,
    private val config: AppConfigResponse,
    private val currentVersionCode: Int,
) : Runnable {
    override fun run() {
        // Stops when the activity is finishing or the announced version is not newer. For example,
        // 12 announced with 12 installed shows nothing.
        if (activity.isFinishing || config.appVersionCode <= currentVersionCode) return
        val prefs = activity.getSharedPreferences("config_prefs", Context.MODE_PRIVATE)
        // An optional update already announced is skipped: with 12 stored and 12 announced it
        // returns. A required update shows on every run.
        if (!config.appUpdateRequired && prefs.getInt("ultima_versao_avisada", 0) >= config.appVersionCode) return

        val builder = AlertDialogBuilder(activity)
        builder.params.title = "Nova versão disponível"
        builder.params.message = config.appUpdateMessage.ifBlank {
            "A versão ${config.appVersionName} do app está disponível."
        }
        builder.params.cancelable = !config.appUpdateRequired
        builder.setPositiveButton("Atualizar", ConfigDialogListener(config, activity, prefs, 0))
        if (!config.appUpdateRequired) {
            builder.setNegativeButton("Mais tarde", SettingsDialogListener(prefs, 0, config))
        }
        builder.show()
    }
}
