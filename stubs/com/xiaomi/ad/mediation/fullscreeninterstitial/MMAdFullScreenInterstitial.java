// Stand-in for the Xiaomi ad mediation SDK (an ad service that no registry serves): the full-screen
// ad loader. load answers later on the main looper: an empty ad id gives a load error, any other a
// loaded ad.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdFullScreenInterstitial {

	public interface FullScreenInterstitialAdListener {
		void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

		void onFullScreenInterstitialAdLoadError(MMAdError error);
	}

	private final String adId;

	public MMAdFullScreenInterstitial(Application application, String adId) {
		this.adId = adId;
	}

	public void onCreate() {
	}

	public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The config is ignored and the result depends only on whether adId is empty,
				// whereas the real SDK requests an ad from its servers.
				if (adId.isEmpty()) {
					listener.onFullScreenInterstitialAdLoadError(new MMAdError(-1, "empty ad id"));
				} else {
					listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd());
				}
			}
		});
	}
}
