/*
 * Robolectric tests of MainActivity's events and menu tabs against the stub server. They cover the
 * event rows, the empty text when loading fails, each menu section's rows, the visitor button and
 * sign-out. Each test signs in with a phone, sets the stub's failure code, builds the activity,
 * selects a bottom-nav tab and drains the main looper before asserting. The phone decides which
 * member's data comes back.
 */
package br.com.bridetia.membros

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.screens.PresencaFragment
import br.com.bridetia.membros.ui.LoginActivity
import br.com.bridetia.membros.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EventsAndMenuTest : StubServerTest() {
    private lateinit var activity: MainActivity

    /**
     * The failure code is set before the activity is built, so the first load already sees it; 0,
     * the default, leaves replies normal. idle() runs the tab switch's pending main-thread work.
     */
    private fun open(tab: Int, phone: String = "11987654321", failWith: Int = 0) {
        signIn(phone)
        stub.failWith(failWith)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = tab
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Reads each child's text in order; every child must be a TextView or the cast throws.
     */
    private fun texts(group: LinearLayout) = (0 until group.childCount).map { (group.getChildAt(it) as TextView).text.toString() }

    /**
     * An event row's four fields in display order: date, time, location, type.
     */
    private fun row(item: View) = listOf(R.id.tv_event_date, R.id.tv_event_time, R.id.tv_event_location, R.id.tv_event_type)
        .map { item.findViewById<TextView>(it).text.toString() }

    @Test
    fun eventsShowDateTimePlaceAndType() {
        open(R.id.navEvents)
        val list = activity.findViewById<LinearLayout>(R.id.ll_events)
        // Loading is asynchronous, so the test waits until both stub events are rendered before
        // reading them.
        waitFor("events") { list.childCount == 2 }
        assertEquals(listOf("24/12", "19:30", "📍 Templo Principal", "CULTO"), row(list.getChildAt(0)))
        // The second event has no time, so its time field is an empty string rather than hidden.
        assertEquals(listOf("10/01", "", "📍 Chacara Esperanca", "RETIRO"), row(list.getChildAt(1)))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_empty).visibility)
    }

    @Test
    fun eventsFailureShowsTheEmptyText() {
        // With a 503 reply the list gets no rows and the empty text is shown instead.
        open(R.id.navEvents, failWith = 503)
        waitFor("empty text") { activity.findViewById<View>(R.id.tv_empty).visibility == View.VISIBLE }
        assertEquals(0, activity.findViewById<LinearLayout>(R.id.ll_events).childCount)
    }

    /**
     * Clicks a menu button, takes the latest dialog it opened, waits for its rows and returns
     * their texts.
     */
    private fun section(button: Int): List<String> {
        activity.findViewById<View>(button).performClick()
        val content = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.sectionContent)
        waitFor("section rows") { content.childCount > 0 }
        return texts(content)
    }

    @Test
    fun menuSectionsShowTheMembersRows() {
        open(R.id.navMenu)
        assertEquals(listOf("📍 06/12/2026 — 95 min (geofencing)"), section(R.id.btnAttendance))
        assertEquals(listOf("📋 20/12 — Louvor: Maria Silva (Vocal)"), section(R.id.btnSchedule))
        assertEquals(listOf("💰 01/12/2026 — R$ 150.00 (Dizimo)", "💰 08/12/2026 — R$ 50.50 (Oferta)"), section(R.id.btnTithes))
        // A cell row spans three indented lines in one TextView; only the first row is checked.
        assertEquals("🏠 Celula Centro — Lider: Pedro Lima\n     Quarta 20:00\n     📍 Rua das Flores, 100", section(R.id.btnCells)[0])

        // The visitor button swaps the content frame to PresencaFragment, and idle() lets that
        // fragment transaction run.
        activity.findViewById<View>(R.id.btnVisitor).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.contentFrame) is PresencaFragment)
    }

    @Test
    fun menuSectionsSayWhenTheMemberHasNoRows() {
        // This phone's member has no records, so each section shows its own empty message.
        open(R.id.navMenu, "11912345678")
        assertEquals(listOf("Nenhum registro de presença"), section(R.id.btnAttendance))
        assertEquals(listOf("Nenhuma escala próxima"), section(R.id.btnSchedule))
        assertEquals(listOf("Nenhum registro encontrado"), section(R.id.btnTithes))
        // A failing cells call shows the same empty message as an empty list would.
        stub.failWith(500)
        assertEquals(listOf("Nenhuma célula cadastrada"), section(R.id.btnCells))
    }

    @Test
    fun signOutClearsTheSessionAndOpensLogin() {
        open(R.id.navMenu)
        // Sign-out must empty the whole prefs file, start LoginActivity and finish MainActivity.
        activity.findViewById<View>(R.id.btnLogout).performClick()
        assertTrue(prefs().all.isEmpty())
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
