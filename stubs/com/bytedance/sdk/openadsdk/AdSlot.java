// Stand-in for the Toutiao (Pangle) ad SDK (cannot be had here): one ad request: its ad space and its reward.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final String codeId;
    final String rewardName;
    final int rewardAmount;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
    }

    public static class Builder {
        private String codeId;
        private String rewardName;
        private int rewardAmount;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        /**
         * The size is ignored here, while in the Pangle SDK it sets the image size that the
         * requested ad should fit.
         */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
