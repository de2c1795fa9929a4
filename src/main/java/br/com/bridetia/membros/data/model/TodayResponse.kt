package br.com.bridetia.membros.data.model

/** Today's Bible reading: the chapter and its text. */
data class TodayResponse(
    val capitulo: String?,
    val texto: String?
)
