/*
 * Static fields shared across the library. The game fills in the settings, while launchPause,
 * isReviewWindowShow and isInterShowed hold state that the library and the game change at run
 * time.
 */
package com.google.utils;

/**
 * 游戏设置的参数和状态，游戏在调用各个 onCreate 之前赋值
 */
public class XmParms {

	// DIY 广告
	public static int which_type_diy_ad = 0;
	public static boolean needDiyAds = false;
	public static String down_diy_img_path = "";
	public static String download_game_packagename = "";
	public static String download_url = "";
	public static String download_game_name = "";
	public static String download_path = "";

	// 全屏视频广告, 逗号分隔的广告位 id
	public static String full_screen_video_id = "";

	// 引导评论
	public static boolean needReview = false;
	public static boolean needNormalReview = false;
	public static boolean launchPause = false;
	public static boolean isReviewWindowShow = false;
	public static boolean isInterShowed = false;
	/**
	 * Defaults to the time this class loads, so the game resets it to count its play time from its
	 * own start.
	 */
	public static long gameStartTime = System.currentTimeMillis();
	public static long review_start_time = 0;
	public static long review_interval_time = 0;
	public static String goto_comment = "";
}
