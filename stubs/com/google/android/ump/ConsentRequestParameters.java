/*
 * Stand-in for the Google User Messaging Platform (consent) SDK, which no reachable registry
 * serves: a plain local replacement with only the members this app calls. No network; answers are
 * posted to the main looper, as the real SDK answers asynchronously.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
