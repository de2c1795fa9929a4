/*
 * Gson model where only createdAt is renamed, read from the JSON key created_at.
 */
package br.com.bridetia.membros.data.model

import com.google.gson.annotations.SerializedName

data class AvisoResponse(
    val id        : Int,
    val titulo    : String,
    val mensagem  : String,
    val prioridade: String,
    @SerializedName("created_at") val createdAt: String
)
