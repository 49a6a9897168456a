/*
 * Shows call entries as rows of an optional name, a number and a date, inflated from item_llamada.
 * The holder finds the row's four text views once. onBindViewHolder then fills them for a
 * position, sizing each in pixels as a different fraction of the screen width. The duration view
 * is hidden on every bind, so only three fields ever show.
 */
package com.eldaza.screen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldaza.screen.R;
import com.eldaza.screen.utils.Llamada;

import java.util.List;

public class RVAdapter_llamadas extends RecyclerView.Adapter<RVAdapter_llamadas.PersonViewHolder> {
    List<Llamada> lista_llamadas;
    Context context;
    int textSize = 19;

    public RVAdapter_llamadas(List<Llamada> lista_llamadas, Context context) {
        this.lista_llamadas = lista_llamadas;
        this.context = context;
    }


    @Override
    public PersonViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_llamada, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {
        // A null name hides the name view, leaving only the number and the date. A reused row shows
        // it again for a call with a name.
        if(lista_llamadas.get(i).getNombre() == null){
            personViewHolder.txt_nombre.setVisibility(View.GONE);
        }else{
            personViewHolder.txt_nombre.setVisibility(View.VISIBLE);
            personViewHolder.txt_nombre.setText(lista_llamadas.get(i).getNombre());
            // A sixteenth of the width, the largest of the three sizes: a 1080 px screen gives
            // 1080 / 16 = 67 px after integer division.
            personViewHolder.txt_nombre.setTextSize (TypedValue.COMPLEX_UNIT_PX, context.getResources().getDisplayMetrics().widthPixels / 16);
        }
        personViewHolder.txt_numero.setText(lista_llamadas.get(i).getNumero());
        // A twentieth of the width, so the number is smaller than the name: 1080 px gives 54 px.
        personViewHolder.txt_numero.setTextSize (TypedValue.COMPLEX_UNIT_PX, context.getResources().getDisplayMetrics().widthPixels / 20);
        personViewHolder.txt_fecha.setText(lista_llamadas.get(i).getDate());
        // An eighteenth of the width, between the name and number sizes: 1080 px gives 60 px.
        personViewHolder.txt_fecha.setTextSize (TypedValue.COMPLEX_UNIT_PX, context.getResources().getDisplayMetrics().widthPixels / 18);
        // Set on every bind, so the layout's duration view stays hidden for every row, including
        // reused ones.
        personViewHolder.txt_duracion.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return lista_llamadas.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Holds the four text views of one row, looked up once when the row is inflated.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView txt_nombre;
        TextView txt_numero;
        TextView txt_fecha;
        TextView txt_duracion;

        PersonViewHolder(View itemView) {
            super(itemView);
            txt_nombre = (TextView)itemView.findViewById(R.id.txt_nombre);
            txt_numero = (TextView)itemView.findViewById(R.id.txt_numero);
            txt_fecha = (TextView)itemView.findViewById(R.id.txt_fecha);
            txt_duracion = (TextView)itemView.findViewById(R.id.txt_duracion);
        }
    }
}
