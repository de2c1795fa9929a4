/*
 * One record with non-null id, data, valor and categoria; only descricao is nullable.
 */
package br.com.bridetia.membros.data.model

data class DizimoResponse(
    val id: Int,
    val data: String,
    val valor: Double,
    val categoria: String,
    val descricao: String?
)
