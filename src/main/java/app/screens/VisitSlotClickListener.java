/*
 * Click handler for one day card on the visit screen. It restores the fragment's previously
 * selected day card, then records and highlights this one. It clears any chosen time and disables
 * the send button, then rebuilds the times row with one chip per slot of the clicked day. Each
 * chip gets a TimeSlotSelectListener sharing the same container and colors. The day and time
 * selections therefore live together in the fragment's selectedDayView, selectedView and
 * selectedTime.
 */
package app.screens;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bridetia.membros.R;
import br.com.bridetia.membros.data.model.VisitaDiaResponse;
import br.com.bridetia.membros.data.model.VisitaSlotHorario;

import com.google.android.material.button.MaterialButton;

public final class VisitSlotClickListener implements View.OnClickListener {
    public final PresencaFragment screen;
    public final LinearLayout layout;
    public final TextView title;
    public final int activeColor;
    public final TextView dayLabel;
    public final TextView weekLabel;
    public final View container;
    /**
     * Day data captured when the card was built; its getHorarios list drives the chips.
     */
    public final VisitaDiaResponse response;
    public final int fillColor;
    public final int strokeColor;
    public final int emphasisTextColor;
    public final int normalTextColor;

    public VisitSlotClickListener(PresencaFragment presencaFragment, LinearLayout layout, TextView title, int activeColor, TextView dayLabel, TextView weekLabel, View container, VisitaDiaResponse response, int fillColor, int strokeColor, int emphasisTextColor, int normalTextColor) {
        this.screen = presencaFragment;
        this.layout = layout;
        this.title = title;
        this.activeColor = activeColor;
        this.dayLabel = dayLabel;
        this.weekLabel = weekLabel;
        this.container = container;
        this.response = response;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.emphasisTextColor = emphasisTextColor;
        this.normalTextColor = normalTextColor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PresencaFragment screen = this.screen;
        // Restore the previously selected day to its normal look
        LinearLayout previous = screen.selectedDayView;
        if (previous != null) {
            Drawable previousBackground = previous.getBackground();
            GradientDrawable previousDrawable = previousBackground instanceof GradientDrawable ? (GradientDrawable) previousBackground : null;
            if (previousDrawable != null) {
                previousDrawable.setColor(fillColor);
                previousDrawable.setStroke((int) (1 * screen.getResources().getDisplayMetrics().density), strokeColor);
            }
            // Child index 1 gets emphasisTextColor and every other TextView child gets
            // normalTextColor, so the card's second text returns to its emphasized resting color.
            int childCount = previous.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = previous.getChildAt(i);
                TextView child = childAt instanceof TextView ? (TextView) childAt : null;
                if (child != null) {
                    child.setTextColor(i == 1 ? emphasisTextColor : normalTextColor);
                }
            }
        }
        // Recorded before styling so that the next day click restores this card.
        screen.selectedDayView = layout;
        Drawable background = layout.getBackground();
        GradientDrawable drawable = background instanceof GradientDrawable ? (GradientDrawable) background : null;
        if (drawable != null) {
            drawable.setColor(Color.parseColor("#1AC8964A"));
            drawable.setStroke((int) (screen.getResources().getDisplayMetrics().density * 1.5f), activeColor);
        }
        title.setTextColor(activeColor);
        dayLabel.setTextColor(activeColor);
        weekLabel.setTextColor(activeColor);
        // A time picked under the previous day belongs to that day, so the selection is dropped
        // and sending stays off until a new chip is tapped.
        screen.selectedTime = null;
        screen.selectedView = null;
        ((MaterialButton) container.findViewById(R.id.btnSendVisit)).setEnabled(false);
        Context context = screen.requireContext();
        // The times row and its label are found by raw resource ids. Both are made visible even if
        // the day has no slots.
        LinearLayout timesLayout = (LinearLayout) container.findViewById(2131296402);
        TextView timesLabel = (TextView) container.findViewById(2131296801);
        // Removing the old chips first leaves only this day's times in the row.
        timesLayout.removeAllViews();
        timesLayout.setVisibility(View.VISIBLE);
        timesLabel.setVisibility(View.VISIBLE);
        // These three colors and text_primary become each chip's accent, fill, stroke and normal
        // text colors. These are the same values its listener uses to undo a highlight.
        int accentColor = context.getColor(2131099761);
        int slotFillColor = context.getColor(2131099710);
        int slotStrokeColor = context.getColor(2131099709);
        int textColor = context.getColor(R.color.text_primary);
        // One selectable chip per available time of the chosen day
        for (VisitaSlotHorario horario : response.getHorarios()) {
            TextView slotView = new TextView(context);
            slotView.setText(horario.getHora());
            slotView.setTextSize(15.0f);
            slotView.setTextColor(textColor);
            slotView.setGravity(Gravity.CENTER);
            slotView.setTypeface(null, Typeface.BOLD);
            // Sizes are dp multiplied by density and truncated. For example, density 3.0 gives 30
            // px vertical and 48 px horizontal padding.
            int vertical = (int) (10 * slotView.getResources().getDisplayMetrics().density);
            int horizontal = (int) (16 * slotView.getResources().getDisplayMetrics().density);
            slotView.setPadding(horizontal, vertical, horizontal, vertical);
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // spacing serves both the 8 dp end margin and the 8 dp corner radius. The radius stays
            // a float, for example 24.0 at density 3.0, while the margin becomes 24 px.
            float spacing = 8;
            params.setMarginEnd((int) (slotView.getResources().getDisplayMetrics().density * spacing));
            slotView.setLayoutParams(params);
            // Each chip gets its own GradientDrawable, so restyling one chip's background never
            // changes another's.
            GradientDrawable slotBackground = new GradientDrawable();
            slotBackground.setColor(slotFillColor);
            slotBackground.setStroke((int) (1 * slotView.getResources().getDisplayMetrics().density), slotStrokeColor);
            slotBackground.setCornerRadius(spacing * slotView.getResources().getDisplayMetrics().density);
            slotView.setBackground(slotBackground);
            slotView.setOnClickListener(new TimeSlotSelectListener(screen, slotView, horario, accentColor, container, textColor, slotFillColor, slotStrokeColor));
            timesLayout.addView(slotView);
        }
    }
}
