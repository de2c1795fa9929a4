/*
 * Drives a screen with two lists: prayer requests and days offered for a visit. Each load method
 * finds its views, resets them, and launches a suspend job in viewLifecycleOwner's lifecycleScope,
 * so the work is cancelled with the view. The jobs call back into this fragment for its context,
 * and for slots into createSlotView. loadVisitSlots clears the three selection fields and disables
 * the send button before each fetch. Sending goes through sendVisitRequest, which locks the button
 * before it launches VisitRequestSender.
 */
package app.screens

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.login.SwitchingClickListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.bridetia.membros.R
import br.com.bridetia.membros.data.model.VisitaDiaResponse
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.launch
import androidx.fragment.app.Fragment

class PresencaFragment : Fragment() {

    // Current selection in the visit date picker
    @JvmField var selectedTime: String? = null
    /**
     * Cleared together with selectedTime whenever the slots reload, because the card views they
     * point to are removed.
     */
    @JvmField var selectedDayView: LinearLayout? = null
    /**
     * This is reset to null together with the other two selection fields in loadVisitSlots.
     */
    @JvmField var selectedView: TextView? = null

    /**
     * Index 0 is an empty entry, so a 1-based month indexes the array directly; for example, mes =
     * 3 gives "Mar".
     */
    val monthAbbreviations = arrayOf(
        "", "Jan", "Fev", "Mar", "Abr", "Mai", "Jun",
        "Jul", "Ago", "Set", "Out", "Nov", "Dez"
    )

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: android.os.Bundle?): View {
        return inflater.inflate(R.layout.fragment_presenca, group, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        val btnAddPrayer = view.findViewById<MaterialButton>(R.id.btnAddPrayer)
        val btnSendVisit = view.findViewById<MaterialButton>(R.id.btnSendVisit)

        // Passing a null theme resolves the colour resource without applying any theme attributes.
        swipeRefresh.setColorSchemeColors(resources.getColor(R.color.tp_accent, null))
        swipeRefresh.setOnRefreshListener {
            loadPrayerRequests(view)
            loadVisitSlots(view)
        }
        // SwipeRefreshLayout keeps a single refresh listener, so this TaskCallback is the one that
        // handles a pull.
        swipeRefresh.setOnRefreshListener(TaskCallback(this, 2, view))

        btnAddPrayer.setOnClickListener {
            SwitchingClickListener(2, this).onClick(it)
        }

        btnSendVisit.setOnClickListener {
            // The property is copied to a local val so the null check can smart-cast it; a mutable
            // property could not be smart-cast.
            val date = selectedTime
            if (date == null) {
                Toast.makeText(requireContext(), "Selecione um horario", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Every field is trimmed, so one that holds only spaces counts as empty in the check
            // below.
            val nome = view.findViewById<TextInputEditText>(R.id.etVisitNome).text.toString().trim()
            val telefone = view.findViewById<TextInputEditText>(R.id.etVisitTelefone).text.toString().trim()
            val endereco = view.findViewById<TextInputEditText>(R.id.etVisitEndereco).text.toString().trim()
            val bairro = view.findViewById<TextInputEditText>(R.id.etVisitBairro).text.toString().trim()
            val observacao = view.findViewById<TextInputEditText>(R.id.etVisitObservacao).text.toString().trim()

            // Only name, phone and address are required; bairro and observacao may be empty
            // strings.
            if (nome.isEmpty() || telefone.isEmpty() || endereco.isEmpty()) {
                Toast.makeText(requireContext(), "Preencha todos os campos", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            sendVisitRequest(nome, telefone, endereco, bairro, observacao, date, view)
        }
        // The form that sends is the one ButtonClickListener reads: address, reason, and the
        // contact data stored at login (or asked for).
        btnSendVisit.setOnClickListener(ButtonClickListener(this, view, 1))

        // Both lists load once when the view is created. They run as separate coroutines, so
        // either may finish first.
        loadPrayerRequests(view)
        loadVisitSlots(view)
    }

    fun loadVisitSlots(view: View) {
        val container = view.findViewById<LinearLayout>(R.id.containerDatas)

        val progressBar = view.findViewById<ProgressBar>(R.id.progressDatas)
        // The bar is shown and the old cards removed before the launch; loadVisitSlotsJob hides
        // the bar when it ends.
        progressBar.setVisibility(View.VISIBLE)
        container.removeAllViews()
        selectedTime = null
        selectedDayView = null
        selectedView = null
        // After every reload the send button starts disabled and both confirmation views are
        // hidden.
        view.findViewById<MaterialButton>(R.id.btnSendVisit).setEnabled(false)
        view.findViewById<LinearLayout>(R.id.layoutConfirmacao).setVisibility(View.GONE)
        view.findViewById<TextView>(R.id.tvConfirmacao).setVisibility(View.GONE)

        // The job is tied to the view's lifecycle, so it is cancelled on view destruction and does
        // not add cards to a destroyed layout.
        viewLifecycleOwner.lifecycleScope.launch { loadVisitSlotsJob(this@PresencaFragment, container, progressBar, view) }
    }

    fun sendVisitRequest(
        nome: String,
        telefone: String,
        endereco: String,
        bairro: String,
        observacao: String,
        data: String,
        view: View
    ) {
        val btnSendVisit = view.findViewById<MaterialButton>(R.id.btnSendVisit)
        // The button is disabled before the launch so a second tap cannot start another request
        // while this one runs. The button is also passed to VisitRequestSender.
        btnSendVisit.setEnabled(false)
        btnSendVisit.text = "Enviando..."

        viewLifecycleOwner.lifecycleScope.launch { VisitRequestSender(this@PresencaFragment, nome, telefone, endereco, bairro, observacao, data, view, btnSendVisit) }
    }

    fun loadPrayerRequests(view: View) {
        val container = view.findViewById<LinearLayout>(R.id.containerPedidos)
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)

        val emptyText = view.findViewById<TextView>(R.id.tvEmptyPedidos)

        // No spinner is started here; the job only stops it, which matches pull-to-refresh, where
        // the layout shows the spinner itself.
        viewLifecycleOwner.lifecycleScope.launch { loadPrayerRequestsJob(this@PresencaFragment, container, emptyText, swipeRefresh) }
    }

    companion object {
        @JvmStatic
        fun createSlotView(fragment: PresencaFragment, slot: VisitaDiaResponse, rootView: View): LinearLayout {
            val ctx = fragment.requireContext()
            val orange = ctx.getColor(R.color.tp_accent)
            val surface2 = ctx.getColor(R.color.tp_surface2)
            val border = ctx.getColor(R.color.tp_border)
            val textSecondary = ctx.getColor(R.color.tp_text_secondary)
            val textPrimary = ctx.getColor(R.color.tp_text_primary)

            val card = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                // Sizes are dp values converted to pixels and truncated by toInt. At density 2.0,
                // padding 8 becomes 16 px and the width 80 becomes 160 px.
                val padding = (8 * resources.displayMetrics.density).toInt()
                val paddingH = (12 * resources.displayMetrics.density).toInt()
                setPadding(paddingH, padding, paddingH, padding)

                layoutParams = LinearLayout.LayoutParams(
                    (80 * resources.displayMetrics.density).toInt(),
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { marginEnd = padding }

                val gd = GradientDrawable().apply {
                    setColor(surface2)
                    setStroke((1 * resources.displayMetrics.density).toInt(), border)
                    cornerRadius = 10 * resources.displayMetrics.density
                }
                background = gd
            }

            val tvDia = TextView(ctx).apply {
                text = slot.diaSemana
                textSize = 10f
                setTextColor(textSecondary)
                gravity = Gravity.CENTER
                setTypeface(null, android.graphics.Typeface.BOLD)
            }

            val tvNum = TextView(ctx).apply {
                text = slot.dia.toString()
                textSize = 20f
                setTextColor(textPrimary)
                gravity = Gravity.CENTER
                setTypeface(null, android.graphics.Typeface.BOLD)
            }

            val tvMes = TextView(ctx).apply {
                // A month outside 1..12, such as 0 or 13, shows an empty label instead of throwing
                // an index error.
                text = if (slot.mes in 1..12) fragment.monthAbbreviations[slot.mes] else ""
                textSize = 10f
                setTextColor(textSecondary)
                gravity = Gravity.CENTER
            }

            card.addView(tvDia)
            card.addView(tvNum)
            card.addView(tvMes)

            // The listener receives the card, its three labels, every colour resolved above, the
            // slot and the root view.
            card.setOnClickListener(VisitSlotClickListener(fragment, card, tvDia, orange, tvNum, tvMes, rootView, slot, surface2, border, textPrimary, textSecondary))

            return card
        }
    }
}
