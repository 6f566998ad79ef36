/* Stand-in for the Vivo ad SDK's video request, which cannot be had here: the ad position id. */
package com.vivo.mobilead.video;

public class VideoAdParams {
    final String adId;

    private VideoAdParams(String adId) {
        this.adId = adId;
    }

    public static class Builder {
        private final String adId;

        public Builder(String adId) {
            this.adId = adId;
        }

        public VideoAdParams build() {
            return new VideoAdParams(adId);
        }
    }
}
