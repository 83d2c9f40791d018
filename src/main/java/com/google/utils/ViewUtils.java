/*
 * Creates image, frame and text views with their layout params already set, converting dp values
 * to pixels through MiUtils.dip2px, and reads the screen size and the px-to-dp conversion from the
 * display metrics.
 */
package com.google.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

/**
 * Builds views. Sizes and margins (left, top, right, bottom) are in dp; negative sizes such as
 * WRAP_CONTENT pass as they are.
 */
public class ViewUtils {

	public static ImageView getImageView(Context context, InputStream inputStream, int width, int height,
			int gravity, int[] margins, View.OnClickListener listener) {
		ImageView imageView = new ImageView(context);
		// The stream is read here but not closed, so the caller still owns it.
		imageView.setImageDrawable(getImageDrawable(inputStream));
		// These are FrameLayout params, so the view is meant for a FrameLayout parent, and gravity
		// places the view inside that parent.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(context, width), size(context, height));
		params.gravity = gravity;
		setMargins(context, params, margins);
		imageView.setLayoutParams(params);
		if (listener != null) {
			imageView.setOnClickListener(listener);
		}
		return imageView;
	}

	public static FrameLayout getFrameLayout(Context context, int width, int height, int gravity, int[] margins,
			int backgroundColor, View.OnClickListener listener) {
		FrameLayout frameLayout = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(context, width), size(context, height));
		params.gravity = gravity;
		setMargins(context, params, margins);
		frameLayout.setLayoutParams(params);
		frameLayout.setBackgroundColor(backgroundColor);
		if (listener != null) {
			frameLayout.setOnClickListener(listener);
		}
		return frameLayout;
	}

	public static TextView getTextView(Context context, String text, int textColor, int textSizeSp, int gravity,
			int[] margins, int maxLines, int width, int height) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(textColor);
		// The one-argument setTextSize treats the value as sp.
		textView.setTextSize(textSizeSp);
		// Here gravity aligns the text inside the view, not the view in its parent.
		textView.setGravity(gravity);
		textView.setMaxLines(maxLines);
		// Unlike the other builders, this one gives LinearLayout params, so the text view is meant
		// for a LinearLayout parent.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(context, width), size(context, height));
		setMargins(context, params, margins);
		textView.setLayoutParams(params);
		return textView;
	}

	public static Drawable getImageDrawable(InputStream inputStream) {
		return Drawable.createFromStream(inputStream, null);
	}

	public static int px2dip(Context context, float pxValue) {
		// Divides by the density and rounds: 301 px at density 2 gives 150.5 + 0.5, which the cast
		// truncates to 151.
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getPhoneWidth(Context context) {
		return get_phone_width_or_height(context, true);
	}

	public static int get_phone_width_or_height(Context context, boolean isWidth) {
		// These are the display's current pixel counts, so width and height swap when the
		// orientation changes.
		return isWidth ? context.getResources().getDisplayMetrics().widthPixels
				: context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Negative values pass unconverted so that MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep their
	 * meaning. Zero stays 0 px, and 100 dp at density 3 gives 300 px.
	 */
	private static int size(Context context, int dp) {
		return dp < 0 ? dp : MiUtils.dip2px(context, dp);
	}

	/**
	 * margins needs at least four entries, in left, top, right, bottom order: a shorter array
	 * throws ArrayIndexOutOfBoundsException and null throws NullPointerException. Unlike size,
	 * negative margins are converted too.
	 */
	private static void setMargins(Context context, ViewGroup.MarginLayoutParams params, int[] margins) {
		params.setMargins(MiUtils.dip2px(context, margins[0]), MiUtils.dip2px(context, margins[1]),
				MiUtils.dip2px(context, margins[2]), MiUtils.dip2px(context, margins[3]));
	}
}
