/*
 * Reads the sender address from the incoming message's first PDU, then takes one of two paths
 * based on a Configuracion flag. With the flag on, it looks the number up in the phone contacts,
 * falls back to IncomingCall.deletrear, saves the text and the "sms" type in Configuracion, and
 * starts the TTS service. With the flag off, it plays one bundled ringtone.
 */
package com.eldaza.screen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.util.Log;

import com.eldaza.screen.R;
import com.eldaza.screen.utils.Configuracion;

/**
 * SMS_RECEIVED receiver. With the message announcement on, it stores the sender's contact name or
 * spelled number, sets the type to "sms" and starts TTS. Otherwise it plays the chosen message
 * ringtone once.
 */
public class IncomingSms extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the extras or PDUs are missing or unreadable, this stays null and the announcement
        // path still runs. getNombre then matches nothing, so deletrear receives null.
        String incomingNumber = null;
        try {
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");
            // Only the first PDU's originating address is read.
            incomingNumber = SmsMessage.createFromPdu((byte[]) pdus[0]).getOriginatingAddress();
        } catch (Exception e) {
            Log.e("AVISO", "FALLO SMS " + e.getMessage());
        }
        if (Configuracion.getSmsServiceActivate(context)) {
            String nombre = getNombre(context, incomingNumber);
            if (nombre == null) {
                nombre = IncomingCall.deletrear(incomingNumber);
            }
            // The text and type are saved before the service starts. The TTS intent carries no
            // extras.
            Configuracion.modificarTxt(context, nombre);
            try {
                Configuracion.modificarTipo(context, "sms");
                context.startService(new Intent(context, TTS.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            int[] ringtones = {R.raw.ringtone1, R.raw.ringtone2, R.raw.ringtone3, R.raw.ringtone4, R.raw.ringtone5, R.raw.ringtone6};
            int ringtone = Configuracion.getRingtoneSMS(context);
            // A stored value of 1 to 6 maps to index value-1, so 3 plays ringtone3. Any other
            // value, such as 0 or 7, plays ringtone1.
            MediaPlayer mp_ringtone = MediaPlayer.create(context, ringtones[ringtone >= 1 && ringtone <= 6 ? ringtone - 1 : 0]);
            if (mp_ringtone != null) {
                mp_ringtone.setLooping(false);
                mp_ringtone.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Looping is off, so completion fires once and the player is released
                        // after its single play.
                        mp.release();
                    }
                });
                mp_ringtone.start();
            }
        }
    }

    /**
     * The name of the last contact whose number, without dashes and spaces, is the sender's, or
     * null when none matches.
     */
    private String getNombre(Context context, String incomingNumber) {
        String nombre = null;
        try {
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            // There is no break, so a later matching row overwrites an earlier one. Only dashes
            // and spaces are stripped, so other formatting differences do not match.
            while (cursor.moveToNext()) {
                String phone = cursor.getString(1);
                if (phone != null && phone.replace("-", "").replace(" ", "").equals(incomingNumber)) {
                    nombre = cursor.getString(0);
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("AVISO", "FALLO CONTACTOS " + e.getMessage());
        }
        return nombre;
    }
}
