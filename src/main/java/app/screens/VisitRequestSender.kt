/*
 * Sends a visit request built from PresencaFragment's form values and reports the result with a
 * toast. On success it clears two form fields and resets the fragment's chosen slot before
 * reloading the slots; on a refusal or an exception it re-enables btnAll. The button label is
 * restored after each outcome.
 */
package app.screens

import android.view.View
import android.widget.Toast
import br.com.bridetia.membros.R
import br.com.bridetia.membros.data.model.VisitaRequest
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import network.ApiClientFactory

suspend fun VisitRequestSender(fragment: PresencaFragment, nome: String, telefone: String, cidade: String, bairro: String, warmTime: String, notes: String, view: View, btnAll: MaterialButton) {
    try {
        val response = ApiClientFactory.create(fragment.requireContext()).submitVisit(
            VisitaRequest(nome, telefone, cidade, bairro, warmTime, notes))
        // The body is kept only for an HTTP success, so a failed status counts as not ok.
        val data = response.body()?.takeIf { response.isSuccessful }
        if (data?.ok == true) {
            Toast.makeText(fragment.requireContext(), "Visita solicitada com sucesso!", Toast.LENGTH_LONG).show()
            view.findViewById<TextInputEditText>(R.id.etPresencaObs).text?.clear()
            view.findViewById<TextInputEditText>(R.id.etPresencaAddress).text?.clear()
            // On success, the notes and the address are cleared, the chosen slot is forgotten and the slots
            // are reloaded. Only the failure paths re-enable btnAll.
            fragment.selectedTime = null
            fragment.selectedDayView = null
            fragment.selectedView = null
            fragment.loadVisitSlots(view)
        } else {
            // Prefers error, then message, from whichever body is present, and shows the generic
            // text when neither exists.
            val err = (data ?: response.body())?.let { it.error ?: it.message } ?: "Erro ao solicitar"
            Toast.makeText(fragment.requireContext(), err, Toast.LENGTH_LONG).show()
            btnAll.isEnabled = true
        }
    } catch (e: Exception) {
        Toast.makeText(fragment.requireContext(), "Erro: ${e.message}", Toast.LENGTH_SHORT).show()
        btnAll.isEnabled = true
    }
    // Runs after both branches and the catch, so the label returns to its idle text whether or not
    // the button was re-enabled.
    btnAll.text = "Solicitar Visita"
}
