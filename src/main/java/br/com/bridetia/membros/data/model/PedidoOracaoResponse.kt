/*
 * Gson-mapped response record in which @SerializedName binds the JSON key created_at to createdAt,
 * and every field, including respondido, is non-nullable.
 */
package br.com.bridetia.membros.data.model

import com.google.gson.annotations.SerializedName

data class PedidoOracaoResponse(
    val id:          Int,
    val nome:        String,
    val pedido:      String,
    val respondido: Boolean,
    @SerializedName("created_at") val createdAt: String
)
