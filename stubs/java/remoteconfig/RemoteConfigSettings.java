// Stand-in for Firebase Remote Config's settings (not served here).
package remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings (not served here).
 */
public class RemoteConfigSettings {
    private final long fetchIntervalSeconds;

    private RemoteConfigSettings(long fetchIntervalSeconds) {
        this.fetchIntervalSeconds = fetchIntervalSeconds;
    }

    public long getFetchIntervalSeconds() {
        return fetchIntervalSeconds;
    }

    public static class Builder {
        private long fetchIntervalSeconds = 43200L;

        public Builder setFetchIntervalSeconds(long seconds) {
            this.fetchIntervalSeconds = seconds;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(fetchIntervalSeconds);
        }
    }
}
