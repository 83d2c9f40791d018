/*
 * Tests the DIY ad dialog under Robolectric. show posts the ad, advances the main looper 200 ms
 * and takes the latest AlertDialog, whose views are then found by the ids 25, 26 and 27. Results
 * are read from ExampleActivity's reward and failure lists, from the utils_config preference that
 * records the first click, from the shadow DownloadManager, and from Robolectric's latest toast
 * and next started activity.
 */
package com.google.littleDog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.utils.XmParms;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

public class DiyAdsTest extends ExampleTest {

	private AlertDialog show(int rewardType) {
		DiyAds.postShowAd(rewardType);
		// Main-looper time passes only when the test advances it, so the dialog can be looked up
		// only after this idle.
		idle(200);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private boolean clicked() {
		return activity.getSharedPreferences("utils_config", Context.MODE_PRIVATE).getBoolean("diy_ad_has_click", false);
	}

	private ShadowDownloadManager downloads() {
		return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	@Test
	public void showsTheAssetImageWithACloseButton() {
		AlertDialog dialog = show(3);
		assertTrue(dialog.isShowing());
		ImageView image = dialog.findViewById(26);
		// The image with id 26 sits inside container 27, so a click on either one reaches the ad
		// (see clickOpensTheGameCenterWhenInstalled).
		assertTrue(dialog.findViewById(27).findViewById(26) == image);
		// Id 25 is a separate ImageView: the close button used in closeReportsTheRewardFailed.
		assertTrue(dialog.findViewById(25) instanceof ImageView);
		// A width of 200 px identifies the bundled asset image, as opposed to the 20 px file that
		// the next test writes.
		assertEquals(200, image.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void showsTheDownloadedImageUntilTheFirstClick() throws Exception {
		// ExampleActivity points down_diy_img_path into the app's files dir, and writing a 20 by
		// 20 PNG there gives the ad a downloaded image to show.
		FileOutputStream out = new FileOutputStream(XmParms.down_diy_img_path);
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ImageView image = show(3).findViewById(26);
		assertEquals(20, image.getDrawable().getIntrinsicWidth());
		image.performClick();
		// After the first click the asset image, 200 px wide, replaces the downloaded one.
		assertEquals(200, image.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void typeTwoShowsTenSecondsAfterOnCreate() {
		// onCreate runs a second time here, because setup already called it with type 1.
		XmParms.which_type_diy_ad = 2;
		DiyAds.onCreate(activity);
		// Nothing is shown at 9900 ms and the dialog is there at 10000 ms, which pins the delay to
		// ten seconds of looper time.
		idle(9900);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		idle(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(200, ((ImageView) dialog.findViewById(26)).getDrawable().getIntrinsicWidth());
		dialog.findViewById(26).performClick();
		// The rewardType is 3 in every test, but types 2 and -1 toast this text while type 1
		// toasts 下载中，已成功复活, so the text follows which_type_diy_ad.
		assertEquals("下载中，已获得奖励", ShadowToast.getTextOfLatestToast());
		assertEquals(1, downloads().getRequestCount());
	}

	@Test
	public void theDefaultTypeShowsTheFirstImageAndItsClickDownloads() {
		XmParms.which_type_diy_ad = -1;
		AlertDialog dialog = show(3);
		assertEquals(200, ((ImageView) dialog.findViewById(26)).getDrawable().getIntrinsicWidth());
		dialog.findViewById(26).performClick();
		assertEquals(Collections.singletonList(3), activity.rewards);
		assertEquals("下载中，已获得奖励", ShadowToast.getTextOfLatestToast());
		assertEquals(1, downloads().getRequestCount());
	}

	@Test
	public void clickPaysOnceAndDownloadsTheGame() {
		AlertDialog dialog = show(3);
		dialog.findViewById(26).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Collections.singletonList(3), activity.rewards);
		assertTrue(clicked());
		assertEquals("下载中，已成功复活", ShadowToast.getTextOfLatestToast());
		// The download id is read from the downloadcomplete preferences under the key refernece
		// and must match the request queued for download_url.
		long id = activity.getSharedPreferences("downloadcomplete", 0).getLong("refernece", -1);
		assertEquals(XmParms.download_url, shadowOf(downloads().getRequest(id)).getUri().toString());
		assertTrue(XmParms.download_path.endsWith("/" + XmParms.download_game_name));
	}

	@Test
	public void clickOpensTheGameCenterWhenInstalled() {
		// Installing com.xiaomi.gamecenter turns the click into an ACTION_VIEW intent on
		// download_game_packagename and stops the download, while the reward is still paid.
		installGameCenter();
		show(3).findViewById(27).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(XmParms.download_game_packagename, intent.getDataString());
		assertEquals(0, downloads().getRequestCount());
		assertEquals(Collections.singletonList(3), activity.rewards);
	}

	@Test
	public void cancelCountsAsAClick() {
		show(3).cancel();
		// Dialog.cancel sends its cancel message through a handler, so idle(0) must run it before
		// the reward and click flag can be checked.
		idle(0);
		assertEquals(Collections.singletonList(3), activity.rewards);
		assertTrue(clicked());
	}

	@Test
	public void typeZeroPaysWhatJiliAdHolds() {
		AlertDialog dialog = show(0);
		// This also queues the video ad. The click pays the 7 held by Jili_Ad and clears it, so
		// when idle lets the video complete nothing more is paid.
		Jili_Ad.postShowJiliAdLayoutVisible(7);
		dialog.findViewById(26).performClick();
		assertEquals(Collections.singletonList(7), activity.rewards);
		idle(100);
		assertEquals(Collections.singletonList(7), activity.rewards);
	}

	@Test
	public void closeReportsTheRewardFailed() {
		AlertDialog dialog = show(3);
		// Close dismisses the dialog and reports rewardFailed(3), but pays nothing and does not
		// record a click.
		dialog.findViewById(25).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Collections.singletonList(3), activity.failures);
		assertTrue(activity.rewards.isEmpty());
		assertFalse(clicked());
	}

	@Test
	public void afterTheFirstClickTheVideoAdShowsInstead() {
		show(3).findViewById(26).performClick();
		// Once the click is stored, this second click pays nothing at once and starts no second
		// download; reward 5 arrives only when the video ad completes within the next 100 ms.
		show(5).findViewById(26).performClick();
		assertEquals(Collections.singletonList(3), activity.rewards);
		assertEquals(1, downloads().getRequestCount());
		idle(100);
		assertEquals(Arrays.asList(3, 5), activity.rewards);
		assertTrue(log("FullScreenInterAd").contains("onAdShown : "));
	}
}
