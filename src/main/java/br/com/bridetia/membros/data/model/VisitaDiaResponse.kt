/*
 * Gson-mapped response record that maps dia_semana to diaSemana and holds a list of
 * VisitaSlotHorario entries in horarios.
 */
package br.com.bridetia.membros.data.model

import com.google.gson.annotations.SerializedName

data class VisitaDiaResponse(
    val data: String,
    @SerializedName("dia_semana") val diaSemana: String,
    val dia: Int,
    val mes: Int,
    val horarios: List<VisitaSlotHorario>
)
