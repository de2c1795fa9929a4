/*
 * Maps the server's snake_case configuration JSON onto Kotlin properties through Gson
 * @SerializedName keys, covering a minimum presence duration and app version and update fields.
 */
package br.com.bridetia.membros.data.model

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin emits a no-argument constructor, so keys absent
 * from the JSON keep these values; for example, a missing min_duracao_presenca_min stays 30.
 */
data class AppConfigResponse(
    @SerializedName("min_duracao_presenca_min") val minDuracaoPresencaMin: Int = 30,
    @SerializedName("app_version_code")         val appVersionCode: Int         = 1,
    @SerializedName("app_version_name")         val appVersionName: String      = "1.0.0",
    @SerializedName("app_download_url")         val appDownloadUrl: String      = "",
    @SerializedName("app_update_page_url")      val appUpdatePageUrl: String    = "",
    @SerializedName("app_update_required")      val appUpdateRequired: Boolean  = false,
    @SerializedName("app_update_message")       val appUpdateMessage: String   = ""
)
