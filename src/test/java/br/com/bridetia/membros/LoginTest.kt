/*
 * Robolectric tests of LoginActivity. A known phone logs in and stores the member, an unknown
 * phone leads to registration, short input is refused, and a stored token skips straight to
 * MainActivity. setUp builds a fresh LoginActivity before each test. openedMain peeks at the next
 * started activity without consuming it, so it can be polled.
 */
package br.com.bridetia.membros

import android.view.View
import br.com.bridetia.membros.ui.LoginActivity
import br.com.bridetia.membros.ui.MainActivity
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest : StubServerTest() {
    private lateinit var activity: LoginActivity

    @Before fun setUp() {
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    private fun field(id: Int) = activity.findViewById<TextInputEditText>(id)
    private fun openedMain() = shadowOf(activity).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name

    @Test
    fun knownPhoneLogsInAndKeepsTheMember() {
        // Spaces, parentheses and the dash are stripped, so the stored phone is the eleven digits.
        field(R.id.etPhone).setText(" (11) 98765-4321 ")
        activity.findViewById<View>(R.id.btnLogin).performClick()
        waitFor("MainActivity") { openedMain() }
        assertTrue(activity.isFinishing)
        val prefs = prefs()
        assertEquals("Maria Silva", prefs.getString("pessoa_nome", null))
        assertEquals("11987654321", prefs.getString("pessoa_telefone", null))
        assertEquals("maria@example.org", prefs.getString("pessoa_email", null))
        // Only the presence of a token is checked, not its value.
        assertTrue(prefs.getString("token", "")!!.isNotEmpty())
    }

    @Test
    fun unknownPhoneRegistersWithTheKeptPhone() {
        // This phone is unknown, so instead of logging in, the input section hides and the
        // registration form shows.
        field(R.id.etPhone).setText("21999990000")
        activity.findViewById<View>(R.id.btnLogin).performClick()
        waitFor("registration form") { activity.findViewById<View>(R.id.registrationSection).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.inputSection).visibility)

        field(R.id.etNome).setText("Rita Alves")
        field(R.id.etEndereco).setText("Rua A, 1")
        activity.findViewById<View>(R.id.btnRegister).performClick()
        waitFor("MainActivity") { openedMain() }
        // The new person is appended last to the stub's pessoas array and keeps the phone typed at
        // login.
        val added = stub.data().getAsJsonArray("pessoas").last().asJsonObject
        assertEquals("21999990000", added["telefone"].asString)
        assertEquals("Rua A, 1", added["endereco"].asString)
        assertEquals("Rita Alves", prefs().getString("pessoa_nome", null))
    }

    @Test
    fun shortPhoneAndShortNameAreRefused() {
        // Seven digits are too few: the field gets an error and the button stays enabled.
        field(R.id.etPhone).setText("1234567")
        activity.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals("Telefone invalido", field(R.id.etPhone).error)
        assertTrue(activity.findViewById<View>(R.id.btnLogin).isEnabled)

        // Opens the registration form directly; " Al " trimmed is too short to count as a full
        // name.
        LoginActivity.showRegisterForm(activity)
        field(R.id.etNome).setText(" Al ")
        activity.findViewById<View>(R.id.btnRegister).performClick()
        assertEquals("Informe seu nome completo", field(R.id.etNome).error)
        // The sleep and idle give any request time to reach the stub, so an unchanged count of two
        // shows that no one was registered.
        Thread.sleep(200)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(2, stub.data().getAsJsonArray("pessoas").size())
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun storedSessionOpensMainDirectly() {
        // commit() writes synchronously, so the token is stored before the new activity checks it
        // during setup.
        prefs().edit().putString("token", "abc").commit()
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }
}
