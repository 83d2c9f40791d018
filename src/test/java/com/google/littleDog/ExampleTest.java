/*
 * Before each test, resets the library's static fields through reflection, because those fields
 * outlive a test in the same JVM. It then runs ExampleActivity to the resumed state through setup.
 * Subclasses advance the paused main looper with idle, read log messages by tag, and fake an
 * installed game-centre package.
 */
package com.google.littleDog;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.utils.XmParms;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Starts the example game under Robolectric, with the library's static state as a new process has it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ExampleTest {

	ActivityController<ExampleActivity> controller;
	ExampleActivity activity;

	@Before
	public void startExample() throws Exception {
		// A misspelled field name throws NoSuchFieldException, so setup fails when the library's
		// private fields are renamed.
		setStatic(DiyAds.class, "iv_mainContent", null);
		setStatic(FullScreenInterAd.class, "reward_type", -1);
		// -1 matches Jili_Ad's DEFAULT_REWARD, which means that no reward is pending.
		setStatic(Jili_Ad.class, "whichReward", -1);
		setStatic(ReviewGuide.class, "jiliWindowsContainViews", new HashSet<Object>());
		setStatic(ReviewGuide.class, "jili_window", null);
		setStatic(ReviewGuide.class, "mainFrameLayout", null);
		setStatic(ReviewGuide.class, "isReviewViewVisible", false);
		setStatic(ReviewGuide.class, "isNeedCloseReviewView", false);
		setStatic(ReviewGuide.class, "oldTime", 0L);
		XmParms.launchPause = false;
		XmParms.isInterShowed = false;
		// This runs before setup so that FullScreenInterAd.onCreate parses the ids again and
		// starts at id a.
		resetVideoIds();
		controller = Robolectric.buildActivity(ExampleActivity.class).setup();
		activity = controller.get();
	}

	/** FullScreenInterAd parses full_screen_video_id once: this makes it parse it again. */
	static void resetVideoIds() throws Exception {
		setStatic(FullScreenInterAd.class, "id_list", null);
		setStatic(FullScreenInterAd.class, "id_index", 0);
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	static void idle(long millis) {
		// Posted and delayed work runs only when this moves the looper clock forward; idle(0) runs
		// only the work that is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void installGameCenter() {
		PackageInfo info = new PackageInfo();
		// DiyAds and ReviewGuide check for this package, and its presence switches their clicks to
		// the game-centre path.
		info.packageName = "com.xiaomi.gamecenter";
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Only the message text is kept; the level and any throwable are dropped, and messages
			// stay in log order.
			messages.add(item.msg);
		}
		return messages;
	}
}
