// Stand-in for Google Mobile Ads' AdRequest, which no registry serves: the builder that the
// screens call before AdView.loadAd, with nothing to send.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		/**
		 * The flag is dropped here. The real builder keeps it in the request.
		 */
		public Builder tagForChildDirectedTreatment(boolean childDirected) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
