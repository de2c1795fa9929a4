package app.screens

import android.widget.Toast
import br.com.bridetia.membros.data.model.PedidoOracaoRequest
import network.ApiClientFactory

suspend fun sendPrayerRequestJob(fragment: PresencaFragment, nome: String, pedido: String) {
    try {
        val api = ApiClientFactory.create(fragment.G())
        val resp = api.sendPrayerRequest(
            PedidoOracaoRequest(nome, pedido)
        )
        if (resp.a.b()) {
            Toast.makeText(fragment.G(), "Pedido enviado! 🙏", Toast.LENGTH_SHORT).show()
            // After a successful send the list reloads only when M is non-null; otherwise the
            // toast is the only feedback.
            fragment.M?.let { fragment.loadPrayerRequests(it) }
        } else {
            Toast.makeText(fragment.G(), "Erro ao enviar", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Toast.makeText(fragment.G(), "Erro: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
