package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view: no ad service is reached here. It keeps its unit id and
 * the last request it was asked to load, and shows nothing.
 */
public class AdView extends View {
	private String _adUnitId;
	private AdRequest _request;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		_adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return _adUnitId;
	}

	/**
	 * Unlike the SDK, this only stores the request and fetches no ad.
	 */
	public void loadAd(AdRequest request) {
		_request = request;
	}

	/**
	 * This stays true after any loadAd call, whereas the SDK reports loading only while a request
	 * is in progress.
	 */
	public boolean isLoading() {
		return _request != null;
	}
}
