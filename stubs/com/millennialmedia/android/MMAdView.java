// Stand-in for the Millennial Media ad SDK: a banner view that asks no network. Each getAd
// reports requestCompleted to its listener and leaves the banner empty.
package com.millennialmedia.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MMAdView extends LinearLayout implements MMAd {
	int adWidth;
	int adHeight;
	RequestListener listener;

	public MMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Banner width in dp. */
	public void setWidth(int width) {
		adWidth = width;
	}

	/** Banner height in dp. */
	public void setHeight(int height) {
		adHeight = height;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void getAd() {
		if (listener != null) {
			// Reports success at once with no ad loaded, whereas the real SDK requests an ad over
			// the network.
			listener.requestCompleted(this);
		}
	}
}
