/*
 * Body for sending nome and pedido, where telefone is optional because it has a default value.
 */
package br.com.bridetia.membros.data.model

data class PedidoOracaoRequest(
    val nome:     String,
    val pedido:   String,
    val telefone: String = ""
)
