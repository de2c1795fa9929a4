/*
 * Plain data holder for one entry: id, nome, dia and tipo.
 */
package br.com.bridetia.membros.data.model

data class AniversarianteResponse(
    val id   : Int,
    val nome : String,
    val dia  : Int,
    val tipo : String
)
