/*
 * Hosts the signed-in screens under a bottom navigation bar and starts the location permission
 * flow that leads to geofence presence. onCreate sets up the notification channel, opens any deep
 * link and shows Home on a fresh start. It also launches the config check and posts ActionRunner
 * kind 2 to the decor view's queue to run after onCreate returns. Dialogs hand permission choices
 * to PermissionDialogListener, and the two launchers hand results to PermissionResultListener.
 */
package br.com.bridetia.membros.ui

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.login.PermissionDialogListener
import app.login.PermissionResultListener
import app.login.checkConfig
import app.presence.ActionRunner
import app.screens.EventsFragment
import app.screens.HomeFragment
import app.screens.MenuFragment
import app.util.PresenceHelper
import app.widgets.AlertDialogBuilder
import br.com.bridetia.membros.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.launch

/**
 * The signed-in app: Home, Events and Menu in contentFrame. On start it checks the server's
 * config, runs the presence health check and asks for location so presence is automatic.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Registered as a field initializer because launchers must be registered before the activity
     * starts. The map of permission to granted goes to PermissionResultListener kind 0.
     */
    @JvmField
    val locationPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            PermissionResultListener(this, 0).onResult(it)
        }

    /**
     * The single-permission result, a Boolean, goes to PermissionResultListener kind 1.
     */
    @JvmField
    val backgroundLocationLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            PermissionResultListener(this, 1).onResult(it)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Notification channels exist only from API 26. Creating the same id on every launch keeps
        // the user's existing settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel("tenda_membros_notifications", "Avisos da igreja", NotificationManager.IMPORTANCE_HIGH)
            )
        }
        // A deep_link_url extra opens in whatever app handles it. If no app can, the exception is
        // swallowed so startup continues.
        intent.getStringExtra("deep_link_url")?.let { url ->
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
            }
        }

        // Each selection creates a new fragment. Any item other than Events and Menu, Home
        // included, shows HomeFragment, and returning true marks the item selected.
        findViewById<BottomNavigationView>(R.id.bottomNav).setOnItemSelectedListener { item ->
            show(
                when (item.itemId) {
                    R.id.navEvents -> EventsFragment()
                    R.id.navMenu -> MenuFragment()
                    else -> HomeFragment()
                }
            )
            true
        }
        // On recreation the fragment manager restores the shown fragment itself, so only a fresh
        // start adds Home.
        if (savedInstanceState == null) show(HomeFragment())

        // Runs in lifecycleScope, so the check is cancelled if the activity is destroyed.
        lifecycleScope.launch { checkConfig(this@MainActivity) }
        window.decorView.post(ActionRunner(2, this))
        // With fine location already granted, the flow goes straight to the background step.
        // Otherwise a dialog asks first, and Agora não leaves presence off.
        if (granted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            proceedWithPresence()
        } else {
            AlertDialogBuilder(this)
                .setTitle("Presença automática")
                .setMessage("Permita o acesso à localização para registrar sua presença quando você chegar na igreja.")
                .setPositiveButton("Permitir", PermissionDialogListener(this, 1))
                .setNegativeButton("Agora não", null)
                .show()
        }
    }

    /** After fine location: asks for background location where Android needs it, else starts presence. */
    fun proceedWithPresence() {
        // Background location is a separate permission from API 29. Below that, fine location is
        // enough to register the geofence.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !granted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            AlertDialogBuilder(this)
                .setTitle("Localização em segundo plano")
                .setMessage("Para registrar presença com o app fechado, escolha \"Permitir o tempo todo\".")
                .setPositiveButton("Continuar", PermissionDialogListener(this, 0))
                .setNegativeButton("Agora não", null)
                .show()
        } else {
            PresenceHelper.start(this)
        }
    }

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Replaces whatever contentFrame holds without adding to the back stack, so Back does not
     * return to the previous tab.
     */
    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.contentFrame, fragment).commit()
    }
}
