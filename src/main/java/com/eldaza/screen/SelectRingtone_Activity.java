/*
 * Previews six bundled ringtones and hands the chosen one to a configuration screen. Each row has
 * a play/pause icon, which plays the matching raw resource through one shared MediaPlayer, and a
 * configure icon, which opens ConfigureRingtone_Activity for that row number. Only one preview
 * plays at a time: mp_ringtone holds the current player, ringtoneAnterior records which row
 * started it, and every play/pause press first resets all six icons to "play". Pause, stop and
 * back navigation release the player, so audio ends when the screen is left.
 */
package com.eldaza.screen;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

/**
 * Extends ActivityADpps, whose setBanner is called with the layout's banner view during creation.
 */
public class SelectRingtone_Activity extends ActivityADpps {
	
	/**
	 * Play/pause icons for rows 1 to 6. Each icon's suffix is the number passed to
	 * pulsoPlayPauseRingtone, and that number selects R.raw.ringtoneN.
	 */
	ImageView img_btn_play_pause_ring1, img_btn_play_pause_ring2, img_btn_play_pause_ring3, img_btn_play_pause_ring4, img_btn_play_pause_ring5, img_btn_play_pause_ring6;
	/**
	 * Configure icons. Each passes its row number, 1 to 6, to pulsoConfigRingtone.
	 */
	ImageView img_btn_config_ring1, img_btn_config_ring2, img_btn_config_ring3, img_btn_config_ring4, img_btn_config_ring5, img_btn_config_ring6;
	
	/**
	 * The only preview player, or null when none is loaded. Every path that drops it calls release
	 * first, which frees the native player.
	 */
	MediaPlayer mp_ringtone;
	/**
	 * Row whose preview was started last, 0 before any press. It is compared only while
	 * mp_ringtone is playing, so a value left over after a release has no effect.
	 */
	int ringtoneAnterior;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to run before setContentView. Calling it after the content is
		// set throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.select_ringtone);
		
		setBanner(R.id.banner);
		
		// These lookups need every id in the select_ringtone layout. A missing id leaves a null
		// field, and the setOnClickListener call below then throws.
		img_btn_play_pause_ring1 = (ImageView) findViewById(R.id.img_btn_play_pause_ring1);
		img_btn_play_pause_ring2 = (ImageView) findViewById(R.id.img_btn_play_pause_ring2);
		img_btn_play_pause_ring3 = (ImageView) findViewById(R.id.img_btn_play_pause_ring3);
		img_btn_play_pause_ring4 = (ImageView) findViewById(R.id.img_btn_play_pause_ring4);
		img_btn_play_pause_ring5 = (ImageView) findViewById(R.id.img_btn_play_pause_ring5);
		img_btn_play_pause_ring6 = (ImageView) findViewById(R.id.img_btn_play_pause_ring6);
		
		img_btn_config_ring1 = (ImageView) findViewById(R.id.img_btn_config_ring1);
		img_btn_config_ring2 = (ImageView) findViewById(R.id.img_btn_config_ring2);
		img_btn_config_ring3 = (ImageView) findViewById(R.id.img_btn_config_ring3);
		img_btn_config_ring4 = (ImageView) findViewById(R.id.img_btn_config_ring4);
		img_btn_config_ring5 = (ImageView) findViewById(R.id.img_btn_config_ring5);
		img_btn_config_ring6 = (ImageView) findViewById(R.id.img_btn_config_ring6);
		
		// Each listener only forwards its fixed row number. All of the behaviour lives in the two
		// handlers.
		img_btn_play_pause_ring1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoPlayPauseRingtone(1);
			}
		});
		img_btn_play_pause_ring2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoPlayPauseRingtone(2);
			}
		});
		img_btn_play_pause_ring3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoPlayPauseRingtone(3);
			}
		});
		img_btn_play_pause_ring4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoPlayPauseRingtone(4);
			}
		});
		img_btn_play_pause_ring5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoPlayPauseRingtone(5);
			}
		});
		img_btn_play_pause_ring6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoPlayPauseRingtone(6);
			}
		});
		
		img_btn_config_ring1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoConfigRingtone(1);
			}
		});
		img_btn_config_ring2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoConfigRingtone(2);
			}
		});
		img_btn_config_ring3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoConfigRingtone(3);
			}
		});
		img_btn_config_ring4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoConfigRingtone(4);
			}
		});
		img_btn_config_ring5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoConfigRingtone(5);
			}
		});
		img_btn_config_ring6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoConfigRingtone(6);
			}
		});
	}
	
	/**
	 * Toggles the preview for row 1 to 6. Pressing the row that is playing stops it; any other
	 * press replaces the player. For example, if row 2 is playing and row 5 is pressed, all icons
	 * reset and the stop branch fails because ringtoneAnterior is 2. The old player is then
	 * stopped and released, ringtoneAnterior becomes 5, row 5 shows "pause" and ringtone5 starts.
	 * A value outside 1 to 6 only resets the icons.
	 */
	private void pulsoPlayPauseRingtone(int ringtone){
		resetPlayPause();
		
		// Cases 2 to 6 repeat case 1 with their own icon and raw resource, so a change to one case
		// has to be made in all six.
		switch(ringtone){
		case 1:
			// Once playback has ended, isPlaying() is false, so a press on the same button replays
			// it instead of stopping. Any earlier player, playing or ended, is released first.
			if(mp_ringtone != null && mp_ringtone.isPlaying() && ringtoneAnterior == ringtone){
				// The player is stopped, then released, then nulled, so the next press finds no
				// player and creates a fresh one.
				mp_ringtone.stop();
				mp_ringtone.release();
				mp_ringtone = null;
				img_btn_play_pause_ring1.setImageResource(R.mipmap.btn_mini_play);
			}else{
				if(mp_ringtone != null){
					mp_ringtone.stop();
					mp_ringtone.release();
					mp_ringtone = null;
				}
				ringtoneAnterior = ringtone;
				img_btn_play_pause_ring1.setImageResource(R.mipmap.btn_mini_pause);
				// MediaPlayer.create returns an already prepared player, so start can follow
				// directly. On failure create returns null: start then throws a
				// NullPointerException, the catch logs it, the field stays null and the icon still
				// shows "pause".
				mp_ringtone = MediaPlayer.create(this, R.raw.ringtone1);
				try{
					mp_ringtone.start();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		break;
		
		case 2:
			if(mp_ringtone != null && mp_ringtone.isPlaying() && ringtoneAnterior == ringtone){
				mp_ringtone.stop();
				mp_ringtone.release();
				mp_ringtone = null;
				img_btn_play_pause_ring2.setImageResource(R.mipmap.btn_mini_play);
			}else{
				if(mp_ringtone != null){
					mp_ringtone.stop();
					mp_ringtone.release();
					mp_ringtone = null;
				}
				ringtoneAnterior = ringtone;
				img_btn_play_pause_ring2.setImageResource(R.mipmap.btn_mini_pause);
				mp_ringtone = MediaPlayer.create(this, R.raw.ringtone2);
				try{
					mp_ringtone.start();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		break;
		case 3:
			if(mp_ringtone != null && mp_ringtone.isPlaying() && ringtoneAnterior == ringtone){
				mp_ringtone.stop();
				mp_ringtone.release();
				mp_ringtone = null;
				img_btn_play_pause_ring3.setImageResource(R.mipmap.btn_mini_play);
			}else{
				if(mp_ringtone != null){
					mp_ringtone.stop();
					mp_ringtone.release();
					mp_ringtone = null;
				}
				ringtoneAnterior = ringtone;
				img_btn_play_pause_ring3.setImageResource(R.mipmap.btn_mini_pause);
				mp_ringtone = MediaPlayer.create(this, R.raw.ringtone3);
				try{
					mp_ringtone.start();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		break;
		case 4:
			if(mp_ringtone != null && mp_ringtone.isPlaying() && ringtoneAnterior == ringtone){
				mp_ringtone.stop();
				mp_ringtone.release();
				mp_ringtone = null;
				img_btn_play_pause_ring4.setImageResource(R.mipmap.btn_mini_play);
			}else{
				if(mp_ringtone != null){
					mp_ringtone.stop();
					mp_ringtone.release();
					mp_ringtone = null;
				}
				ringtoneAnterior = ringtone;
				img_btn_play_pause_ring4.setImageResource(R.mipmap.btn_mini_pause);
				mp_ringtone = MediaPlayer.create(this, R.raw.ringtone4);
				try{
					mp_ringtone.start();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		break;
		case 5:
			if(mp_ringtone != null && mp_ringtone.isPlaying() && ringtoneAnterior == ringtone){
				mp_ringtone.stop();
				mp_ringtone.release();
				mp_ringtone = null;
				img_btn_play_pause_ring5.setImageResource(R.mipmap.btn_mini_play);
			}else{
				if(mp_ringtone != null){
					mp_ringtone.stop();
					mp_ringtone.release();
					mp_ringtone = null;
				}
				ringtoneAnterior = ringtone;
				img_btn_play_pause_ring5.setImageResource(R.mipmap.btn_mini_pause);
				mp_ringtone = MediaPlayer.create(this, R.raw.ringtone5);
				try{
					mp_ringtone.start();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		break;
		case 6:
			if(mp_ringtone != null && mp_ringtone.isPlaying() && ringtoneAnterior == ringtone){
				mp_ringtone.stop();
				mp_ringtone.release();
				mp_ringtone = null;
				img_btn_play_pause_ring6.setImageResource(R.mipmap.btn_mini_play);
			}else{
				if(mp_ringtone != null){
					mp_ringtone.stop();
					mp_ringtone.release();
					mp_ringtone = null;
				}
				ringtoneAnterior = ringtone;
				img_btn_play_pause_ring6.setImageResource(R.mipmap.btn_mini_pause);
				mp_ringtone = MediaPlayer.create(this, R.raw.ringtone6);
				try{
					mp_ringtone.start();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		break;
	}
	}
	
	/**
	 * Opens the configuration screen with the row number in the "ringtone" extra, then finishes
	 * this screen. Only a playing preview is released here. A preview that has already ended is
	 * released by onPause, which runs as the activity finishes.
	 */
	private void pulsoConfigRingtone(int ringtone){
		if(mp_ringtone != null && mp_ringtone.isPlaying()){
			mp_ringtone.stop();
			mp_ringtone.release();
			mp_ringtone = null;
		}
		Intent i_configure_ringtone = new Intent(this, ConfigureRingtone_Activity.class).putExtra("ringtone", ringtone);
		this.startActivity(i_configure_ringtone);
		// Passing 0, 0 right after startActivity turns off the transition animation in both
		// directions.
		this.overridePendingTransition(0, 0);
		finish();
	}
	
	/**
	 * Changes only the icons and never touches the player, so each caller has to stop or release
	 * the player itself.
	 */
	private void resetPlayPause(){
		img_btn_play_pause_ring1.setImageResource(R.mipmap.btn_mini_play);
		img_btn_play_pause_ring2.setImageResource(R.mipmap.btn_mini_play);
		img_btn_play_pause_ring3.setImageResource(R.mipmap.btn_mini_play);
		img_btn_play_pause_ring4.setImageResource(R.mipmap.btn_mini_play);
		img_btn_play_pause_ring5.setImageResource(R.mipmap.btn_mini_play);
		img_btn_play_pause_ring6.setImageResource(R.mipmap.btn_mini_play);
	}
	
	/**
	 * Clears the preview, playing or ended, when the screen is left. Because the field is nulled
	 * here, the same check in onStop finds nothing left to do.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(mp_ringtone != null){
			resetPlayPause();
			if(mp_ringtone.isPlaying()) mp_ringtone.pause();
			mp_ringtone.release();
			mp_ringtone = null;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(mp_ringtone != null && mp_ringtone.isPlaying()){
			resetPlayPause();
			mp_ringtone.pause();
			mp_ringtone.release();
			mp_ringtone = null;
		}
	}
	@Override
	public void onBackPressed() {
		// Stops a playing preview before ADpps goes back to CustomCallerMenu_Activity. A preview
		// that has already ended is left for onPause.
		if(mp_ringtone != null && mp_ringtone.isPlaying()){
			mp_ringtone.stop();
			mp_ringtone.release();
			mp_ringtone = null;
		}
		ADpps.onBackActivity(this, CustomCallerMenu_Activity.class, null);
	}
	
}
