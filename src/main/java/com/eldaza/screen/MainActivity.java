package com.eldaza.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.eldaza.screen.utils.Configuracion;
import com.rxdroider.adpps.ActivityADpps;

/**
 * Launcher screen. Prepares the settings and leads on to the setup guide.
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

        Configuracion.InicioConfiguracion(this);

        btn_start = (Button) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsoStart();
            }
        });
    }

    private void pulsoStart(){
        startActivity(new Intent(this, InfoAcesibilidad_Activity.class));
        overridePendingTransition(0, 0);
        finish();
    }

}
