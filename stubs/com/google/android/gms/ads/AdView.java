// Stand-in for Google Mobile Ads' AdView, which no registry serves: a plain View that holds the
// ad slot in the layouts. It loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty here. The real AdView loads an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
