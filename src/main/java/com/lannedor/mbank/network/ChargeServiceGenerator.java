package com.lannedor.mbank.network;

import com.lannedor.mbank.common.Config;

/**
 * Retrofit for the charge-product server (ChargeService). Same setting as ServiceGenerator, with
 * Config.CHARGE_BASE_URL when "mbank.base_url" is not set.
 */
public class ChargeServiceGenerator extends ServiceGenerator {
    private static ChargeServiceGenerator instance;

    private ChargeServiceGenerator(String baseUrl) {
        super(baseUrl);
    }

    public static synchronized ChargeServiceGenerator getInstance() {
        String url = baseUrl(Config.CHARGE_BASE_URL);
        if (instance == null || !instance.isFor(url))
            instance = new ChargeServiceGenerator(url);
        return instance;
    }
}
