/*
 * Fetches the days open for a visit and appends one card per day to the container, using
 * PresencaFragment.createSlotView. The caller clears the container and shows the progress bar
 * first. A failed or empty response adds a single message instead, grey for no days and red for an
 * exception, and the bar is hidden in every case.
 */
package app.screens

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import br.com.bridetia.membros.R
import br.com.bridetia.membros.data.model.VisitaDiaResponse
import network.ApiClientFactory

suspend fun loadVisitSlotsJob(fragment: PresencaFragment, container: LinearLayout, progressBar: ProgressBar, view: View) {
    try {
        val api = ApiClientFactory.create(fragment.requireContext())
        val resp = api.getVisitDays()
        val dias: List<VisitaDiaResponse>? = resp.body()
        if (resp.isSuccessful && !dias.isNullOrEmpty()) {
            dias.forEach { slot ->
                val card = PresencaFragment.createSlotView(fragment, slot, view)
                container.addView(card)
            }
        } else {
            val tv = TextView(fragment.requireContext())
            tv.text = "Nenhum horario disponivel no momento"
            tv.setTextColor(tv.getContext().getColor(R.color.tp_text_secondary))
            tv.textSize = 13f
            container.addView(tv)
        }
    } catch (e: Exception) {
        val tv = TextView(fragment.requireContext())
        tv.text = "Erro ao carregar horarios"
        tv.setTextColor(tv.getContext().getColor(R.color.tp_error))
        tv.textSize = 13f
        container.addView(tv)
    }
    // This is reached after both branches and the catch, so the progress bar never stays visible.
    progressBar.setVisibility(View.GONE)
}
