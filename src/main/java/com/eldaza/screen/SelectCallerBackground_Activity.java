/*
 * Attaches one listener to each of the nine background buttons, in array order. A click passes
 * that button's number to pulsoFondo, which opens ConfigureBackground_Activity with it and closes
 * this screen. Back goes through ADpps to CustomCallerMenu_Activity.
 */
package com.eldaza.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

/**
 * Shows the nine call backgrounds. Picking one opens ConfigureBackground_Activity with its number
 * (1–9) as the "fondo" extra.
 */
public class SelectCallerBackground_Activity extends ActivityADpps {

    /**
     * Button ids in background order: position + 1 is the background number.
     */
    static final int[] IMG_BTN_FONDOS = {R.id.img_btn_fondo1, R.id.img_btn_fondo2, R.id.img_btn_fondo3,
            R.id.img_btn_fondo4, R.id.img_btn_fondo5, R.id.img_btn_fondo6,
            R.id.img_btn_fondo7, R.id.img_btn_fondo8, R.id.img_btn_fondo9};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.select_caller_background);
        setBanner(R.id.banner);

        for (int i = 0; i < IMG_BTN_FONDOS.length; i++) {
            // A final copy is needed because the anonymous listener can only capture a final
            // local, not the changing i; for i = 0 the button passes 1.
            final int fondo = i + 1;
            findViewById(IMG_BTN_FONDOS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pulsoFondo(fondo);
                }
            });
        }
    }

    private void pulsoFondo(int fondo){
        // The receiving screen reads the number from the "fondo" extra.
        startActivity(new Intent(this, ConfigureBackground_Activity.class).putExtra("fondo", fondo));
        overridePendingTransition(0, 0);
        finish();
    }


    @Override
    public void onBackPressed(){
        // Back returns to the custom caller menu through ADpps.
        ADpps.onBackActivity(this, CustomCallerMenu_Activity.class, null);
    }

}
