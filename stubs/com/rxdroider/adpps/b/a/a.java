/*
 * Stand-in for a key interface of the ADpps ad SDK, which can't be had here; Claves implements it.
 */
package com.rxdroider.adpps.b.a;

public interface a {
    String applicationKey();
    String clientKey();
    String classQuery();
}
