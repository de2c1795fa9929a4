/*
 * One event record; only descricao, dataFim and local are nullable, and titulo, tipo and destaque
 * are required.
 */
package br.com.bridetia.membros.data.model

import com.google.gson.annotations.SerializedName

data class EventoResponse(
    val id: Int,
    val titulo: String,
    val descricao: String?,
    @SerializedName("data_inicio") val dataInicio: String,
    @SerializedName("data_fim") val dataFim: String?,
    val local: String?,
    val tipo: String,
    val destaque: Boolean
)
