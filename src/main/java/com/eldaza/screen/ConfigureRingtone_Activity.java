/*
 * Shows three switches for the ringtone number received in the "ringtone" extra. Each tap saves
 * that number for one use through Configuracion and then redraws all three switches from the saved
 * values, so the screen always reflects storage rather than its own state. ajustarConfiguracion
 * reads the three fields, so it can only run after they are found in onCreate. Back goes through
 * ADpps to SelectRingtone_Activity.
 */
package com.eldaza.screen;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.eldaza.screen.utils.Configuracion;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

/**
 * Assigns the ringtone picked in SelectRingtone_Activity (extra "ringtone", 1–6) to incoming
 * calls, messages or notifications. Each switch shows on while that use has this ringtone.
 */
public class ConfigureRingtone_Activity extends ActivityADpps {

    ImageView img_switch_incoming_calls;
    ImageView img_switch_messages;
    ImageView img_switch_notifications;

    /**
     * Ringtone number this screen assigns, compared with each saved value; it is set once in
     * onCreate and read by all three listeners.
     */
    int ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or Android throws because
        // content was already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.configure_ringtone);
        setBanner(R.id.banner);

        // Without the extra the screen works on ringtone 1.
        ringtone = getIntent().getIntExtra("ringtone", 1);

        img_switch_incoming_calls = (ImageView) findViewById(R.id.img_switch_incoming_calls);
        img_switch_messages = (ImageView) findViewById(R.id.img_switch_messages);
        img_switch_notifications = (ImageView) findViewById(R.id.img_switch_notifications);

        // Runs once before any tap so the switches open in the saved state; it needs the three
        // views above, or it fails with a NullPointerException.
        ajustarConfiguracion();

        img_switch_incoming_calls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this screen's number is ever saved, so tapping a switch that is already on
                // keeps it on; switching a use to another ringtone happens from that ringtone's
                // own screen.
                Configuracion.modificarRingtoneIncomingCall(ConfigureRingtone_Activity.this, ringtone);
                ajustarConfiguracion();
            }
        });

        img_switch_messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Configuracion.modificarRingtoneIncomingSMS(ConfigureRingtone_Activity.this, ringtone);
                ajustarConfiguracion();
            }
        });

        img_switch_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Configuracion.modificarRingtoneIncomingNotification(ConfigureRingtone_Activity.this, ringtone);
                ajustarConfiguracion();
            }
        });
    }

    /**
     * Draws from storage, so each switch matches the ringtone saved for its use.
     */
    private void ajustarConfiguracion(){
        // For example, with ringtone 3 on this screen and 3 saved for calls, the calls switch
        // shows on; a saved value of 5 shows it off.
        img_switch_incoming_calls.setImageResource(Configuracion.getRingtoneCall(this) == ringtone ? R.mipmap.switch_on : R.mipmap.switch_off);
        img_switch_messages.setImageResource(Configuracion.getRingtoneSMS(this) == ringtone ? R.mipmap.switch_on : R.mipmap.switch_off);
        img_switch_notifications.setImageResource(Configuracion.getRingtoneNotificaion(this) == ringtone ? R.mipmap.switch_on : R.mipmap.switch_off);
    }


    @Override
    public void onBackPressed(){
        // Back returns to the ringtone list through ADpps, with no extras.
        ADpps.onBackActivity(this, SelectRingtone_Activity.class, null);
    }

}
