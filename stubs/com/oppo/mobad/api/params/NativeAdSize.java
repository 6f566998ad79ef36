/*
 * Stand-in for the Oppo mobile ads SDK, which cannot be had here: a native template ad's size in
 * dp, 0 leaving it to the ad.
 */
package com.oppo.mobad.api.params;

public class NativeAdSize {
    public final int widthInDp;
    public final int heightInDp;

    private NativeAdSize(Builder builder) {
        widthInDp = builder.widthInDp;
        heightInDp = builder.heightInDp;
    }

    public static class Builder {
        private int widthInDp;
        private int heightInDp;

        public Builder setWidthInDp(int widthInDp) {
            this.widthInDp = widthInDp;
            return this;
        }

        public Builder setHeightInDp(int heightInDp) {
            this.heightInDp = heightInDp;
            return this;
        }

        public NativeAdSize build() {
            return new NativeAdSize(this);
        }
    }
}
