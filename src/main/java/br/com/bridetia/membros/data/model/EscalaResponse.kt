/*
 * One record with non-null id, data, ministerio and pessoa; only funcao is nullable.
 */
package br.com.bridetia.membros.data.model

data class EscalaResponse(
    val id: Int,
    val data: String,
    val ministerio: String,
    val pessoa: String,
    val funcao: String?
)
