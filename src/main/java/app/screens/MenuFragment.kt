/*
 * Shows the member's menu: the stored name plus buttons that open a section dialog, the visitor
 * screen or sign-out. Each section button hands showSection a title and a loader; showSection
 * sizes and shows an empty dialog, then runs the loader in a coroutine to fill it, and the loaders
 * call showMessage for their empty and error states. The last dialog opened is dismissed along
 * with the view.
 */
package app.screens

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import br.com.bridetia.membros.R
import kotlinx.coroutines.launch

class MenuFragment : Fragment() {

    /**
     * Holds only the most recently opened dialog; opening another one replaces the reference.
     */
    private var sectionDialog: Dialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val prefs = requireContext().getSharedPreferences("tenda_membros_prefs", android.content.Context.MODE_PRIVATE)
        val pessoaNome = prefs.getString("pessoa_nome", "Membro") ?: "Membro"
        view.findViewById<TextView>(R.id.tvPessoaNome).text = pessoaNome

        view.findViewById<View>(R.id.btnAttendance).setOnClickListener {
            // Function references whose signature matches the loader parameter of showSection.
            showSection("Presencas", ::AttendanceLoader)
        }
        view.findViewById<View>(R.id.btnSchedule).setOnClickListener {
            showSection("Minha Escala", ::ScheduleLoader)
        }
        view.findViewById<View>(R.id.btnTithes).setOnClickListener {
            showSection("Dizimos", ::TithesLoader)
        }
        view.findViewById<View>(R.id.btnCells).setOnClickListener {
            showSection("Celulas", ::CellsLoader)
        }
        view.findViewById<View>(R.id.btnVisitor).setOnClickListener {
            parentFragmentManager.beginTransaction()
                .replace(R.id.contentFrame, PresencaFragment())
                .commit()
        }
        // Sign-out: forgets the geofence and the session, back to the login screen.
        view.findViewById<View>(R.id.btnLogout).setOnClickListener(MenuClickListener(this, 4))
    }

    private fun showSection(title: String, loader: suspend (MenuFragment, LinearLayout) -> Unit) {
        val dialog = Dialog(requireContext())
        val view = layoutInflater.inflate(R.layout.dialog_section, null)
        view.findViewById<TextView>(R.id.tvSectionTitle).text = title
        val content = view.findViewById<LinearLayout>(R.id.sectionContent)
        dialog.setContentView(view)
        dialog.setTitle(title)
        // Full width and 85% of the screen height, so a screen 2000 px tall gives 1700.
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (resources.displayMetrics.heightPixels * 0.85).toInt()
        )
        dialog.show()
        sectionDialog = dialog
        // Runs in the fragment's lifecycle scope, so the loader is cancelled when the fragment is
        // destroyed, not when only its view is.
        lifecycleScope.launch {
            loader(this@MenuFragment, content)
        }
    }

    override fun onDestroyView() {
        // The open section dialog goes with the screen, so its window does not outlive the activity.
        sectionDialog?.dismiss()
        super.onDestroyView()
    }

    /**
     * Appends a line of text in the secondary colour to the given container; the loaders use it
     * for their empty and error messages.
     */
    fun showMessage(container: LinearLayout, message: String) {
        val tv = TextView(requireContext())
        tv.text = message
        tv.setTextColor(tv.resources.getColor(R.color.text_secondary, null))
        tv.textSize = 14f
        tv.setPadding(0, 16, 0, 16)
        container.addView(tv)
    }
}
