/*
 * Lists the church's cells from getCells in the shared text screen.
 */
package app.screens

import android.widget.TextView
import network.ApiService

/** The church's cells, for a member who has none yet. */
class CellsFragment : TextScreenFragment() {

    override val errorText = "Erro ao carregar"

    override suspend fun fill(api: ApiService, title: TextView, body: TextView) {
        title.text = "Células"
        val cells = api.getCells().body().orEmpty()
        // A null body counts as empty. Each cell gives lines for its name (with leader if any),
        // its day and time, and its address. A null field drops its line, and a blank line
        // separates cells.
        body.text = if (cells.isEmpty()) "Nenhuma célula cadastrada" else cells.joinToString("\n\n") { c ->
            listOfNotNull(
                "🏠 ${c.nome}" + (c.lider?.let { " — Lider: $it" } ?: ""),
                c.diaSemana?.let { "$it ${c.horario ?: ""}".trim() },
                c.endereco?.let { "📍 $it" }
            ).joinToString("\n")
        }
    }
}
