/*
 * Shows a full-screen incoming-call screen over the lock screen. It displays
 * Configuracion.numeroEntrante on a stored background and loops a stored ringtone choice. The
 * hang-up button ends the active call through the hidden ITelephony interface reached by
 * reflection. The answer button only closes this screen. Back presses are ignored, and
 * Configuracion.sonando is cleared on pause, stop and destroy as well as by both buttons.
 */
package com.eldaza.screen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.eldaza.screen.utils.Configuracion;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LlamadaEntrante_Activity extends Activity {
    /**
     * Holds the latest instance, set in onCreate and cleared when that instance is destroyed.
     */
    public static Activity entrante;
    ImageView img_btn_colgar, img_btn_descolgar;
    TextView txt_numero, txt_incoming_call;
    MediaPlayer mp_ringtone;
    LinearLayout ll_fondo;

    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These flags show the window over the keyguard, dismiss a non-secure keyguard, turn the
        // screen on and keep it on. NOT_TOUCH_MODAL lets touches outside the window reach windows
        // behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setContentView(R.layout.llamada_entrante);
        Log.e("AVISO", "ENTRO LlamadaEntrante_Activity");
        // Set after the layout loads. onDestroy clears it only while it still points at this
        // instance, so a newer instance survives an older one's destroy.
        entrante=this;

        ll_fondo = (LinearLayout)findViewById(R.id.ll_fondo);

        txt_incoming_call = (TextView)findViewById(R.id.txt_incoming_call);
        txt_numero=(TextView)findViewById(R.id.txt_numero);

        img_btn_colgar=(ImageView)findViewById(R.id.img_btn_colgar);
        img_btn_descolgar=(ImageView)findViewById(R.id.img_btn_descolgar);

        // Stored values 1..9 pick a background, and any other value keeps the layout's own.
        switch(Configuracion.getFondoSeleccionado(LlamadaEntrante_Activity.this)){
            case 1: ll_fondo.setBackgroundResource(R.mipmap.fondo_call_1);
                break;
            case 2: ll_fondo.setBackgroundResource(R.mipmap.fondo_call_2);
                break;
            case 3: ll_fondo.setBackgroundResource(R.mipmap.fondo_call_3);
                break;
            case 4: ll_fondo.setBackgroundResource(R.mipmap.fondo_call_4);
                break;
            case 5: ll_fondo.setBackgroundResource(R.mipmap.fondo_call_5);
                break;
            case 6: ll_fondo.setBackgroundResource(R.mipmap.fondo_call_6);
                break;
            case 7: ll_fondo.setBackgroundResource(R.mipmap.fondo_call_7);
                break;
            case 8: ll_fondo.setBackgroundResource(R.mipmap.fondo_call_8);
                break;
            case 9: ll_fondo.setBackgroundResource(R.mipmap.fondo_call_9);
                break;
        }

        txt_incoming_call.setText("INCOMING CALL:");
        txt_incoming_call.setTypeface(Typeface.createFromAsset(getAssets(), "fontana.TTF"));
        // Text size is width / 20 pixels, so a 720 px wide screen gives 36 px.
        txt_incoming_call.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDisplayMetrics().widthPixels / 20);

        txt_numero.setText("");
        txt_numero.setTypeface(Typeface.createFromAsset(getAssets(), "fontana.TTF"));
        txt_numero.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDisplayMetrics().widthPixels / 20);

        // The number is read from the static field 100 ms later, not at creation, so a value
        // written just after the screen opens still appears.
        new Handler().postDelayed( new Runnable() {
            public void run() { txt_numero.setText(Configuracion.numeroEntrante); } }, 100 );

        Log.e("AVISO", "ESTADO Configuracion.getRingtone --> " + Configuracion.getRingtoneCall(LlamadaEntrante_Activity.this));
        // Values 1..6 map to ringtone resources and any other value falls back to ringtone1.
        // MediaPlayer.create returns null on failure, and each try around setLooping catches the
        // resulting exception.
        switch(Configuracion.getRingtoneCall(LlamadaEntrante_Activity.this)){
            case 1: mp_ringtone = MediaPlayer.create(this, R.raw.ringtone1);
                try {mp_ringtone.setLooping(true);} catch (Exception e) { e.printStackTrace(); }
                break;
            case 2: mp_ringtone = MediaPlayer.create(this, R.raw.ringtone2);
                try {mp_ringtone.setLooping(true);} catch (Exception e) { e.printStackTrace(); }
                break;
            case 3: mp_ringtone = MediaPlayer.create(this, R.raw.ringtone3);
                try {mp_ringtone.setLooping(true);} catch (Exception e) { e.printStackTrace(); }
                break;
            case 4: mp_ringtone = MediaPlayer.create(this, R.raw.ringtone4);
                try {mp_ringtone.setLooping(true);} catch (Exception e) { e.printStackTrace(); }
                break;
            case 5: mp_ringtone = MediaPlayer.create(this, R.raw.ringtone5);
                try {mp_ringtone.setLooping(true);} catch (Exception e) { e.printStackTrace(); }
                break;
            case 6: mp_ringtone = MediaPlayer.create(this, R.raw.ringtone6);
                try {mp_ringtone.setLooping(true);} catch (Exception e) { e.printStackTrace(); }
                break;
            default: mp_ringtone = MediaPlayer.create(this, R.raw.ringtone1);
                try {mp_ringtone.setLooping(true);} catch (Exception e) { e.printStackTrace(); }
                break;
        }

        // Playback starts only when getRingtoneActivadoCall returns false.
        if(!Configuracion.getRingtoneActivadoCall(LlamadaEntrante_Activity.this)) {
            Log.e("AVISO", "ESTADO Configuracion.getRingtoneIncomingCall --> " + Configuracion.getRingtoneIncomingCall(LlamadaEntrante_Activity.this));
            if (mp_ringtone != null) {
                // The 500 ms delayed start reads the field when it runs. If pause or stop already
                // released and nulled the player, the exception is caught and printed.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            mp_ringtone.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }
        }

        // When the hidden hang-up can't be reached, or the platform's ITelephony has no endCall,
        // the user is told and the screen closes, so the phone's own call screen can end the call.
        img_btn_colgar.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) { try{ finalizar_llamada(); }catch (Exception | NoSuchMethodError e){ e.printStackTrace(); Toast.makeText(LlamadaEntrante_Activity.this, "The call could not be ended", Toast.LENGTH_SHORT).show(); finish(); } } } );

        img_btn_descolgar.setOnClickListener( new View.OnClickListener() {
            // Each reflection exception from the answer path is only printed.
            public void onClick(View v) { try{ coge_llamada(); }catch (ClassNotFoundException e){ e.printStackTrace(); }catch (NoSuchMethodException e){ e.printStackTrace(); }catch (InvocationTargetException e){ e.printStackTrace(); }catch (IllegalAccessException e){ e.printStackTrace(); } } } );
    }

    /**
     * The empty body without super makes back do nothing, so the screen can't be dismissed that
     * way.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Finds the hidden getITelephony on the TelephonyManager's runtime class and makes it
     * accessible before invoking it, then calls endCall. Any failure propagates before finish, so
     * the click handler's catch shows the toast and closes the screen. finish and clearing the
     * flag run only after endCall returns.
     */
    private void finalizar_llamada() throws InvocationTargetException, IllegalAccessException, NoSuchMethodException, ClassNotFoundException {
        TelephonyManager telecomm = (TelephonyManager)getApplicationContext().getSystemService(TELEPHONY_SERVICE);
        // Reach the hidden ITelephony interface to hang up the call
        Class cTelephonyManager = Class.forName(telecomm.getClass().getName());
        Method mgetITelephony = cTelephonyManager.getDeclaredMethod("getITelephony");
        mgetITelephony.setAccessible(true);
        ITelephony iTelephony = (ITelephony) mgetITelephony.invoke(telecomm);
        iTelephony.endCall();
        finish();
        Configuracion.sonando = false;
    }

    /**
     * Only closes this screen and clears the ringing flag. The call itself is not touched here.
     */
    private void coge_llamada() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        finish();
        Configuracion.sonando = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The ringing flag is cleared on pause, stop and destroy alike. Pause and stop release and
        // null the player only while it is playing; destroy releases it in any state, so a start
        // still pending finds null.
        Configuracion.sonando = false;
        if (mp_ringtone!=null&&mp_ringtone.isPlaying()) {
            mp_ringtone.pause();
            mp_ringtone.release();
            mp_ringtone=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Configuracion.sonando = false;
        if (entrante == this) entrante = null;

        // Pauses if playing, then releases the native player. Setting the field to null lets a
        // pending delayed start hit the caught null case instead of a released player.
        if (mp_ringtone!=null) {
            if (mp_ringtone.isPlaying()) {
                mp_ringtone.pause();
            }
            mp_ringtone.release();
            mp_ringtone=null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Configuracion.sonando = false;
        if (mp_ringtone!=null&&mp_ringtone.isPlaying()) {
            mp_ringtone.pause();
            mp_ringtone.release();
            mp_ringtone=null;
        }
    }
}
