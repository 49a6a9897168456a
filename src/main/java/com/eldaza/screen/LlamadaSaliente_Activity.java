/*
 * Full-screen display for an outgoing call: it applies the saved background number, saves the
 * number from the intent extra in Configuracion.numeroSaliente and shows it under an "OUTGOING
 * CALL:" label. Both texts use the bundled font, sized from the screen width. The static saliente
 * field lets code outside the activity close the latest instance, which is how the IDLE state ends
 * the screen.
 */
package com.eldaza.screen;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldaza.screen.utils.Configuracion;

/**
 * Full-screen outgoing-call screen with the chosen background. OutgoingCall closes it on IDLE.
 */
public class LlamadaSaliente_Activity extends Activity {
    /**
     * Holds the latest instance, set in onCreate, so that OutgoingCall can finish it.
     */
    public static Activity saliente;
    TextView txt_numero, txt_outgoing_call;
    LinearLayout ll_fondo;

    /**
     * Indexed by background number minus 1; its nine entries match the nine buttons of
     * SelectCallerBackground_Activity.
     */
    static final int[] FONDOS = {R.mipmap.fondo_call_1, R.mipmap.fondo_call_2, R.mipmap.fondo_call_3,
            R.mipmap.fondo_call_4, R.mipmap.fondo_call_5, R.mipmap.fondo_call_6,
            R.mipmap.fondo_call_7, R.mipmap.fondo_call_8, R.mipmap.fondo_call_9};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.llamada_saliente);
        // Set at once, so a newer instance replaces any older one and only the newest can be
        // closed through this field.
        saliente = this;

        ll_fondo = (LinearLayout) findViewById(R.id.ll_fondo);
        txt_outgoing_call = (TextView) findViewById(R.id.txt_outgoing_call);
        txt_numero = (TextView) findViewById(R.id.txt_numero);

        // Values outside 1 to 9 leave the layout's own background.
        int fondo = Configuracion.getFondoSeleccionado(this);
        if (fondo >= 1 && fondo <= FONDOS.length) {
            // For example, a saved background of 9 picks FONDOS[8], fondo_call_9.
            ll_fondo.setBackgroundResource(FONDOS[fondo - 1]);
        }

        // The number comes in the phone-state extras that OutgoingCall copies into this intent.
        Configuracion.numeroSaliente = getIntent().getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

        txt_outgoing_call.setText("OUTGOING CALL:");
        txt_outgoing_call.setTypeface(Typeface.createFromAsset(getAssets(), "fontana.TTF"));
        // Size in pixels is the screen width over 20 with integer division; a 1080-pixel-wide
        // screen gives 54 px.
        txt_outgoing_call.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDisplayMetrics().widthPixels / 20);

        // With no number extra, setText receives null and the TextView shows empty text.
        txt_numero.setText(Configuracion.numeroSaliente);
        txt_numero.setTypeface(Typeface.createFromAsset(getAssets(), "fontana.TTF"));
        txt_numero.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDisplayMetrics().widthPixels / 20);
    }
}
