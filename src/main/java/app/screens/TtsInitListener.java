/*
 * Init callback for the home fragment's TextToSpeech. On success it sets Brazilian Portuguese,
 * records in ttsAvailable whether that language is usable, fixes rate and pitch at 1.0 and
 * attaches an UtteranceListener.
 */
package app.screens;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final HomeFragment owner;

    public TtsInitListener(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }

    @Override // android.speech.tts.TextToSpeech.OnInitListener
    public final void onInit(int i) {
        // Status 0 is TextToSpeech.SUCCESS. Any other status returns with ttsAvailable left
        // unchanged.
        if (i == 0) {
            HomeFragment homeFragment = this.owner;
            TextToSpeech textToSpeech = homeFragment.textToSpeech;
            Integer result;
            if (textToSpeech != null) {
                result = textToSpeech.setLanguage(new Locale("pt", "BR"));
            } else {
                result = null;
            }
            // -1 and -2 mean the language data is missing or not supported
            homeFragment.ttsAvailable = (result == null || result.intValue() != -1) && (result == null || result.intValue() != -2);
            TextToSpeech rateTarget = homeFragment.textToSpeech;
            if (rateTarget != null) {
                rateTarget.setSpeechRate(1.0f);
            }
            TextToSpeech pitchTarget = homeFragment.textToSpeech;
            if (pitchTarget != null) {
                pitchTarget.setPitch(1.0f);
            }
            // Each step re-reads textToSpeech, so a null field skips only that step.
            TextToSpeech listenerTarget = homeFragment.textToSpeech;
            if (listenerTarget != null) {
                listenerTarget.setOnUtteranceProgressListener(new UtteranceListener(homeFragment));
            }
        }
    }
}
