package app.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import br.com.bridetia.membros.R
import kotlinx.coroutines.launch
import network.ApiClientFactory

/** The church's cells, for a member who has none yet. */
class CellsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_reading, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val body = view.findViewById<TextView>(R.id.tvScreenBody)
        view.findViewById<TextView>(R.id.tvScreenTitle).text = "Células"
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val cells = ApiClientFactory.create(requireContext()).getCells().body().orEmpty()
                body.text = if (cells.isEmpty()) "Nenhuma célula cadastrada" else cells.joinToString("\n\n") { c ->
                    listOfNotNull(
                        "🏠 ${c.nome}" + (c.lider?.let { " — Lider: $it" } ?: ""),
                        c.diaSemana?.let { "$it ${c.horario ?: ""}".trim() },
                        c.endereco?.let { "📍 $it" }
                    ).joinToString("\n")
                }
            } catch (e: Exception) {
                body.text = "Erro ao carregar"
            }
        }
    }
}
