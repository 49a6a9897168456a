/*
 * Compile-only declaration of Android's hidden ITelephony interface, whose endCall() the SDK's
 * stubs leave out. At run time the phone's own class is loaded and this one is ignored.
 */
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();
}
