// Stand-in for the ad library's request (play-services-ads is not served; ads are not rebuilt).
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		/**
		 * Ignores the id, which the library records.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
