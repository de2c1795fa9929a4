/*
 * Request model; only nome and telefone lack defaults, the rest default to empty strings.
 */
package br.com.bridetia.membros.data.model

data class CadastroRequest(
    val nome        : String,
    val telefone    : String,
    val endereco    : String = "",
    val dispositivo : String = "",
    val fcm_token   : String = ""
)
