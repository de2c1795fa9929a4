/*
 * Gson model for one entry, where diaSemana and totalMembros are read from snake_case keys, and
 * only id and totalMembros are non-nullable.
 */
package br.com.bridetia.membros.data.model

import com.google.gson.annotations.SerializedName

data class CelulaResponse(
    val id         : Int,
    val nome       : String,
    val descricao  : String?,
    val lider      : String?,
    val endereco   : String?,
    @SerializedName("dia_semana") val diaSemana: String?,
    val horario    : String?,
    @SerializedName("total_membros") val totalMembros: Int
)
