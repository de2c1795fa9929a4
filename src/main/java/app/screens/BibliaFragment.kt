/*
 * Fills the shared text screen with today's reading from getToday.
 */
package app.screens

import android.widget.TextView
import network.ApiService

/** Today's Bible reading, opened from the home screen's today card. */
class BibliaFragment : TextScreenFragment() {

    override val errorText = "Nao foi possivel carregar a leitura."

    /**
     * A missing body gives a dash as the chapter. A failed response or missing body shows a
     * not-yet-available text, and a null text shows empty.
     */
    override suspend fun fill(api: ApiService, title: TextView, body: TextView) {
        val response = api.getToday()
        val today = response.body()
        title.text = "Leitura de hoje: ${today?.capitulo ?: "—"}"
        body.text = if (response.isSuccessful && today != null) today.texto ?: "" else "Leitura ainda nao disponivel."
    }
}
