/*
 * The pending reward sits in one static field that both methods share, so calling
 * postShowJiliAdLayoutVisible again before the video completes overwrites an unpaid reward.
 */
package com.google.littleDog;

import com.google.utils.RewardUtils;

/**
 * 激励广告: keeps the pending reward, shows the full-screen video ad with reward type 0, and pays
 * the pending reward once when that video completes.
 */
public class Jili_Ad {

	private static final int DEFAULT_REWARD = -1;
	private static int whichReward = DEFAULT_REWARD;

	public static void postShowJiliAdLayoutVisible(int which) {
		whichReward = which;
		FullScreenInterAd.show_ad_delay(0, 0);
	}

	public static void giveReward() {
		// The value -1 marks that no reward is pending, so a caller that passes -1 as which is
		// never paid.
		if (whichReward != DEFAULT_REWARD) {
			RewardUtils.giveReward(whichReward);
			whichReward = DEFAULT_REWARD;
		}
	}
}
