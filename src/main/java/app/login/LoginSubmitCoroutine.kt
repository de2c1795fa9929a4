package app.login

import android.view.View
import android.widget.Toast
import network.ApiClientFactory
import app.util.TokenFetcher
import br.com.bridetia.membros.data.model.LoginRequest
import br.com.bridetia.membros.ui.LoginActivity
import com.google.android.material.button.MaterialButton
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Logs in with the given access code and this device's push token. A 404 answer
 * opens the registration form; any other failure is shown as a toast. The button
 * is re-enabled and the progress view hidden in every case.
 */
internal suspend fun submitLogin(
    activity: LoginActivity,
    username: String,
    btnLogin: MaterialButton,
    progressBar: View,
) {
    try {
        // A failed push-token lookup must not block login, so the token falls back to an empty
        // string.
        try {
            val task = FirebaseMessaging.getInstance().token
            activity.deviceToken = TokenFetcher.fetch(task)
        } catch (_: Exception) { activity.deviceToken = "" }
        val api = ApiClientFactory.create(activity)

        val request = LoginRequest(
            telefone = username,
            dispositivo = android.os.Build.MODEL,
            fcm_token = activity.deviceToken,
        )

        val resp = api.login(request)
        // A 2xx answer whose body lacks ok == true is still a failure and falls through to the
        // toast.
        if (resp.isSuccessful && resp.body()?.ok == true) {
            LoginActivity.onLoginSuccess(activity, resp.body()!!)
        } else if (resp.code() == 404) {
            // Kept so submitRegister can send the same access code.
            activity.pendingUsername = username
            LoginActivity.showRegisterForm(activity)
        } else {
            // The server's message wins over its error text; a null body gives the fixed fallback.
            val msg = resp.body()?.message ?: resp.body()?.error ?: "Erro ao conectar"
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
        }
    } catch (e: Exception) {
        Toast.makeText(activity, "Erro de conexão: ${e.message}", Toast.LENGTH_LONG).show()
    } finally {
        btnLogin.isEnabled = true
        progressBar.visibility = android.view.View.GONE
    }
}
