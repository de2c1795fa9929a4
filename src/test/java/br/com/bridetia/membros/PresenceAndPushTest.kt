/*
 * Robolectric tests of geofence-driven presence uploads and of push message handling, against the
 * HTTP server that StubServerTest starts around each test. Presence tests feed
 * GeofenceBroadcastReceiver hand-built intents, back-date the entry_time it keeps in
 * geofence_prefs to fake a stay's length, then inspect the work enqueued under GeofenceWorker's
 * class name and the presences the server stored in stub.data(). Push tests pass data-only
 * RemoteMessages to MembrosFirebaseService and read the posted notifications, and the intents
 * their PendingIntents wrap, through Robolectric shadows.
 */
package br.com.bridetia.membros

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import app.util.PresenceHelper
import br.com.bridetia.membros.geofence.GeofenceBroadcastReceiver
import br.com.bridetia.membros.geofence.GeofenceWorker
import br.com.bridetia.membros.notification.MembrosFirebaseService
import br.com.bridetia.membros.ui.MainActivity
import com.google.android.gms.location.Geofence
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PresenceAndPushTest : StubServerTest() {

    @Before fun setUp() {
        signIn()
        WorkManagerTestInitHelper.initializeTestWorkManager(context(), Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    private val geofencePrefs get() = prefs("geofence_prefs")

    /** What Play services broadcasts for the church's geofence. */
    private fun broadcast(transition: Int, error: Int = -1) = GeofenceBroadcastReceiver().onReceive(
        context(),
        Intent(context(), GeofenceBroadcastReceiver::class.java)
            .putExtra("com.google.android.location.intent.extra.transition", transition)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(ByteArray(0)))
            .apply { if (error != -1) putExtra("gms_error_code", error) }
    )

    private fun stay(minutes: Int) {
        broadcast(Geofence.GEOFENCE_TRANSITION_ENTER)
        assertTrue(geofencePrefs.contains("entry_time"))
        // The product is a Long, so stay(40) sets entry_time 2,400,000 ms back. commit() writes
        // before returning, so the exit broadcast that follows reads the back-dated time.
        geofencePrefs.edit().putLong("entry_time", System.currentTimeMillis() - minutes * 60_000L).commit()
        broadcast(Geofence.GEOFENCE_TRANSITION_EXIT)
    }

    /**
     * WorkManager tags each request with its worker's class name, so this lists the uploads; get()
     * blocks until the query finishes.
     */
    private fun works() = WorkManager.getInstance(context()).getWorkInfosByTag(GeofenceWorker::class.java.name).get()

    @Test
    fun stayOfFortyMinutesUploadsAPresence() {
        stay(40)
        val work = works().single()
        // The test driver holds the work until its constraints are marked met. waitFor then idles
        // the main looper every 20 ms until the job reports SUCCEEDED, failing after ten seconds.
        WorkManagerTestInitHelper.getTestDriver(context())!!.setAllConstraintsMet(work.id)
        waitFor("upload") { works().single().state == WorkInfo.State.SUCCEEDED }
        // The server appends each posted presence, so the newest is last. It takes pessoa_id from
        // the bearer token that signIn obtained, not from the request body.
        val uploaded = stub.data().getAsJsonArray("presencas").last().asJsonObject
        assertEquals(40, uploaded["duracao_minutos"].asInt)
        assertEquals("geofencing", uploaded["metodo"].asString)
        assertEquals(1, uploaded["pessoa_id"].asInt)
    }

    @Test
    fun shortStayAndErrorEventsUploadNothing() {
        // A 10-minute stay is expected to queue nothing and drop entry_time. The second case
        // clears the prefs first and expects an exit carrying an error code to write nothing.
        stay(10)
        assertTrue(works().isEmpty())
        assertTrue(!geofencePrefs.contains("entry_time"))

        geofencePrefs.edit().clear().commit()
        broadcast(Geofence.GEOFENCE_TRANSITION_EXIT, error = 1000)
        assertTrue(geofencePrefs.all.isEmpty())
    }

    @Test
    fun workerRetriesWhenTheServerFails() {
        // With failWith set, the server answers every request with that status before routing. The
        // worker is built directly with a 45-minute duration, so doWork runs without WorkManager.
        stub.failWith(500)
        val worker = TestListenableWorkerBuilder<GeofenceWorker>(context()).setInputData(workDataOf("duration" to 45)).build()
        assertEquals(ListenableWorker.Result.retry(), runBlocking { worker.doWork() })
    }

    @Test
    fun churchGeofenceIsRequestedForEntryAndExit() {
        val fence = PresenceHelper.request(context()).geofences.single()
        assertEquals("tenda_igreja", fence.requestId)
        assertEquals(150f, fence.radius)
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT, fence.transitionTypes)
        val target = shadowOf(PresenceHelper.pendingIntent(context())).savedIntent
        assertEquals(GeofenceBroadcastReceiver::class.java.name, target.component!!.className)
    }

    private fun push(vararg data: Pair<String, String>) {
        shadowOf(context() as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.setupService(MembrosFirebaseService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("membros@test").apply { data.forEach { addData(it.first, it.second) } }.build())
    }

    private fun notifications() = shadowOf(context().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun liveStreamMessageOpensTheLink() {
        push("title" to "Ao vivo", "body" to "Culto comecou", "type" to "transmissão", "url" to "https://video.example.org/ao-vivo")
        val notification = notifications().single()
        assertEquals("Ao vivo", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Culto comecou", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, opens.action)
        assertEquals("https://video.example.org/ao-vivo", opens.dataString)
    }

    @Test
    fun otherMessageOpensTheAppWhichOpensItsLink() {
        // With no type, the tap opens MainActivity, which is expected to start a view of the url
        // once launched with that intent.
        push("title" to "Aviso", "body" to "Leia", "url" to "https://example.org/aviso")
        val opens = shadowOf(notifications().single().contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, opens).setup().get()
        assertEquals("https://example.org/aviso", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun newPushTokenIsStored() {
        Robolectric.setupService(MembrosFirebaseService::class.java).onNewToken("token-123")
        assertEquals("token-123", prefs().getString("fcm_token", null))
    }
}
