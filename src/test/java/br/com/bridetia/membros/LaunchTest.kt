package br.com.bridetia.membros

import br.com.bridetia.membros.ui.LoginActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launcherShowsPhoneFieldAndLoginButton() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertNotNull(activity.findViewById<TextInputEditText>(R.id.etPhone))
        assertEquals("Entrar", activity.findViewById<MaterialButton>(R.id.btnLogin).text.toString())
    }
}
