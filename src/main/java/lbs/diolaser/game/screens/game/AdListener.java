package lbs.diolaser.game.screens.game;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

import java.lang.ref.WeakReference;

/**
 * Holds the handler weakly so a pending ad request does not keep it alive. Success resumes it and
 * failure pauses it; all other callbacks are ignored.
 */
public class AdListener implements RequestListener {

    private WeakReference viewRef;

    AdListener(AdRefreshHandler view) {
        this.viewRef = new WeakReference(view);
    }

    private void notifyCompleted() {
        if (this.viewRef != null) {
            AdRefreshHandler view = (AdRefreshHandler) this.viewRef.get();
            if (view != null) {
                view.resume();
            }
        }
    }

    private void notifyFailed() {
        if (this.viewRef != null) {
            AdRefreshHandler view = (AdRefreshHandler) this.viewRef.get();
            if (view != null) {
                view.pause();
            }
        }
    }

    @Override
    public void MMAdOverlayClosed(MMAd ad) {

    }

    @Override
    public void MMAdOverlayLaunched(MMAd ad) {

    }

    @Override
    public void MMAdRequestIsCaching(MMAd ad) {

    }

    @Override
    public void onSingleTap(MMAd ad) {

    }

    @Override
    public void requestCompleted(MMAd ad) {
        this.notifyCompleted();
    }

    @Override
    public void requestFailed(MMAd ad, MMException error) {
        this.notifyFailed();
    }
}
