/*
 * Record of one person in which only telefone and email are nullable.
 */
package br.com.bridetia.membros.data.model

data class PessoaInfo(val id: Int, val nome: String, val tipo: String, val telefone: String?, val email: String?)
