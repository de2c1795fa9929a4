package br.com.bridetia.membros.data.model

/** The home screen's day (devotional and reading) and the member's cell, if any. */
data class HomeResponse(
    val ok: Boolean?,
    val day: HomeDay?,
    val cell: HomeCell?
)

data class HomeDay(
    val title: String?,
    val passage: String?,
    val reflection: String?,
    val verse_text: String?,
    val verse_ref: String?
)

data class HomeCell(
    val name: String,
    val address: String
)
