/*
 * Robolectric tests of PresencaFragment. They cover the prayer-request list and adding to it,
 * requesting a home visit by picking a day and time, and the checks that stop an incomplete
 * request from being sent. open() signs in, builds MainActivity, puts the fragment in the content
 * frame and waits for two prayer requests and two visit days. Assertions read what the stub
 * stored.
 */
package br.com.bridetia.membros

import android.content.DialogInterface
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.screens.PresencaFragment
import br.com.bridetia.membros.ui.MainActivity
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PresencaTest : StubServerTest() {
    private lateinit var activity: MainActivity

    private fun open(phone: String = "11987654321") {
        signIn(phone)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // commitNow runs the transaction at once, so the fragment's views exist when the wait
        // starts.
        activity.supportFragmentManager.beginTransaction().replace(R.id.contentFrame, PresencaFragment()).commitNow()
        waitFor("lists") { prayers().childCount == 2 && days().childCount == 2 }
    }

    private fun prayers() = activity.findViewById<LinearLayout>(R.id.containerPedidos)
    private fun days() = activity.findViewById<LinearLayout>(R.id.containerDatas)
    private fun times() = activity.findViewById<LinearLayout>(R.id.layoutConfirmacao)
    private fun send() = activity.findViewById<MaterialButton>(R.id.btnSendVisit)
    private fun visits() = stub.data().getAsJsonArray("visitas")
    /**
     * Collects every EditText under a view, depth first in child order, so a dialog's fields come
     * out in layout order.
     */
    private fun edits(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { edits(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Clicking a day fills layoutConfirmacao with that day's times. The time is matched by its
     * label, and first throws if that time isn't offered.
     */
    private fun pick(day: Int, time: String) {
        days().getChildAt(day).performClick()
        (0 until times().childCount).map { times().getChildAt(it) as TextView }.first { it.text == time }.performClick()
    }

    @Test
    fun prayerListMarksAnsweredRequests() {
        open()
        val first = prayers().getChildAt(0)
        assertEquals("Carlos", first.findViewById<TextView>(R.id.tvPrayerName).text.toString())
        // An answered request reads "✓ Orado", while an unanswered one invites prayer.
        assertEquals("✓ Orado", first.findViewById<TextView>(R.id.tvPrayedCount).text.toString())
        assertEquals("🙏 Ore por este pedido", prayers().getChildAt(1).findViewById<TextView>(R.id.tvPrayedCount).text.toString())
    }

    @Test
    fun newPrayerRequestIsSentAndListed() {
        open()
        activity.findViewById<View>(R.id.btnAddPrayer).performClick()
        var dialog = dialogTitled("Novo Pedido de Oração")!!
        // A blank request is dropped: after a short wait the stub still holds only its two
        // prayers.
        edits(dialog.window!!.decorView).single().setText("   ")
        dialog.click(DialogInterface.BUTTON_POSITIVE)
        Thread.sleep(200)
        assertEquals(2, stub.data().getAsJsonArray("oracoes").size())

        activity.findViewById<View>(R.id.btnAddPrayer).performClick()
        dialog = dialogTitled("Novo Pedido de Oração")!!
        // Surrounding spaces are trimmed, and the new request, under the member's name, is listed
        // third after the reload.
        edits(dialog.window!!.decorView).single().setText("  Pela familia ")
        dialog.click(DialogInterface.BUTTON_POSITIVE)
        waitFor("reloaded list") { prayers().childCount == 3 }
        val added = prayers().getChildAt(2)
        assertEquals("Maria Silva", added.findViewById<TextView>(R.id.tvPrayerName).text.toString())
        assertEquals("Pela familia", added.findViewById<TextView>(R.id.tvPrayerText).text.toString())
    }

    @Test
    fun visitIsRequestedForTheChosenSlotWhichIsThenTaken() {
        open()
        // Send stays disabled until a day and a time are picked.
        assertFalse(send().isEnabled)
        pick(0, "14:00")
        assertTrue(send().isEnabled)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvConfirmacao).visibility)
        activity.findViewById<EditText>(R.id.etPresencaAddress).setText("Rua B, 2")
        activity.findViewById<EditText>(R.id.etPresencaObs).setText("Visita de oracao")
        send().performClick()
        waitFor("visit stored") { visits().size() == 1 }
        // The stored visit carries the member's name, phone and email, the typed address and
        // reason, and a slot built from the chosen day and time, here 2026-12-21T14:00.
        val visit = visits()[0].asJsonObject
        assertEquals(listOf("Maria Silva", "11987654321", "maria@example.org", "Rua B, 2", "Visita de oracao", "2026-12-21T14:00"),
            listOf("nome", "telefone", "email", "endereco", "motivo", "slot").map { visit[it].asString })
        // After success the form clears and the days reload; the first day's 14:00 is now taken,
        // leaving only 09:00.
        waitFor("slots reloaded") { ShadowToast.getTextOfLatestToast() == "Visita solicitada com sucesso!" && days().childCount == 2 }
        assertEquals("", activity.findViewById<EditText>(R.id.etPresencaAddress).text.toString())
        days().getChildAt(0).performClick()
        assertEquals(listOf("09:00"), (0 until times().childCount).map { (times().getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun missingAddressOrTimeSendsNothing() {
        open()
        // With nothing filled the address is checked first. With an address but no time, the
        // button is disabled, yet a click still gives the time message.
        send().performClick()
        assertEquals("Informe o endereço da visita", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.etPresencaAddress).setText("Rua B, 2")
        assertFalse(send().isEnabled)
        send().performClick()
        assertEquals("Selecione uma data e horario", ShadowToast.getTextOfLatestToast())
        Thread.sleep(200)
        assertEquals(0, visits().size())
    }

    @Test
    fun memberWithoutEmailGivesContactDataFirst() {
        // This member has no email, so sending first asks for contact data, with the phone
        // prefilled and an email-type second field.
        open("11912345678")
        pick(1, "10:00")
        activity.findViewById<EditText>(R.id.etPresencaAddress).setText("Rua C, 3")
        send().performClick()
        var dialog = dialogTitled("Dados para contato")!!
        val (phone, email) = edits(dialog.window!!.decorView)
        assertEquals("11912345678", phone.text.toString())
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.inputType)
        // Confirming with an empty email is refused and nothing is sent.
        dialog.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Informe email e telefone", ShadowToast.getTextOfLatestToast())
        Thread.sleep(200)
        assertEquals(0, visits().size())

        send().performClick()
        dialog = dialogTitled("Dados para contato")!!
        // Filling the email and confirming sends the visit with that email.
        edits(dialog.window!!.decorView)[1].setText("joao@example.org")
        dialog.click(DialogInterface.BUTTON_POSITIVE)
        waitFor("visit stored") { visits().size() == 1 }
        assertEquals("joao@example.org", visits()[0].asJsonObject["email"].asString)
    }

    @Test
    fun takenSlotGivesBackTheButtonWithTheServersError() {
        open()
        pick(0, "09:00")
        activity.findViewById<EditText>(R.id.etPresencaAddress).setText("Rua B, 2")
        // A visit already stored for this slot makes the stub refuse it. The server's message is
        // toasted and the button comes back enabled with its label.
        visits().add(com.google.gson.JsonParser.parseString("""{"slot": "2026-12-21T09:00"}"""))
        send().performClick()
        waitFor("error") { ShadowToast.getTextOfLatestToast() == "Horario indisponivel" }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(send().isEnabled)
        assertEquals("Solicitar Visita", send().text.toString())
    }
}
