// Stand-in for Firebase Remote Config's settings (not served here).
package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings (not served here).
 */
public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
