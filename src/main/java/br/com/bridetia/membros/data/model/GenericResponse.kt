/*
 * Reply shape in which ok, id, error and message are all nullable.
 */
package br.com.bridetia.membros.data.model

data class GenericResponse(
    val ok: Boolean?,
    val id: Int?,
    val error: String?,
    val message: String?
)
