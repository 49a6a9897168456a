package com.eldaza.screen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.eldaza.screen.utils.Configuracion;

/**
 * Each broadcast registers a fresh listener in place of the previous one. That listener copies the
 * number from every later call-state change into Configuracion.numeroEntrante, so the field always
 * holds the latest callback's value.
 */
public class IncomingCallNumber extends BroadcastReceiver {

    static PhoneStateListener phoneStateListener;

    @Override
    public void onReceive(final Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        Log.e("ESTADO","ESTADO --> " + state);
        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneStateListener != null) {
            telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                Configuracion.numeroEntrante = incomingNumber;
            }
        };
        telephony.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);

    }
}
