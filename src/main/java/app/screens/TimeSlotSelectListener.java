/*
 * Click handler for one time chip on the visit screen. It keeps a single selection: it restyles
 * the fragment's previously selected chip, records this chip and its slot value in the fragment,
 * highlights the chip and enables the send button.
 */
package app.screens;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import br.com.bridetia.membros.R;
import br.com.bridetia.membros.data.model.VisitaSlotHorario;

import com.google.android.material.button.MaterialButton;

public final class TimeSlotSelectListener implements View.OnClickListener {
    public final PresencaFragment screen;
    public final TextView textView;
    public final VisitaSlotHorario slot;
    public final int activeColor;
    public final View container;
    public final int normalTextColor;
    public final int fillColor;
    public final int strokeColor;

    public TimeSlotSelectListener(PresencaFragment presencaFragment, TextView textView, VisitaSlotHorario slot, int activeColor, View container, int normalTextColor, int fillColor, int strokeColor) {
        this.screen = presencaFragment;
        this.textView = textView;
        this.slot = slot;
        this.activeColor = activeColor;
        this.container = container;
        this.normalTextColor = normalTextColor;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Restore the previously selected time to its normal look
        TextView tvPresencaTimeSelected = this.screen.selectedView;
        if (tvPresencaTimeSelected != null) {
            Drawable backgrounding = tvPresencaTimeSelected.getBackground();
            // Only a GradientDrawable background is restyled. Any other background keeps its look,
            // and only the text color changes.
            GradientDrawable bg = backgrounding instanceof GradientDrawable ? (GradientDrawable) backgrounding : null;
            if (bg != null) {
                bg.setColor(fillColor);
                // Stroke widths are dp scaled by density and then truncated. For example, density
                // 2.75 gives 1 × 2.75 = 2 px here and 1.5 × 2.75 = 4 px when highlighted.
                bg.setStroke((int) (1 * screen.getResources().getDisplayMetrics().density), strokeColor);
            }
            tvPresencaTimeSelected.setTextColor(normalTextColor);
        }
        this.screen.selectedView = textView;
        // selectedTime holds the slot's getValor, not its displayed hour, and it is the value that
        // ButtonClickListener checks for null and sends.
        this.screen.selectedTime = slot.getValor();
        Drawable backgrounding = textView.getBackground();
        GradientDrawable bg = backgrounding instanceof GradientDrawable ? (GradientDrawable) backgrounding : null;
        if (bg != null) {
            bg.setColor(Color.parseColor("#1AC8964A"));
            bg.setStroke((int) (screen.getResources().getDisplayMetrics().density * 1.5f), activeColor);
        }
        textView.setTextColor(activeColor);
        MaterialButton materialButton = container.findViewById(R.id.btnSendVisit);
        // The send button stays enabled until VisitSlotClickListener disables it when a new day is
        // chosen.
        materialButton.setEnabled(true);
    }
}
