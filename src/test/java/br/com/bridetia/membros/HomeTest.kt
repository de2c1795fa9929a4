/*
 * Robolectric tests of the home screen. They cover the greeting, today's reading, the member's
 * cell, the devotional, the live stream, notices and birthdays, the failure state and its reload,
 * where each card leads, and the read-aloud button. open() signs in, builds MainActivity and waits
 * until the passage text and the birthdays label are both shown, which marks the home content as
 * loaded.
 */
package br.com.bridetia.membros

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.screens.BibliaFragment
import app.screens.CellsConfigFragment
import app.screens.CellsFragment
import app.screens.HomeFragment
import br.com.bridetia.membros.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HomeTest : StubServerTest() {
    private lateinit var activity: MainActivity

    private fun open(phone: String = "11987654321") {
        signIn(phone)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Both conditions are awaited because they fill separate views; waiting on one alone could
        // let assertions run before the other is filled.
        waitFor("home content") { text(R.id.passageSection).isNotEmpty() && activity.findViewById<View>(R.id.tv_birthdays_label).visibility == View.VISIBLE }
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * The fragment now in the content frame, used to tell which screen a click led to.
     */
    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.contentFrame)

    @Test
    fun homeShowsTheDayTheCellAndTheChurchNews() {
        open()
        assertEquals("Ola, Maria!", text(R.id.tvWelcome))
        assertEquals("Leitura de hoje (JB): Salmos 23", text(R.id.todayTitle))
        assertEquals("Celula Centro — Rua das Flores, 100", text(R.id.cellData))
        assertEquals("Hebreus 10:19-25", text(R.id.passageSection))
        assertEquals("a esperanca nao falha. Quem prometeu e fiel.", text(R.id.reflectionSection))
        assertEquals("Culto de domingo ao vivo", text(R.id.tvLiveTitle))
        assertEquals("\"Vinde a mim todos os cansados\"", text(R.id.tvDevVerse))
        val notices = activity.findViewById<LinearLayout>(R.id.llNotices)
        // Three notices come back, each rendered as a bulleted TextView.
        assertEquals(3, notices.childCount)
        assertEquals("• Ensaio do coral sabado", (notices.getChildAt(0) as TextView).text.toString())
        val birthdays = activity.findViewById<LinearLayout>(R.id.llBirthdays)
        assertEquals("🎂 Ana Lima — dia 18", (birthdays.getChildAt(0) as TextView).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnSpeak).visibility)
    }

    @Test
    fun failedHomeCallSaysNotAvailable() {
        signIn()
        // Failure is set before the activity is built, so the first home load fails. The passage
        // shows a fallback line, and the reading button, cell card and live card are hidden.
        stub.failWith(500)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("failure text") { text(R.id.passageSection).isNotEmpty() }
        assertEquals("Devocional ainda nao disponivel.", text(R.id.passageSection))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnToday).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cellCard).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cardLive).visibility)

        // Clearing the failure and calling loadData again on the same view must restore the
        // content and show the hidden views again.
        stub.failWith(0)
        val home = screen() as HomeFragment
        home.loadData(home.requireView())
        waitFor("refreshed") { text(R.id.passageSection) == "Hebreus 10:19-25" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnToday).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cellCard).visibility)
    }

    @Test
    fun cardsOpenTheLiveStreamTheReadingAndTheCell() {
        open()
        // The live card opens the stream URL in an ACTION_VIEW intent.
        activity.findViewById<View>(R.id.cardLive).performClick()
        val live = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, live.action)
        assertEquals("https://video.example.org/ao-vivo", live.dataString)

        // The reading button switches to BibliaFragment, which loads and shows the day's passage
        // text.
        activity.findViewById<View>(R.id.btnToday).performClick()
        waitFor("reading") { screen() is BibliaFragment && text(R.id.tvScreenBody).isNotEmpty() }
        assertEquals("O Senhor e o meu pastor; nada me faltara.", text(R.id.tvScreenBody))

        // A fresh activity is opened because the content frame now holds BibliaFragment, not the
        // home screen.
        open()
        activity.findViewById<View>(R.id.cellCard).performClick()
        waitFor("cell") { screen() is CellsConfigFragment && text(R.id.tvScreenBody).isNotEmpty() }
        assertEquals("Celula Centro", text(R.id.tvScreenTitle))
    }

    @Test
    fun memberWithoutCellIsLedToTheCellsList() {
        // This member has no cell, so the card shows an invitation and leads to the list of cells
        // rather than to a cell's page.
        open("11912345678")
        assertEquals("Encontre uma celula proxima a voce!", text(R.id.cellData))
        activity.findViewById<View>(R.id.cellCard).performClick()
        waitFor("cells") { screen() is CellsFragment && text(R.id.tvScreenBody).isNotEmpty() }
        // In this list a cell entry's lines carry no indentation, unlike the same cell's row in
        // the menu section.
        assertTrue(text(R.id.tvScreenBody).startsWith("🏠 Celula Centro — Lider: Pedro Lima\nQuarta 20:00\n📍 Rua das Flores, 100"))
    }

    @Test
    fun speakButtonReadsTheDevotionalAndStopsOnSecondTap() {
        // The pt-BR voice is made available before the fragment creates its engine.
        ShadowTextToSpeech.addLanguageAvailability(Locale("pt", "BR"))
        open()
        val home = screen() as HomeFragment
        val tts = shadowOf(home.textToSpeech)
        // The test reports SUCCESS to the init listener; only after that must ttsAvailable be
        // true.
        tts.onInitListener.onInit(android.speech.tts.TextToSpeech.SUCCESS)
        assertTrue(home.ttsAvailable)
        val button = activity.findViewById<TextView>(R.id.btnSpeak)
        button.performClick()
        // The spoken text carries the verse without the quote marks it has on screen.
        assertEquals("Descanso. Vinde a mim todos os cansados. Mateus 11:28. Ele nos chama ao descanso.", tts.lastSpokenText)
        assertEquals("⏹  Parar narração", button.text.toString())
        // A second tap stops the engine, clears speaking and puts the original label back.
        button.performClick()
        assertTrue(tts.isStopped)
        assertFalse(home.speaking)
        assertEquals("🔊  Ouvir em voz alta", button.text.toString())
    }
}
