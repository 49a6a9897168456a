/*
 * Reacts to phone-state broadcasts for incoming calls in one of two modes chosen by settings. In
 * one mode it opens LlamadaEntrante_Activity while the phone rings and closes it when idle. In the
 * other it plays a chosen ringtone while ringing and releases it once the call is answered or
 * ends. After either branch it swaps in a fresh call-state listener and reloads the device
 * contacts into lista_contactos. That listener looks a ringing number up among those contacts,
 * stores a name or the spelled digits through Configuracion and starts the TTS service; any other
 * call state stops the service.
 */
package com.eldaza.screen.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.eldaza.screen.LlamadaEntrante_Activity;
import com.eldaza.screen.R;
import com.eldaza.screen.utils.Configuracion;
import com.eldaza.screen.utils.Contacto;

import java.util.ArrayList;

public class IncomingCall extends BroadcastReceiver {
    /**
     * Set at the start of each onReceive and used later by the listener and the delayed screen
     * launch.
     */
    Context context;
    /**
     * Static because the RINGING broadcast that creates the player and the later OFFHOOK or IDLE
     * broadcast that releases it reach separate receiver instances.
     */
    static MediaPlayer mp_ringtone;
    /**
     * The listener the latest broadcast registered. It is removed when the next one is registered.
     */
    static PhoneStateListener phoneStateListener;
    /**
     * Rebuilt at the end of every onReceive; the listener registered by the same call reads it
     * when matching numbers.
     */
    ArrayList<Contacto> lista_contactos;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        Log.e("AVISO","ESTADO --> " + state);
        this.context = context;
        // With the incoming-screen setting on, the ringtone branch below is skipped entirely.
        if(Configuracion.getFondoIncoming(context)){
            if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                // A screen still open from an earlier ring is closed before a new one is
                // scheduled; any exception, including none being open, is ignored.
                try{
                    LlamadaEntrante_Activity.entrante.finish();
                }catch (Exception e){}
                try {
                    abrirLlamadaEntrante(intent);
                }catch (Exception e){ }
            }else if(state.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                // The ringing flag is cleared first, so it is cleared even when no screen exists.
                try {
                    Configuracion.sonando = false;
                    LlamadaEntrante_Activity.entrante.finish();
                }catch (NullPointerException e){

                }

            }
        }else{
            // The app's own ringtone plays only when getRingtoneActivadoCall is false; when it is
            // true, the listener speaks the caller instead.
            if (!Configuracion.getRingtoneActivadoCall(context)) {
                try {
                    if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                        Log.e("AVISO","ESTADO RINGING");
                        // A player left from an earlier RINGING is released before it is replaced.
                        if (mp_ringtone != null) {
                            mp_ringtone.release();
                        }
                        // Setting values 1 to 6 pick the matching raw ringtone; any other value
                        // falls back to ringtone1.
                        switch (Configuracion.getRingtoneCall(context)) {
                            case 1:
                                mp_ringtone = MediaPlayer.create(context, R.raw.ringtone1);
                                break;
                            case 2:
                                mp_ringtone = MediaPlayer.create(context, R.raw.ringtone2);
                                break;
                            case 3:
                                mp_ringtone = MediaPlayer.create(context, R.raw.ringtone3);
                                break;
                            case 4:
                                mp_ringtone = MediaPlayer.create(context, R.raw.ringtone4);
                                break;
                            case 5:
                                mp_ringtone = MediaPlayer.create(context, R.raw.ringtone5);
                                break;
                            case 6:
                                mp_ringtone = MediaPlayer.create(context, R.raw.ringtone6);
                                break;
                            default:
                                mp_ringtone = MediaPlayer.create(context, R.raw.ringtone1);
                        }
                        // Without this setting the player is created but never started. It is
                        // still released at OFFHOOK or IDLE.
                        if(Configuracion.getRingtoneIncomingCall(context)){
                            mp_ringtone.setLooping(true);
                            mp_ringtone.start();
                        }
                    }else if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                        // The player is paused only while it is playing, and released either way.
                        if (mp_ringtone != null) {
                            if (mp_ringtone.isPlaying()) {
                                mp_ringtone.pause();
                            }
                            mp_ringtone.release();
                            mp_ringtone = null;
                        }
                    }else if(state.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                        if (mp_ringtone != null) {
                            if (mp_ringtone.isPlaying()) {
                                mp_ringtone.pause();
                            }
                            mp_ringtone.release();
                            mp_ringtone = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //#ESTADO INDICADO (ENTRANTE/SALIENTE)
        try {
            // A new listener is registered on every broadcast, and the previous one is removed,
            // so one listener reacts to later call-state changes.
            TelephonyManager telephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneStateListener != null) {
                telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            // Create Listener
            phoneStateListener = new MyPhoneStateListener();
            // Register listener for LISTEN_CALL_STATE
            telephony.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            Log.e("Phone Receive Error", " " + e);
        }
        // Contacts are reloaded into a new list on every broadcast, after the listener is
        // registered.
        lista_contactos = new ArrayList<>();
        getContactos();
    }
    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only a ringing state with this setting on prepares speech. Every other state,
            // including ringing with the setting off, stops the TTS service.
            if(state==TelephonyManager.CALL_STATE_RINGING&& Configuracion.getRingtoneActivadoCall(context)){
                if(Configuracion.getRingtoneNameCall(context)){
                    boolean address = false;
                    // The loop does not stop at a match, so when several contacts match, the last
                    // one's name is the text kept.
                    for (int i = 0; i<lista_contactos.size(); i++){
                        try{
                            // Dashes and spaces are removed from the stored number before an exact
                            // comparison: "600 12-34" becomes "6001234", which must equal
                            // incomingNumber character for character.
                            if(lista_contactos.get(i).getPhone().replace("-", "").replace(" ", "").equals(incomingNumber)){
                                address = true;
                                Configuracion.modificarTxt(context,lista_contactos.get(i).getName());
                            }
                        }catch (Exception e){
                            // A contact whose phone is null writes "N/A" only while no contact has
                            // matched, and a later match can still overwrite it.
                            if (!address) Configuracion.modificarTxt(context,"N/A");
                        }
                    }
                    Log.e("f","fff");
                    // No contact matched, so the digits are spelled one by one for speech.
                    if(!address){
                        Configuracion.modificarTxt(context,deletrear(incomingNumber));
                    }
                }else{
                    Configuracion.modificarTxt(context,deletrear(incomingNumber));
                }
                try {
                    // The text and the "call" type are written before TTS starts. sonando is set
                    // only if the start call returns without throwing.
                    Configuracion.modificarTipo(context,"call");
                    context.startService(new Intent(context,TTS.class));
                    Configuracion.sonando = true;

                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                try{
                    // Runs for OFFHOOK and IDLE alike, so speech ends once the call is answered or
                    // ends.
                    context.stopService(new Intent(context,TTS.class));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Spells a number for TTS. split("") yields single characters, so "123" becomes "1 2 3" after
     * trim, with each digit a separate word. A null number throws here and gives empty text.
     */
    static String deletrear(String incomingNumber){
        String newphone = "";
        try{
            String[] array = incomingNumber.split("");
            for (String c:array){
                newphone = newphone + c + " ";
            }
            // trim drops the trailing space the loop always leaves, and a leading one if split
            // yields an empty first element.
            newphone = newphone.trim();
        }catch (Exception e){
            e.printStackTrace();
        }
        return newphone;
    }

    /**
     * Schedules LlamadaEntrante_Activity on a Handler bound to the calling thread. The two
     * branches differ only in delay: 1500 ms when Build.MANUFACTURER matches the checked name,
     * ignoring case, and 750 ms otherwise.
     */
    private void abrirLlamadaEntrante(final Intent intent){
        if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)){
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("AVISO","ENTRO abrirLlamadaEntrante");
                    Intent intent1 = new Intent(context, LlamadaEntrante_Activity.class);
                    // The ringing broadcast's extras are copied to the screen's intent.
                    intent1.putExtras(intent);
                    // NEW_TASK is needed because a receiver's context is not an activity.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            },1500);
        }else{
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("AVISO","ENTRO abrirLlamadaEntrante");
                    Intent intent1 = new Intent(context, LlamadaEntrante_Activity.class);
                    intent1.putExtras(intent);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            },750);
        }
    }

    /**
     * Fills lista_contactos with one Contacto per phone row. Each contact flagged as having a
     * number is queried again by its _ID, so a contact with two numbers is added twice with the
     * same name. Any exception, such as a failed contacts query, adds a single ("N/A","N/A") entry
     * after whatever was already added.
     */
    private void getContactos(){
        Log.e("AVISO", "ENTRO EN GET CONTACTOS");
        String name;
        try{
            ContentResolver cr = context.getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,null, null, null, null);
            // An empty result skips the loop but still reaches the close.
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID+" = ?", new String[]{id}, null);
                        while (pCur.moveToNext()) {
                            String phone = pCur.getString(
                                    pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            try{
                                lista_contactos.add(new Contacto(name,phone));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        pCur.close();
                    }
                }
            }
            cur.close();
        }catch (Exception e){
            lista_contactos.add(new Contacto("N/A","N/A"));
        }
    }

}
