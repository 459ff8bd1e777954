// Stand-in for Google Play Billing's BillingFlowParams: what the purchase flow is for (one
// SkuDetails, or a list of ProductDetailsParams of which the first is bought).
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    private final SkuDetails skuDetails;
    private final List<ProductDetailsParams> productDetailsParamsList;

    private BillingFlowParams(SkuDetails skuDetails, List<ProductDetailsParams> productDetailsParamsList) {
        this.skuDetails = skuDetails;
        this.productDetailsParamsList = productDetailsParamsList;
    }

    /**
     * Only the first product of the list is bought here, while Play Billing can carry several
     * products in one purchase flow.
     */
    String sku() {
        return skuDetails != null ? skuDetails.sku : productDetailsParamsList.get(0).productDetails.productId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private List<ProductDetailsParams> productDetailsParamsList;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            this.productDetailsParamsList = productDetailsParamsList;
            return this;
        }

        /**
         * This build checks nothing, unlike Play Billing, whose builder throws
         * IllegalArgumentException when no product details were given.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails, productDetailsParamsList);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
