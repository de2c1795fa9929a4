package app.screens

import android.widget.TextView
import network.ApiService

/** The member's own cell, opened from the home screen's cell card. */
class CellsConfigFragment : TextScreenFragment() {

    override val errorText = "Nao foi possivel carregar sua celula."

    override suspend fun fill(api: ApiService, title: TextView, body: TextView) {
        val cell = api.getHome().body()?.cell
        title.text = cell?.name ?: "Minha célula"
        body.text = if (cell != null) "📍 ${cell.address}" else "Voce ainda nao participa de uma celula."
    }
}
