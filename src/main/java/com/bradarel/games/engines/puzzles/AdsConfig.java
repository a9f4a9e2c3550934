/*
 * Puts one AdView, built for the activity given at construction, into that activity's R.id.banner
 * container and starts loading an ad, but only when slot 0 of the array is "admob".
 */
package com.bradarel.games.engines.puzzles;

import android.app.Activity;
import android.view.ViewGroup;

import com.bradarel.games.puzzle.hd.foods.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Puts an ad banner into the activity's R.id.banner container.
 */
public class AdsConfig {
	private Activity _activity;

	public AdsConfig(Activity activity) {
		_activity = activity;
	}

	// Slot 0 names the ad network, slot 1 carries the unit id
	public void handleAdmob(String[] adInfos) {
		// The literal goes first, so a null slot 0 returns here instead of throwing.
		if (!"admob".equals(adInfos[0])) {
			return;
		}
		AdView adView = new AdView(_activity);
		adView.setAdUnitId(adInfos[1]);
		((ViewGroup) _activity.findViewById(R.id.banner)).addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}
}
