package app.screens

import android.widget.Toast
import br.com.bridetia.membros.data.model.PedidoOracaoRequest
import network.ApiClientFactory

suspend fun sendPrayerRequestJob(fragment: PresencaFragment, nome: String, pedido: String) {
    try {
        val api = ApiClientFactory.create(fragment.requireContext())
        val resp = api.sendPrayerRequest(
            PedidoOracaoRequest(nome, pedido)
        )
        if (resp.isSuccessful) {
            Toast.makeText(fragment.requireContext(), "Pedido enviado! 🙏", Toast.LENGTH_SHORT).show()
            // After a successful send the list reloads only when the view is non-null; otherwise the
            // toast is the only feedback.
            fragment.view?.let { fragment.loadPrayerRequests(it) }
        } else {
            Toast.makeText(fragment.requireContext(), "Erro ao enviar", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Toast.makeText(fragment.requireContext(), "Erro: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
