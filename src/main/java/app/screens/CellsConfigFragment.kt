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

/** The member's own cell, opened from the home screen's cell card. */
class CellsConfigFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_reading, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = view.findViewById<TextView>(R.id.tvScreenTitle)
        val body = view.findViewById<TextView>(R.id.tvScreenBody)
        title.text = "Minha célula"
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val cell = ApiClientFactory.create(requireContext()).getHome().body()?.cell
                if (cell != null) {
                    title.text = cell.name
                    body.text = "📍 ${cell.address}"
                } else {
                    body.text = "Voce ainda nao participa de uma celula."
                }
            } catch (e: Exception) {
                body.text = "Nao foi possivel carregar sua celula."
            }
        }
    }
}
