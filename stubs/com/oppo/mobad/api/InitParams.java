/*
 * Stand-in for the Oppo mobile ads SDK, which cannot be had here: the settings of its init.
 */
package com.oppo.mobad.api;

public class InitParams {
    public final boolean debug;

    private InitParams(Builder builder) {
        debug = builder.debug;
    }

    public static class Builder {
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public InitParams build() {
            return new InitParams(this);
        }
    }
}
