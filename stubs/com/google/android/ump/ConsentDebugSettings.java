/*
 * Stand-in for the Google User Messaging Platform (consent) SDK, which no reachable registry
 * serves: a plain local replacement with only the members this app calls. No network; answers are
 * posted to the main looper, as the real SDK answers asynchronously.
 */
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
