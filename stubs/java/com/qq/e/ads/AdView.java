/*
 * Stand-in for the GDT ad SDK's banner AdView. Written for this app from its callers: an empty
 * FrameLayout the banner container can hold. No ad network can be reached, so fetchAd always
 * answers onNoAd on the main thread.
 */
package com.qq.e.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private AdListener adListener;

	public AdView(Activity activity, AdSize size, String appId, String posId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void fetchAd(AdRequest request) {
		Log.i("AdView", "fetchAd: no ad network, answering onNoAd");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onNoAd();
				}
			}
		});
	}
}
