/*
 * Fetches the member's upcoming schedule entries and appends one TextView per entry to the section
 * dialog's container, with the same empty, error and cancellation handling as the other section
 * loaders.
 */
package app.screens

import android.widget.LinearLayout
import android.widget.TextView
import br.com.bridetia.membros.R
import kotlinx.coroutines.CancellationException
import network.ApiClientFactory

suspend fun ScheduleLoader(fragment: MenuFragment, container: LinearLayout) {
    try {
        val response = ApiClientFactory.create(fragment.requireContext()).getSchedules()
        val escalas = response.body()?.takeIf { response.isSuccessful }.orEmpty()
        if (escalas.isEmpty()) { fragment.showMessage(container, "Nenhuma escala próxima"); return }
        for (e in escalas) {
            val tv = TextView(fragment.requireContext())
            // yyyy-MM-dd -> dd/MM
            val dataFmt = e.data.split("-").let { "${it[2]}/${it[1]}" }
            // A null role leaves the line as date, ministry and person with no brackets; the year
            // is dropped from the date.
            val roleFmt = e.funcao?.let { " (${e.funcao})" } ?: ""
            tv.text = "📋 $dataFmt — ${e.ministerio}: ${e.pessoa}$roleFmt"
            tv.setTextColor(tv.resources.getColor(R.color.text, null))
            tv.setTextSize(14f)
            tv.setPadding(0, 12, 0, 12)
            container.addView(tv)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        fragment.showMessage(container, "Erro ao carregar")
    }
}
