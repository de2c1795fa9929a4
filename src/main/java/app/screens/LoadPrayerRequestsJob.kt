/*
 * Fetches prayer requests from the API and rebuilds the given container with one inflated row per
 * request. It shows or hides the empty-state text to match, and it always stops the swipe-refresh
 * spinner when it finishes.
 */
package app.screens

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.bridetia.membros.R
import br.com.bridetia.membros.data.model.PedidoOracaoResponse
import network.ApiClientFactory

suspend fun loadPrayerRequestsJob(fragment: PresencaFragment, container: LinearLayout, emptyText: TextView, swipeRefresh: SwipeRefreshLayout) {
    try {
        val api = ApiClientFactory.create(fragment.requireContext())
        val resp = api.getPrayerRequests()
        // Old rows are cleared only after the response arrives. If the call throws before this
        // point, the previous rows stay on screen and the empty text is shown as well.
        container.removeAllViews()
        val pedidos: List<PedidoOracaoResponse>? = resp.body()
        // An error status and a null or empty body are handled the same way. For example, HTTP 200
        // with an empty list shows tvEmptyPedidos.
        if (resp.isSuccessful && !pedidos.isNullOrEmpty()) {
            emptyText.setVisibility(View.GONE)
            pedidos.forEach { pedido ->
                val item = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.item_prayer_request, container, false)
                item.findViewById<TextView>(R.id.tvPrayerName).text = pedido.nome
                item.findViewById<TextView>(R.id.tvPrayerText).text = pedido.pedido
                val tvPrayed = item.findViewById<TextView>(R.id.tvPrayedCount)
                // The label and its colour both depend on respondido: true shows the success
                // colour, false shows the teal accent.
                tvPrayed.text = if (pedido.respondido) "\u2713 Orado" else "\uD83D\uDE4F Ore por este pedido"
                tvPrayed.setTextColor(tvPrayed.getResources().getColor(
                    if (pedido.respondido) R.color.tp_success else R.color.tp_accent_teal, null
                ))
                container.addView(item)
            }
        } else {
            emptyText.setVisibility(View.VISIBLE)
        }
    } catch (e: Exception) {
        emptyText.setVisibility(View.VISIBLE)
    }
    // This runs after the success path, the empty path and the catch, so the spinner stops
    // whatever the outcome.
    swipeRefresh.setRefreshing(false)
}
