/*
 * Stand-in for a key interface of the ADpps ad SDK, which can't be had here; Claves implements it.
 */
package com.rxdroider.adpps.b.a;

public interface h {
    String fb_placement_id_interstitial();
    String fb_placement_id_banner();
    String fb_test_device();
}
