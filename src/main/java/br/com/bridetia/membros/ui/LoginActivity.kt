package br.com.bridetia.membros.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.login.NameValidationListener
import app.login.PhoneValidationListener
import app.login.SwitchingClickListener
import br.com.bridetia.membros.R
import br.com.bridetia.membros.data.model.LoginResponse
import com.google.android.material.button.MaterialButton

/**
 * The launcher: log in by phone, or register when the server does not know the phone. A stored
 * token skips straight to MainActivity.
 */
class LoginActivity : AppCompatActivity() {

    /** Push token sent with login and registration; "" when Firebase can't give one. */
    @JvmField
    var deviceToken: String = ""

    /** The phone of a login answered with 404, registered by the form. */
    @JvmField
    var pendingUsername: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null).isNullOrEmpty()) {
            openMain(this)
            return
        }
        setContentView(R.layout.activity_login)

        val btnLogin = findViewById<MaterialButton>(R.id.btnLogin)
        btnLogin.setOnClickListener(
            PhoneValidationListener(findViewById(R.id.etPhone), btnLogin, findViewById(R.id.progressLogin), this)
        )
        val btnRegister = findViewById<MaterialButton>(R.id.btnRegister)
        btnRegister.setOnClickListener(
            NameValidationListener(
                findViewById(R.id.etNome), findViewById(R.id.etEndereco), btnRegister,
                findViewById(R.id.progressRegister), this
            )
        )
    }

    companion object {
        private const val PREFS = "tenda_membros_prefs"

        /** Keeps the session and the member's data, then opens the app. */
        @JvmStatic
        fun onLoginSuccess(activity: LoginActivity, response: LoginResponse) {
            val pessoa = response.pessoa
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("token", response.token)
                .putString("pessoa_nome", pessoa?.nome)
                .putString("pessoa_telefone", pessoa?.telefone)
                .putString("pessoa_email", pessoa?.email)
                .apply()
            openMain(activity)
        }

        /** Swaps the phone input for the registration form. */
        @JvmStatic
        fun showRegisterForm(activity: LoginActivity) {
            SwitchingClickListener(0, activity).onClick(activity.findViewById<View>(R.id.btnLogin))
        }

        private fun openMain(activity: LoginActivity) {
            activity.startActivity(Intent(activity, MainActivity::class.java))
            activity.finish()
        }
    }
}
