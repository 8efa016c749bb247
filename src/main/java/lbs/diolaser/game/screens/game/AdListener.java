/*
 * Passes ad request results on to an AdRefreshHandler. A completed request calls resume on the
 * handler and a failed one calls pause. The overlay, caching and tap callbacks do nothing. The
 * handler is held through a WeakReference, so this listener does not keep it reachable, and once
 * it has been collected both notifications do nothing.
 */
package lbs.diolaser.game.screens.game;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

import java.lang.ref.WeakReference;

public class AdListener implements RequestListener {

    private WeakReference handlerRef;

    AdListener(AdRefreshHandler handler) {
        this.handlerRef = new WeakReference(handler);
    }

    private void notifyCompleted() {
        if (this.handlerRef != null) {
            // get() returns null once the handler has been collected, which is why each call is
            // checked again before use.
            AdRefreshHandler handler = (AdRefreshHandler) this.handlerRef.get();
            if (handler != null) {
                handler.resume();
            }
        }
    }

    private void notifyFailed() {
        if (this.handlerRef != null) {
            AdRefreshHandler handler = (AdRefreshHandler) this.handlerRef.get();
            if (handler != null) {
                handler.pause();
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
