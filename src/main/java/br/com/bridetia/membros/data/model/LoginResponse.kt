/*
 * Login reply with nullable ok, token, pessoa (a PessoaInfo), error and message.
 */
package br.com.bridetia.membros.data.model

data class LoginResponse(
    val ok: Boolean?,
    val token: String?,
    val pessoa: PessoaInfo?,
    val error: String?,
    val message: String? = null
)
