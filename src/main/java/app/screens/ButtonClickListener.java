/*
 * Click handler shared by two screens and switched on kind. Kind 0 toggles read-aloud narration of
 * the home fragment's lastText. Any other kind validates the visit form on the presence fragment,
 * then either sends the request or first opens a contact dialog. The narration branch reads and
 * writes the fragment's ttsAvailable, speaking and textToSpeech state. The visit branch reads the
 * fragment's selectedTime and the profile stored in shared preferences.
 */
package app.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.bridetia.membros.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. The target is cast to HomeFragment for 0 and to
     * PresencaFragment otherwise, so a mismatched pair throws ClassCastException.
     */
    public final int kind;
    public final androidx.fragment.app.Fragment target;
    public final View view;

    public ButtonClickListener(androidx.fragment.app.Fragment fragment, View view, int i) {
        this.kind = i;
        this.target = fragment;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                HomeFragment homeFragment = (HomeFragment) this.target;
                if (!homeFragment.ttsAvailable) {
                    Toast.makeText(homeFragment.requireContext(), "Leitura em voz alta não está disponível neste dispositivo.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A second tap while speaking stops the engine and lets resetNarration restore the
                // idle state, instead of queuing more speech.
                if (homeFragment.speaking) {
                    TextToSpeech textToSpeech = homeFragment.textToSpeech;
                    if (textToSpeech != null) {
                        textToSpeech.stop();
                    }
                    homeFragment.resetNarration();
                    return;
                }
                // Returns silently when lastText is blank, and speaking stays false.
                if (kotlin.text.StringsKt.isBlank(homeFragment.lastText)) {
                    return;
                }
                // speaking is set before speak is called, so a quick second tap already takes the
                // stop path. The clicked view must be a MaterialButton for the label change.
                homeFragment.speaking = true;
                MaterialButton materialButton = (MaterialButton) this.view;
                materialButton.setText("\u23f9  Parar narração");
                Bundle bundle = new Bundle();
                TextToSpeech textToSpeech = homeFragment.textToSpeech;
                if (textToSpeech != null) {
                    // Queue mode 0 is TextToSpeech.QUEUE_FLUSH, so any pending speech is dropped.
                    // The utterance id is the value that UtteranceListener's onDone and onError
                    // receive.
                    textToSpeech.speak(homeFragment.lastText, 0, bundle, "devocional-utterance");
                }
                return;
            }
            default: {
                PresencaFragment presencaFragment = (PresencaFragment) this.target;
                Context context = presencaFragment.requireContext();
                SharedPreferences sharedPreferences = context.getSharedPreferences("tenda_membros_prefs", 0);
                // email starts empty and is replaced only by a non-null stored value, which keeps
                // the emptiness check below free of nulls.
                String email = "";
                String name = sharedPreferences.getString("pessoa_nome", "");
                if (name == null) {
                    name = "";
                }
                View formView = this.view;
                // Address and notes are trimmed copies of the form fields, so an address made only
                // of spaces becomes empty and fails the first check.
                String address = kotlin.text.StringsKt.trim(String.valueOf(((TextInputEditText) formView.findViewById(R.id.etPresencaAddress)).getText())).toString();
                String notes = kotlin.text.StringsKt.trim(String.valueOf(((TextInputEditText) formView.findViewById(R.id.etPresencaObs)).getText())).toString();
                String selectedTime = presencaFragment.selectedTime;
                // The checks run in order, address first and then time, and at most one toast is
                // shown per tap.
                if (address.length() == 0) {
                    Toast.makeText(context, "Informe o endereço da visita", Toast.LENGTH_SHORT).show();
                } else if (selectedTime == null) {
                    Toast.makeText(context, "Selecione uma data e horario", Toast.LENGTH_SHORT).show();
                } else {
                    String phone = sharedPreferences.getString("pessoa_telefone", "");
                    if (phone == null) {
                        phone = "";
                    }
                    String storedEmail = sharedPreferences.getString("pessoa_email", "");
                    if (storedEmail != null) {
                        email = storedEmail;
                    }
                    // Only the email decides whether the dialog appears. With a stored email the
                    // request goes out directly, even when the stored phone is empty.
                    if (email.length() == 0) {
                        // Ask for the missing contact data before sending the request
                        Context dialogContext = presencaFragment.requireContext();
                        LinearLayout layout = new LinearLayout(dialogContext);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        // These padding values are raw pixels and are not scaled by density.
                        layout.setPadding(48, 32, 48, 16);
                        EditText emailInput = new EditText(dialogContext);
                        emailInput.setHint("Seu email para contato");
                        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        emailInput.setTextColor(emailInput.getResources().getColor(R.color.text_primary, null));
                        emailInput.setHintTextColor(emailInput.getResources().getColor(R.color.text_hint, null));
                        EditText phoneInput = new EditText(dialogContext);
                        phoneInput.setHint("Seu telefone");
                        // Input type 3 is InputType.TYPE_CLASS_PHONE.
                        phoneInput.setInputType(3);
                        phoneInput.setTextColor(phoneInput.getResources().getColor(R.color.text_primary, null));
                        phoneInput.setHintTextColor(phoneInput.getResources().getColor(R.color.text_hint, null));
                        if (phone.length() > 0) {
                            phoneInput.setText(phone);
                        }
                        // Phone is added before email, so it appears on top even though email was
                        // created first.
                        layout.addView(phoneInput);
                        layout.addView(emailInput);
                        app.widgets.AlertDialogBuilder builder = new app.widgets.AlertDialogBuilder(dialogContext, R.style.Theme_TendaMembros_AlertDialog);
                        app.dialog.AlertParams params = builder.params;
                        params.title = "Dados para contato";
                        params.message = "Informe seus dados para recebermos a confirmação da visita.";
                        params.view = layout;
                        // The dialog listener gets the values captured on this tap, so any later
                        // edits to the form are not seen when Continuar is pressed.
                        builder.setPositiveButton("Continuar", new ContactDialogListener(emailInput, phoneInput, presencaFragment, name, address, notes, selectedTime, formView, dialogContext));
                        builder.setNegativeButton("Cancelar", null);
                        builder.show();
                    } else {
                        presencaFragment.sendVisitRequest(name, phone, email, address, notes, selectedTime, formView);
                    }
                }
                return;
            }
        }
    }
}
