/*
 * Shows two on/off switches that control whether the chosen background is used for incoming calls
 * and for outgoing calls, and stores them through Configuracion. onCreate saves the background
 * passed in the "fondo" extra, loads both flags and draws the switches. Each tap flips one flag,
 * stores it and redraws both switches. Back press returns to SelectCallerBackground_Activity.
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

public class ConfigureBackground_Activity extends ActivityADpps {

    ImageView img_switch_incoming_calls;
    ImageView img_switch_outgoing_calls;

    /**
     * These hold in-memory copies of the stored flags and must be loaded before
     * ajustarConfiguracion draws the switch images.
     */
    boolean incomingCalls;
    boolean outgoingCalls;
    int fondo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.configure_background);
        setBanner(R.id.banner);

        Bundle bundle = getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras, so the caller must supply
        // "fondo"; a bundle that lacks the key gives 0 from getInt.
        fondo = bundle.getInt("fondo");

        img_switch_incoming_calls = (ImageView) findViewById(R.id.img_switch_incoming_calls);
        img_switch_outgoing_calls = (ImageView) findViewById(R.id.img_switch_outgoing_calls);

        incomingCalls = false;
        outgoingCalls = false;

        //Obtenemos si hay o no fondo incoming
        incomingCalls = Configuracion.getFondoIncoming(this);
        outgoingCalls = Configuracion.getFondoOutgoing(this);

        // The selected background is stored as soon as the screen opens, before either switch is
        // touched.
        Configuracion.modificarFondoSeleccionado(this, fondo);

        ajustarConfiguracion();

        img_switch_incoming_calls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsoIncomingCalls();
            }
        });

        img_switch_outgoing_calls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsoOutgoingCalls();
            }
        });
    }

    private void pulsoIncomingCalls(){
        if(incomingCalls){
            incomingCalls = false;
        }else{
            incomingCalls = true;
        }
        // The flag is stored right after flipping so the saved value matches what
        // ajustarConfiguracion draws. For example, a stored false becomes true after a tap, true
        // is saved and switch_on is shown.
        Configuracion.modificarFondoIncoming(this, incomingCalls);
        ajustarConfiguracion();
    }

    private void pulsoOutgoingCalls(){
        if(outgoingCalls){
            outgoingCalls = false;
        }else{
            outgoingCalls = true;
        }
        Configuracion.modificarFondoOutgoing(this, outgoingCalls);
        ajustarConfiguracion();
    }

    /**
     * Redraws both switches from the fields, not just the one that changed.
     */
    private void ajustarConfiguracion(){
        if(incomingCalls){
            img_switch_incoming_calls.setImageResource(R.mipmap.switch_on);
        }else{
            img_switch_incoming_calls.setImageResource(R.mipmap.switch_off);
        }

        if(outgoingCalls){
            img_switch_outgoing_calls.setImageResource(R.mipmap.switch_on);
        }else{
            img_switch_outgoing_calls.setImageResource(R.mipmap.switch_off);
        }
    }


    @Override
    public void onBackPressed(){
        ADpps.onBackActivity(this, SelectCallerBackground_Activity.class, null);
    }

}
