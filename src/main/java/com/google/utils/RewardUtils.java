/*
 * One static listener receives both outcomes and is replaced by each setRewardListener call.
 * Results that arrive before a listener is set, or after it is set to null, are dropped.
 */
package com.google.utils;

/**
 * Hands reward results on to the game through the listener that the game sets.
 */
public class RewardUtils {

	public interface RewardListener {
		void giveReward(int rewardType);

		void rewardFailed(int rewardType);
	}

	private static RewardListener listener;

	public static void setRewardListener(RewardListener rewardListener) {
		listener = rewardListener;
	}

	public static void giveReward(int rewardType) {
		if (listener != null) {
			listener.giveReward(rewardType);
		}
	}

	public static void rewardFailed(int rewardType) {
		if (listener != null) {
			listener.rewardFailed(rewardType);
		}
	}
}
