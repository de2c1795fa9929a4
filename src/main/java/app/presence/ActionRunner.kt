/*
 * Runs one of several unrelated jobs, chosen by the integer kind, against an untyped payload that
 * each branch casts to the type it expects. A kind paired with the wrong payload type fails with a
 * ClassCastException when run() is called. The jobs are: recreating an activity, a
 * presence-detection health check that may show a dialog, showing the soft keyboard, finishing a
 * font load and reporting the result to its callback, restoring saved fragment state, and several
 * small UI updates. Kinds without their own branch, including 1, 8 and 9, fall to the last branch,
 * which resumes a Resumable payload.
 */
package app.presence

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.Trace
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.activity.ImmediateReporter
import app.activity.PendingRunnable
import app.calls.DeferredCall
import app.compat.TokenFetcher
import app.coroutines.Resumable
import app.dialog.AlertParams
import app.dropdown.DropdownHelper
import app.dropdown.PopupHelper
import app.emoji.FontCompatResult
import app.events.EventHolder
import app.eventstore.EventStore
import app.fontloading.FontLoadTask
import app.fragments.FragmentHost
import app.fragments.FragmentStore
import app.health.CallbackTask
import app.health.IssueType
import app.health.ValidationIssue
import app.login.IssueFormatter
import app.login.ResolveProblemsListener
import app.login.SettingsDialogListener
import app.metadata.MetadataLoader
import app.permissions.PermissionHelper
import app.results.ResultUtils
import app.support.IteratorErrors
import app.support.Typefaces
import app.widgets.AlertDialogBuilder
import br.com.bridetia.membros.ui.MainActivity
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.installations.FirebaseInstallations
import java.util.Locale

/**
 * Holds no state beyond the two constructor values, so running the same instance twice repeats the
 * same job against the same payload.
 */
class ActionRunner(
    val kind: Int,
    val payload: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // When the activity is already finishing, nothing is recreated and the branch just
                // returns.
                val activity = payload as Activity
                if (!activity.isFinishing) {
                    // From API 28 on, recreate() is called directly; older versions relaunch through reflection
                    val sdk = Build.VERSION.SDK_INT
                    if (sdk >= Build.VERSION_CODES.P) {
                        activity.recreate()
                    } else {
                        // On API 26 and 27 the relaunch goes through the reflective
                        // recreateMethod. Below 26, activity.recreate() is called, but wrapped by
                        // the lifecycle callbacks.
                        val usePreV2 = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1
                        // Continues only when the reflective lookups for this API level resolved:
                        // the relaunch method on 26 and 27, and at least one of the two stop
                        // methods on every level below 28.
                        if ((!usePreV2 || ActivityRecreator.recreateMethod != null)
                            && (ActivityRecreator.alternateStopMethod != null || ActivityRecreator.stopMethod != null)
                        ) {
                            // Any failure falls back to a plain recreate() below
                            try {
                                // Both the token and the activity-thread record must be found for
                                // this activity. If either lookup yields null, control falls
                                // through to the plain recreate() after the try.
                                val token = ActivityRecreator.tokenMap.get(activity)
                                if (token != null) {
                                    val activityThread = ActivityRecreator.recordMap.get(activity)
                                    if (activityThread != null) {
                                        val application = activity.application
                                        val callbacks = RecreationCallbacks(activity)
                                        // The callbacks are registered before the relaunch, so
                                        // they are already attached while the activity goes
                                        // through it.
                                        application.registerActivityLifecycleCallbacks(callbacks)

                                        val handler = ActivityRecreator.mainHandler
                                        // This is queued on mainHandler rather than run inline, so
                                        // it executes only when that handler's looper reaches it,
                                        // not during this call.
                                        handler.post(DeferredCall(callbacks, token, 7, false))
                                        try {
                                            if (usePreV2) {
                                                // Invoked on the activity-thread record with the
                                                // token, followed by fixed null, zero and false
                                                // arguments.
                                                ActivityRecreator.recreateMethod!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                            } else {
                                                activity.recreate()
                                            }
                                        } finally {
                                            // Because this is in a finally block, the second
                                            // DeferredCall, carrying the application and the
                                            // callbacks, is posted even if the relaunch throws.
                                            // That throwable then reaches the outer catch, which
                                            // swallows it, so recreate() is still called
                                            // afterwards.
                                            handler.post(DeferredCall(application, callbacks, 8, false))
                                        }
                                        // Returning here skips the fallback recreate() once the
                                        // wrapped relaunch has finished without throwing.
                                        return
                                    }
                                }
                            } catch (ignored: Throwable) {
                            }
                        }
                        activity.recreate()
                    }
                }
                return
            }

            // Health check for automatic presence detection. It collects ValidationIssue entries
            // in a fixed order, then shows at most one dialog per 24 hours, and only when no
            // geofence event was ever recorded or the last one is more than 30 whole days old.
            2 -> {
                val mainActivity = payload as MainActivity
                if (!mainActivity.isFinishing && !mainActivity.isDestroyed) {
                    val issues = arrayListOf<ValidationIssue>()
                    // A single timestamp is taken here and reused for every age computation below,
                    // so all the checks agree on "now".
                    val now = System.currentTimeMillis()

                    // Hora da ultima atualizacao e versao instalada
                    val pInfo = try {
                        // If the lookup fails, pInfo is null and both values become 0. A
                        // lastUpdateTime of 0 then disables the post-update check and also the
                        // brand check, because daysSinceUpdate stays 0.
                        mainActivity.packageManager.getPackageInfo(mainActivity.packageName, 0)
                    } catch (ignored: Exception) {
                        null
                    }
                    val lastUpdateTime = pInfo?.lastUpdateTime ?: 0L
                    val currentVersion = pInfo?.versionCode ?: 0

                    val prefs = mainActivity.getSharedPreferences("geofence_prefs", Context.MODE_PRIVATE)
                    // All three values default to 0 when they were never written, which the checks
                    // below treat as the event never having happened.
                    val lastRegister = prefs.getLong("last_successful_register", 0L)
                    val lastRegisterVersion = prefs.getInt("last_register_version_code", 0)
                    val lastGeofenceEvent = prefs.getLong("last_geofence_event", 0L)

                    // 1. Fine location permission
                    if (PermissionHelper.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        issues += ValidationIssue(
                            kind = IssueType.LOCATION_PERMISSION_MISSING,
                            title = "Permissao de localizacao desativada",
                            description = "Sem acesso ao GPS o app nao consegue detectar quando voce chega na igreja. Toque em \"Abrir ajustes\" e conceda permissao de localizacao.",
                            actionLabel = "Abrir ajustes",
                            action = ResultUtils.appSettingsIntent(mainActivity),
                        )
                    }

                    // 2. Background location (Android 10+)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val bgGranted = PermissionHelper.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
                        if (!bgGranted) {
                            issues += ValidationIssue(
                                kind = IssueType.BACKGROUND_LOCATION_PERMISSION_MISSING,
                                title = "Localizacao em segundo plano negada",
                                description = "Para registrar presenca mesmo com o app fechado, escolha \"Permitir o tempo todo\" nas permissoes de localizacao.",
                                actionLabel = "Abrir permissoes",
                                action = ResultUtils.appSettingsIntent(mainActivity),
                            )
                        }
                    }

                    // 3. Device location (GPS/Network)
                    val locationManager = mainActivity.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                    // A null LocationManager counts as both providers being off, so the issue is
                    // added in that case.
                    val isGpsOn = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
                    if (!isGpsOn && locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) != true) {
                        issues += ValidationIssue(
                            kind = IssueType.LOCATION_SERVICES_DISABLED,
                            title = "Localizacao do aparelho desligada",
                            description = "O GPS do seu celular esta desligado. Ative a localizacao nos ajustes para o app detectar sua presenca.",
                            actionLabel = "Ligar localizacao",
                            action = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        )
                    }

                    // 4. Battery optimization
                    val powerManager = mainActivity.getSystemService(Context.POWER_SERVICE) as? PowerManager
                    // A null PowerManager counts as the app not being exempt, so the issue is
                    // still added.
                    val ignoringBattery = powerManager?.isIgnoringBatteryOptimizations(mainActivity.packageName) == true
                    if (!ignoringBattery) {
                        issues += ValidationIssue(
                            kind = IssueType.BATTERY_OPTIMIZATION_ENABLED,
                            title = "Adicionar excecao de bateria para o Portal Fiel",
                            description = "Isso NAO desativa a otimizacao de bateria dos outros apps do seu celular. Apenas permite que o Portal Fiel continue detectando sua chegada na igreja mesmo com a tela bloqueada. Os demais apps seguem otimizados normalmente.",
                            actionLabel = "Adicionar excecao",
                            action = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                                // The package URI names this app as the one to exempt from battery
                                // optimization.
                                data = Uri.parse("package:${mainActivity.packageName}")
                            },
                        )
                    }

                    // Geofence ainda nao registrado desde a ultima atualizacao (mais de 5 min atras)
                    val timeSinceUpdate = now - lastUpdateTime
                    // Example: an update 3 minutes ago gives 180000 ms, below the 300000 ms limit,
                    // so no issue is raised yet. An update 10 minutes ago gives 600000 ms, and the
                    // check goes on.
                    val isPostUpdate = lastUpdateTime > 0 && timeSinceUpdate > 5 * 60 * 1000L
                    // Both the registration time and the stored version code must have caught up.
                    // A registration made before the update, or stored under an older version
                    // code, still counts as not registered.
                    val hasRegisteredSinceUpdate = lastRegister >= lastUpdateTime && lastRegisterVersion >= currentVersion

                    if (isPostUpdate && !hasRegisteredSinceUpdate) {
                        issues += ValidationIssue(
                            kind = IssueType.GEOFENCE_NEVER_REGISTERED_AFTER_UPDATE,
                            title = "Deteccao nao foi ativada apos atualizacao",
                            description = "Desde a ultima atualizacao do app, o registro automatico de presenca ainda nao foi ativado. Verifique as permissoes e a configuracao de bateria.",
                            actionLabel = "Abrir ajustes do app",
                            action = ResultUtils.appSettingsIntent(mainActivity),
                        )
                    }

                    // Whole days by integer division. Example: 13.9 days' worth of milliseconds
                    // becomes 13, which does not reach the 14-day threshold below.
                    val daysSinceUpdate = if (lastUpdateTime > 0) (timeSinceUpdate / (24 * 60 * 60 * 1000)) else 0L
                    // Long.MAX_VALUE stands for "no event ever", so any older-than comparison
                    // treats it as infinitely old.
                    val daysSinceLastGeofence = if (lastGeofenceEvent > 0) ((now - lastGeofenceEvent) / (24 * 60 * 60 * 1000)) else Long.MAX_VALUE
                    val hasGeofenceEvent = lastGeofenceEvent > 0L

                    // Detectar OEM com gerenciamento agressivo de bateria
                    val oemRisk = (Build.BRAND ?: "").lowercase(Locale.ROOT) + " " + (Build.MANUFACTURER ?: "").lowercase(Locale.ROOT)
                    // Substring match over brand and manufacturer joined by a space, so a name
                    // found in either field counts.
                    val oemIsAggressive = oemRisk.contains("xiaomi") || oemRisk.contains("redmi") || oemRisk.contains("poco")
                        || oemRisk.contains("oppo") || oemRisk.contains("vivo") || oemRisk.contains("realme")
                        || oemRisk.contains("huawei") || oemRisk.contains("honor") || oemRisk.contains("oneplus")
                    // Example: a listed brand, an update 20 days ago and no geofence event ever,
                    // so the issue is added. If an event was ever recorded, this issue is skipped
                    // no matter how old that event is.
                    if (oemIsAggressive && daysSinceUpdate >= 14 && !hasGeofenceEvent) {
                        val brand: String? = Build.BRAND
                        val oemLower = "${(brand ?: "").lowercase(Locale.ROOT)} ${(Build.MANUFACTURER ?: "").lowercase(Locale.ROOT)}"
                        // Branches are checked in order, so when the combined string contains
                        // several names, the first matching family decides the advice text.
                        val oemAdvice = when {
                            oemLower.contains("xiaomi") || oemLower.contains("redmi") || oemLower.contains("poco") ->
                                "Seu celular $brand (MIUI/HyperOS) fecha apps em segundo plano. Ative \"Autostart\" e escolha \"Sem restricoes\" na bateria para o Portal Fiel. Dica extra: na tela de apps recentes, trave o Portal Fiel no cadeado."
                            oemLower.contains("oppo") || oemLower.contains("realme") ->
                                "Seu celular $brand (ColorOS) pode fechar o app em background. Ative \"Permitir execucao em segundo plano\" e \"Autostart\" nos ajustes de bateria."
                            oemLower.contains("vivo") ->
                                "Seu celular $brand (FunTouch/OriginOS) pode fechar o app. Ative \"Execucao em segundo plano\" e \"Autostart\" para o Portal Fiel."
                            oemLower.contains("huawei") || oemLower.contains("honor") ->
                                "Seu celular $brand gerencia apps agressivamente. Nos ajustes de bateria, escolha \"Apps de inicializacao\" e marque o Portal Fiel."
                            oemLower.contains("oneplus") ->
                                "Seu celular $brand pode fechar o app em segundo plano. Desative a otimizacao de bateria avancada para o Portal Fiel."
                            else ->
                                "Seu celular pode estar fechando o app em segundo plano. Verifique as configuracoes de bateria e autostart."
                        }
                        // Tela de autostart do fabricante, quando conhecida
                        var autostartIntent: Intent? = null
                        // Only four brand families get an explicit component. Any other listed
                        // brand leaves the intent null and falls back to the app settings screen.
                        try {
                            val brandLower = (Build.BRAND ?: "").lowercase(Locale.ROOT)
                            val mfrLower = (Build.MANUFACTURER ?: "").lowercase(Locale.ROOT)
                            val both = "$brandLower $mfrLower"
                            if (both.contains("xiaomi") || both.contains("redmi") || both.contains("poco")) {
                                autostartIntent = Intent().apply { setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity") }
                            } else if (both.contains("oppo") || both.contains("realme")) {
                                autostartIntent = Intent().apply { setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity") }
                            } else if (both.contains("vivo")) {
                                autostartIntent = Intent().apply { setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity") }
                            } else if (both.contains("huawei") || both.contains("honor")) {
                                autostartIntent = Intent().apply { setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity") }
                            }
                        } catch (ignored: Exception) {
                            autostartIntent = null
                        }
                        // The intent only names a component; whether that screen exists on the
                        // device is not checked here.
                        val oemAction = autostartIntent ?: ResultUtils.appSettingsIntent(mainActivity)
                        issues += ValidationIssue(
                            kind = IssueType.OEM_AUTOSTART_LIKELY_DISABLED,
                            title = "Celular esta fechando o app",
                            description = oemAdvice,
                            actionLabel = "Abrir ajustes de bateria",
                            action = oemAction,
                        )
                    }

                    val hasGeofenceCause = issues.any { issue ->
                        issue.kind == IssueType.LOCATION_PERMISSION_MISSING
                            || issue.kind == IssueType.BACKGROUND_LOCATION_PERMISSION_MISSING
                            || issue.kind == IssueType.LOCATION_SERVICES_DISABLED
                            || issue.kind == IssueType.GEOFENCE_NEVER_REGISTERED_AFTER_UPDATE
                    }

                    // Example: three issues and a last event 45 days ago, so the check continues.
                    // The same issues with an event 10 days ago produce no dialog.
                    if (issues.isNotEmpty() && (!hasGeofenceEvent || daysSinceLastGeofence > 30)) {
                        val healthPrefs = mainActivity.getSharedPreferences("presenca_health_prefs", Context.MODE_PRIVATE)
                        val ultimoAviso = healthPrefs.getLong("ultimo_aviso_health", 0L)
                        val nowHealth = System.currentTimeMillis()
                        if (nowHealth - ultimoAviso >= 24 * 60 * 60 * 1000L) {
                            // The timestamp is stored before the dialog is built, so any further
                            // check within 24 hours returns silently, whatever the user does with
                            // this dialog.
                            healthPrefs.edit().putLong("ultimo_aviso_health", nowHealth).apply()
                            if (issues.isNotEmpty()) {
                                val mensagem = buildString {
                                    append("Encontrei alguns pontos que podem estar afetando o registro automatico de presenca no seu celular. Resolva so os que fizerem sentido para voce — cada ajuste e independente.\n\n")
                                    // This line appears only when no event was ever recorded and
                                    // at least one whole day has passed since the update.
                                    if (!hasGeofenceEvent && daysSinceUpdate > 0L) {
                                        append("Nenhum registro de chegada/saida nos ultimos $daysSinceUpdate dias.\n\n")
                                    }
                                    append("Pontos identificados (${issues.size}):\n")
                                    // IssueFormatter turns each issue into text, and a blank line
                                    // separates consecutive issues.
                                    append(issues.joinToString("\n\n", transform = IssueFormatter()))
                                }

                                val builder = AlertDialogBuilder(mainActivity)
                                val params = builder.params as AlertParams
                                params.title = "🔍 Melhorar deteccao de presenca"
                                params.message = mensagem
                                params.cancelable = true
                                builder.setNegativeButton("Mais tarde", null)

                                // Issues keep the order of the checks above, so a missing
                                // fine-location permission, when present, always drives the
                                // positive button.
                                val primaryIssue = issues.first()
                                builder.setPositiveButton(primaryIssue.actionLabel, SettingsDialogListener(mainActivity, 1, primaryIssue))
                                // Com varios problemas, o botao neutro abre a lista completa
                                if (issues.size > 1) {
                                    // The neutral button is set only when there are two or more
                                    // issues, and it receives the full list.
                                    val showAllListener = ResolveProblemsListener(mainActivity, issues, 1)
                                    params.neutralButtonText = "Ver todas"
                                    params.neutralButtonListener = showAllListener
                                }
                                builder.show()
                            }
                        }
                    }
                }
                return
            }

            3 -> {
                // Gets the InputMethodManager from the view's own context, then asks it to show
                // the soft keyboard for that same view.
                val inputMethodManager = (payload as View).context.getSystemService(InputMethodManager::class.java)
                val focusedView = payload
                inputMethodManager.showSoftInput(focusedView, 1)
                return
            }

            4 -> {
                // Finishes a font load. It returns at once when no callback is set; otherwise it
                // fetches the font, builds a typeface and its metadata, and hands a
                // FontCompatResult or the failure to the callback.
                val fontLoadTask = payload as FontLoadTask
                synchronized(fontLoadTask.lock) {
                    // The callback is checked under the task's lock, the same lock held whenever
                    // the callback is read later on.
                    if (fontLoadTask.callback == null) {
                        return
                    }
                }
                try {
                    val fontInfo = fontLoadTask.fetchFontInfo()
                    val fetchResultCode = fontInfo.resultCode
                    if (fetchResultCode == 2) {
                        synchronized(fontLoadTask.lock) {}
                    }
                    // Any non-zero result code becomes an exception, which the outer catch passes
                    // to onFailure.
                    if (fetchResultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($fetchResultCode)")
                    }
                    val result = try {
                        // Trace sections are nested, and each beginSection has a matching
                        // endSection in a finally block, so the sections stay balanced even when a
                        // step throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = fontLoadTask.context
                        val fonts = arrayOf(fontInfo)
                        Trace.beginSection(TokenFetcher.recordMessage("TypefaceCompat.createFromFontInfo"))
                        val loadedTypeface = try {
                            Typefaces.instance.createFromFontInfo(context, fonts, 0)
                        } finally {
                            Trace.endSection()
                        }
                        val fontBuffer = TokenFetcher.mapFontFile(fontLoadTask.context, fontInfo.uri)
                        // A missing buffer or a missing typeface ends the load as a failure.
                        if (fontBuffer == null || loadedTypeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            FontCompatResult(loadedTypeface, MetadataLoader.load(fontBuffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The callback is read again under the lock, so a callback cleared in the
                    // meantime is skipped rather than called.
                    synchronized(fontLoadTask.lock) {
                        val callback = fontLoadTask.callback
                        callback?.onSuccess(result)
                    }
                    fontLoadTask.finish()
                } catch (thrown: Throwable) {
                    // An exception thrown by onSuccess itself also lands in this catch, so that
                    // callback can then receive onFailure too, and finish() is reached on either
                    // path.
                    synchronized(fontLoadTask.lock) {
                        val callback = fontLoadTask.callback
                        callback?.onFailure(thrown)
                    }
                    fontLoadTask.finish()
                }
                return
            }

            5 -> {
                val eventHolder = payload as EventHolder
                // Registers a CallbackTask of kind 6, wrapping the holder, with the holder's
                // store. The store must be an EventStore or the cast fails.
                val listener = CallbackTask(6, eventHolder)
                (eventHolder.store as EventStore).register(listener)
                return
            }

            6 -> {
                val fragmentHost = payload as FragmentHost
                // Restores from the held bundle and then clears it, so running this again passes
                // null to performRestore.
                fragmentHost.savedStateController.registry.performRestore(fragmentHost.savedState)
                fragmentHost.savedState = null
                return
            }

            7 -> {
                // Expects the fragment store to be empty. If any fragment remains, it throws the
                // exception built by IteratorErrors.create.
                val iterator = (payload as FragmentStore).fragments.iterator()
                if (iterator.hasNext()) {
                    throw IteratorErrors.create(iterator)
                }
                return
            }

            10 -> {
                val pendingRunnable = payload as PendingRunnable
                // The pending runnable is cleared only after run() returns, so if run() throws, it
                // stays set and would run again on the next call.
                val runnable = pendingRunnable.pending
                if (runnable != null) {
                    runnable.run()
                    pendingRunnable.pending = null
                }
                return
            }

            11 -> ImmediateReporter.report(payload as ImmediateReporter)
            12 -> (payload as PopupHelper).setPopupVisible(true)
            13 -> {
                val dropdownHelper = payload as DropdownHelper
                // Reads the dropdown's current visibility once, then both applies it and records
                // it in popupWasShowing.
                val popupVisible = dropdownHelper.dropdown.isPopupShowing()
                dropdownHelper.setPopupVisible(popupVisible)
                dropdownHelper.popupWasShowing = popupVisible
                return
            }

            // When editText is null, nothing is laid out.
            14 -> (payload as TextInputLayout).editText?.requestLayout()
            else -> {
                // Handles every kind without its own branch. A null payload is accepted and
                // ignored; any other payload that is not a Resumable fails the cast.
                val resumeTarget = payload as Resumable?
                if (resumeTarget != null) {
                    resumeTarget.resume(null)
                }
                return
            }
        }
    }
}
