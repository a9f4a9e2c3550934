/*
 * The builder offers only build(), so every request is empty.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request: it carries nothing, as no ad service is reached here.
 */
public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
