/*
 * Positive-button handler of the contact dialog. It reads the two inputs when the button is
 * pressed and, if they are valid, passes them with the form values captured earlier to the
 * fragment's sendVisitRequest; otherwise it only shows a toast.
 */
package app.screens;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Handles Continuar in the contact dialog. The request is sent only if both the typed email and
 * phone are non-empty after trimming.
 */
public final class ContactDialogListener implements DialogInterface.OnClickListener {
    /**
     * The two inputs are read when the button is pressed, while the remaining fields are fixed
     * when the dialog is built.
     */
    public final EditText emailInput;
    public final EditText phoneInput;
    public final PresencaFragment screen;
    public final String name;
    public final String address;
    public final String notes;
    public final String slot;
    public final View view;
    public final Context context;

    public ContactDialogListener(EditText emailInput, EditText phoneInput, PresencaFragment presencaFragment, String name, String address, String notes, String slot, View view, Context context) {
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.screen = presencaFragment;
        this.name = name;
        this.address = address;
        this.notes = notes;
        this.slot = slot;
        this.view = view;
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Trimming makes whitespace-only input count as empty; for example "  " becomes "" and
        // fails the check.
        String email = kotlin.text.StringsKt.trim(emailInput.getText().toString()).toString();
        String phone = kotlin.text.StringsKt.trim(phoneInput.getText().toString()).toString();
        if (email.length() > 0 && phone.length() > 0) {
            // The typed phone and email replace the stored ones for this request. They are passed
            // in the same name, phone, email order as the direct call in ButtonClickListener.
            screen.sendVisitRequest(name, phone, email, this.address, this.notes, this.slot, view);
            return;
        }
        Toast.makeText(context, "Informe email e telefone", Toast.LENGTH_SHORT).show();
    }
}
