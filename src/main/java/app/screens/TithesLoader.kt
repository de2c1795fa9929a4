/*
 * Fetches the member's tithe records and appends one line per record with its date, amount and
 * category, using the same empty, error and cancellation handling as the other section loaders.
 */
package app.screens

import android.widget.LinearLayout
import android.widget.TextView
import br.com.bridetia.membros.R
import kotlinx.coroutines.CancellationException
import network.ApiClientFactory

suspend fun TithesLoader(fragment: MenuFragment, container: LinearLayout) {
    try {
        val response = ApiClientFactory.create(fragment.requireContext()).getTithes()
        val registros = response.body()?.takeIf { response.isSuccessful }.orEmpty()
        if (registros.isEmpty()) { fragment.showMessage(container, "Nenhum registro encontrado"); return }
        for (t in registros) {
            val tv = TextView(fragment.requireContext())
            // yyyy-MM-dd -> dd/MM/yyyy
            val dataFmt = t.data.split("-").let { "${it[2]}/${it[1]}/${it[0]}" }
            // Formats to two decimals in the default locale: 50.0 gives "50.00", or "50,00" where
            // the locale uses a decimal comma.
            val valorFmt = "%.2f".format(t.valor)
            tv.text = "💰 $dataFmt — R$ $valorFmt (${t.categoria})"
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
