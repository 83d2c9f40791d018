// Stand-in for the Xiaomi ad mediation SDK (an ad service that no registry serves): a load error.
package com.xiaomi.ad.mediation;

public class MMAdError {
	public final int errorCode;
	public final String errorMessage;

	public MMAdError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
