/*
 * Supplies its own LifecycleRegistry as the lifecycle source and sends key events to TokenFetcher
 * before the platform's normal handling. ReportFragment is injected in onCreate, and
 * onSaveInstanceState moves the registry to CREATED before the superclass saves state.
 */
package app.presence

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ReportFragment
import app.compat.TokenFetcher
import app.keys.KeyEventComponent

abstract class BaseActivity : Activity(), LifecycleOwner, KeyEventComponent {
    @JvmField
    val lifecycleRegistry = LifecycleRegistry(this)


    override val lifecycle: Lifecycle
        get() = lifecycleRegistry
    /**
     * Exposes the superclass dispatch, so callers can reach the default handling directly instead
     * of going back through the override below.
     */
    final override fun dispatchKeyEventSuper(event: KeyEvent): Boolean = super.dispatchKeyEvent(event)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val window = getWindow()
        val decorView = window.decorView
        // A true result from the decor-view dispatch means the event was consumed, and it goes no
        // further.
        return if (TokenFetcher.dispatchToDecorView(decorView, event)) {
            true
        } else {
            TokenFetcher.dispatchKeyToActivity(this, decorView, this, event)
        }
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val window = getWindow()
        val decorView = window.decorView
        return if (TokenFetcher.dispatchToDecorView(decorView, event)) true else super.dispatchKeyShortcutEvent(event)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReportFragment.injectIfNeededIn(this)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        // Set before calling super, so the registry already reports CREATED while the state is
        // being saved.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        super.onSaveInstanceState(outState)
    }
}
