/*
 * Shows a one-image promo dialog that pays an in-game reward when tapped, then opens a game's
 * store page or downloads its APK. onCreate builds the shared dialog. postShowAd and
 * postShowAdDelay record a reward type and schedule showAd through a handler message, so only the
 * latest request runs. showAd builds the views once and reuses them. onClick routes a tap to
 * onAdClick or to a failed reward. The saved diy_ad_has_click flag splits behaviour: the first
 * click pays and opens the store, and later clicks hand the reward type to FullScreenInterAd
 * instead.
 */
package com.google.littleDog;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.utils.FileUtils;
import com.google.utils.MiUtils;
import com.google.utils.PreferenceUtils;
import com.google.utils.RewardUtils;
import com.google.utils.ViewUtils;
import com.google.utils.XmParms;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

public class DiyAds implements View.OnClickListener{
	
	private static final String TAG = "DiyAds_XYZ";
	
	private static final int SHOW_AD = 0;
	private static final int DEFAULT_DIY_AD = -1;
	private static final int DIALOG_VIDEO = -2;
	/**
	 * Reward type of the pending or showing ad; each post call overwrites it and onAdClick and the
	 * close button read it, so the last request wins.
	 */
	private static int rewardType = DEFAULT_DIY_AD;

	private static AlertDialog dialog;// dialog对象

	/**
	 * Set only by onCreate and used by every other method, so onCreate must run before any show or
	 * click.
	 */
	private static Context mContext;

	/**
	 * Built on the first showAd and kept; a null main image is what makes showAd build the dialog
	 * content.
	 */
	private static ImageView iv_mainContent, iv_closeButton;// 主内容，关闭按钮

	private static DiyAds diyAds;

	/**
	 * Bundled images indexed by which_type_diy_ad, with the default -1 clamped to index 0.
	 */
	public static final String[] MAIN_CONTENT_NMAES = { "diy_ads_1.png", "diy_ads_2.png", "diy_ads_3.png" };
	private static final String CLOSE_BUTTON_NMAE = "diy_ad_close_btn.png";

	private static final String[] TOAST_TIPS = {"下载中，已获得奖励", "下载中，已成功复活"};
	
	public static void onCreate(Context context) {
		mContext = context;
		diyAds = new DiyAds();
		dialog = new AlertDialog.Builder(mContext).create();
		// ColorDrawable(0) is fully transparent, so only the images show, not the dialog's default
		// frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// 类型为2的DIY广告，在onCreate后延迟显示弹框
		if (XmParms.which_type_diy_ad == 2 && XmParms.needDiyAds) {
			// Reward type 2, shown 10 s after startup.
			postShowAdDelay(2, 10000L);
		}
	}
	
	public static void postShowAdDelay(int rewardType,long delay) {
	    DiyAds.rewardType = rewardType;
		// Dropping any queued SHOW_AD first means a burst of requests shows the dialog once, for
		// the last rewardType.
		mHandler.removeMessages(SHOW_AD);
		mHandler.sendEmptyMessageDelayed(SHOW_AD, delay);
	}
	
	public static void postShowAd(int rewardType) {
	    DiyAds.rewardType = rewardType;
		mHandler.removeMessages(SHOW_AD);
		mHandler.sendEmptyMessageDelayed(SHOW_AD, 200);
	}
	
	public static	void showAd() {
		MiUtils.showLog(TAG, "show diy ad");
		boolean has_click = PreferenceUtils.getBoolean(mContext, "diy_ad_has_click", false, "utils_config");
		// After the first click the default type never shows again; other types still show and
		// route their click to the full-screen ad.
		if(has_click && XmParms.which_type_diy_ad == DEFAULT_DIY_AD){
		    return;
		}
		
		// 友盟运营事件
		if(!has_click)MiUtils.onUMengEvent(mContext, "diyad_show", "diyad_show", "diyad_show");
		dialog.show();
		// Content is added only on the first show; later shows reuse these views, so the image
		// changes only through onAdClick's swap.
		if (iv_mainContent == null) {
			MiUtils.showLog(TAG, XmParms.down_diy_img_path);
			// A downloaded image is used only before the first click. Each image is a square 80%
			// of screen width: 1080 px gives 864 px, passed through px2dip.
			if (FileUtils.exist_file(XmParms.down_diy_img_path)&&!has_click) {
				try {
					iv_mainContent = ViewUtils.getImageView(mContext, new FileInputStream(
							XmParms.down_diy_img_path),
							ViewUtils.px2dip(mContext, (float) (ViewUtils.getPhoneWidth(mContext) * 0.8)),
							ViewUtils.px2dip(mContext, (float) (ViewUtils.getPhoneWidth(mContext) * 0.8)),
							Gravity.CENTER, new int[] { 0, 0, 0, 0 }, null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}else{
			// The default type -1 shows the first bundled image.
			iv_mainContent = ViewUtils.getImageView(mContext, 
					FileUtils.getAssetsFileInputStream(mContext, MAIN_CONTENT_NMAES[Math.max(XmParms.which_type_diy_ad, 0)]),
					ViewUtils.px2dip(mContext, (float) (ViewUtils.getPhoneWidth(mContext) * 0.8)),
					ViewUtils.px2dip(mContext, (float) (ViewUtils.getPhoneWidth(mContext) * 0.8)), Gravity.CENTER,
					new int[] { 0, 0, 0, 0 }, null);
			// Clears the diy_img_has_down flag whenever the bundled image is used instead of a
			// downloaded one.
			PreferenceUtils.setBoolean(mContext, "diy_img_has_down", false, "utils_config");
			}
			// onClick switches on these ids: 26 main image, 25 close button, 27 surrounding frame.
			iv_mainContent.setId(26);
			iv_mainContent.setOnClickListener(diyAds);
			
			iv_closeButton = ViewUtils.getImageView(mContext,
					FileUtils.getAssetsFileInputStream(mContext, CLOSE_BUTTON_NMAE), 25, 25, Gravity.TOP | Gravity.LEFT,
					new int[] { 0, 0, 0, 0 }, null);
			iv_closeButton.setId(25);
			iv_closeButton.setOnClickListener(diyAds);

			FrameLayout frameLayout = new FrameLayout(mContext);
			frameLayout.addView(iv_mainContent);
			frameLayout.addView(iv_closeButton);
			frameLayout.setId(27);
			frameLayout.setOnClickListener(diyAds);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			dialog.addContentView(frameLayout, params);
			
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialogInterface, int keyCode,
						KeyEvent keyEvent) {
					if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						MiUtils.showLog(TAG, "返回按钮被点击了....");
						// Returning true swallows back, so it cannot cancel the dialog.
						return true;
					}
					return false;
				}
			});

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					MiUtils.showLog(TAG, "取消dialog....");
					// Any other cancel of the dialog is treated as a click on the ad.
					onAdClick();
				}
			});

		}
	}



	public static void closeAd() {
		dialog.dismiss();

	}
	
	/**
	 * 跳转到介绍页面
	 */
	private static void gotoGameDetailPage() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// With the app store app installed, the package URI opens there; otherwise the APK is
		// fetched directly, and failures on either path are only logged.
		if(MiUtils.checkHasApplication(mContext, "com.xiaomi.gamecenter")){
		    MiUtils.showLog(TAG, "跳到 小米应用中心...");
	            intent.setData(Uri.parse(XmParms.download_game_packagename));
	            try{
	                    mContext.startActivity(intent);
	            }catch(Exception e){
	                    e.printStackTrace();
	            }
		}else{
		    try{
	            downloadAPK(XmParms.download_url);
	        }catch(Exception e){
	            e.printStackTrace();
	        }
		}
	}
	
	/**
	 * 下载游戏安装包
	 * @param url
	 */
	private static void downloadAPK(String url){
        // Type 1 is the revive tip; every other type, the default -1 included, gets the reward tip.
        Toast.makeText(mContext, TOAST_TIPS[XmParms.which_type_diy_ad == 1 ? 1 : 0], Toast.LENGTH_LONG)
        .show();
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        try{
            // Reads the name's characters back as ISO-8859-1 bytes and decodes them as UTF-8,
            // turning UTF-8 text that was read as Latin-1 back into its characters; the result
            // overwrites the shared field, and a timestamp name is used if the charset is missing.
            XmParms.download_game_name = new String(XmParms.download_game_name.getBytes("iso-8859-1"),"UTF-8");
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
            XmParms.download_game_name = System.currentTimeMillis()+".apk";
        }
        // Android 10 and later accept only a standard public directory here.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, XmParms.download_game_name);
        // Kept in XmParms so the file's location is known after this method returns.
        XmParms.download_path = "/sdcard/Download/"+XmParms.download_game_name;
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");     
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        long refernece = manager.enqueue(request);
        SharedPreferences  sPreferences = mContext.getSharedPreferences("downloadcomplete", 0);
        // The DownloadManager id is saved under refernece in downloadcomplete; commit writes
        // synchronously.
        sPreferences.edit().putLong("refernece", refernece).commit();
	}
	
	
	/**
	 * 广告被点击
	 */
	private static void onAdClick() {
		closeAd();
		boolean has_click = PreferenceUtils.getBoolean(mContext, "diy_ad_has_click", false, "utils_config");
		// A repeat click pays nothing here: the reward type goes to the full-screen ad, which pays
		// it when its video completes.
		if(has_click){
		    FullScreenInterAd.show_ad_delay(rewardType, 0);
		    return;
		}
		MiUtils.onUMengEvent(mContext, "diyad_click", "diyad_click", "diyad_click");
		// Type 0 goes to Jili_Ad; every other value, -1 included, goes to RewardUtils.
		if(rewardType == 0){
		    Jili_Ad.giveReward();
		}else{
		    RewardUtils.giveReward(rewardType);
		}
		// Stored before navigating, so this paying branch runs only once while the preference
		// holds.
		PreferenceUtils.setBoolean(mContext, "diy_ad_has_click", true, "utils_config");
		gotoGameDetailPage();
		// Switches to the bundled image so a downloaded one is not shown after a click, matching
		// showAd's rule.
		iv_mainContent.setImageDrawable(ViewUtils.getImageDrawable(FileUtils.getAssetsFileInputStream(mContext, MAIN_CONTENT_NMAES[Math.max(XmParms.which_type_diy_ad, 0)])));
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case 25:
			    closeAd();
			    // Closing reports the pending reward type as failed; the close event is logged
			    // only before the first click.
			    RewardUtils.rewardFailed(rewardType);
			    boolean has_click = PreferenceUtils.getBoolean(mContext, "diy_ad_has_click", false, "utils_config");
			    if(!has_click)MiUtils.onUMengEvent(mContext, "diyad_close", "diyad_close", "diyad_close");
				break;
			case 27:
			case 26:
			    onAdClick();
				break;
		}
	}
	
	
	/**
	 * The default Handler binds to the looper of the thread that loads this class; showAd touches
	 * views, so that has to be the UI thread.
	 */
	private static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case SHOW_AD:
				showAd();
				break;
			}
		}
	};


}
