/*
 * Shows a pull-to-refresh list of events fetched from the API, with one inflated item_event row
 * per event inside ll_events. onViewCreated wires the refresh gesture and runs a first load. Each
 * later pull calls loadEvents again through TaskCallback, which is why loadEvents is public and
 * takes the root view. loadEvents clears and refills the list inside a coroutine tied to the view
 * lifecycle, then stops the spinner.
 */
package app.screens

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.bridetia.membros.R
import kotlinx.coroutines.launch
import network.ApiClientFactory

class EventsFragment : androidx.fragment.app.Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: android.os.Bundle?): View {
        return inflater.inflate(R.layout.fragment_events, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        swipeRefresh.setColorSchemeColors(resources.getColor(R.color.primary, null))
        // SwipeRefreshLayout keeps a single listener, so this lambda is replaced by the
        // TaskCallback set next, whose kind 0 calls loadEvents with this same view.
        swipeRefresh.setOnRefreshListener { loadEvents(view) }
        // The shared refresh callback reloads the same way as the lambda above.
        swipeRefresh.setOnRefreshListener(TaskCallback(this, 0, view))
        loadEvents(view)
    }

    fun loadEvents(view: View) {
        val llEvents  = view.findViewById<LinearLayout>(R.id.ll_events)
        val swipe     = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        val tvEmpty   = view.findViewById<TextView>(R.id.tv_empty)

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = ApiClientFactory.create(requireContext()).getEvents()
                // Clearing only after a response arrives means a request that throws leaves the
                // previous rows on screen under the error text.
                llEvents.removeAllViews()

                val events = response.body()
                // The empty text shows when the response is not successful or no events arrive.
                if (!response.isSuccessful || events.isNullOrEmpty()) {
                    tvEmpty.visibility = View.VISIBLE
                    tvEmpty.text = "Nenhum evento programado"
                } else {
                    tvEmpty.visibility = View.GONE
                    for (event in events) {
                        val item = LayoutInflater.from(requireContext())
                            .inflate(R.layout.item_event, llEvents, false)

                        // dataInicio is expected to begin with a yyyy-MM-dd date. A value shaped
                        // yyyy-MM-ddTHH:mm shows as dd/MM here and as HH:mm below, read from
                        // characters 11 to 15.
                        val date = event.dataInicio.substring(0, 10)
                        val dateParts = date.split("-")
                        val tvDate  = item.findViewById<TextView>(R.id.tv_event_date)
                        tvDate.text = "${dateParts[2]}/${dateParts[1]}"

                        val tvTime = item.findViewById<TextView>(R.id.tv_event_time)
                        tvTime.text = if (event.dataInicio.length > 11)
                            event.dataInicio.substring(11, 16) else ""

                        item.findViewById<TextView>(R.id.tv_event_title).text    = event.titulo
                        // A null location falls back to a fixed place name.
                        item.findViewById<TextView>(R.id.tv_event_location).text =
                            "📍 ${event.local ?: "Templo Principal"}"
                        item.findViewById<TextView>(R.id.tv_event_type).text     =
                            event.tipo.uppercase()

                        llEvents.addView(item)
                    }
                }
            } catch (e: Exception) {
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.text = "Erro ao carregar eventos"
            }
            // Runs after the success, empty and error paths alike, so the spinner stops in every
            // outcome that reaches this point.
            swipe.isRefreshing = false
        }
    }
}
