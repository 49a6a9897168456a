/*
 * Shows a list of contacts as rows of name and phone number, each row with a call button.
 * RecyclerView asks onCreateViewHolder for new rows inflated from item_contacto. It then calls
 * onBindViewHolder to fill a row for a list position. The holder finds the row's three views once,
 * so binding does no lookups. A tap on a row's button passes that position back to the hosting
 * ContactsList_Activity, which places the call.
 */
package com.eldaza.screen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaza.screen.ContactsList_Activity;
import com.eldaza.screen.R;
import com.eldaza.screen.utils.Contacto;

import java.util.List;

public class RVAdapter_contactos extends RecyclerView.Adapter<RVAdapter_contactos.PersonViewHolder>{
    /**
     * Read by getItemCount and by each bind; its size sets the number of rows.
     */
    List<Contacto> lista_contactos;
    Context context;

    public RVAdapter_contactos(List<Contacto> lista_contactos, Context context) {
        this.lista_contactos = lista_contactos;
        this.context = context;
    }

    @Override
    public PersonViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contacto, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {
        personViewHolder.txt_nombre.setText(lista_contactos.get(i).getName());
        // Text size is in pixels, a sixteenth of the screen width, so text scales with the
        // display: on a 1080 px wide screen, integer division gives 1080 / 16 = 67 px.
        personViewHolder.txt_nombre.setTextSize (TypedValue.COMPLEX_UNIT_PX, context.getResources().getDisplayMetrics().widthPixels / 16);

        personViewHolder.txt_numero.setText(lista_contactos.get(i).getPhone());
        personViewHolder.txt_numero.setTextSize (TypedValue.COMPLEX_UNIT_PX, context.getResources().getDisplayMetrics().widthPixels / 16);

        // The context given to the constructor must be a ContactsList_Activity, because the click
        // casts it to call realizarLlamada with the bound position.
        personViewHolder.img_btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContactsList_Activity) context).realizarLlamada(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return lista_contactos.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Caches the name, number and call-button views found in the inflated row, so each bind sets
     * them directly.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView txt_nombre;
        TextView txt_numero;
        ImageView img_btn_call;
        PersonViewHolder(View itemView) {
            super(itemView);
            txt_nombre = (TextView)itemView.findViewById(R.id.txt_nombre);
            txt_numero = (TextView)itemView.findViewById(R.id.txt_numero);
            img_btn_call = (ImageView) itemView.findViewById(R.id.img_btn_call);
        }
    }
}
