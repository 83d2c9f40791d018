/*
 * Tests ReviewGuide's review window, which sits directly in the WindowManager, so reviewWindow
 * looks for it among Robolectric's window views by child id 22. show asks for the window with a
 * reward type and idles 3 s, so that a reward sent to the video is paid and the ad reloads; with
 * -1 no reward is paid on either path.
 */
package com.google.littleDog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.utils.InternetUtils;
import com.google.utils.MiUtils;
import com.google.utils.PreferenceUtils;
import com.google.utils.XmParms;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.Collections;

public class ReviewGuideTest extends ExampleTest {

	/** The review window when the WindowManager holds it, else null. */
	private View reviewWindow() {
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (view.findViewById(22) != null) {
				return view;
			}
		}
		return null;
	}

	private View show(int which) {
		ReviewGuide.postShowReviewGuide(0, which);
		// a forwarded reward plays the video ad, which reloads 3 s after it closes
		idle(3000);
		return reviewWindow();
	}

	@Test
	public void showsTheBuiltWindowAndStoresTheReview() {
		assertNull(reviewWindow());
		assertFalse(ReviewGuide.getHasReview(activity));
		View window = show(-1);
		// The window is 350 by 320 dp, and 21 is the close button.
		assertEquals(MiUtils.dip2px(activity, 350), window.getLayoutParams().width);
		assertEquals(MiUtils.dip2px(activity, 320), window.getLayoutParams().height);
		assertNotNull(window.findViewById(23));
		assertNotNull(window.findViewById(21));
		assertTrue(XmParms.isReviewWindowShow);
		// hasReview is stored as soon as the window shows, before any click.
		assertTrue(ReviewGuide.getHasReview(activity));
	}

	@Test
	public void reviewButtonOpensTheWebPageAndPays() {
		show(4).findViewById(22).performClick();
		assertNull(reviewWindow());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Without the game centre, the review button opens the web detail page, and the click pays
		// reward 4.
		assertEquals(InternetUtils.getXiaoMiGameCenterDetailUrl(activity.getPackageName()), intent.getDataString());
		assertEquals(Collections.singletonList(4), activity.rewards);
	}

	@Test
	public void reviewButtonOpensTheGameCenterWhenInstalled() {
		installGameCenter();
		show(-1).findViewById(23).performClick();
		assertNull(reviewWindow());
		// With the game centre installed, the data is its deep link for this package followed by
		// goto_comment.
		assertEquals("migamecenter://game_info_act?pkgname=" + activity.getPackageName() + XmParms.goto_comment,
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.rewards.isEmpty());
	}

	@Test
	public void closeReportsTheRewardFailed() {
		show(4).findViewById(21).performClick();
		assertNull(reviewWindow());
		assertEquals(Collections.singletonList(4), activity.failures);
		assertFalse(XmParms.isReviewWindowShow);
	}

	@Test
	public void closeWhilePausedWaitsForResume() {
		View window = show(-1);
		// While the activity is paused the close click is held, and the resume removes the window.
		controller.pause();
		window.findViewById(21).performClick();
		assertNotNull(reviewWindow());
		controller.resume();
		assertNull(reviewWindow());
	}

	@Test
	public void whenARuleStopsTheWindowThePendingRewardGoesToTheVideo() {
		// Each rule that blocks the window (needReview off, a stored hasReview, isInterShowed set,
		// or a review_start_time of -1) sends a pending reward to the video ad, which pays it.
		XmParms.needReview = false;
		assertNull(show(-1));
		assertNull(show(4));
		assertEquals(Collections.singletonList(4), activity.rewards);

		XmParms.needReview = true;
		PreferenceUtils.setBoolean(activity, "hasReview", true, "utils_config");
		assertNull(show(5));
		assertEquals(Arrays.asList(4, 5), activity.rewards);

		PreferenceUtils.setBoolean(activity, "hasReview", false, "utils_config");
		XmParms.isInterShowed = true;
		assertNull(show(7));
		assertEquals(Arrays.asList(4, 5, 7), activity.rewards);
		XmParms.isInterShowed = false;

		PreferenceUtils.setBoolean(activity, "hasReview", false, "utils_config");
		XmParms.review_start_time = -1;
		assertNull(show(-1));
		assertNull(show(6));
		assertEquals(Arrays.asList(4, 5, 7, 6), activity.rewards);
	}

	@Test
	public void plainPromptsWaitForTheIntervalAndOtherAds() throws Exception {
		// A plain prompt without a reward is blocked by isInterShowed and, after a shown prompt,
		// by the interval kept in oldTime, while a rewarded prompt still shows. Resetting oldTime
		// leaves needNormalReview as the only rule that blocks the last plain prompt.
		XmParms.isInterShowed = true;
		assertNull(show(-1));
		XmParms.isInterShowed = false;
		show(-1).findViewById(21).performClick();
		PreferenceUtils.setBoolean(activity, "hasReview", false, "utils_config");
		assertNull(show(-1));
		show(4).findViewById(21).performClick();
		PreferenceUtils.setBoolean(activity, "hasReview", false, "utils_config");

		XmParms.needNormalReview = false;
		setStatic(ReviewGuide.class, "oldTime", 0L);
		assertNull(show(-1));
		assertNotNull(show(4));
		// The rewarded prompts were closed, not clicked, so they report failures and pay nothing.
		assertEquals(Collections.emptyList(), activity.rewards);
	}
}
