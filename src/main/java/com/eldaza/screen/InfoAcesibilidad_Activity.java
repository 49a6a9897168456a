/*
 * Shows an information screen, then walks the user through system settings pages before moving on
 * to the main menu. On creation it may first show a dialog offering to open a vendor
 * protected-apps page, and it remembers a skip flag in shared preferences. Tapping OK opens
 * notification-listener settings (API 19+) with request code 321. When that returns,
 * onActivityResult opens accessibility settings with code 123, and when that returns it starts
 * MenuPrincipal_Activity and finishes this screen. If a settings page can't be launched, the user
 * goes straight to the menu.
 */
package com.eldaza.screen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class InfoAcesibilidad_Activity extends ActivityADpps {

    TextView txt_titulo, txt_mensaje1, txt_mensaje2, txt_mensaje3, txt_mensaje4;
    ImageView img_btn_ok;
    Typeface font;
    /**
     * These are divisors, not sizes: text size in pixels is the screen width divided by them, so a
     * 1080 px wide screen gets a 108 px title and 60 px body text.
     */
    int sizeTitulo=10, sizeTexto=18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.informacion_acesibilidad);
        setBanner(R.id.banner);
        // The protected-apps check runs before the views are looked up because it never touches
        // them.
        ifHuaweiAlert();

        txt_titulo=(TextView)findViewById(R.id.txt_titulo);
        txt_mensaje1=(TextView)findViewById(R.id.txt_mensaje1);
        txt_mensaje2=(TextView)findViewById(R.id.txt_mensaje2);
        txt_mensaje3=(TextView)findViewById(R.id.txt_mensaje3);
        txt_mensaje4=(TextView)findViewById(R.id.txt_mensaje4);
        img_btn_ok=(ImageView)findViewById(R.id.img_btn_ok);

        font = Typeface.createFromAsset(getAssets(), getResources().getString( R.string.nombre_fuente));

        txt_titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDisplayMetrics().widthPixels / sizeTitulo);
        txt_titulo.setText(this.getResources().getString(R.string.titulo_info));
        txt_titulo.setTypeface(font);

        // Each message text uses width / 18 pixels. For example, 720 px wide gives 40 px.
        txt_mensaje1.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDisplayMetrics().widthPixels / sizeTexto);
        txt_mensaje1.setText(this.getResources().getString(R.string.info_1));
        txt_mensaje2.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDisplayMetrics().widthPixels / sizeTexto);
        txt_mensaje2.setText(this.getResources().getString(R.string.info_2));
        txt_mensaje3.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDisplayMetrics().widthPixels / sizeTexto);
        txt_mensaje3.setText(this.getResources().getString(R.string.info_3));
        txt_mensaje4.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDisplayMetrics().widthPixels / sizeTexto);
        txt_mensaje4.setText(this.getResources().getString(R.string.info_4));

        img_btn_ok.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsoDone();
            }
        } );
    }

    /**
     * Starts the settings chain. On API 19+ the notification-listener page opens with code 321 so
     * that onActivityResult can chain on to accessibility settings. Older devices go straight to
     * accessibility settings with code 123. If either start throws, for example because no
     * activity handles the action, settings are skipped and the menu opens.
     */
    private void pulsoDone() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent localIntent = new Intent( "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS" );
                startActivityForResult( localIntent, 321 ); }
            else {
                startActivityForResult( new Intent("android.settings.ACCESSIBILITY_SETTINGS"), 123 ); }

        } catch ( Exception ex ) {
            // overridePendingTransition(0, 0) right after starting the activity suppresses the
            // transition animation. finish keeps this screen off the back stack.
            startActivity( new Intent( this, MenuPrincipal_Activity.class ) );
            overridePendingTransition( 0, 0 );
            finish(); }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

        // The result code and data are ignored, so leaving a settings page in any way counts as
        // done. A return from 321 opens accessibility settings (123), a return from 123 opens the
        // menu, and any other request code does nothing.
        if ( requestCode == 321 ) {
            startActivityForResult( new Intent( "android.settings.ACCESSIBILITY_SETTINGS" ), 123 );
        } else if ( requestCode == 123 ) {
            startActivity( new Intent( this, MenuPrincipal_Activity.class ) );
            overridePendingTransition( 0, 0 );
            finish();
        }
    }

    /**
     * Returns true only when accessibility is enabled globally (ACCESSIBILITY_ENABLED equals 1)
     * and the colon-separated ENABLED_ACCESSIBILITY_SERVICES list holds the package/class entry
     * below, compared case-insensitively. For example,
     * "x/y.Z:com.eldaza.screen/com.eldaza.screen.receiver.ReceptorNotificaciones" matches on its
     * second token. If the setting can't be read, the flag stays 0 and the result is false.
     */
    private boolean isAccessibilitySettingsOn(Context mContext) {
        int accessibilityEnabled = 0;

        try {
            accessibilityEnabled = Settings.Secure.getInt(mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            // A null service list skips the loop and yields false.
            if (settingValue != null) {
                splitter.setString(settingValue);
                while (splitter.hasNext()) {
                    String componentName = splitter.next();
                    //текущее название пакета + класс сервиса
                    if (componentName.equalsIgnoreCase("com.eldaza.screen/com.eldaza.screen.receiver.ReceptorNotificaciones")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // Back is handed to ADpps.onBackActivity with MainActivity.class and a null third
        // argument. super is not called, so the default finish does not run here.
        ADpps.onBackActivity(this, MainActivity.class, null);
    }


    /**
     * Runs only while the stored skip flag is false. It checks whether the named system-manager
     * activity resolves. If it does, a dialog with a "do not show again" checkbox appears. If not,
     * true is stored so the check never repeats. Cancel writes nothing, so the dialog returns on
     * the next onCreate unless the box was ticked.
     */
    private void ifHuaweiAlert() {
        final SharedPreferences settings = getSharedPreferences("ProtectedApps", MODE_PRIVATE);
        final String saveIfSkip = "skipProtectedAppsMessage";
        boolean skipProtectedAppsMessage = settings.getBoolean(saveIfSkip, false);
        if(!skipProtectedAppsMessage) {
            // One editor serves both the checkbox listener and the else branch. It is final so the
            // anonymous listener can capture it.
            final SharedPreferences.Editor editor = settings.edit();
            Intent intent = new Intent();
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            if(isCallable(intent)) {
                final AppCompatCheckBox dontShowAgain = new AppCompatCheckBox(this);
                dontShowAgain.setText("Do not show again");
                dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each toggle writes the current state, so unticking stores false again
                        // and the last state wins.
                        editor.putBoolean(saveIfSkip, isChecked);
                        editor.apply();
                    }
                });

                // %s takes the app name and %n appends the platform line separator to the message.
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Huawei Protected Apps")
                        .setMessage(String.format("%s requires to be enabled in 'Protected Apps' to function properly.%n", getString(R.string.app_name))).setView(dontShowAgain)
                        .setPositiveButton("Protected Apps", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                huaweiProtectedApps();
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
            } else {
                editor.putBoolean(saveIfSkip, true);
                editor.apply();
            }
        }
    }

    /**
     * Opens the page by running "am start -n" as a shell process instead of startActivity. On API
     * 17+ the current user's serial is appended; serial 0 gives "... --user 0". An IOException
     * from exec is swallowed, so a failed launch is silent, and the returned Process is not waited
     * on.
     */
    private void huaweiProtectedApps() {
        try {
            String cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity";
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                cmd += " --user " + getUserSerial();
            }
            Runtime.getRuntime().exec(cmd);
        } catch (IOException ignored) {
        }
    }

    /**
     * True when at least one activity matches with MATCH_DEFAULT_ONLY. An empty list means the
     * page isn't available on this device.
     */
    private boolean isCallable(Intent intent) {
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Uses reflection to call Process.myUserHandle() and then getSerialNumberForUser on the user
     * service, looking up the handle's runtime class as the parameter type. It returns the serial
     * as a decimal string, or "" when the service is null, the serial is null, or one of the four
     * reflection exceptions is caught.
     */
    private String getUserSerial() {
        if (null == getSystemService(Context.USER_SERVICE)) {
            return "";
        }
        try {
            Object userManager = getSystemService(Context.USER_SERVICE);
            Object userHandle = Process.class.getMethod("myUserHandle").invoke(Process.class);
            Long userSerial = (Long) userManager.getClass().getMethod("getSerialNumberForUser", userHandle.getClass()).invoke(userManager, userHandle);
            return userSerial != null ? String.valueOf(userSerial) : "";
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalArgumentException ignored) {
        } catch (InvocationTargetException ignored) {
        } catch (IllegalAccessException ignored) {
        }
        return "";
    }

}
