/*
 * Plays one of six bundled ringtones when a status bar notification is posted, except for
 * notifications from five system packages such as the dialer or the messaging app. Each
 * notification reads the ringtone number again from the preferences file that Configuracion
 * writes. A static flag lets only one sound play at a time. Notifications that arrive while the
 * flag is raised are dropped, not queued. The flag drops when playback completes and on every path
 * where no sound starts.
 */
package com.eldaza.screen.receiver;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.eldaza.screen.R;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ReceptorNotificacionesBeta extends NotificationListenerService {

	// true while a notification sound is playing, so sounds do not overlap
	private static boolean estoyVivo = false;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("RECEPTORNOTIS", "LANZO ON CREATE BETA");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		int sdk = android.os.Build.VERSION.SDK_INT;
		if (sdk >= android.os.Build.VERSION_CODES.KITKAT) {
			Log.e("RECEPTORNOTIS", "ENTRA EN BETA");
			// Any notification that arrives while the flag is true is ignored, so a burst of five
			// notifications plays a single sound.
			if(!estoyVivo) {
				estoyVivo = true;

				String pkg = sbn.getPackageName();

				if (!pkg.equals("com.android.mms") && !pkg.equals("com.android.incallui") && !pkg.equals("com.android.phone") && !pkg.equals("com.android.settings") && !pkg.equals("com.android.dialer")) {

					MediaPlayer mPlayer = null;
					// MODE_MULTI_PROCESS reloads the file when another process of the app has
					// committed to it. The key is the one that
					// Configuracion.modificarRingtoneIncomingNotification stores.
					SharedPreferences preferences = this.getSharedPreferences("EldaZaScreen_2_Preferences", Context.MODE_MULTI_PROCESS);
					// Values 1 to 6 select ringtone1 to ringtone6, and an absent key gives 1. Any
					// other stored number, for example 0 or 7, reaches default and plays
					// ringtone1.
					switch (preferences.getInt("ringtoneNotificationSeleccionado", 1)) {
						case 1:
							try{
								mPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.ringtone1);
							}catch(Exception e){
								Log.e("RECEPTORNOTIS","FALLO RINGTONE 1 "+e.getMessage());
							}
							break;
						case 2:
							try{
								mPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.ringtone2);
							}catch(Exception e){
								Log.e("RECEPTORNOTIS","FALLO RINGTONE 2 "+e.getMessage());
							} break;
						case 3:
							try{
								mPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.ringtone3);
							}catch(Exception e){
								Log.e("RECEPTORNOTIS","FALLO RINGTONE 3 "+e.getMessage());
							} break;
						case 4:
							try{
								mPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.ringtone4);
							}catch(Exception e){
								Log.e("RECEPTORNOTIS","FALLO RINGTONE 4 "+e.getMessage());
							}
							break;
						case 5:
							try{
								mPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.ringtone5);
							}catch(Exception e){
								Log.e("RECEPTORNOTIS","FALLO RINGTONE 5 "+e.getMessage());
							}
							break;
						case 6:
							try{
								mPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.ringtone6);
							}catch(Exception e){
								Log.e("RECEPTORNOTIS","FALLO RINGTONE 6 "+e.getMessage());
							}
							break;
						default:
							try{
								mPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.ringtone1);
							}catch(Exception e){
								Log.e("RECEPTORNOTIS","FALLO RINGTONE default "+e.getMessage());
							}
					}

					// MediaPlayer.create returns null when the resource cannot be prepared. In
					// that case no sound plays, and the flag must drop here or every later
					// notification would be ignored.
					if(mPlayer!=null){
						try{
							mPlayer.setLooping(false);
							// Once playback has started, only completion lowers the flag and
							// releases the player.
							mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									mp.release();
									estoyVivo = false;
								}
							});
							mPlayer.start();
						}catch(Exception e){
							Log.e("RECEPTORNOTIS","FALLO RINGTONE START "+e.getMessage());
							// A failed start never reaches onCompletion, so the flag is cleared
							// here instead.
							estoyVivo = false;
						}
					}else{
						estoyVivo = false;
					}
				}else{
					Log.e("RECEPTORNOTIS","NOTIFICACION NO PERMITIDA");
					estoyVivo = false;
				}
			}
		}
	}

	/**
	 * Removal plays nothing and leaves the flag untouched.
	 */
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		Log.i("Msg","Notification Removed");
	}
}
