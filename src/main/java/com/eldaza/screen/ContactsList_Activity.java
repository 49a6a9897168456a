/*
 * Reads every phone-number row with its contact name into a list of Contacto, keeping cursor
 * order, and hands that list to RVAdapter_contactos together with this activity. realizarLlamada
 * takes a row position in the same list, so the adapter's positions and the list's indexes must
 * stay the same. Back goes through ADpps to MenuPrincipal_Activity.
 */
package com.eldaza.screen;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;

import com.eldaza.screen.adapter.RVAdapter_contactos;
import com.eldaza.screen.utils.Contacto;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

import java.util.ArrayList;

/**
 * Lists the phone's contacts, one row per number. A row's call button calls that number.
 */
public class ContactsList_Activity extends ActivityADpps {

    /**
     * Filled once in onCreate and shared with the adapter; realizarLlamada indexes it by the
     * adapter's row position.
     */
    ArrayList<Contacto> lista_contactos;
    RecyclerView rv_contactos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.contacts_list);
        setBanner(R.id.banner);

        rv_contactos = (RecyclerView) findViewById(R.id.rv_contactos);

        lista_contactos = new ArrayList<>();
        // Each phone row carries its contact's display name, so one query gives one entry per
        // number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // A null cursor leaves the list empty, which shows an empty screen rather than failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the name and column 1 the number, in the order of the projection
                // above.
                lista_contactos.add(new Contacto(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }

        rv_contactos.setAdapter(new RVAdapter_contactos(lista_contactos, this));
        // A grid of one column lays the rows out as a single vertical list.
        rv_contactos.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
    }

    /**
     * Calls the number of row i.
     */
    public void realizarLlamada(int i){
        // ACTION_CALL places the call at once, with no dialer step, and needs the CALL_PHONE
        // permission; an index outside the list throws IndexOutOfBoundsException.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + lista_contactos.get(i).getPhone())));
    }


    @Override
    public void onBackPressed(){
        ADpps.onBackActivity(this, MenuPrincipal_Activity.class, null);
    }

}
