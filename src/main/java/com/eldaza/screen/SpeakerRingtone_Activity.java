/*
 * Edits the caller-announcement settings: announce by name or by number, vibration, and an on/off
 * switch. Values are loaded from Configuracion on creation, and comprobarChecks redraws the icons
 * after each change. The name and vibration choices stay in fields until OK, while the switch
 * writes the call or SMS service preference at once, depending on tipoSpeaker. OK sets the system
 * default ringtone from the stored ringtone number, saves the preferences, writes the system
 * vibrate-when-ringing setting and moves to the main menu.
 */
package com.eldaza.screen;

import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eldaza.screen.utils.Configuracion;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

import java.io.File;

public class SpeakerRingtone_Activity extends ActivityADpps{

	/**
	 * Comes from the "tipoSpeaker" extra and defaults to 1. A value of 1 sends switch changes to
	 * the call service preference; any other value sends them to the SMS preference.
	 */
	int tipoSpeaker;
	ImageView img_btn_check_name, img_btn_check_number, img_btn_check_vibration, img_switch_activado, img_btn_ok;
	LinearLayout ll_vibracion;
	
	/**
	 * true announces the caller's name, false the number. comprobarChecks always lights exactly
	 * one of the two icons.
	 */
	boolean name;
	boolean activado;
	boolean vib;
	/**
	 * Switch state, read from the call service preference at start. It is written by the switch
	 * handler and again by pulsoOk.
	 */
	boolean activadoDictar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		this.setContentView(R.layout.speaker_ringtone);
		
		setBanner(R.id.banner);
		
		ll_vibracion = (LinearLayout) findViewById(R.id.ll_vibracion);
		
		img_btn_check_name = (ImageView) findViewById(R.id.img_btn_check_name);
		img_btn_check_number = (ImageView) findViewById(R.id.img_btn_check_number);
		img_btn_check_vibration = (ImageView) findViewById(R.id.img_btn_check_vibration);
		img_switch_activado = (ImageView) findViewById(R.id.img_switch_activado);
		img_btn_ok = (ImageView) findViewById(R.id.img_btn_ok);
		
		tipoSpeaker = this.getIntent().getIntExtra("tipoSpeaker", 1);
		
		name = Configuracion.getRingtoneNameCall(this);
		activado = Configuracion.getRingtoneActivadoCall(this);
		vib = Configuracion.getRingtoneVibCall(this);
		
		ll_vibracion.setVisibility(View.VISIBLE);
		
		activadoDictar = Configuracion.getCallServiceActivate(this);
		
		// Draws every control from the loaded values before any listener is attached, so the first
		// frame matches the stored settings.
		comprobarChecks();
		
		img_btn_check_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoCheckName();
			}
		});
		
		img_btn_check_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoCheckNumber();
			}
		});
		
		img_btn_check_vibration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoCheckVibration();
			}
		});
		
		img_switch_activado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoSwitchActivado();
			}
		});
		
		img_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoOk();
			}
		});
	}
	
	private void pulsoCheckName(){
		name = true;
		comprobarChecks();
	}
	
	private void pulsoCheckNumber(){
		name = false;
		comprobarChecks();
	}
	
	/**
	 * Flips vib. This is the same as vib = !vib.
	 */
	private void pulsoCheckVibration(){
		if(vib){
			vib = false;
		}else{
			vib = true;
		}
		comprobarChecks();
	}
	
	/**
	 * Unlike the other controls, the switch is saved immediately. Leaving with back therefore
	 * keeps this change but drops any name or vibration change.
	 */
	private void pulsoSwitchActivado(){
		if(activadoDictar){
			activadoDictar = false;
			img_switch_activado.setImageResource(R.mipmap.activate_no);
		}else{
			activadoDictar = true;
			img_switch_activado.setImageResource(R.mipmap.activate_yes);
		}
		
		if (tipoSpeaker == 1) {
			pulsoActivarLlamadas();
		} else {
			pulsoActivarSms();
		}
		
	}
	
	/**
	 * Applies the settings and leaves. For example, if getRingtoneCall returns 3, the path becomes
	 * the external storage root, then the carpetaRingtones string, then "ringtone3.mp3". That file
	 * is registered in MediaStore and made the default ringtone. Any value outside 1 to 6 clears
	 * the default instead.
	 */
	private void pulsoOk(){
		boolean esRingtone = true;
		
		// The folder string is placed between the storage root and the file name, so it has to
		// start and end with a path separator.
		String rutaRingtone = Environment.getExternalStorageDirectory().getAbsolutePath();
		switch(Configuracion.getRingtoneCall(this)){
			case 1: rutaRingtone += this.getResources().getString(R.string.carpetaRingtones) + "ringtone1.mp3"; break;
			case 2: rutaRingtone += this.getResources().getString(R.string.carpetaRingtones) + "ringtone2.mp3"; break;
			case 3: rutaRingtone += this.getResources().getString(R.string.carpetaRingtones) + "ringtone3.mp3"; break;
			case 4: rutaRingtone += this.getResources().getString(R.string.carpetaRingtones) + "ringtone4.mp3"; break;
			case 5: rutaRingtone += this.getResources().getString(R.string.carpetaRingtones) + "ringtone5.mp3"; break;
			case 6: rutaRingtone += this.getResources().getString(R.string.carpetaRingtones) + "ringtone6.mp3"; break;
			default: esRingtone = false; rutaRingtone = null; break;
		}
		
		if(esRingtone){
			try{
				File ringtoneFile = new File(rutaRingtone);
				
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
				values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
				values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
				values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
				
				// getContentUriForPath chooses the internal or external audio table from the path.
				// insert returns the new row's uri, or null if the insert fails.
				Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
				Uri newUri = this.getContentResolver().insert(uri, values);
				
				// If building the file entry or setting the default ringtone fails, the user is told.
				// The preferences below are still saved.
				RingtoneManager.setActualDefaultRingtoneUri(SpeakerRingtone_Activity.this,RingtoneManager.TYPE_RINGTONE, newUri);
			}catch(Exception ex){
				Toast.makeText(this, "The ringtone could not be set", Toast.LENGTH_SHORT).show();
			}
		}else{
			// Passing null as the uri clears the default ringtone.
			RingtoneManager.setActualDefaultRingtoneUri(SpeakerRingtone_Activity.this,RingtoneManager.TYPE_RINGTONE, null);
		}
		
		Configuracion.modificarNameCall(this, name);
		Configuracion.modificarActivadoCall(this, activadoDictar);
		Configuracion.modificarVibCall(this, vib);

		try{
			// Writing system settings needs permission to modify them. Without it putInt throws,
			// the catch only logs the error, and the app preference saved above still holds the
			// new value.
			Settings.System.putInt(getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, (vib ? 1 : 0));
		}catch(Exception ex){
			ex.printStackTrace();
		}

		startActivity(new Intent(this, MenuPrincipal_Activity.class));
		this.overridePendingTransition(0, 0);
		finish();
	}
	
	private void pulsoActivarLlamadas(){
		Configuracion.modificarCallServiceActivate(this, activadoDictar);
	}
	
	private void pulsoActivarSms(){
		Configuracion.modificarSmsServiceActivate(this, activadoDictar);
	}
	
	/**
	 * Redraws the three controls from the fields and saves nothing.
	 */
	private void comprobarChecks(){
		if(vib){
			img_btn_check_vibration.setImageResource(R.mipmap.vibration_on);
		}else{
			img_btn_check_vibration.setImageResource(R.mipmap.vibration_off);
		}

		
		if(name){
			img_btn_check_name.setImageResource(R.mipmap.contact_name_on);
			img_btn_check_number.setImageResource(R.mipmap.contact_number_off);
		}else{
			img_btn_check_name.setImageResource(R.mipmap.contact_name_off);
			img_btn_check_number.setImageResource(R.mipmap.contact_number_on);
		}

		if(activadoDictar){
			img_switch_activado.setImageResource(R.mipmap.activate_yes);
		}else{
			img_switch_activado.setImageResource(R.mipmap.activate_no);
		}
	}
	
	@Override
    public void onBackPressed() {
            // Goes back to CallSpeakerMenu_Activity without saving, so name and vibration changes
            // are lost.
            ADpps.onBackActivity(this, CallSpeakerMenu_Activity.class, null);
    }

}
