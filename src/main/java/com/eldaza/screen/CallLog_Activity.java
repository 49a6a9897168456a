/*
 * Reads the device call log once when the screen is created and shows one group of calls at a time
 * in a single-column RecyclerView. Entries with a non-blank number are split into incoming,
 * outgoing and missed lists, and each list is sorted by descending index string. Each of the three
 * image buttons calls mostrarListaLlamadas with code 1, 2 or 3. That method turns all three icons
 * off, lights the chosen one and attaches a new adapter over the matching list. The lists are
 * filled only by cargarListasLlamadas, which onCreate calls after the listeners are set.
 */
package com.eldaza.screen;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.eldaza.screen.adapter.RVAdapter_llamadas;
import com.eldaza.screen.utils.Llamada;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class CallLog_Activity extends ActivityADpps {

    /**
     * All three lists are created empty in onCreate before loading, so if the query returns no
     * cursor, tapping a button still shows an empty list instead of failing.
     */
    ArrayList<Llamada> lista_llamadas_entrantes;
    ArrayList<Llamada> lista_llamadas_salientes;
    ArrayList<Llamada> lista_llamadas_perdidas;

    ImageView img_btn_incoming_calls;
    ImageView img_btn_lost_calls;
    ImageView img_btn_outgoing_calls;

    RVAdapter_llamadas adapter_llamadas;
    RecyclerView rv_llamadas;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.call_log);
        setBanner(R.id.banner);

        img_btn_incoming_calls = (ImageView) findViewById(R.id.img_btn_incoming_calls);
        img_btn_lost_calls = (ImageView) findViewById(R.id.img_btn_lost_calls);
        img_btn_outgoing_calls = (ImageView) findViewById(R.id.img_btn_outgoing_calls);

        rv_llamadas = (RecyclerView) findViewById(R.id.rv_llamadas);

        lista_llamadas_entrantes = new ArrayList<>();
        lista_llamadas_salientes = new ArrayList<>();
        lista_llamadas_perdidas = new ArrayList<>();

        //Escuchamos eventos de los botones
        img_btn_incoming_calls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarListaLlamadas(1); //PROCESO UNO, Para mostrar lista de llamadas entrantes
            }
        });

        img_btn_outgoing_calls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarListaLlamadas(2); //PROCESO DOS, Para mostrar lista de llamadas salientes
            }
        });

        img_btn_lost_calls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarListaLlamadas(3); //PROCESO TRES, Para mostrar lista de llamadas perdidas
            }
        });

        cargarListasLlamadas();
    }

    private void cargarListasLlamadas(){
        // Passing null for projection, selection, arguments and sort order returns every column of
        // every call-log row in the provider's default order, and the activity manages the
        // cursor's lifecycle.
        Cursor cursor = managedQuery(
                CallLog.Calls.CONTENT_URI,
                null, null, null, null);

        if (cursor != null) { // managedQuery may return null
            while (cursor.moveToNext()) {
                String numero = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                String duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
                String date = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
                // The call type is read as text and parsed, so a non-numeric value would throw
                // NumberFormatException; the date and duration parses below behave the same way.
                int dircode = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)));

                // The date column holds epoch milliseconds, which are formatted as
                // day-month-two-digit-year. The raw string is still kept and passed to Llamada as
                // its last argument.
                String fecha = new SimpleDateFormat("dd-MM-yy").format(new Date(Long.parseLong(date)));
                // La duracion viene en segundos
                String duracion = String.format("%02d:%02d", Long.parseLong(duration) / 60, Long.parseLong(duration) % 60);

                // Rows whose number is null or only whitespace are dropped, and the stored number
                // is trimmed. Call types other than the three cases fall through the switch and
                // are ignored.
                if((numero != null) && (!numero.trim().equals(""))) {
                    switch (dircode) {
                        case CallLog.Calls.OUTGOING_TYPE:
                            lista_llamadas_salientes.add(new Llamada(numero.trim(), name, duracion, fecha, dircode, date));
                            break;

                        case CallLog.Calls.INCOMING_TYPE:
                            lista_llamadas_entrantes.add(new Llamada(numero.trim(), name, duracion, fecha, dircode, date));
                            break;

                        case CallLog.Calls.MISSED_TYPE:
                            lista_llamadas_perdidas.add(new Llamada(numero.trim(), name, duracion, fecha, dircode, date));
                            break;
                    }
                }
            }

            // The comparator compares o2's index to o1's, which reverses natural String order, so
            // the greatest index string comes first. The same comparator is repeated for the other
            // two lists.
            Collections.sort(lista_llamadas_entrantes, new Comparator() {
                public int compare(Object o1, Object o2) {
                    String x1 = new String(((Llamada) o2).getIndex());
                    String x2 = new String(((Llamada) o1).getIndex());
                    return x1.compareTo(x2);
                }
            });

            Collections.sort(lista_llamadas_salientes, new Comparator() {
                public int compare(Object o1, Object o2) {
                    String x1 = new String(((Llamada) o2).getIndex());
                    String x2 = new String(((Llamada) o1).getIndex());
                    return x1.compareTo(x2);
                }
            });

            Collections.sort(lista_llamadas_perdidas, new Comparator() {
                public int compare(Object o1, Object o2) {
                    String x1 = new String(((Llamada) o2).getIndex());
                    String x2 = new String(((Llamada) o1).getIndex());
                    return x1.compareTo(x2);
                }
            });

            // The incoming list is shown by default, but only when the cursor was non-null.
            mostrarListaLlamadas(1); //PROCESO 1, Cargar por defecto lista de llamadas entrantes
        }
    }

    /**
     * Any code other than 1, 2 or 3 leaves all three icons off and keeps the current adapter.
     */
    private void mostrarListaLlamadas(int proceso){
        // All icons are reset first so that only the selected button ends up showing its "on"
        // image.
        img_btn_incoming_calls.setImageResource(R.mipmap.incoming_calls_off);
        img_btn_lost_calls.setImageResource(R.mipmap.lost_calls_off);
        img_btn_outgoing_calls.setImageResource(R.mipmap.outgoing_calls_off);
        switch (proceso){
            case 1://PROCESO 1, seleccionado Llamadas Entrantes
                img_btn_incoming_calls.setImageResource(R.mipmap.incoming_calls_on);
                adapter_llamadas = new RVAdapter_llamadas(lista_llamadas_entrantes, this);
                rv_llamadas.setAdapter(adapter_llamadas);
                // A GridLayoutManager with a span count of 1, vertical and not reversed, lays
                // items out as a plain single-column list. It is replaced on every switch together
                // with the adapter.
                rv_llamadas.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
                break;

            case 2://PROCESO 2, seleccionado Llamadas Salientes
                img_btn_outgoing_calls.setImageResource(R.mipmap.outgoing_calls_on);
                adapter_llamadas = new RVAdapter_llamadas(lista_llamadas_salientes, this);
                rv_llamadas.setAdapter(adapter_llamadas);
                rv_llamadas.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
                break;

            case 3://PROCESO 3, seleccionado Llamadas Perdidas
                img_btn_lost_calls.setImageResource(R.mipmap.lost_calls_on);
                adapter_llamadas = new RVAdapter_llamadas(lista_llamadas_perdidas, this);
                rv_llamadas.setAdapter(adapter_llamadas);
                rv_llamadas.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
                break;
        }
    }


    @Override
    public void onBackPressed(){
        // Back navigation is routed through ADpps.onBackActivity to the main menu instead of the
        // default back behaviour.
        ADpps.onBackActivity(this, MenuPrincipal_Activity.class, null);
    }

}
