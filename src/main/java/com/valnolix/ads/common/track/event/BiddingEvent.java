/*
 * Tracking event for a bidding outcome that adds a loss code and an encrypted price to the base
 * macros. The loss code key is added only when eventType equals the BIDDING_FAIL value. The price
 * is always encrypted with the key from CryptoKeys and stored under _PRICE_.
 */
package com.valnolix.ads.common.track.event;

import com.valnolix.ads.common.cryptor.CryptoKeys;
import com.valnolix.ads.common.cryptor.Cryptor;
import com.valnolix.ads.common.track.TrackingEvent;

public class BiddingEvent extends TrackingEvent {
    public final int price;
    public final int lossCode;

    public BiddingEvent(int price, int lossCode, String eventType, String qid) {
        super(qid);
        // super(qid) has already set eventType to an empty string, so this assignment is what
        // gives the event its type.
        this.eventType = eventType;
        this.price = price;
        this.lossCode = lossCode;
    }

    @Override
    public void fillMacros() {
        super.fillMacros();
        if (EventType.BIDDING_FAIL.getValue().equals(this.eventType)) {
            this.macros.put("__LOSS_CODE__", String.valueOf(this.lossCode));
        }
        String priceCipher  = Cryptor.encrypt(CryptoKeys.getKey(), String.valueOf(this.price));
        this.macros.put("_PRICE_", priceCipher );
    }
}
