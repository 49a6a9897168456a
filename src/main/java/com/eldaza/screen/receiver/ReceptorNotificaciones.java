/*
 * Plays a short ringtone when another app posts a notification, using accessibility events.
 * onServiceConnected subscribes to notification-state events once, guarded by isInit, which
 * onInterrupt clears. Each event is handled only below KITKAT and only when both notification
 * ringtone settings are on. Events from packages that esNotificacion excludes are also skipped.
 * Each accepted event creates its own player, which plays once and releases itself.
 */
package com.eldaza.screen.receiver;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.eldaza.screen.R;
import com.eldaza.screen.utils.Configuracion;

public class ReceptorNotificaciones extends AccessibilityService {

    /**
     * True once the service info has been set; cleared by onInterrupt.
     */
    boolean isInit = false;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e("RECEPTORNOTIS", "LANZO ON CREATE NORMAL");
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // On KITKAT and later every event is ignored, so nothing plays.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.e("RECEPTORNOTIS", "ENTRA EN NORMAL");
            if (Configuracion.getRingtoneIncomingNotification(getApplicationContext())) {
                Log.e("RECEPTORNOTIS", "ENTRO EN GESTION DE NOTIFICACION");

                if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
                    // String.valueOf turns a null package name into "null", which passes the
                    // filter.
                    if (esNotificacion(String.valueOf(event.getPackageName()))) {

                        Log.e("RECEPTORNOTIS", "ENTRA NOTIFICACION");
                        // Read straight from preferences: the selected tone defaults to 1. Playing
                        // also needs ringtoneIncomingNotification, which is false when unset, on
                        // top of the Configuracion check above.
                        SharedPreferences sharedPreferences = getSharedPreferences("EldaZaScreen_2_Preferences", MODE_PRIVATE);

                        int ringtoneSeleccionado = sharedPreferences.getInt("ringtoneNotificationSeleccionado", 1);
                        MediaPlayer mp = null;
                        if (sharedPreferences.getBoolean("ringtoneIncomingNotification", false)) {
                            // Values 1 to 6 choose the matching raw tone and anything else uses
                            // ringtone1. A create that throws is logged and leaves mp null, so
                            // nothing plays.
                            switch (ringtoneSeleccionado) {
                                case 1:
                                    try {
                                        mp = MediaPlayer.create(getApplicationContext(), R.raw.ringtone1);
                                    }catch (Exception e){
                                        Log.e("RECEPTORNOTIS","FALLO RINGTONE 1 " + e.getMessage());
                                    }
                                    break;
                                case 2:
                                    try {
                                        mp = MediaPlayer.create(getApplicationContext(), R.raw.ringtone2);
                                    }catch (Exception e){
                                        Log.e("RECEPTORNOTIS","FALLO RINGTONE 2 " + e.getMessage());
                                    }
                                    break;
                                case 3:
                                    try {
                                        mp = MediaPlayer.create(getApplicationContext(), R.raw.ringtone3);
                                    }catch (Exception e){
                                        Log.e("RECEPTORNOTIS","FALLO RINGTONE 3 " + e.getMessage());
                                    }
                                    break;
                                case 4:
                                    try {
                                        mp = MediaPlayer.create(getApplicationContext(), R.raw.ringtone4);
                                    }catch (Exception e){
                                        Log.e("RECEPTORNOTIS","FALLO RINGTONE 4 " + e.getMessage());
                                    }
                                    break;
                                case 5:
                                    try {
                                        mp = MediaPlayer.create(getApplicationContext(), R.raw.ringtone5);
                                    }catch (Exception e){
                                        Log.e("RECEPTORNOTIS","FALLO RINGTONE 5 " + e.getMessage());
                                    }
                                    break;
                                case 6:
                                    try {
                                        mp = MediaPlayer.create(getApplicationContext(), R.raw.ringtone6);
                                    }catch (Exception e){
                                        Log.e("RECEPTORNOTIS","FALLO RINGTONE 6 " + e.getMessage());
                                    }
                                    break;
                                default:
                                    try {
                                        mp = MediaPlayer.create(getApplicationContext(), R.raw.ringtone1);
                                    }catch (Exception e){
                                        Log.e("RECEPTORNOTIS","FALLO RINGTONE DEFAULT " + e.getMessage());
                                    }

                            }

                            // Each event gets its own player with looping off. It releases itself
                            // on completion, so no field has to track it.
                            if (mp != null) {
                                try {
                                    mp.setLooping(false);
                                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        public void onCompletion(MediaPlayer player) { player.release(); }
                                    });
                                    mp.start();
                                }catch (Exception e){
                                    Log.e("RECEPTORNOTIS","FALLO RINGTONE START " + e.getMessage());
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false for the five listed system packages covering messaging, calls, settings and
     * the dialer, and true for any other package name.
     */
    private boolean esNotificacion(String pack){
        return !pack.equals("com.android.mms") && //SMS
                !pack.equals("com.android.incallui") && //Llamadas
                !pack.equals("com.android.phone") &&   //Llamadas
                !pack.equals("com.android.settings") && //Ajustes
                !pack.equals("com.android.dialer");     //Teléfono
    }

    @Override
    protected void onServiceConnected() {
        if(!isInit){
            AccessibilityServiceInfo info = new AccessibilityServiceInfo();
            // Only notification-state events are requested, matching the type check in
            // onAccessibilityEvent.
            info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
            info.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
            setServiceInfo(info);

            isInit = true;
        }
    }

    @Override
    public void onInterrupt() {
        // Clearing the flag lets a later onServiceConnected set the service info again.
        isInit = false;
    }

}
