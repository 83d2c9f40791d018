// Stand-in for UMeng analytics (served only as an Android AAR that needs an app key and UMeng's
// servers): onEvent logs the event.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		// This stub only logs the event, whereas UMeng's onEvent records it and sends it to
		// UMeng's analytics servers.
		Log.i("MobclickAgent", eventId + " " + map);
	}
}
