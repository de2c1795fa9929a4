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

/** Today's Bible reading, opened from the home screen's today card. */
class BibliaFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_reading, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = view.findViewById<TextView>(R.id.tvScreenTitle)
        val body = view.findViewById<TextView>(R.id.tvScreenBody)
        title.text = "Leitura de hoje"
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = ApiClientFactory.create(requireContext()).getToday()
                val today = response.body()
                if (response.isSuccessful && today != null) {
                    title.text = "Leitura de hoje: ${today.capitulo ?: "—"}"
                    body.text = today.texto ?: ""
                } else {
                    body.text = "Leitura ainda nao disponivel."
                }
            } catch (e: Exception) {
                body.text = "Nao foi possivel carregar a leitura."
            }
        }
    }
}
