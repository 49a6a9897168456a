/*
 * Drives the app's screens under Robolectric and checks which activity each button or back press
 * starts. The helpers build an activity through its lifecycle, click a view by id, and compare the
 * class name of the recorded next intent with an expected activity class. The tests chain these
 * helpers so that each opened screen is clicked and its started intent is checked. Every click
 * checked through click() also requires the current screen to finish, so moving forward replaces
 * the screen instead of stacking it. The setup-guide tests rely on Robolectric's record of shown
 * dialogs and on results fed back into the guide in the order it asks for settings screens.
 */
package com.eldaza.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.AppCompatCheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens that lead from one to the next: start, setup guide, menus, pickers, back buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Runs the full setup lifecycle so that views and click listeners exist before the test
     * touches them; each call makes a new instance.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Clicks the view and returns the screen that the click started, after checking that it closed this one. */
    static Intent click(Activity activity, int id) {
        // performClick runs the listener synchronously, so by the next line any started intent is
        // already recorded on the activity's shadow.
        activity.findViewById(id).performClick();
        // Fails when a button starts the next screen but leaves this one open.
        assertTrue(activity.isFinishing());
        // getNextStartedActivity consumes the recorded intent and returns null when nothing was
        // started, in which case assertOpens fails with a NullPointerException rather than an
        // assertion error.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Only the target class is compared; the tests that care about extras read them from the
     * intent themselves.
     */
    static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void launcherRunsSetupAndLeadsToTheGuide() {
        assertOpens(InfoAcesibilidad_Activity.class, click(open(MainActivity.class), R.id.btn_start));
    }

    @Test
    public void guideShowsItsTextsThenOpensBothSettingsAndTheMenu() {
        InfoAcesibilidad_Activity guide = open(InfoAcesibilidad_Activity.class);
        assertEquals(guide.getString(R.string.titulo_info), ((TextView) guide.findViewById(R.id.txt_titulo)).getText().toString());
        assertEquals(guide.getString(R.string.info_4), ((TextView) guide.findViewById(R.id.txt_mensaje4)).getText().toString());
        // The shadow typeface keeps the asset name it was created from, so the font is checked
        // without any rendering.
        assertEquals("fontana.TTF", shadowOf(((TextView) guide.findViewById(R.id.txt_titulo)).getTypeface()).getFontDescription().getFamilyName());

        // OK starts a chain: notification listener settings first, then accessibility settings
        // once that result returns, then the main menu.
        guide.findViewById(R.id.img_btn_ok).performClick();
        Intent notificationSettings = shadowOf(guide).getNextStartedActivity();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", notificationSettings.getAction());
        // receiveResult delivers the result to the guide as if the settings screen had returned;
        // without it the next intent in the chain is never started.
        shadowOf(guide).receiveResult(notificationSettings, Activity.RESULT_OK, null);
        Intent accessibilitySettings = shadowOf(guide).getNextStartedActivity();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", accessibilitySettings.getAction());
        shadowOf(guide).receiveResult(accessibilitySettings, Activity.RESULT_OK, null);
        assertOpens(MenuPrincipal_Activity.class, shadowOf(guide).getNextStartedActivity());
        assertTrue(guide.isFinishing());
        // No protected-apps screen on this phone: the dialog is skipped for good.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void protectedAppsDialogShowsUntilDoNotShowAgainIsTicked() {
        // Makes the package manager resolve an explicit protected-apps activity so that the guide
        // has a protected-apps screen to offer.
        Context app = RuntimeEnvironment.getApplication();
        Intent protectedApps = new Intent().setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.huawei.systemmanager";
        info.activityInfo.name = "com.huawei.systemmanager.optimize.process.ProtectActivity";
        // With this ResolveInfo registered the intent has a match; without it no dialog appears,
        // as the previous test checks.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(protectedApps, info);

        open(InfoAcesibilidad_Activity.class);
        // getLatestDialog returns the most recently shown dialog, here the one the guide showed
        // during setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The test knows no id for the checkbox, so it finds it by walking the dialog's view tree.
        AppCompatCheckBox dontShowAgain = findCheckBox(dialog.getWindow().getDecorView());
        assertEquals("Do not show again", dontShowAgain.getText().toString());
        dontShowAgain.performClick();
        dialog.dismiss();

        // Clears the record of dialogs, so that null below means the second guide showed none
        // rather than that an old dialog was forgotten.
        ShadowDialog.reset();
        // The new guide reads the stored choice and must not show the dialog again.
        open(InfoAcesibilidad_Activity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Depth-first search that returns the first AppCompatCheckBox in child order, or null when the
     * subtree holds none; for a decor view with a frame holding a layout holding the checkbox, it
     * descends three levels and returns it.
     */
    private static AppCompatCheckBox findCheckBox(android.view.View view) {
        if (view instanceof AppCompatCheckBox) {
            return (AppCompatCheckBox) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                AppCompatCheckBox found = findCheckBox(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void menusOpenTheirScreens() {
        // Each check opens a new menu because click() requires the screen it clicks to finish.
        assertOpens(CallLog_Activity.class, click(open(MenuPrincipal_Activity.class), R.id.btn_call_log));
        assertOpens(ContactsList_Activity.class, click(open(MenuPrincipal_Activity.class), R.id.btn_contacts));
        assertOpens(CustomCallerMenu_Activity.class, click(open(MenuPrincipal_Activity.class), R.id.btn_custom_caller));

        assertOpens(SelectCallerBackground_Activity.class, click(open(CustomCallerMenu_Activity.class), R.id.btn_background));
        assertOpens(SelectRingtone_Activity.class, click(open(CustomCallerMenu_Activity.class), R.id.btn_ringtone));
        assertOpens(CallSpeakerMenu_Activity.class, click(open(CustomCallerMenu_Activity.class), R.id.btn_call_speaker));
    }

    @Test
    public void backgroundPickerSendsTheNumberOfEachBackground() {
        // The arrays are read in parallel: button i must send numbers[i] in the "fondo" extra, so
        // the fifth background button sends 5.
        int[] buttons = {R.id.img_btn_fondo1, R.id.img_btn_fondo5, R.id.img_btn_fondo9};
        int[] numbers = {1, 5, 9};
        for (int i = 0; i < buttons.length; i++) {
            Intent configure = click(open(SelectCallerBackground_Activity.class), buttons[i]);
            assertOpens(ConfigureBackground_Activity.class, configure);
            // The default 0 makes a missing extra fail, since none of the expected numbers is 0.
            assertEquals(numbers[i], configure.getIntExtra("fondo", 0));
        }
    }

    @Test
    public void callSpeakerMenuOpensTheSpeakerForCallsOrMessages() {
        // The speaker menu sends "tipoSpeaker" 1 for incoming calls and 2 for messages to the same
        // information screen.
        Intent calls = click(open(CallSpeakerMenu_Activity.class), R.id.img_btn_incoming_ringtone);
        assertOpens(InformationSpeaker_Activity.class, calls);
        assertEquals(1, calls.getIntExtra("tipoSpeaker", 0));
        assertEquals(2, click(open(CallSpeakerMenu_Activity.class), R.id.img_btn_message_ringtone).getIntExtra("tipoSpeaker", 0));
    }

    @Test
    public void backGoesThroughTheAdStandInToEachTarget() {
        // Each pair lists a screen and the screen its back press must start.
        Class<?>[][] backs = {
                {InfoAcesibilidad_Activity.class, MainActivity.class},
                {MenuPrincipal_Activity.class, MainActivity.class},
                {CallLog_Activity.class, MenuPrincipal_Activity.class},
                {ContactsList_Activity.class, MenuPrincipal_Activity.class},
                {CustomCallerMenu_Activity.class, MenuPrincipal_Activity.class},
                {SelectCallerBackground_Activity.class, CustomCallerMenu_Activity.class},
                {SelectRingtone_Activity.class, CustomCallerMenu_Activity.class},
                {CallSpeakerMenu_Activity.class, CustomCallerMenu_Activity.class},
                {InformationSpeaker_Activity.class, CustomCallerMenu_Activity.class},
                {SpeakerRingtone_Activity.class, CallSpeakerMenu_Activity.class},
                {ConfigureRingtone_Activity.class, SelectRingtone_Activity.class},
        };
        for (Class<?>[] back : backs) {
            Activity screen = open(back[0].asSubclass(Activity.class));
            // The banner container must hold no child views here before back is pressed.
            assertEquals(0, ((android.view.ViewGroup) screen.findViewById(R.id.banner)).getChildCount());
            // onBackPressed is called directly, and each screen is expected to finish and start
            // its parent explicitly rather than return through the back stack.
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            assertOpens(back[1], shadowOf(screen).getNextStartedActivity());
        }
        // The background configuration screen needs its "fondo" extra, so it is built with an
        // intent outside the loop.
        Activity configure = Robolectric.buildActivity(ConfigureBackground_Activity.class,
                new Intent().putExtra("fondo", 2)).setup().get();
        configure.onBackPressed();
        assertOpens(SelectCallerBackground_Activity.class, shadowOf(configure).getNextStartedActivity());
        // Back on the launcher leaves the app.
        Activity main = open(MainActivity.class);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // No started intent shows that back on the launcher opens no other screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
