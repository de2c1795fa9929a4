/*
 * Fetches the registered cells and appends one TextView per cell to the section dialog's
 * container, with the same empty, error and cancellation handling as the other section loaders.
 */
package app.screens

import android.widget.LinearLayout
import android.widget.TextView
import br.com.bridetia.membros.R
import kotlinx.coroutines.CancellationException
import network.ApiClientFactory

suspend fun CellsLoader(fragment: MenuFragment, container: LinearLayout) {
    try {
        val response = ApiClientFactory.create(fragment.requireContext()).getCells()
        val cells = response.body()?.takeIf { response.isSuccessful }.orEmpty()
        if (cells.isEmpty()) { fragment.showMessage(container, "Nenhuma célula cadastrada"); return }
        for (c in cells) {
            val tv = TextView(fragment.requireContext())
            // Each optional field adds its own fragment or nothing: with lider null, diaSemana
            // "Sexta" and horario null, the text is the name, then a new line with "Sexta " and a
            // trailing space, and no leader part.
            val host = c.lider?.let { " — Lider: ${c.lider}" } ?: ""
            val dia = c.diaSemana?.let { "\n     ${c.diaSemana} ${c.horario ?: ""}"} ?: ""
            val end = c.endereco?.let { "\n     📍 ${c.endereco}" } ?: ""
            tv.text = "🏠 ${c.nome}$host$dia$end"
            tv.setTextColor(tv.resources.getColor(R.color.text, null))
            tv.setTextSize(14f)
            tv.setPadding(0, 16, 0, 16)
            container.addView(tv)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        fragment.showMessage(container, "Erro ao carregar")
    }
}
