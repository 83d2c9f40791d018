// Stand-in for the Xiaomi ad mediation SDK (an ad service that no registry serves): the load settings.
package com.xiaomi.ad.mediation;

import android.app.Activity;

public class MMAdConfig {
	public boolean supportDeeplink;
	public int imageHeight;
	public int imageWidth;
	public int viewWidth;
	public int viewHeight;

	public void setInsertActivity(Activity activity) {
	}
}
