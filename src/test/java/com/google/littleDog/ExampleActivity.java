/*
 * Test activity standing in for a game. onCreate fills every XmParms setting before DiyAds,
 * FullScreenInterAd and ReviewGuide read them in their onCreate, and it registers itself so that
 * every paid or failed reward type is recorded, in order, in rewards and failures. onPause and
 * onResume keep XmParms.launchPause in step with the activity's state.
 */
package com.google.littleDog;

import android.app.Activity;
import android.os.Bundle;

import com.google.utils.RewardUtils;
import com.google.utils.XmParms;

import java.util.ArrayList;
import java.util.List;

/**
 * A game's Activity: sets the parameters, takes the rewards and drives the library's lifecycle.
 */
public class ExampleActivity extends Activity implements RewardUtils.RewardListener {

	final List<Integer> rewards = new ArrayList<Integer>();
	final List<Integer> failures = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Type 1 is the default that DiyAdsTest relies on; single tests change it after setup.
		XmParms.which_type_diy_ad = 1;
		XmParms.needDiyAds = true;
		XmParms.down_diy_img_path = getFilesDir() + "/diy_ad.png";
		XmParms.download_game_packagename = "migamecenter://game_info_act?pkgname=com.example.other";
		XmParms.download_url = "https://example.com/other.apk";
		XmParms.download_game_name = "other.apk";
		// Two comma-separated ids make FullScreenInterAd load with a, then b, then a again (see
		// FullScreenInterAdTest).
		XmParms.full_screen_video_id = "a,b";
		XmParms.needReview = true;
		XmParms.needNormalReview = true;
		XmParms.gameStartTime = System.currentTimeMillis();
		// These times are in milliseconds: 30 minutes before the first review prompt and 3 minutes
		// between prompts.
		XmParms.review_start_time = 30 * 60 * 1000;
		XmParms.review_interval_time = 3 * 60 * 1000;
		XmParms.goto_comment = "&tab=comment";
		// The listener is set before the library starts, so no result from the onCreate calls
		// below is dropped.
		RewardUtils.setRewardListener(this);
		DiyAds.onCreate(this);
		FullScreenInterAd.onCreate(this);
		ReviewGuide.onCreate(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XmParms.launchPause = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before ReviewGuide.onResume runs, and ReviewGuide.onResume closes a
		// review window whose close was clicked while the activity was paused (see
		// closeWhilePausedWaitsForResume).
		XmParms.launchPause = false;
		ReviewGuide.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FullScreenInterAd.onDestroy();
	}

	@Override
	public void giveReward(int rewardType) {
		rewards.add(rewardType);
	}

	@Override
	public void rewardFailed(int rewardType) {
		failures.add(rewardType);
	}
}
