/*
 * Connects three buttons to the call log, the contacts list and the custom caller menu. Each
 * button goes through abrir, which opens the chosen screen and closes this one; those screens
 * return here through their own onBackPressed. Back from here goes through ADpps to MainActivity.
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
 * Main menu: the call log, the contacts list and the custom caller menu.
 */
public class MenuPrincipal_Activity extends ActivityADpps {

    Button btn_call_log;
    Button btn_contacts;
    Button btn_custom_caller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.menu_principal);
        setBanner(R.id.banner);

        btn_call_log = (Button) findViewById(R.id.btn_call_log);
        btn_contacts = (Button) findViewById(R.id.btn_contacts);
        btn_custom_caller = (Button) findViewById(R.id.btn_custom_caller);

        btn_call_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrir(CallLog_Activity.class);
            }
        });

        btn_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrir(ContactsList_Activity.class);
            }
        });

        btn_custom_caller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrir(CustomCallerMenu_Activity.class);
            }
        });
    }

    /**
     * Starts the chosen screen and finishes this one, so the menu is not left on the stack below
     * it.
     */
    private void abrir(Class<?> pantalla){
        startActivity(new Intent(this, pantalla));
        // Zero animation resources remove the transition; this must follow startActivity.
        overridePendingTransition(0, 0);
        finish();
    }


    @Override
    public void onBackPressed(){
        // Back leads to the launcher screen through ADpps.
        ADpps.onBackActivity(this, MainActivity.class, null);
    }

}
