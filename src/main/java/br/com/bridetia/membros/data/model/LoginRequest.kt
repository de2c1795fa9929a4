/*
 * Login payload: only telefone is required, while nome, dispositivo and fcm_token default to empty
 * strings.
 */
package br.com.bridetia.membros.data.model

data class LoginRequest(
    val telefone: String,
    val nome: String = "",
    val dispositivo: String = "",
    val fcm_token: String = ""
)
