/*
 * Reply of the charge server listing products. Each product has ids, a name, a price and a final
 * price, and may nest an ExtraData object with package details. setProducts lets a caller replace
 * the list that getProducts returns.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannedor.mbank.network.BaseModel.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class ChargeProductResponse extends BaseResponse {
    /**
     * The list starts out empty, so a reply without products yields an empty list rather than
     * null.
     */
    @SerializedName("products")
    @Expose
    private List<Products> products = new ArrayList<>();

    public List<Products> getProducts() {
        return products;
    }

    /**
     * getProducts returns whatever list is set here, so passing null makes later loops over
     * getProducts throw.
     */
    public void setProducts(List<Products> products) {
        this.products = products;
    }

    /**
     * One purchasable product of the charge server.
     */
    public static class Products {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("vendor_id")
        @Expose
        private String vendorId;
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * price and finalPrice are boxed, so they are null when the key is absent. Unboxing them
         * straight into a long then throws NullPointerException.
         */
        @SerializedName("price")
        @Expose
        private Long price;
        @SerializedName("final_price")
        @Expose
        private Long finalPrice;
        /**
         * This is null for a product whose JSON has no extra_data.
         */
        @SerializedName("extra_data")
        @Expose
        private ExtraData extraData;

        public String getId() {
            return id;
        }

        public String getVendorId() {
            return vendorId;
        }

        public String getName() {
            return name;
        }

        public Long getPrice() {
            return price;
        }

        public Long getFinalPrice() {
            return finalPrice;
        }

        public ExtraData getExtraData() {
            return extraData;
        }
    }

    /**
     * Internet package details: traffic and gift in MB, duration in days, all as digits.
     */
    public static class ExtraData {
        @SerializedName("traffic")
        @Expose
        private String traffic;
        @SerializedName("traffic_gift")
        @Expose
        private String trafficGift;
        @SerializedName("duration")
        @Expose
        private String duration;

        /**
         * Each value is a numeric string and needs parsing before any arithmetic. Each is null
         * when its key is absent.
         */
        public String getTraffic() {
            return traffic;
        }

        public String getTrafficGift() {
            return trafficGift;
        }

        public String getDuration() {
            return duration;
        }
    }
}
