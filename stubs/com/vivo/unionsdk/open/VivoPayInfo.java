/* Stand-in for the Vivo union SDK's order, which cannot be had here: what its Builder is given. */
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    String productName;
    String productDes;
    String productPrice;
    String vivoSignature;
    String transNo;
    String appId;
    String uid;

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setProductName(String productName) {
            info.productName = productName;
            return this;
        }

        public Builder setProductDes(String productDes) {
            info.productDes = productDes;
            return this;
        }

        public Builder setProductPrice(String productPrice) {
            info.productPrice = productPrice;
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            info.vivoSignature = vivoSignature;
            return this;
        }

        public Builder setTransNo(String transNo) {
            info.transNo = transNo;
            return this;
        }

        public Builder setAppId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder setUid(String uid) {
            info.uid = uid;
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
