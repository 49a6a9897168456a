/*
 * Picks one contact phone entry at random, shows its name and number, and reads either aloud
 * through TextToSpeech when tapped, before Next moves on to SpeakerRingtone_Activity. onCreate
 * loads every phone entry of every contact into lista_contactos and keeps the random pick in
 * nameRandom and phoneRandom, which the tap handlers speak. tipoSpeaker comes in as an intent
 * extra, defaulting to 1, and is forwarded unchanged. The speech engine is shut down in onPause
 * and rebuilt in onResume.
 */
package com.eldaza.screen;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaza.screen.utils.Contacto;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

import java.util.ArrayList;
import java.util.Random;

public class InformationSpeaker_Activity extends ActivityADpps implements TextToSpeech.OnInitListener {

    TextView txt_name, txt_number;
    ImageView img_btn_next;
    int tipoSpeaker;

    String nameRandom, phoneRandom;

    TextToSpeech tts;
    /**
     * Holds one entry per phone number, so a contact with two numbers appears twice and is twice
     * as likely to be picked.
     */
    ArrayList<Contacto> lista_contactos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.information_speaker);
        setBanner(R.id.banner);

        lista_contactos = new ArrayList<>();
        // The activity acts as both the engine's context and its init listener.
        tts = new TextToSpeech(this, this);

        txt_name=(TextView)findViewById(R.id.txt_name);
        txt_number=(TextView)findViewById(R.id.txt_number);
        img_btn_next=(ImageView)findViewById(R.id.img_btn_next);

        tipoSpeaker = this.getIntent().getIntExtra("tipoSpeaker", 1);

        txt_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDisplayMetrics().widthPixels / 18);
        txt_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDisplayMetrics().widthPixels / 18);

        txt_name.setTypeface(Typeface.createFromAsset(getAssets(), "fontana.TTF"));
        txt_number.setTypeface(Typeface.createFromAsset(getAssets(), "fontana.TTF"));

        // Runs after the text views are found because it writes the picked name and number into
        // them.
        getContactos();

        txt_name.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leeName();
            }
        });

        txt_number.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leeNumber();
            }
        });

        img_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsoNext();
            }
        });
    }

    private void pulsoNext() {
        // Continues with one or more phone entries. With none it shows a toast.
        if(lista_contactos!=null&&lista_contactos.size()>0) {
            Intent speakerRingtone = new Intent(this,SpeakerRingtone_Activity.class);
            speakerRingtone.putExtra("tipoSpeaker",this.tipoSpeaker);
            this.startActivity(speakerRingtone);
            overridePendingTransition( 0, 0 );
            this.finish();
        }else
            Toast.makeText(this, "You have no contacts", Toast.LENGTH_SHORT).show();
    }

    /**
     * The init status is ignored, and no language or other engine setting is applied here.
     */
    @Override
    public void onInit(int status) {

    }

    /**
     * Queries all contacts, then for each one with HAS_PHONE_NUMBER > 0 queries its Phone rows,
     * binding the contact id as a selection argument. Any exception during loading is printed and
     * the entries added so far are kept. The random pick then runs on whatever was collected.
     */
    private void getContactos() {

        try{

            ContentResolver cr = getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,null, null, null, null);

            if (cur.getCount() > 0) {

                while (cur.moveToNext()) {

                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    if (cur.getInt(cur.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {

                        Cursor pCur = cr.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?",
                                new String[]{id}, null);

                        while (pCur.moveToNext()) {

                            String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            lista_contactos.add(new Contacto(name,phoneNo));
                        }
                        pCur.close();
                    }
                }
            }
            cur.close();

        }catch (Exception ex) { ex.printStackTrace(); }

        // With 3 entries the range is 0..2. An empty list gives -1 and falls through to the "no
        // contacts" text.
        int maxRandom=(lista_contactos.size()-1);
        int minRandom=0;

        if(maxRandom>-1) {
            Random r = new Random();
            // (max - min) + 1 equals the list size, so nextInt(size) makes every index equally
            // likely.
            int numRandom = r.nextInt((maxRandom - minRandom) + 1) + minRandom;

            try{
                nameRandom=lista_contactos.get(numRandom).getName();
                txt_name.setText(nameRandom);
            }catch (Exception ex){
                nameRandom=lista_contactos.get(0).getName();
                txt_name.setText(nameRandom);
            }

            try{
                phoneRandom=lista_contactos.get(numRandom).getPhone();
                // Trimming and then removing inner spaces turns " 555 12 34 " into "5551234",
                // which is shown and later spelled out.
                phoneRandom=phoneRandom.trim().replace(" ", "");
                txt_number.setText(phoneRandom);
            }catch (Exception ex){
                phoneRandom=lista_contactos.get(0).getPhone();
                phoneRandom=phoneRandom.trim().replace(" ", "");
                txt_number.setText(phoneRandom);
            }
        }else{
            txt_name.setText("You have no contacts");
            txt_number.setText("You have no contacts");
        }
    }

    /**
     * QUEUE_FLUSH drops queued speech, so repeated taps restart the name. Nothing is spoken when
     * the list is empty, since nothing was picked.
     */
    public void leeName()
    {
        if(lista_contactos.size()>0){
            tts.speak(nameRandom, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Splitting on the empty string yields single characters, each followed by a space, so "5551"
     * becomes "5 5 5 1 " and the engine reads digits one by one instead of one large number.
     */
    public void leeNumber()
    {
        if(lista_contactos.size()>0){

            String numberSpeaker="";

            // Spell the number digit by digit
            for(String stringItem: phoneRandom.split(""))
                numberSpeaker+=stringItem+" ";

            numberSpeaker.trim();
            tts.speak(numberSpeaker, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to ADpps.onBackActivity with CustomCallerMenu_Activity.class. super is
        // not called.
        ADpps.onBackActivity(this, CustomCallerMenu_Activity.class, null);
    }

    @Override
    public void onPause() {
        // The engine is shut down on every pause. onResume shuts down the one in the field and
        // creates a new one, which is only done while the field is non-null.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the engine created there is replaced
        // straight away.
        super.onResume();

        if(tts!=null){
            try {
                tts.shutdown();
                tts = new TextToSpeech(this, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
