/*
 * Fills the home screen from four API calls made one after another: live stream, devotional,
 * notices and birthdays. Each section sits in its own try block, so a failed or unsuccessful call
 * only hides that section and the next call still runs. As an extension on HomeFragment it also
 * writes the fragment's liveUrl and devotionalSpeechText, which other fragment code can read after
 * this returns. Because it touches views, it must run on the main thread, and it ends by stopping
 * the refresh spinner passed in.
 */
package app.screens

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.bridetia.membros.R
import com.google.android.material.card.MaterialCardView
import network.ApiClientFactory

/**
 * Carrega dados reais da API para a HomeFragment.
 */
suspend fun HomeFragment.loadHomeContent(
    cardLive: MaterialCardView,
    tvLiveTitle: TextView,
    cardDevotional: MaterialCardView,
    tvDevTitle: TextView,
    tvDevVerse: TextView,
    tvDevRef: TextView,
    tvDevText: TextView,
    llNotices: LinearLayout,
    view: View,
    llBirthdays: LinearLayout,
    swipeRefresh: SwipeRefreshLayout
) {
    // One client serves all four requests.
    val apiService = ApiClientFactory.create(requireContext())

    // ── Transmissão ao vivo ───────────────────────────────────────────────────
    try {
        val response = apiService.getLiveStream()
        if (response.isSuccessful) {
            val live = response.body()
            if (live != null && live.found) {
                cardLive.visibility     = View.VISIBLE
                tvLiveTitle.text        = live.titulo
                // Only this branch assigns liveUrl; the other branches just hide the card.
                liveUrl                 = live.url
            } else {
                cardLive.visibility = View.GONE
            }
        } else {
            cardLive.visibility = View.GONE
        }
    } catch (e: Exception) {
        cardLive.visibility = View.GONE
    }

    // ── Devocional ────────────────────────────────────────────────────────────
    try {
        val response = apiService.getDevotional()
        if (response.isSuccessful) {
            val dev = response.body()
            if (dev != null && dev.found) {
                cardDevotional.visibility   = View.VISIBLE
                tvDevTitle.text             = dev.titulo
                tvDevVerse.text             = "\"${dev.versiculo}\""
                tvDevRef.text               = dev.referencia
                tvDevText.text              = dev.reflexao
                // Joins the four fields with periods into one string for speech. Every branch that
                // hides the card clears it to empty, so it never holds an older devotional.
                devotionalSpeechText        = "${dev.titulo}. ${dev.versiculo}. ${dev.referencia}. ${dev.reflexao}"
            } else {
                cardDevotional.visibility = View.GONE
                devotionalSpeechText = ""
            }
        } else {
            cardDevotional.visibility = View.GONE
            devotionalSpeechText = ""
        }
    } catch (e: Exception) {
        cardDevotional.visibility = View.GONE
        devotionalSpeechText = ""
    }

    // ── Avisos ────────────────────────────────────────────────────────────────
    try {
        val response = apiService.getNotices()

        // SEMPRE limpa os cards antes de verificar
        llNotices.removeAllViews()

        // Because the clear comes before the success check, an unsuccessful response empties the
        // list. Only an exception thrown by getNotices keeps the previous rows.
        if (response.isSuccessful) {
            val avisos = response.body()
            if (!avisos.isNullOrEmpty()) {
                view.findViewById<TextView>(R.id.tv_notices_label).visibility = View.VISIBLE
                // Only the first three notices are shown, so five notices give three rows; the
                // birthdays below are all listed.
                avisos.take(3).forEach { aviso ->
                    llNotices.addView(TextView(requireContext()).apply {
                        text     = "• ${aviso.titulo}"
                        setTextColor(resources.getColor(R.color.text_primary, null))
                        textSize = 14f
                        // Padding values are pixels, while textSize 14f is in scaled pixels.
                        setPadding(0, 8, 0, 8)
                    })
                }
            } else {
                // Não há avisos — esconde o label
                view.findViewById<TextView>(R.id.tv_notices_label).visibility = View.GONE
            }
        } else {
            view.findViewById<TextView>(R.id.tv_notices_label).visibility = View.GONE
        }
    } catch (e: Exception) {
        // Em caso de erro, esconde o label
        view.findViewById<TextView>(R.id.tv_notices_label).visibility = View.GONE
    }

    // ── Aniversariantes ───────────────────────────────────────────────────────
    try {
        val response = apiService.getBirthdays()

        // SEMPRE limpa os cards antes de verificar
        llBirthdays.removeAllViews()

        // This follows the same clear-then-check order as the notices: an unsuccessful response
        // empties the list, and a thrown exception keeps it.
        if (response.isSuccessful) {
            val birthdays = response.body()
            if (!birthdays.isNullOrEmpty()) {
                view.findViewById<TextView>(R.id.tv_birthdays_label).visibility = View.VISIBLE
                birthdays.forEach { a ->
                    llBirthdays.addView(TextView(requireContext()).apply {
                        // Each row ends with the day number, so a dia value of 7 ends the row with
                        // "dia 7".
                        text     = "🎂 ${a.nome} — dia ${a.dia}"
                        setTextColor(resources.getColor(R.color.text_primary, null))
                        textSize = 14f
                        setPadding(0, 6, 0, 6)
                    })
                }
            } else {
                // Não há aniversariantes — esconde o label
                view.findViewById<TextView>(R.id.tv_birthdays_label).visibility = View.GONE
            }
        } else {
            view.findViewById<TextView>(R.id.tv_birthdays_label).visibility = View.GONE
        }
    } catch (e: Exception) {
        // Em caso de erro, esconde o label
        view.findViewById<TextView>(R.id.tv_birthdays_label).visibility = View.GONE
    }

    // Reached after all four sections whatever their outcome, since each section catches its own
    // exceptions.
    swipeRefresh.isRefreshing = false
}
