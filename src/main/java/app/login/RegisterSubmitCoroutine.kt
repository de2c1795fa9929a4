package app.login

import android.view.View
import android.widget.Toast
import network.ApiClientFactory
import br.com.bridetia.membros.data.model.CadastroRequest
import br.com.bridetia.membros.ui.LoginActivity
import com.google.android.material.button.MaterialButton

/**
 * Registers the access code kept from the failed login together with the entered
 * name and e-mail, then logs in on success. The button is re-enabled and the
 * progress view hidden in every case.
 */
internal suspend fun submitRegister(
    activity: LoginActivity,
    name: String,
    email: String,
    btnLogin: MaterialButton,
    progressBar: View,
) {
    try {
        val api = ApiClientFactory.create(activity)
        // Access code and device token come from the earlier login attempt; the token is empty if
        // its lookup failed.
        val request = CadastroRequest(
            nome = name,
            telefone = activity.pendingUsername,
            endereco = email,
            dispositivo = android.os.Build.MODEL,
            fcm_token = activity.deviceToken,
        )
        val resp = api.register(request)
        // A 2xx answer without ok == true is still treated as failure and shows the server's
        // message.
        if (resp.isSuccessful && resp.body()?.ok == true) {
            Toast.makeText(activity, "Cadastro realizado! Bem-vindo!", Toast.LENGTH_SHORT).show()
            LoginActivity.onLoginSuccess(activity, resp.body()!!)
        } else {
            val msg = resp.body()?.message ?: resp.body()?.error ?: "Erro ao cadastrar"
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
        }
    } catch (e: Exception) {
        Toast.makeText(activity, "Erro de conexão: ${e.message}", Toast.LENGTH_LONG).show()
    } finally {
        btnLogin.isEnabled = true
        progressBar.visibility = android.view.View.GONE
    }
}
