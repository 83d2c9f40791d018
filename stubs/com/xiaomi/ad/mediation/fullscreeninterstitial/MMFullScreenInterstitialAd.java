// Stand-in for the Xiaomi ad mediation SDK (an ad service that no registry serves): a loaded
// full-screen ad. showAd plays it through (shown, video complete, closed); a destroyed ad fails to
// render.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

public class MMFullScreenInterstitialAd {

	public interface FullScreenInterstitialAdInteractionListener {
		void onAdShown(MMFullScreenInterstitialAd ad);

		void onAdClicked(MMFullScreenInterstitialAd ad);

		void onAdVideoComplete(MMFullScreenInterstitialAd ad);

		void onAdClosed(MMFullScreenInterstitialAd ad);

		void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

		void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String errorMessage);
	}

	private FullScreenInterstitialAdInteractionListener listener;
	private boolean destroyed;

	public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
		this.listener = listener;
	}

	public void showAd(Activity activity) {
		if (destroyed) {
			listener.onAdRenderFail(this, -1, "ad destroyed");
			return;
		}
		// Fires all three callbacks at once, in this order and without drawing anything, whereas
		// the real ad is displayed and reports these events as playback goes on.
		listener.onAdShown(this);
		listener.onAdVideoComplete(this);
		listener.onAdClosed(this);
	}

	public void onDestroy() {
		destroyed = true;
	}
}
