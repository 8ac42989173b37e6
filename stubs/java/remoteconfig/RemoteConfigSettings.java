// Stand-in for Firebase Remote Config's settings (not served here).
package remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings (not served here).
 */
public class RemoteConfigSettings {
    private RemoteConfigSettings() {
    }

    public static class Builder {
        public Builder setFetchIntervalSeconds(long seconds) {
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings();
        }
    }
}
