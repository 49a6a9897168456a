/*
 * Opens LlamadaSaliente_Activity when the phone goes off-hook and closes it when idle. This
 * happens only while the outgoing-screen setting is on; otherwise every broadcast is ignored.
 */
package com.eldaza.screen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.eldaza.screen.LlamadaSaliente_Activity;
import com.eldaza.screen.utils.Configuracion;

public class OutgoingCall extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if(Configuracion.getFondoOutgoing(context)){
            if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                try {
                    Intent intent1 = new Intent(context, LlamadaSaliente_Activity.class);
                    // The broadcast's extras are passed on, and NEW_TASK lets a receiver context
                    // start an activity.
                    intent1.putExtras(intent);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }catch (Exception e){}
            }else if(state.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                try {
                    // Closes the screen through its static instance; a NullPointerException, such
                    // as when no screen was opened, is ignored.
                    LlamadaSaliente_Activity.saliente.finish();
                }catch (NullPointerException e){

                }
            }
        }
    }
}
