/*
 * Tests FullScreenInterAd against the stub SDK. Its get_id log lines count each load and show
 * which id it used, and the order of its callback logs shows what a show did.
 */
package com.google.littleDog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.utils.XmParms;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FullScreenInterAdTest extends ExampleTest {

	private static final String TAG = "FullScreenInterAd";

	private static List<String> loads() {
		List<String> ids = log(TAG);
		// retainAll keeps only the get_id lines for ids a, b and the empty id, in log order and
		// with repeats.
		ids.retainAll(Arrays.asList("get_id ===> a", "get_id ===> b", "get_id ===> "));
		return ids;
	}

	@Test
	public void loadsShowsAndReloadsWithTheNextId() {
		// Setup has already loaded once, with the first id.
		assertEquals(Collections.singletonList("get_id ===> a"), loads());
		assertTrue(log(TAG).contains("ad load success~ "));
		FullScreenInterAd.show_ad_delay(100);
		idle(100);
		List<String> log = log(TAG);
		assertTrue(log.indexOf("onAdShown : ") < log.indexOf("onAdVideoComplete : "));
		assertTrue(log.indexOf("onAdVideoComplete : ") < log.indexOf("onAdClosed : "));
		// The reload comes 3000 ms after the close, so at 2900 only one load is logged. The next
		// 100 ms load b, and the reload after the second show wraps back to a.
		idle(2900);
		assertEquals(1, loads().size());
		idle(100);
		FullScreenInterAd.show_ad_delay(0);
		idle(3000);
		assertEquals(Arrays.asList("get_id ===> a", "get_id ===> b", "get_id ===> a"), loads());
	}

	@Test
	public void loadErrorRetriesAfterElevenToTwentySecondsAndAShowLoadsInOne() throws Exception {
		XmParms.full_screen_video_id = "";
		resetVideoIds();
		FullScreenInterAd.onCreate(activity);
		idle(0);
		assertTrue(log(TAG).contains("onFullScreenInterstitialAdLoadError : empty ad id"));
		// Setup logged the load with a, and onCreate a second one with the empty id. The retry
		// after the error comes between 11000 and 20000 ms later, so the count is still 2 at 10999
		// and reaches 3 by 20000.
		idle(11000 - 1);
		assertEquals(2, loads().size());
		idle(9001);
		assertEquals(3, loads().size());

		// With no ad loaded, a show only schedules a load 1000 ms later and shows nothing.
		FullScreenInterAd.show_ad_delay(0);
		idle(999);
		assertEquals(3, loads().size());
		idle(1);
		assertEquals(4, loads().size());
		assertFalse(log(TAG).contains("onAdShown : "));
	}

	@Test
	public void aShowWithARewardTypePaysItOnceWhenTheVideoCompletes() {
		FullScreenInterAd.show_ad_delay(5, 0);
		// The 3000 ms lets the ad reload so that the next show has an ad to play; that second
		// show, without a reward type, pays nothing.
		idle(3000);
		FullScreenInterAd.show_ad_delay(0);
		idle(3000);
		assertEquals(Collections.singletonList(5), activity.rewards);
		Jili_Ad.postShowJiliAdLayoutVisible(7);
		// Jili_Ad's reward is paid when its own video completes, which idle(0) lets happen.
		idle(0);
		assertEquals(Arrays.asList(5, 7), activity.rewards);
	}

	@Test
	public void onDestroyDestroysTheAd() {
		// Destroying the activity calls FullScreenInterAd.onDestroy, which marks the loaded stub
		// ad destroyed, so the next show gets onAdRenderFail.
		controller.pause().stop().destroy();
		FullScreenInterAd.show_ad_delay(0);
		idle(0);
		assertTrue(log(TAG).contains("onAdRenderFail : "));
		assertFalse(log(TAG).contains("onAdShown : "));
	}
}
