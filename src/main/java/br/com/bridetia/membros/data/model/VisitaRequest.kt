/*
 * Plain request payload carrying a visitor's contact details, reason and chosen slot.
 */
package br.com.bridetia.membros.data.model

data class VisitaRequest(
    val nome: String,
    val telefone: String,
    val email: String,
    val endereco: String,
    val motivo: String,
    val slot: String,
)
