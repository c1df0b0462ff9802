// Stand-in for the ad SDK's banner view (no registry serves the SDK): a plain box of banner size
// that shows its ad unit id and fetches nothing.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setHeight((int) (adSize.height * density));
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setText(adUnitId);
	}

	public void loadAd(AdRequest adRequest) {
	}

	/**
	 * Does nothing here; the SDK's destroy releases the banner.
	 */
	public void destroy() {
	}
}
