package br.com.bridetia.membros.data.model

/** Um horário aberto: rótulo e valor. */
data class VisitaSlotHorario(
    val hora: String,
    val valor: String,
)
