/*
 * Checks the registration form on a button click. If the name passes, it starts the registration
 * submit as a coroutine on the activity's lifecycle scope. The button and progress view are put
 * into a busy state before the launch, then passed to the submit job along with both trimmed
 * strings.
 */
package app.login;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import br.com.bridetia.membros.ui.LoginActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import coroutines.ContinuationHelper;
import app.util.StringUtils;

public final class NameValidationListener implements View.OnClickListener {
        public final TextInputEditText nameInput;
        public final TextInputEditText surnameInput;
        public final MaterialButton submitButton;
        public final View progressView;
        public final LoginActivity activity;

        public NameValidationListener(TextInputEditText nameInput, TextInputEditText surnameInput, MaterialButton submitButton, View progressView, LoginActivity activity) {
            this.nameInput = nameInput;
            this.surnameInput = surnameInput;
            this.submitButton = submitButton;
            this.progressView = progressView;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            String name = StringUtils.trim(String.valueOf(nameInput.getText())).toString();
            String surname = StringUtils.trim(String.valueOf(surnameInput.getText())).toString();
            // Only the name is checked: after trimming it needs at least three characters, so "
            // Al " becomes "Al" and is rejected. The surname may be empty.
            if (name.length() < 3) {
                nameInput.setError("Informe seu nome completo");
                return;
            }
            // Disabling the button before the launch stops a second tap from starting another
            // submit while this one runs.
            submitButton.setEnabled(false);
            progressView.setVisibility(View.VISIBLE);
            ContinuationHelper.launch(LifecycleOwnerKt.getLifecycleScope(activity), null, 0, (scope, cont) -> RegisterSubmitCoroutineKt.submitRegister(activity, name, surname, submitButton, progressView, cont), 3);
        }
    }
