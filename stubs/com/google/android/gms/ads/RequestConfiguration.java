/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: a plain local
 * replacement with only the members this app calls. No network; answers are posted to the main
 * looper, as the real SDK answers asynchronously.
 */
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    public static class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
