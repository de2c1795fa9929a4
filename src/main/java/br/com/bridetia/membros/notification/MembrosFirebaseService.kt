/*
 * Shows each incoming FCM message as a high-priority notification, preferring data-payload fields
 * over the notification payload. A "transmissão" message with a URL opens that URL directly. Any
 * other message opens MainActivity and passes the URL, if there is one, as an extra. New tokens
 * are stored locally.
 */
package br.com.bridetia.membros.notification

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import br.com.bridetia.membros.R
import br.com.bridetia.membros.ui.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MembrosFirebaseService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        // The title falls back from data to the notification payload, then to a fixed default. The
        // body falls back to an empty string.
        val title = message.data["title"] ?: message.notification?.title ?: "Igreja Exemplo"
        val body = message.data["body"] ?: message.notification?.body ?: ""
        val url = message.data["url"]
        val type = message.data["type"] ?: ""

        // The type must match exactly. A null or empty URL falls back to opening MainActivity.
        val intent = if (type == "transmissão" && !url.isNullOrEmpty()) {
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        } else {
            Intent(this, MainActivity::class.java).apply {
                // NEW_TASK is needed to start an activity from a service, and CLEAR_TOP drops
                // activities above an existing MainActivity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                url?.let { putExtra("deep_link_url", it) }
            }
        }

        // The time-based request code gives each notification its own PendingIntent, so extras are
        // not shared, and FLAG_ONE_SHOT lets it fire only once.
        val pendingIntent = PendingIntent.getActivity(
            this,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(this, "tenda_membros_notifications")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setColor(0xFFC8964A.toInt())
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()

        try {
            // The time-based id keeps successive notifications from replacing each other.
            NotificationManagerCompat.from(this)
                .notify(System.currentTimeMillis().toInt(), notification)
        } catch (e: SecurityException) {
            // POST_NOTIFICATIONS permission not granted
        }
    }

    override fun onNewToken(token: String) {
        // Each new token overwrites the previously stored one.
        getSharedPreferences("tenda_membros_prefs", MODE_PRIVATE)
            .edit()
            .putString("fcm_token", token)
            .apply()
    }
}
