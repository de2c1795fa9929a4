/*
 * Both fields have defaults, so PresencaRequest() sends metodo geofencing and duracao_minutos 0.
 */
package br.com.bridetia.membros.data.model

import com.google.gson.annotations.SerializedName

data class PresencaRequest(
    val metodo: String = "geofencing",
    @SerializedName("duracao_minutos") val duracaoMinutos: Int = 0
)
