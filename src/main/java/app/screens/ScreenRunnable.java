/*
 * Posted to the UI thread by UtteranceListener to run the home fragment's resetNarration once
 * speech ends or fails.
 */
package app.screens;

public final class ScreenRunnable implements Runnable {
    public final int action;
    public final HomeFragment screen;

    public ScreenRunnable(HomeFragment homeFragment, int action) {
        this.action = action;
        this.screen = homeFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both actions do the same reset: 0 comes from onDone and 1 from onError.
        switch (this.action) {
            case 0:
                this.screen.resetNarration();
                return;
            default:
                this.screen.resetNarration();
                return;
        }
    }
}
