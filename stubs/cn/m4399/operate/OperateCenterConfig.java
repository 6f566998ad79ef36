/*
 * Stand-in for the 4399 operate center's settings, which cannot be had here: the game key, which
 * the online center needs; the look the game asks for is taken and left, as there are no screens.
 */
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {
    final String gameKey;

    public OperateCenterConfig(Builder builder) {
        gameKey = builder.gameKey;
    }

    public enum PopLogoStyle { POPLOGOSTYLE_ONE }

    public enum PopWinPosition { POS_LEFT }

    public static class Builder {
        private String gameKey;

        public Builder(Context context) {
        }

        public Builder setDebugEnabled(boolean debug) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            return this;
        }

        public Builder setGameKey(String gameKey) {
            this.gameKey = gameKey;
            return this;
        }

        public Builder setPopLogoStyle(PopLogoStyle logoStyle) {
            return this;
        }

        public Builder setPopWinPosition(PopWinPosition winPosition) {
            return this;
        }

        public OperateCenterConfig build() {
            return new OperateCenterConfig(this);
        }
    }
}
