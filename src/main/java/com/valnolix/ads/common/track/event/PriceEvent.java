/*
 * Tracking event that adds the price, encrypted with the key from CryptoKeys, under _PRICE_ after
 * the base macros. Its fillMacros adds no other keys of its own.
 */
package com.valnolix.ads.common.track.event;

import com.valnolix.ads.common.cryptor.CryptoKeys;
import com.valnolix.ads.common.cryptor.Cryptor;
import com.valnolix.ads.common.track.TrackingEvent;

public class PriceEvent extends TrackingEvent {
    public final int price;

    public int auxCodeA = 0;
    public int auxCodeB = 0;

    public PriceEvent(String qid, int price) {
        super(qid);
        this.price = price;
    }

    @Override
    public void fillMacros() {
        super.fillMacros();
        // The price is encrypted as its decimal string, so 150 is encrypted as "150".
        String priceCipher  = Cryptor.encrypt(CryptoKeys.getKey(), String.valueOf(this.price));
        this.macros.put("_PRICE_", priceCipher );
    }
}
