/*
 * Fetches the member's attendance records and appends one TextView per record to the container
 * that MenuFragment.showSection passes in from its section dialog. An empty list or a failed
 * response yields a single placeholder through MenuFragment.showMessage, and any other exception
 * yields an error line.
 */
package app.screens

import android.widget.LinearLayout
import android.widget.TextView
import br.com.bridetia.membros.R
import kotlinx.coroutines.CancellationException
import network.ApiClientFactory

suspend fun AttendanceLoader(fragment: MenuFragment, container: LinearLayout) {
    try {
        val response = ApiClientFactory.create(fragment.requireContext()).getAttendance()
        // A failed status and a missing body both become an empty list, so both show the "no
        // records" message rather than the error one.
        val presencas = response.body()?.takeIf { response.isSuccessful }.orEmpty()
        if (presencas.isEmpty()) { fragment.showMessage(container, "Nenhum registro de presença"); return }
        for (p in presencas) {
            val tv = TextView(fragment.requireContext())
            // yyyy-MM-dd -> dd/MM/yyyy
            val dataFormatada = p.data.split("-").let { "${it[2]}/${it[1]}/${it[0]}" }
            val dur = p.duracaoMinutos ?: "?"
            tv.text = "📍 $dataFormatada — $dur min (${p.metodo})"
            tv.setTextColor(tv.resources.getColor(R.color.text, null))
            tv.setTextSize(14f)
            tv.setPadding(0, 12, 0, 12)
            container.addView(tv)
        }
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the coroutine is not reported as a load error.
        throw e
    } catch (e: Exception) {
        fragment.showMessage(container, "Erro ao carregar")
    }
}
