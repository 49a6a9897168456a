/*
 * Supplies fixed configuration strings by implementing the imported ADpps interfaces, with one
 * overridden method per value. These cover application and client keys, a class query name, banner
 * and interstitial ad unit ids, and the Tapjoy, Tappx and Facebook ad identifiers. Every method
 * returns a constant literal except fb_test_device.
 */
package com.eldaza.screen;

import com.rxdroider.adpps.b.a.a;
import com.rxdroider.adpps.b.a.b;
import com.rxdroider.adpps.b.a.c;
import com.rxdroider.adpps.b.a.d;
import com.rxdroider.adpps.b.a.e;
import com.rxdroider.adpps.b.a.f;
import com.rxdroider.adpps.b.a.h;

public class Claves implements a, b, c, d, e, f, h {

    @Override
    public String applicationKey() {
        return ("YOUR_APPLICATION_KEY");
    }

    @Override
    public String clientKey() {
        return ("YOUR_CLIENT_KEY");
    }

    @Override
    public String classQuery(){
        return ("v3_7_9Apps");
    }

    @Override
    public String bannerKey(){
        return ("YOUR_BANNER_AD_UNIT_ID");
    }

    @Override
    public String interstitialKey() {
        return ("YOUR_INTERSTITIAL_AD_UNIT_ID");
    }


    //TAPJOY_API_KEY

    @Override
    public String tapjoy_sdk_key() {
        return ("YOUR_TAPJOY_SDK_KEY"); // TAPJOY_API_KEY
    }


    @Override
    public String appID() {
        return ("YOUR_APP_ID");
    }

    @Override
    public String developerID() {
        return ("YOUR_DEVELOPER_ID");
    }

    @Override
    public String placement_id() {
        return ("YOUR_PLACEMENT_ID");
    }


    //TAPPX API
    @Override
    public String key_tappx() {
        return ("YOUR_TAPPX_KEY"); //app tappx
    }



    //FACEBOOK ADS API

    @Override
    public String fb_placement_id_interstitial() {
        return ("YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
    }

    @Override
    public String fb_placement_id_banner() {
        return ("YOUR_FB_BANNER_PLACEMENT_ID");
    }

    @Override
    public String fb_test_device() {
        // This is the only method that returns null instead of a string literal, so any caller
        // reading the test device value has to handle a null result.
        return (null);
    }

}
