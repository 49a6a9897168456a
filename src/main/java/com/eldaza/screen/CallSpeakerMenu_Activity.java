/*
 * Shows a two-button menu, and each button opens InformationSpeaker_Activity with an int extra
 * "tipoSpeaker". The extra is 1 for the incoming-ringtone button and 2 for the message-ringtone
 * button. After opening the next screen this menu closes itself with no transition animation, and
 * its back press goes to CustomCallerMenu_Activity through ADpps.onBackActivity.
 */
package com.eldaza.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

public class CallSpeakerMenu_Activity extends ActivityADpps {

    ImageView img_btn_incoming_ringtone;
    ImageView img_btn_message_ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.call_speaker_menu);
        setBanner(R.id.banner);

        img_btn_incoming_ringtone = (ImageView) findViewById(R.id.img_btn_incoming_ringtone);
        img_btn_message_ringtone = (ImageView) findViewById(R.id.img_btn_message_ringtone);

        img_btn_incoming_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsoIncomingRingtone();
            }
        });

        img_btn_message_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsoMessageRingtone();
            }
        });
    }

    private void pulsoIncomingRingtone(){
        // The "tipoSpeaker" value of 1 is the only difference from pulsoMessageRingtone.
        // overridePendingTransition(0, 0) right after startActivity suppresses the animation, and
        // finish removes this menu from the task, so going back from the next screen does not
        // return to this instance.
        startActivity(new Intent(this, InformationSpeaker_Activity.class).putExtra("tipoSpeaker", 1));
        overridePendingTransition(0, 0);
        finish();
    }

    private void pulsoMessageRingtone(){
        startActivity(new Intent(this, InformationSpeaker_Activity.class).putExtra("tipoSpeaker", 2));
        overridePendingTransition(0, 0);
        finish();
    }


    @Override
    public void onBackPressed(){
        ADpps.onBackActivity(this, CustomCallerMenu_Activity.class, null);
    }

}
