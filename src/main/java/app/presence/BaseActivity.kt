package app.presence

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.E_2
import androidx.lifecycle.t_2
import androidx.lifecycle.v_2
import app.compat.TokenFetcher
import app.keys.KeyEventComponent

/**
 * Key and shortcut events go to the decor view first. An event it does not consume goes to the
 * Activity dispatch path.
 */
abstract class BaseActivity : Activity(), t_2, KeyEventComponent {
    @JvmField
    val lifecycleRegistry = v_2(this)

    /**
     * Exposes Activity's own dispatch so the fallback can reach it without re-entering the
     * override below.
     */
    final override fun dispatchKeyEventSuper(event: KeyEvent): Boolean = super.dispatchKeyEvent(event)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val window = getWindow()
        val decorView = window.decorView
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
        E_2.b(this)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        // Runs before super.onSaveInstanceState, so the registry call happens before the state is
        // saved.
        lifecycleRegistry.g()
        super.onSaveInstanceState(outState)
    }
}
