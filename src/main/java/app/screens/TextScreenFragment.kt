/*
 * Base for screens that inflate one layout with a title and a body, then fill them in a coroutine
 * tied to the view's lifecycle. Subclasses supply fill, which calls the API, and errorText.
 */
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
import network.ApiService

/** A screen of a title and a text, filled from the API; a failed call shows errorText. */
abstract class TextScreenFragment : Fragment() {

    protected abstract val errorText: String

    /**
     * Runs in the view lifecycle scope on the main thread, so it can set the views directly. Any
     * exception it throws replaces the body with errorText.
     */
    protected abstract suspend fun fill(api: ApiService, title: TextView, body: TextView)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_reading, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = view.findViewById<TextView>(R.id.tvScreenTitle)
        val body = view.findViewById<TextView>(R.id.tvScreenBody)
        // Bound to the view lifecycle, so leaving the screen cancels an unfinished call.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                fill(ApiClientFactory.create(requireContext()), title, body)
            } catch (e: Exception) {
                body.text = errorText
            }
        }
    }
}
