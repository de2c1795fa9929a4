/*
 * Progress listener for narration utterances. When an utterance finishes or fails, it posts a
 * ScreenRunnable to the host activity's UI thread, where resetNarration runs. Start events are
 * ignored.
 */
package app.screens;

import android.app.Activity;
import android.speech.tts.UtteranceProgressListener;

public final class UtteranceListener extends UtteranceProgressListener {
    public final HomeFragment screen;

    public UtteranceListener(HomeFragment homeFragment) {
        this.screen = homeFragment;
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onDone(String str) {
        Activity activity;
        HomeFragment homeFragment = this.screen;
        Activity self = homeFragment.getActivity();
        if (self != null) {
            activity = self;
        } else {
            activity = null;
        }
        // If the fragment has no activity, the reset is skipped and speaking keeps its value.
        if (activity != null) {
            // runOnUiThread is used because these callbacks may arrive off the main thread. The
            // utterance id is not checked, so every utterance triggers the reset.
            activity.runOnUiThread(new ScreenRunnable(homeFragment, 0));
        }
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onError(String str) {
        Activity activity;
        HomeFragment homeFragment = this.screen;
        Activity self = homeFragment.getActivity();
        if (self != null) {
            activity = self;
        } else {
            activity = null;
        }
        if (activity != null) {
            activity.runOnUiThread(new ScreenRunnable(homeFragment, 1));
        }
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onStart(String str) {
    }
}
