/*
 * Keeps one Xiaomi mediation full-screen interstitial loaded and shows it on request, paying a
 * reward when its video completes. onCreate needs an Activity context and starts the first load.
 * Loads rotate through a comma-separated id list, and a clicked, closed or failed ad schedules the
 * next load through a handler. isReady gates show_ad: the load callback sets it, and every load
 * and show clears it.
 */
package com.google.littleDog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.utils.MiUtils;
import com.google.utils.RewardUtils;
import com.google.utils.ViewUtils;
import com.google.utils.XmParms;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

/**
 * 全屏插屏广告
 */
public class FullScreenInterAd implements MMAdFullScreenInterstitial.FullScreenInterstitialAdListener,MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener {
	
	private static final int SHOW_AD = 0;
	private static final int LOAD_AD = 1;
	
	private static final String TAG = "FullScreenInterAd";
	
	public static Context mContext;
	
	private static MMAdFullScreenInterstitial mFullScreenInterstitialAd;

	public static MMFullScreenInterstitialAd mAd;

	/**
	 * Grows by one per load, so ids rotate: with "a,b" loads use a, b, a and so on.
	 */
	private static int id_index = 0;
	
	/**
	 * -1 means no reward pending.
	 */
	private static int reward_type = -1;
	
	private static boolean isReady;
	
    private static String[] id_list;
	
	
	public static void onCreate(Context context){
		mContext = context;
		init();
	}
	
	private static String get_id(){
		if(id_list == null){
			// Split once and cached, so a later change to the id setting is not picked up.
			id_list = XmParms.full_screen_video_id.split(",");
			MiUtils.showLog(TAG, "get_id ===> id_list is null");
		}
		String id = id_list[id_index%id_list.length];
		id_index++;
		MiUtils.showLog(TAG, "get_id ===> "+id);
		return id;
	}
	
	private static FullScreenInterAd mListener;

	private static void init() {
		mListener = new FullScreenInterAd();
		load_ad();
	}
	
	public static void load_ad_delay(long delay){
		mHandler.removeMessages(LOAD_AD);
		mHandler.sendEmptyMessageDelayed(LOAD_AD, delay);
	}
	
	private static void load_ad(){
		try {
			// A new loader is built for every load, and the casts require mContext to be an
			// Activity; any exception is only logged and leaves isReady false.
			mFullScreenInterstitialAd = new MMAdFullScreenInterstitial(((Activity) mContext).getApplication(), get_id());
			mFullScreenInterstitialAd.onCreate();
			MMAdConfig adConfig = new MMAdConfig();
			adConfig.supportDeeplink = true;
			adConfig.imageHeight = ViewUtils.get_phone_width_or_height(mContext, false);
			adConfig.imageWidth = ViewUtils.get_phone_width_or_height(mContext, true);
			adConfig.viewWidth = ViewUtils.get_phone_width_or_height(mContext, true);
			adConfig.viewHeight = ViewUtils.get_phone_width_or_height(mContext, false);
			// 传入Activity
			adConfig.setInsertActivity((Activity) mContext);
			mFullScreenInterstitialAd.load(adConfig, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even though the old mAd is still held, so show_ad never reuses an ad while a
		// reload is pending.
		isReady = false;
	}
	
	public static void show_ad_delay(long delay){
		mHandler.removeMessages(SHOW_AD);
		mHandler.sendEmptyMessageDelayed(SHOW_AD, delay);
	}
	
	public static void show_ad_delay(int type,long delay){
		// Stored before the delay, so whichever video completes next pays it.
		reward_type = type;
		show_ad_delay(delay);
	}
	
	private static void show_ad(){
			MiUtils.showLog(TAG, "show_ad");
			if(isReady){
				try {
					mAd.setInteractionListener(mListener);
					mAd.showAd((Activity) mContext);
					// A shown ad is used up: later shows wait for the reload.
					isReady = false;
				} catch (Exception e) {
					MiUtils.showExceptionLog(TAG, e);
				}
			}else{
				// The show request is not replayed after this load; reward_type stays set until a
				// later video completes.
				load_ad_delay(1000);
			}
	}
	
	
	public static void onDestroy() {
		// Only the last loaded ad is released, not the loader.
		if (mAd != null) {
			mAd.onDestroy();
		}
	}
	
	public static void onPause(){
	}
	
	public static void onResume(){
	}


	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SHOW_AD:
					show_ad();
					break;
				case LOAD_AD:
					load_ad();
					break;
			}
		}
	};

	@Override
	public void onFullScreenInterstitialAdLoaded(
			MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
		MiUtils.showLog(TAG, "onFullScreenInterstitialAdLoaded");
		if (mmFullScreenInterstitialAd != null) {
			MiUtils.showLog(TAG, "ad load success~ ");
			isReady = true;
			mAd = mmFullScreenInterstitialAd;
		}else{
			MiUtils.showLog(TAG, "mmFullScreenInterstitialAd is null, load ad failed ");
			isReady = false;
		}
	}

	@Override
	public void onFullScreenInterstitialAdLoadError(MMAdError error) {
		MiUtils.showLog(TAG, "onFullScreenInterstitialAdLoadError : " + error.errorCode);
		MiUtils.showLog(TAG, "onFullScreenInterstitialAdLoadError : " + error.errorMessage);
		// Retries after 10 s plus a random extra: an extra of 4000 ms gives a 14 s wait.
		load_ad_delay(10000+MiUtils.get_random_int(1000, 10*1000));
		isReady = false;
	}

	@Override
	public void onAdShown(MMFullScreenInterstitialAd ad) {
		MiUtils.showLog(TAG, "onAdShown : ");
	}

	@Override
	public void onAdClicked(MMFullScreenInterstitialAd ad) {
		MiUtils.showLog(TAG, "onAdClicked : ");
		// load_ad_delay drops any queued load, so repeated clicks still start one reload.
		load_ad_delay(1000);
	}

	@Override
	public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
		MiUtils.showLog(TAG, "onAdVideoComplete : ");
		// The reward type of the show is paid once, as DiyAds pays it.
		if (reward_type == 0) {
			Jili_Ad.giveReward();
		} else if (reward_type != -1) {
			RewardUtils.giveReward(reward_type);
		}
		// Reset so that a later show without a type pays nothing.
		reward_type = -1;
	}

	@Override
	public void onAdClosed(MMFullScreenInterstitialAd ad) {
		MiUtils.showLog(TAG, "onAdClosed : ");
		// The shown ad is used up, so the next one is fetched after 3 s.
		load_ad_delay(3*1000);
	}

	@Override
	public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
		MiUtils.showLog(TAG, "onAdVideoSkipped : ");
	}

	@Override
	public void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String errorMessage) {
		MiUtils.showLog(TAG, "onAdRenderFail : ");
	}

}
