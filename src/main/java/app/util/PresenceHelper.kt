package app.util

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import br.com.bridetia.membros.R
import br.com.bridetia.membros.geofence.GeofenceBroadcastReceiver
import br.com.bridetia.membros.ui.MainActivity
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices

/** Registers the church's geofence, whose entries and exits record presence. */
object PresenceHelper {
    const val GEOFENCE_ID = "tenda_igreja"

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun start(activity: MainActivity) {
        LocationServices.getGeofencingClient(activity)
            .addGeofences(request(activity), pendingIntent(activity))
            .addOnSuccessListener { recordRegistration(activity) }
    }

    /** The church's area (position and radius from res/values), entry and exit, never expiring. */
    fun request(context: Context): GeofencingRequest {
        val res = context.resources
        val geofence = Geofence.Builder()
            .setRequestId(GEOFENCE_ID)
            .setCircularRegion(
                res.getString(R.string.church_latitude).toDouble(),
                res.getString(R.string.church_longitude).toDouble(),
                res.getInteger(R.integer.church_radius_meters).toFloat()
            )
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
            .build()
        return GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            .addGeofence(geofence)
            .build()
    }

    /** Play services fills the broadcast with the event, so it must stay mutable. */
    fun pendingIntent(context: Context): PendingIntent {
        val mutable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        return PendingIntent.getBroadcast(
            context, 0, Intent(context, GeofenceBroadcastReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or mutable
        )
    }

    /** What the presence health check reads to know the geofence was registered since the last update. */
    fun recordRegistration(context: Context) {
        @Suppress("DEPRECATION")
        val versionCode = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            0
        }
        context.getSharedPreferences("geofence_prefs", Context.MODE_PRIVATE).edit()
            .putLong("last_successful_register", System.currentTimeMillis())
            .putInt("last_register_version_code", versionCode)
            .apply()
    }
}
