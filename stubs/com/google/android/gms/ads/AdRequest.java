/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: a plain local
 * replacement with only the members this app calls. No network; answers are posted to the main
 * looper, as the real SDK answers asynchronously.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
