/*
 * Robolectric tests of MainActivity. They cover bottom navigation between tabs, an update dialog
 * offered once per announced version, a health-check dialog shown once per day with its list of
 * problems, and the location permission flow that turns on automatic presence. setUp signs in
 * before each test, and launch() builds and starts a new MainActivity.
 */
package br.com.bridetia.membros

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import app.screens.EventsFragment
import app.screens.MenuFragment
import br.com.bridetia.membros.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : StubServerTest() {

    @Before fun setUp() {
        signIn()
    }

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun bottomNavigationReachesEventsAndMenu() {
        val activity = launch()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNav)
        nav.selectedItemId = R.id.navEvents
        // ll_events may not be inflated yet, hence the safe call; two rows mark the events as
        // loaded.
        waitFor("events") { activity.findViewById<android.widget.LinearLayout>(R.id.ll_events)?.childCount == 2 }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.contentFrame) is EventsFragment)
        nav.selectedItemId = R.id.navMenu
        // The menu counts as shown once its member-name view exists.
        waitFor("menu") { activity.findViewById<TextView>(R.id.tvPessoaNome) != null }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.contentFrame) is MenuFragment)
        assertEquals("Maria Silva", activity.findViewById<TextView>(R.id.tvPessoaNome).text.toString())
    }

    @Test
    fun updateIsOfferedOncePerAnnouncedVersion() {
        // Announcing version 5 in the stub's config makes the app offer an update.
        stub.data().getAsJsonObject("config").addProperty("app_version_code", 5)
        launch()
        waitFor("update dialog") { dialogTitled("Nova versão disponível") != null }
        // Declining stores 5 in config_prefs as the last announced version.
        dialogTitled("Nova versão disponível")!!.click(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(5, prefs("config_prefs").getInt("ultima_versao_avisada", 0))

        // A second launch with the same version must not offer again. Waiting for
        // min_duracao_presenca_min shows the config reply was stored, and the sleep and idle give
        // a dialog time to appear before its absence is asserted.
        launch()
        waitFor("config stored") { prefs("config_prefs").contains("min_duracao_presenca_min") }
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(dialogTitled("Nova versão disponível"))

        // A higher version, 6, is offered again, and accepting opens the download link in an
        // ACTION_VIEW intent.
        stub.data().getAsJsonObject("config").addProperty("app_version_code", 6)
        val activity = launch()
        waitFor("update dialog for 6") { dialogTitled("Nova versão disponível") != null }
        dialogTitled("Nova versão disponível")!!.click(DialogInterface.BUTTON_POSITIVE)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://downloads.example.org/membros.apk", opened.dataString)
    }

    @Test
    fun healthCheckListsFailingChecksOncePerDay() {
        val activity = launch()
        // No location permission is granted, so the health check lists both location problems.
        val title = "🔍 Melhorar deteccao de presenca"
        waitFor("health dialog") { dialogTitled(title) != null }
        val message = dialogTitled(title)!!.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message.contains("Permissao de localizacao desativada"))
        assertTrue(message.contains("Localizacao em segundo plano negada"))

        // The neutral button opens a list pairing each problem with an action; picking the first
        // opens the app's details settings.
        dialogTitled(title)!!.click(DialogInterface.BUTTON_NEUTRAL)
        val list = dialogTitled("Resolver problemas")!!
        assertTrue(list.listView.adapter.getItem(0).toString().startsWith("Permissao de localizacao desativada → Abrir ajustes"))
        shadowOf(list.listView).performItemClick(0)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // Dialogs are cleared and a new activity is launched the same day, so the health dialog
        // must not appear again.
        org.robolectric.shadows.ShadowDialog.reset()
        launch()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(dialogTitled(title))
    }

    @Test
    fun grantingLocationThenBackgroundStartsPresence() {
        // Foreground location is granted before the first dialog's positive button, and background
        // location before the second's; with both granted, presence turns on and a toast says so.
        launch()
        val app = shadowOf(context() as android.app.Application)
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        dialogTitled("Presença automática")!!.click(DialogInterface.BUTTON_POSITIVE)
        val background = dialogTitled("Localização em segundo plano")!!
        app.grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        background.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Presença Automática ativada!", ShadowToast.getTextOfLatestToast())
    }
}
