/*
 * Shows the home screen: a greeting built from the stored member name, a devotional, today's
 * reading and the member's cell, loaded from the API when the view is created and on
 * pull-to-refresh. onViewCreated wires the views and creates the text-to-speech engine, then
 * loadData calls getHome and, if that succeeds, getToday inside the view's lifecycle scope and
 * fills the cards. The devotional text is kept in lastText for narration, and speaking tracks
 * whether it is playing; onPause stops speech and onDestroyView shuts the engine down.
 */
package app.screens

import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import br.com.bridetia.membros.R
import kotlinx.coroutines.launch
import network.ApiClientFactory

class HomeFragment : Fragment() {

    @JvmField var textToSpeech: TextToSpeech? = null
    /**
     * Stays false until the engine's init callback reports success, and the speak button's lambda
     * refuses to narrate while it is false.
     */
    @JvmField var ttsAvailable = false
    /**
     * True from a speak call until a stop, onPause, or the utterance finishing or failing.
     */
    @JvmField var speaking = false
    /**
     * The text read aloud; it is empty until the first successful load, and a failed load keeps
     * the previous value.
     */
    @JvmField var lastText = ""

    /** The live stream's URL, opened by the live card. */
    @JvmField var liveUrl: String? = null

    // Earlier names of textToSpeech and lastText.
    private var tts: TextToSpeech?
        get() = textToSpeech
        set(value) { textToSpeech = value }
    /**
     * Public alias of lastText, with reads and writes going straight through.
     */
    var devotionalSpeechText: String
        get() = lastText
        set(value) { lastText = value }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Uses the same preferences file and key as the menu screen; a missing key or a null value
        // both fall back to "Membro".
        val prefs = requireContext().getSharedPreferences("tenda_membros_prefs", android.content.Context.MODE_PRIVATE)
        val pessoaNome = prefs.getString("pessoa_nome", "Membro") ?: "Membro"
        
        val tvWelcome = view.findViewById<TextView>(R.id.tvWelcome)
        val swipeRefresh = view.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefresh)
        val btnToday = view.findViewById<com.google.android.material.card.MaterialCardView>(R.id.btnToday)
        
        // split always yields at least one element, so firstOrNull is never null; "Membro Ativo"
        // becomes "Membro".
        val firstName = pessoaNome.split(" ").firstOrNull() ?: pessoaNome
        tvWelcome.text = "Ola, $firstName!"
        
        btnToday.setOnClickListener {
            parentFragmentManager.beginTransaction()
                .replace(R.id.contentFrame, BibliaFragment())
                .commit()
        }
        
        swipeRefresh.setColorSchemeColors(resources.getColor(R.color.primary, null))
        swipeRefresh.setOnRefreshListener {
            loadData(view)
        }
        // The shared refresh callback reloads the same way as the lambda above.
        swipeRefresh.setOnRefreshListener(TaskCallback(this, 1, view))
        
        // The engine gets the application context so it does not hold on to the activity. Setup
        // finishes asynchronously, and ttsAvailable stays false unless the callback reports SUCCESS.
        tts = TextToSpeech(requireContext().applicationContext, TtsInitListener(this))
        
        view.findViewById<com.google.android.material.button.MaterialButton>(R.id.btnSpeak)?.let { btn ->
            btn.setOnClickListener {
                // Acts as a toggle: a tap while speaking stops the engine, and otherwise narration
                // starts only once the engine is ready and a devotional has been loaded.
                if (speaking) {
                    tts?.stop()
                    speaking = false
                    btn.text = "🔊  Ouvir em voz alta"
                } else if (ttsAvailable && lastText.isNotEmpty()) {
                    speaking = true
                    btn.text = "⏹  Parar"
                    // QUEUE_FLUSH drops anything still queued or playing before this text starts.
                    tts?.speak(lastText, TextToSpeech.QUEUE_FLUSH, null, "home_card")
                    tts?.setOnUtteranceProgressListener(object : android.speech.tts.UtteranceProgressListener() {
                        override fun onStart(utteranceId: String?) {}
                        // Progress callbacks arrive off the main thread, so the reset is posted to
                        // it; a detached fragment has no activity and skips the reset.
                        override fun onDone(utteranceId: String?) { activity?.runOnUiThread { resetNarration() } }
                        override fun onError(utteranceId: String?) { activity?.runOnUiThread { resetNarration() } }
                    })
                }
            }
            // The narration is ButtonClickListener's: the engine's language and listener come from TtsInitListener.
            btn.setOnClickListener(ButtonClickListener(this, btn, 0))
        }
        
        loadData(view)
    }

    /**
     * view is null once the view has been destroyed, and in that case only the flag is cleared.
     */
    fun resetNarration() {
        speaking = false
        view?.findViewById<com.google.android.material.button.MaterialButton>(R.id.btnSpeak)?.text = "🔊  Ouvir em voz alta"
    }

    /**
     * Runs in the view lifecycle scope, so the requests are cancelled along with the view;
     * getToday is requested only after getHome answers with ok true.
     */
    fun loadData(view: View) {
        val swipeRefresh = view.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefresh)
        val btnToday = view.findViewById<com.google.android.material.card.MaterialCardView>(R.id.btnToday)
        val todayTitle = view.findViewById<TextView>(R.id.todayTitle)
        val cellCard = view.findViewById<com.google.android.material.card.MaterialCardView>(R.id.cellCard)
        val cellData = view.findViewById<TextView>(R.id.cellData)
        val passageSection = view.findViewById<TextView>(R.id.passageSection)
        val reflectionSection = view.findViewById<TextView>(R.id.reflectionSection)
        val verseSection = view.findViewById<TextView>(R.id.verseSection)
        val cardsContainer = view.findViewById<LinearLayout>(R.id.cardsContainer)
        val loadingCards = view.findViewById<LinearLayout>(R.id.loadingCards)
        
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val apiClient = ApiClientFactory.create(requireContext())
                
                val response = apiClient.getHome()
                // Requires both an HTTP success and ok true in the body; anything else takes the
                // "not available" branch below.
                if (response.isSuccessful && response.body()?.ok == true) {
                    val body = response.body()!!
                    val day = body.day
                    
                    val todayResponse = apiClient.getToday()
                    // If this second request fails or has no chapter, the title shows "—" instead.
                    val todayCap = if (todayResponse.isSuccessful) todayResponse.body()?.capitulo ?: "—" else "—"
                    todayTitle.text = "Leitura de hoje (JB): $todayCap"
                    btnToday.setOnClickListener {
                        parentFragmentManager.beginTransaction()
                            .replace(R.id.contentFrame, BibliaFragment())
                            .commit()
                    }
                    
                    // When a cell is known, the card opens CellsConfigFragment; without one, it
                    // opens CellsFragment instead.
                    if (body.cell != null) {
                        cellData.text = "${body.cell.name} — ${body.cell.address}"
                        cellCard.setOnClickListener {
                            parentFragmentManager.beginTransaction()
                                .replace(R.id.contentFrame, CellsConfigFragment())
                                .commit()
                        }
                    } else {
                        cellData.text = "Encontre uma celula proxima a voce!"
                        cellCard.setOnClickListener {
                            parentFragmentManager.beginTransaction()
                                .replace(R.id.contentFrame, CellsFragment())
                                .commit()
                        }
                    }
                    
                    passageSection.text = day?.passage ?: "—"
                    
                    val reflection = day?.reflection
                    // Capitalises the first letter after each ". " except in the first sentence,
                    // then drops one trailing dot: "paz. ele vem." splits into "paz" and "ele
                    // vem.", becomes "paz. Ele vem", and the next line appends the dot again. A
                    // null reflection shows just ".".
                    val tidyReflection = reflection?.let { ref ->
                        ref.split(". ").mapIndexed { i, s -> if (i == 0) s else s.replaceFirstChar { c -> c.uppercaseChar() } }.joinToString(". ").removeSuffix(".")
                    } ?: ""
                    reflectionSection.text = tidyReflection + "."
                    val verseText = "${day?.verse_text}.\n\n— ${day?.verse_ref}"
                    verseSection.text = verseText
                    
                    // Joins title, passage, reflection and verse into the narration text, falling
                    // back to "Devocional" when the title is missing.
                    lastText = "${day?.title ?: "Devocional"}. ${day?.passage ?: ""}. $tidyReflection. ${day?.verse_text ?: ""}."
                    
                    cardsContainer.visibility = View.VISIBLE
                    btnToday.visibility = View.VISIBLE
                    cellCard.visibility = View.VISIBLE
                    // The narration button becomes visible only on this successful path.
                    view.findViewById<android.widget.Button>(R.id.btnSpeak).visibility = View.VISIBLE
                } else {
                    cardsContainer.visibility = View.VISIBLE
                    passageSection.text = "Devocional ainda nao disponivel."
                    reflectionSection.text = "Configure o URL v1 nas configuracoes se necessario."
                    verseSection.text = ""
                    btnToday.visibility = View.GONE
                    cellCard.visibility = View.GONE
                }
            } catch (e: Exception) {
                cardsContainer.visibility = View.VISIBLE
                passageSection.text = "Nao foi possivel carregar o devocional."
                reflectionSection.text = e.message ?: ""
                verseSection.text = ""
                btnToday.visibility = View.GONE
                cellCard.visibility = View.GONE
            }
            // Reached after both branches and the catch, so the refresh spinner and the loading
            // placeholder are cleared however the load ended.
            swipeRefresh.isRefreshing = false
            loadingCards.visibility = View.GONE
            loadHomeContent(
                view.findViewById(R.id.cardLive), view.findViewById(R.id.tvLiveTitle),
                view.findViewById(R.id.cardDevotional), view.findViewById(R.id.tvDevTitle),
                view.findViewById(R.id.tvDevVerse), view.findViewById(R.id.tvDevRef),
                view.findViewById(R.id.tvDevText), view.findViewById(R.id.llNotices), view,
                view.findViewById(R.id.llBirthdays), swipeRefresh
            )
            view.findViewById<com.google.android.material.card.MaterialCardView>(R.id.cardLive)
                .setOnClickListener(app.login.SwitchingClickListener(1, this@HomeFragment))
        }
    }

    /**
     * Stops speech when the screen leaves the foreground and restores the button label.
     */
    override fun onPause() {
        super.onPause()
        tts?.stop()
        resetNarration()
    }

    override fun onDestroyView() {
        // Errors during teardown are ignored so that super.onDestroyView still runs; after
        // shutdown the engine cannot be used again.
        try {
            tts?.stop()
            tts?.shutdown()
        } catch (e: Exception) {
        }
        super.onDestroyView()
    }
}
