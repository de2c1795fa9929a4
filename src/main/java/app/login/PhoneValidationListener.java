/*
 * Checks the phone field on a button click. If it is long enough, it starts the login submit as a
 * coroutine on the activity's lifecycle scope, passing the trimmed phone, the button and the
 * progress view.
 */
package app.login;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import br.com.bridetia.membros.ui.LoginActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import coroutines.ContinuationHelper;
import app.util.StringUtils;

public final class PhoneValidationListener implements View.OnClickListener {
        public final TextInputEditText phoneInput;
        public final MaterialButton submitButton;
        public final View progressView;
        public final LoginActivity activity;

        public PhoneValidationListener(TextInputEditText phoneInput, MaterialButton submitButton, View progressView, LoginActivity activity) {
            this.phoneInput = phoneInput;
            this.submitButton = submitButton;
            this.progressView = progressView;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            String phone = StringUtils.trim(String.valueOf(phoneInput.getText())).toString();
            // The limit counts characters, not digits: "1234-567" has eight and passes, while
            // "(11) 9" has six and gets the error.
            if (phone.length() < 8) {
                phoneInput.setError("Telefone invalido");
                return;
            }
            // The button is disabled and progress is shown before the launch, so repeated taps
            // cannot start parallel logins.
            submitButton.setEnabled(false);
            progressView.setVisibility(View.VISIBLE);
            ContinuationHelper.launch(LifecycleOwnerKt.getLifecycleScope(activity), null, 0, (scope, cont) -> LoginSubmitCoroutineKt.submitLogin(activity, phone, submitButton, progressView, cont), 3);
        }
    }
