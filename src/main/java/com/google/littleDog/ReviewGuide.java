/*
 * Shows a centred overlay window asking the player to leave a review, with two review buttons and
 * a dismiss text, and attaches or detaches it through the WindowManager on a delayed schedule.
 * onCreate builds the overlay and queues a show message on mHandler. postShowReviewGuide replaces
 * any pending show with a new delay and records which reward, if any, rides on it. When the
 * message fires, showReviewViewVisible runs a chain of checks; where it declines, it hands a
 * pending reward to Jili_Ad.postShowJiliAdLayoutVisible instead. All state is static and tied to
 * the context last passed to onCreate.
 */
package com.google.littleDog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.utils.FileUtils;
import com.google.utils.InternetUtils;
import com.google.utils.MiUtils;
import com.google.utils.PreferenceUtils;
import com.google.utils.ReflectUtils;
import com.google.utils.RewardUtils;
import com.google.utils.ViewUtils;
import com.google.utils.XmParms;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * onCreate creates an instance only to serve as the click listener for the two buttons and the
 * dismiss text; all other logic and state is static.
 */
public class ReviewGuide implements View.OnClickListener{
    private static final String TAG = "ReviewGuide_xyz";

    private static ReviewGuide reviewGuide;

    private static Context mContext;
    /**
     * Holds the views currently attached to jili_window. A second add, or a remove of a view that
     * is not attached, is skipped instead of reaching the WindowManager.
     */
    private static HashSet<View> jiliWindowsContainViews = new HashSet<View>();
    private static FrameLayout mainFrameLayout;

    private static FrameLayout jiliAd2_frameLayout;
    private static FrameLayout jiliAd1_frameLayout;
    private static WindowManager jili_window;
    private static WindowManager.LayoutParams jili_params;

    private static TextView tip_textView = null;

    /**
     * Mirrors whether mainFrameLayout is attached, and is written only inside
     * jiliWindowRemoveOrAddView.
     */
    private static boolean isReviewViewVisible = false;
    /**
     * Set when a close is requested while XmParms.launchPause is true; onResume consumes it and
     * retries the close.
     */
    private static boolean isNeedCloseReviewView = false;

    private static final int SHOW_REVIEW_WINDOW = 0;
    // read and written by name through MiUtils.hasAccessTime
    private static long oldTime = 0;
    /**
     * Created empty on the first postShowReviewGuide call. Later calls load the review tip image
     * into it, and closeButtonClick swaps in the normal tip image when a pending reward is
     * cancelled.
     */
    private static ImageView tip_textImg;

    private static final int DEFAULT_REWARD = -1;
    /**
     * Reward id carried by the current show request, where DEFAULT_REWARD (-1) means none. Each
     * path that grants, fails or forwards the reward resets it to -1, so it is handled once.
     */
    private static int whichReward = DEFAULT_REWARD;


    /**
     * The no-argument Handler binds to the looper of the thread that initialises the class, so
     * showReviewViewVisible runs on that thread.
     */
    private static Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == SHOW_REVIEW_WINDOW) {
                showReviewViewVisible();

            }
        }
    };

    /**
     * Must run before the other methods, since they all read mContext. The first show is queued
     * 480000 ms (8 minutes) later with no reward attached.
     */
    public static void onCreate(Context context){
        mContext = context;
        reviewGuide = new ReviewGuide();
        jiliAdViewInit();
        postShowReviewGuide(480000L, DEFAULT_REWARD);
    }

    /**
     *
     * 初始化基本的 悬浮窗
     */
    private static void jiliAdViewInit(){
        // 如果需要审核则创建，不需要审核则不必那么麻烦
        if(XmParms.needReview && !getHasReview(mContext)){
            // On a repeated init, the old overlay is detached through the old window manager
            // before the fields are replaced, so it is not left on screen.
            if(jili_window != null){
                jiliWindowRemoveOrAddView(mainFrameLayout, jili_params, false);
            }

            jili_window = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            jili_params=new WindowManager.LayoutParams();
            jili_params.type= WindowManager.LayoutParams.TYPE_APPLICATION;
            jili_params.format= PixelFormat.TRANSPARENT;

            // The window is 350 x 320 dp, the same size as mainFrameLayout and its background
            // image.
            jili_params.width=MiUtils.dip2px(mContext, 350);
            jili_params.height=MiUtils.dip2px(mContext, 320);

            // NOT_TOUCH_MODAL lets touches outside the window reach the game beneath it, and
            // NOT_FOCUSABLE leaves key input with the game.
            jili_params.flags =
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|
                            WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR|
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN|
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            jili_params.gravity= Gravity.CENTER;

            mainFrameLayout = ViewUtils.getFrameLayout(mContext, 350, 320, Gravity.CENTER, new int[]{0, 0, 0, 0}, Color.TRANSPARENT, null);

            ImageView bgImage = ViewUtils.getImageView(mContext
                    , FileUtils.getAssetsFileInputStream(mContext, "review_bg.png")
                    , 350, 320
                    , 888
                    , new int[]{0, 0, 0, 0}
                    , null);
            bgImage.setScaleType(ImageView.ScaleType.FIT_XY);

            mainFrameLayout.addView(bgImage);

            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);

            // The button column is 290 dp tall, 30 dp shorter than the background, and is centred
            // inside it.
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(MiUtils.dip2px(mContext, 350)
                    , MiUtils.dip2px(mContext, 290));

            frameParams.gravity = Gravity.CENTER;
            linearLayout.setLayoutParams(frameParams);


            jiliAd1_frameLayout = new FrameLayout(mContext);
            LinearLayout.LayoutParams jiliAd1LinearParams = new LinearLayout.LayoutParams(MiUtils.dip2px(mContext, 240)
                    ,  LinearLayout.LayoutParams.WRAP_CONTENT);

            jiliAd1_frameLayout.setBackgroundColor(Color.TRANSPARENT);

            // The 110 dp top margin moves both buttons down from the top of the column; the second
            // button follows 1 dp below the first.
            jiliAd1LinearParams.topMargin = MiUtils.dip2px(mContext, 110);


            jiliAd1_frameLayout.setOnClickListener(reviewGuide);
            // Ids 21, 22 and 23 are matched in onClick and gotoGameDetailPage, so changing one
            // here means changing it there too.
            jiliAd1_frameLayout.setId(22);

            jiliAd1_frameLayout.addView(ViewUtils.getImageView(mContext
                    , FileUtils.getAssetsFileInputStream(mContext, "reviewButton_1.png")
                    , 150, 45
                    , Gravity.CENTER
                    , new int[]{0, 10, 0, 0}
                    , null));
            linearLayout.addView(jiliAd1_frameLayout, jiliAd1LinearParams);



            jiliAd2_frameLayout = new FrameLayout(mContext);
            LinearLayout.LayoutParams jiliAd2LinearParams = new LinearLayout.LayoutParams(MiUtils.dip2px(mContext, 240)
                    ,  LinearLayout.LayoutParams.WRAP_CONTENT);

            jiliAd2LinearParams.topMargin = MiUtils.dip2px(mContext, 1);
            jiliAd2_frameLayout.setBackgroundColor(Color.TRANSPARENT);
            jiliAd2_frameLayout.setOnClickListener(reviewGuide);
            jiliAd2_frameLayout.setId(23);

            jiliAd2_frameLayout.addView(ViewUtils.getImageView(mContext
                    , FileUtils.getAssetsFileInputStream(mContext, "reviewButton_2.png")
                    , 150, 45
                    , Gravity.CENTER
                    , new int[]{0, 5, 0, 0}
                    , null));

            linearLayout.addView(jiliAd2_frameLayout, jiliAd2LinearParams);


            // This dismiss text gets id 21, which onClick routes to closeButtonClick.
            TextView closeTextView = ViewUtils.getTextView(mContext, "打扰了, 我只是路过的", Color.GRAY, 10, Gravity.CENTER
                    , new int[]{0, 10, 0, 0}, 1, 300, LinearLayout.LayoutParams.WRAP_CONTENT);
            closeTextView.setId(21);
            closeTextView.setOnClickListener(reviewGuide);
            linearLayout.addView(closeTextView);
            mainFrameLayout.addView(linearLayout);

            // The overlay is added and then closed at once. closeReviewView removes only when
            // isReviewViewVisible is true, which this add sets, so the overlay ends up built but
            // detached. If launchPause is set at this moment, the removal waits for onResume.
            jiliWindowRemoveOrAddView(mainFrameLayout, jili_params, true);
            closeReviewView();
        }else{
            MiUtils.showLog(TAG, "引导评论开关关闭中,不需要初始化....");
        }
    }

    /**
     * PostShowReviewGuide 如果有任务执行 则取消之前的任务
     * @param time 时间
     * @param which
     */
    public static void postShowReviewGuide(long time,int which) {
        // A later call overwrites the reward of an earlier call whose message has not fired yet,
        // and removeMessages cancels that earlier show.
        whichReward=which;
        if(tip_textImg != null){
            tip_textImg.setImageDrawable(ViewUtils.getImageDrawable(FileUtils.getAssetsFileInputStream(mContext, "tipTxt_review.png")));
        }else{
            tip_textImg=new ImageView(mContext);
        }
        mHandler.removeMessages(SHOW_REVIEW_WINDOW);
        mHandler.sendEmptyMessageDelayed(SHOW_REVIEW_WINDOW, time);
    }

    public static void closeReviewView(){
        if(mainFrameLayout == null ){
            return;
        }

        if(!isReviewViewVisible) {
            MiUtils.showLog(TAG, "激励广告界面已经关闭了,不需要重复关闭....");
            return;
        }
        // While paused, the removal is put off, and the flag makes onResume repeat this call.
        if(XmParms.launchPause){
            MiUtils.showLog(TAG, "on pause 不关闭激励界面....");
            isNeedCloseReviewView = true;
            return;
        }
        MiUtils.showLog(TAG, "激励广告关闭了....");
        jiliWindowRemoveOrAddView(mainFrameLayout, jili_params, false);
        XmParms.isReviewWindowShow = false;
    }

    public static void onResume(Context context){
        if(isNeedCloseReviewView){
            isNeedCloseReviewView = false;
            closeReviewView();
        }
    }

    public static void showReviewViewVisible() {
        MiUtils.showLog(TAG, "调用 showReviewViewVisible");

        // Once the game has run longer than review_start_time, the prompt is no longer shown, and
        // a pending reward goes straight to Jili_Ad instead.
        if (MiUtils.getGameRunTime(XmParms.gameStartTime) > XmParms.review_start_time) {
            if (DEFAULT_REWARD != whichReward) {
                Jili_Ad.postShowJiliAdLayoutVisible(whichReward);
                whichReward = DEFAULT_REWARD;
            }
            MiUtils.showLog(TAG, "调用 评论启动间隔中");
            return;
        }

        // A null mainFrameLayout means jiliAdViewInit skipped building, because review was off or
        // already done at startup.
        if (mainFrameLayout == null) {
            if (DEFAULT_REWARD != whichReward) {
                Jili_Ad.postShowJiliAdLayoutVisible(whichReward);
                whichReward = DEFAULT_REWARD;
            }
            return;
        }

        // With needNormalReview off, only requests that carry a reward pass this point.
        if (!XmParms.needNormalReview) {
            if (whichReward == DEFAULT_REWARD) {
                MiUtils.showLog(TAG, "不需要普通的引导评论.....");
                return;
            }
        }

        if (!XmParms.needReview) {
            MiUtils.showLog(TAG, "引导评论开关关闭中,不需要显示....");
            if (DEFAULT_REWARD != whichReward) {
                Jili_Ad.postShowJiliAdLayoutVisible(whichReward);
                whichReward = DEFAULT_REWARD;
            }
            return;
        }

        if (getHasReview(mContext)) {
            MiUtils.showLog(TAG, "已经评论过,不需要显示....");
            if (DEFAULT_REWARD != whichReward) {
                Jili_Ad.postShowJiliAdLayoutVisible(whichReward);
                whichReward = DEFAULT_REWARD;
            }
            return;
        }


        // Returns without forwarding, so a pending reward stays in whichReward for a click on the
        // prompt already on screen.
        if (isReviewViewVisible) {
            MiUtils.showLog(TAG, "引导界面正在显示中,不需要重复显示....");
            return;
        }


        if (XmParms.isInterShowed) {
            MiUtils.showLog(TAG, "其他广告显示中,不需要显示....");
            if (DEFAULT_REWARD != whichReward) {
                Jili_Ad.postShowJiliAdLayoutVisible(whichReward);
                whichReward = DEFAULT_REWARD;
            }
            return;
        }

        // A false result stops only requests without a reward; a rewarded request is shown even
        // inside the interval.
        if (!MiUtils.hasAccessTime(XmParms.review_interval_time, ReviewGuide.class, "oldTime")) {
            MiUtils.showLog(TAG, "引导在时间间隔中不能显示....");
            if (whichReward == DEFAULT_REWARD) {
                return;
            }
        }

        MiUtils.showLog(TAG, "引导界面展示在用户面前....");

        jiliWindowRemoveOrAddView(mainFrameLayout, jili_params, true);
        MiUtils.onUMengEvent(mContext,  "review_window_show",  "review_window_show",  "review_window_show");
        XmParms.isReviewWindowShow = true;
        // The review flag is stored as soon as the prompt appears, so getHasReview returns true
        // from then on and later calls stop at that check, even if no button is pressed.
        setHasReview(mContext);
    }

    /**
     * Attaches or detaches a view and keeps jiliWindowsContainViews and isReviewViewVisible in
     * step with the window. A request that matches the current state does nothing.
     */
    private static void jiliWindowRemoveOrAddView( View view, WindowManager.LayoutParams params, boolean isAddToWindow){

        if(isAddToWindow){
            if(!jiliWindowsContainViews.contains(view)){
                jili_window.addView(view, params);
                jiliWindowsContainViews.add(view);
                isReviewViewVisible = true;
            }
        }else{
            if(jiliWindowsContainViews.contains(view)){
                jili_window.removeView(view);
                jiliWindowsContainViews.remove(view);
                isReviewViewVisible = false;
            }
        }
    }
    /**
     * Stored as a boolean in the "utils_config" preferences file. It reads false when never
     * written, and nothing in this class sets it back to false.
     */
    private final static String REVIEW_KEY = "hasReview";
    public static boolean getHasReview(Context context){
        return PreferenceUtils.getBoolean(context, REVIEW_KEY, false, "utils_config");
    }

    private static void setHasReview(Context context){
        PreferenceUtils.setBoolean(context, REVIEW_KEY, true, "utils_config");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case 21:
            case 24:
                closeButtonClick();
                break;
            case 23:
            case 22:
                // 跳转游戏中心评论
                try {
                    ArrayList<Object> values = new ArrayList<Object>();
                    values.add(v.getId());
                    // Runs gotoGameDetailPage through ReflectUtils.runMethodInThread with the
                    // clicked id as its only argument. The reward below does not depend on the
                    // page opening, since gotoGameDetailPage catches its own exceptions.
                    ReflectUtils.runMethodInThread(ReviewGuide.class, ReviewGuide.class.getDeclaredMethod("gotoGameDetailPage", int.class), values, false);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }

                if(DEFAULT_REWARD != whichReward){
                    RewardUtils.giveReward(whichReward);
                    whichReward = DEFAULT_REWARD;
                }
                break;
            default:
                break;
        }
    }


    private void gotoGameDetailPage(int viewId){
        try {
            // The overlay is closed and the review stored before the intent is built, so both
            // happen even if startActivity later throws.
            closeReviewView();
            setHasReview(mContext);
            switch (viewId){
                case 22:
                    MiUtils.onUMengEvent(mContext,  "reviewButton_1_click",  "reviewButton_1_click",  "reviewButton_1_click");
                    break;
                case 23:
                    MiUtils.onUMengEvent(mContext, "reviewButton_2_click",  "reviewButton_2_click",  "reviewButton_2_click");
                    break;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            // If the game-center package is installed, its deep link for this package is opened
            // with XmParms.goto_comment appended; otherwise the web detail URL from InternetUtils
            // is opened.
            if(MiUtils.checkHasApplication(mContext, "com.xiaomi.gamecenter")){
                MiUtils.showLog(TAG, "跳到 小米应用中心...");
                intent.setData(Uri.parse("migamecenter://game_info_act?pkgname="+ mContext.getPackageName() + XmParms.goto_comment));
            }else{
                MiUtils.showLog(TAG, "跳到 小米网页应用中心...");
                intent.setData(Uri.parse(InternetUtils.getXiaoMiGameCenterDetailUrl(mContext.getPackageName())));
            }
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭按钮被点击了
     */
    private void closeButtonClick(){
        // The dismiss path reports a pending reward as failed instead of granting it.
        if(DEFAULT_REWARD != whichReward){
            RewardUtils.rewardFailed(whichReward);
            whichReward = DEFAULT_REWARD;
            tip_textImg.setImageDrawable(ViewUtils.getImageDrawable(FileUtils.getAssetsFileInputStream(mContext, "tipTxt_review_normal.png")));
        }
        closeReviewView();
        MiUtils.onUMengEvent(mContext,  "review_closeButton_click",  "review_closeButton_click",  "review_closeButton_click");
    }
}
