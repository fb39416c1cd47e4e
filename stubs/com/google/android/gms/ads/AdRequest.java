// Stand-in for Google Play services' AdRequest: an empty request that its Builder makes.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
