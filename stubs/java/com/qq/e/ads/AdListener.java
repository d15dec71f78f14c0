/*
 * Stand-in for the GDT ad SDK's AdListener (banner ad callbacks). Written for this app from its
 * callers.
 */
package com.qq.e.ads;

public interface AdListener {
	void onNoAd();

	void onAdReceiv();

	void onBannerClosed();
}
