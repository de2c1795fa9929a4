package br.com.bridetia.membros

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import api.ApiStubServer
import br.com.bridetia.membros.data.model.LoginRequest
import kotlinx.coroutines.runBlocking
import network.ApiClientFactory
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path

/** The stand-in API server in-process on a free port, with the app's API setting pointed at it. */
fun startStub(): ApiStubServer {
    val stub = ApiStubServer(Path.of("stubs/data.json"), 0)
    stub.start()
    context().getSharedPreferences("config_prefs", Context.MODE_PRIVATE).edit()
        .putString("api_base_url", stub.baseUrl()).commit()
    return stub
}

fun context(): Context = ApplicationProvider.getApplicationContext()

fun prefs(name: String = "tenda_membros_prefs") = context().getSharedPreferences(name, Context.MODE_PRIVATE)

/** Logs in on the stub as the app does and keeps the session (as LoginActivity.onLoginSuccess). */
fun signIn(phone: String = "11987654321") {
    val answer = runBlocking { ApiClientFactory.create(context()).login(LoginRequest(phone)).body()!! }
    prefs().edit().putString("token", answer.token).putString("pessoa_nome", answer.pessoa?.nome)
        .putString("pessoa_telefone", answer.pessoa?.telefone).putString("pessoa_email", answer.pessoa?.email).commit()
}

/** Runs the main looper until the condition holds (the app's HTTP calls finish on other threads). */
fun waitFor(what: String = "condition", condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}

/** The shown Material/AppCompat dialog with this title, if any. */
fun dialogTitled(title: String): androidx.appcompat.app.AlertDialog? =
    org.robolectric.shadows.ShadowDialog.getShownDialogs()
        .filterIsInstance<androidx.appcompat.app.AlertDialog>()
        .lastOrNull { it.isShowing && it.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == title }

/** Clicks a dialog button and lets its listener run. */
fun androidx.appcompat.app.AlertDialog.click(which: Int) {
    getButton(which).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** A test with the stand-in API server running, started and stopped around each test. */
abstract class StubServerTest {
    protected lateinit var stub: api.ApiStubServer

    @org.junit.Before fun startStubServer() {
        stub = startStub()
    }

    @org.junit.After fun stopStubServer() = stub.stop()
}
