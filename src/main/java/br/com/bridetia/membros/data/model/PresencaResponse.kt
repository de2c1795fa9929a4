/*
 * Gson-mapped response record in which duracaoMinutos, read from duracao_minutos, is the only
 * nullable field.
 */
package br.com.bridetia.membros.data.model

import com.google.gson.annotations.SerializedName

data class PresencaResponse(
    val id: Int,
    val data: String,
    @SerializedName("duracao_minutos") val duracaoMinutos: Int?,
    val metodo: String
)
