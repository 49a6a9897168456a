/*
 * Launcher screen. In onCreate it sets up the settings, then copies the six bundled ringtones from
 * res/raw to a folder on external storage, then waits for the start button. The button opens
 * InfoAcesibilidad_Activity and closes this screen, so back from the guide does not return here
 * through the stack.
 */
package com.eldaza.screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.eldaza.screen.utils.Configuracion;
import com.rxdroider.adpps.ActivityADpps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Launcher screen. Prepares the settings, copies the bundled ringtones to storage and leads on to
 * the setup guide.
 */
public class MainActivity extends ActivityADpps {

    Button btn_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        setBanner(R.id.banner);

        // Runs before anything else on this screen reads the settings.
        Configuracion.InicioConfiguracion(this);
        copiarRingtones();

        btn_start = (Button) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsoStart();
            }
        });
    }

    /**
     * Copies ringtone1..6 from res/raw to the files SpeakerRingtone_Activity makes the default
     * ringtone. A file already there is kept.
     */
    private void copiarRingtones(){
        // The folder name from resources is appended directly to the storage root, so it has to
        // begin with a path separator.
        File carpeta = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.carpetaRingtones));
        // mkdirs returns false both when the folder exists and when creation fails; the result is
        // ignored, and a failure surfaces as an exception when each file is opened.
        carpeta.mkdirs();
        int[] ringtones = {R.raw.ringtone1, R.raw.ringtone2, R.raw.ringtone3, R.raw.ringtone4, R.raw.ringtone5, R.raw.ringtone6};
        for (int i = 0; i < ringtones.length; i++){
            // File number is position plus 1, giving ringtone1.mp3 to ringtone6.mp3.
            File ringtoneFile = new File(carpeta, "ringtone" + (i + 1) + ".mp3");
            // A file already present is never overwritten, so the copy happens only on the first
            // run for each ringtone.
            if (ringtoneFile.exists()) continue;
            try{
                InputStream in = getResources().openRawResource(ringtones[i]);
                OutputStream out = new FileOutputStream(ringtoneFile);
                byte[] buffer = new byte[4096];
                int leidos;
                // read returns -1 at the end of the resource, which ends the loop; only the bytes
                // read are written.
                while ((leidos = in.read(buffer)) > 0){
                    out.write(buffer, 0, leidos);
                }
                in.close();
                out.close();
            }catch (Exception e){
                // A failed copy is logged and the loop goes on with the next ringtone.
                Log.e("AVISO", "FALLO COPIA RINGTONE " + (i + 1) + " " + e.getMessage());
            }
        }
    }

    /**
     * Opens the setup guide without a transition and finishes this screen.
     */
    private void pulsoStart(){
        startActivity(new Intent(this, InfoAcesibilidad_Activity.class));
        overridePendingTransition(0, 0);
        finish();
    }

}
