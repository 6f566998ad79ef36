/*
 * Stand-in for the Oppo mobile ads SDK, which cannot be had here: how a rewarded video is fetched.
 */
package com.oppo.mobad.api.params;

public class RewardVideoAdParams {
    public final long fetchTimeout;

    private RewardVideoAdParams(Builder builder) {
        fetchTimeout = builder.fetchTimeout;
    }

    public static class Builder {
        private long fetchTimeout;

        public Builder setFetchTimeout(long fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams(this);
        }
    }
}
