/*
 * Connects three buttons to the background picker, the ringtone picker and the call speaker menu.
 * Each button goes through abrir, which opens the chosen screen and closes this one, so the menu
 * is not kept under it. Back goes through ADpps to MenuPrincipal_Activity.
 */
package com.eldaza.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

/**
 * Custom caller menu: the background picker, the ringtone picker and the call speaker menu.
 */
public class CustomCallerMenu_Activity extends ActivityADpps {

    Button btn_background;
    Button btn_ringtone;
    Button btn_call_speaker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.custom_caller_menu);
        setBanner(R.id.banner);

        btn_background = (Button) findViewById(R.id.btn_background);
        btn_ringtone = (Button) findViewById(R.id.btn_ringtone);
        btn_call_speaker = (Button) findViewById(R.id.btn_call_speaker);

        btn_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrir(SelectCallerBackground_Activity.class);
            }
        });

        btn_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrir(SelectRingtone_Activity.class);
            }
        });

        btn_call_speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrir(CallSpeakerMenu_Activity.class);
            }
        });
    }

    /**
     * Finishing this menu leaves no copy of it below the opened screen; screens such as
     * SelectCallerBackground_Activity come back to it through their own onBackPressed.
     */
    private void abrir(Class<?> pantalla){
        startActivity(new Intent(this, pantalla));
        // Zero animation resources remove the transition; this has to follow startActivity to
        // affect it.
        overridePendingTransition(0, 0);
        finish();
    }


    @Override
    public void onBackPressed(){
        // Back returns to the main menu through ADpps rather than to the previous screen.
        ADpps.onBackActivity(this, MenuPrincipal_Activity.class, null);
    }

}
