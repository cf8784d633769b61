/*
 * Wires one ad into a view: it initialises the SDK, parses the ad JSON, sends the price event to
 * the win URLs, then records touch points and hands each click to ClickHandler. The touch listener
 * only collects the down and up coordinates and returns false, so the view still handles the
 * events and fires its click. The click listener adds the view's size and passes the filled
 * TouchEvent on. One TouchEvent is reused for every click on the view.
 */
package com.valnolix.ads.example;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.valnolix.ads.common.track.TrackingManager;
import com.valnolix.ads.common.track.event.PriceEvent;
import com.valnolix.ads.common.track.event.TouchEvent;
import com.valnolix.ads.common.utils.ClickHandler;
import com.valnolix.ads.core.ValnoLixAdSdk;
import com.valnolix.ads.core.modle.ValnoLixAd;

import java.util.List;

/** The caller's part: init the SDK, track the won price, and hand a click on the ad view to the SDK. */
public class ValnoLixExample {
    public static ValnoLixAd show(Context context, String adJson, List<String> winUrls, int price, View adView) {
        ValnoLixAdSdk.init(context);
        final ValnoLixAd ad = new Gson().fromJson(adJson, ValnoLixAd.class);
        // The price is tracked right after parsing, without waiting for the view to be shown or
        // clicked.
        TrackingManager.track(winUrls, new PriceEvent(ad.getReqId(), price));

        final TouchEvent touch = new TouchEvent(0, ad.getReqId());
        adView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    touch.downX = (int) e.getX();
                    touch.downY = (int) e.getY();
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    touch.upX = (int) e.getX();
                    touch.upY = (int) e.getY();
                }
                return false;
            }
        });
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Size is read at click time, when the view has been laid out and has a real width
                // and height.
                touch.width = v.getWidth();
                touch.height = v.getHeight();
                ClickHandler.handleClick(v.getContext(), ad, touch);
            }
        });
        return ad;
    }
}
