/*
 * Holds a devotional lookup result: a found flag plus nullable content fields, including id.
 */
package br.com.bridetia.membros.data.model

data class DevocionalResponse(
    val found: Boolean,
    val id: Int?,
    val titulo: String?,
    val versiculo: String?,
    val referencia: String?,
    val reflexao: String?,
    val data: String?
)
