/*
 * Checks the screens that store the user's choices through Configuracion and read them back: the
 * background switches, the ringtone picker, the ringtone assignment screen and the speaker
 * settings with their OK step. Stored values are checked through Configuracion getters or by
 * building a new activity and seeing what it draws. Playback runs on ShadowMediaPlayer, and the
 * shadow of each created player is collected in creation order so that a test can follow each
 * preview from start to release. The last test depends on the launcher having copied the bundled
 * ringtones to storage before the speaker screen saves.
 */
package com.eldaza.screen;

import static com.eldaza.screen.PhoneListsTest.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;

import com.eldaza.screen.utils.Configuracion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens that store the user's choices: background, ringtones, speaker settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Shadows of each MediaPlayer created during the test, in creation order, filled by the create
     * listener set before each test; index 0 is the first player made.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void phoneHasMedia() {
        // Every data source gets a 200 ms duration and no preparation delay, so idling more than
        // 200 ms lets a started sound play to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void backgroundIsStoredAndSwitchesFlipPersistAndRedraw() {
        ConfigureBackground_Activity screen = Robolectric.buildActivity(ConfigureBackground_Activity.class,
                new Intent().putExtra("fondo", 7)).setup().get();
        // Opening the screen with "fondo" 7 stores 7 as the selected background at once.
        assertEquals(7, Configuracion.getFondoSeleccionado(screen));
        ImageView incoming = screen.findViewById(R.id.img_switch_incoming_calls);
        ImageView outgoing = screen.findViewById(R.id.img_switch_outgoing_calls);
        assertTrue(shows(incoming, R.mipmap.switch_off) && shows(outgoing, R.mipmap.switch_off));

        // Each click flips the stored flag and the icon together.
        incoming.performClick();
        assertTrue(Configuracion.getFondoIncoming(screen) && shows(incoming, R.mipmap.switch_on));
        outgoing.performClick();
        // The second click returns the outgoing switch to off, which the next line checks in both
        // the stored flag and the icon.
        outgoing.performClick();
        assertFalse(Configuracion.getFondoOutgoing(screen) || !shows(outgoing, R.mipmap.switch_off));

        // A new screen draws what was stored.
        ConfigureBackground_Activity again = Robolectric.buildActivity(ConfigureBackground_Activity.class,
                new Intent().putExtra("fondo", 7)).setup().get();
        assertTrue(shows(again.findViewById(R.id.img_switch_incoming_calls), R.mipmap.switch_on));
        assertTrue(shows(again.findViewById(R.id.img_switch_outgoing_calls), R.mipmap.switch_off));
    }

    @Test
    public void ringtonePickerPreviewsOneAtATimeAndOpensItsConfiguration() {
        // Kept as a controller so the test can pause and resume the picker later.
        ActivityController<SelectRingtone_Activity> controller = Robolectric.buildActivity(SelectRingtone_Activity.class).setup();
        SelectRingtone_Activity picker = controller.get();
        ImageView play2 = picker.findViewById(R.id.img_btn_play_pause_ring2);
        ImageView play5 = picker.findViewById(R.id.img_btn_play_pause_ring5);

        // The first preview creates player 0 on ringtone 2 and starts it; its button switches to
        // pause.
        play2.performClick();
        assertEquals(R.raw.ringtone2, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertTrue(shows(play2, R.mipmap.btn_mini_pause));

        // Starting another preview releases player 0 and resets its button to play.
        play5.performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(R.raw.ringtone5, players.get(1).getSourceResId());
        assertTrue(shows(play2, R.mipmap.btn_mini_play) && shows(play5, R.mipmap.btn_mini_pause));

        // Clicking the playing preview again releases its player.
        play5.performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        assertTrue(shows(play5, R.mipmap.btn_mini_play));

        // A preview that played to its end is released when the next starts or the screen is left.
        play2.performClick();
        // 300 ms passes the 200 ms length, so player 2 plays to its end; the next click on the
        // same button starts player 3 and releases player 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        play2.performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
        // Player 3 also ends by itself, and pausing the screen releases it; resume brings the
        // picker back for the click below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, players.get(3).getState());
        controller.resume();

        picker.findViewById(R.id.img_btn_config_ring6).performClick();
        Intent configure = shadowOf(picker).getNextStartedActivity();
        assertEquals(ConfigureRingtone_Activity.class.getName(), configure.getComponent().getClassName());
        // The configure button of ringtone 6 sends 6 in the "ringtone" extra.
        assertEquals(6, configure.getIntExtra("ringtone", 0));
    }

    @Test
    public void ringtoneIsAssignedToCallsMessagesOrNotifications() {
        ConfigureRingtone_Activity screen = Robolectric.buildActivity(ConfigureRingtone_Activity.class,
                new Intent().putExtra("ringtone", 4)).setup().get();
        ImageView calls = screen.findViewById(R.id.img_switch_incoming_calls);
        ImageView messages = screen.findViewById(R.id.img_switch_messages);
        ImageView notifications = screen.findViewById(R.id.img_switch_notifications);
        assertTrue(shows(calls, R.mipmap.switch_off) && shows(messages, R.mipmap.switch_off));

        calls.performClick();
        assertEquals(4, Configuracion.getRingtoneCall(screen));
        // Turning calls on leaves the messages switch off.
        assertTrue(shows(calls, R.mipmap.switch_on) && shows(messages, R.mipmap.switch_off));
        messages.performClick();
        assertEquals(4, Configuracion.getRingtoneSMS(screen));
        notifications.performClick();
        assertEquals(4, Configuracion.getRingtoneNotificaion(screen));
        assertTrue(shows(notifications, R.mipmap.switch_on));
    }

    /**
     * Declared to throw because the file reads below and Settings.System.getInt without a default
     * can throw.
     */
    @Test
    public void speakerSettingsSaveOnOkAndSetRingingDefaults() throws Exception {
        // The launcher copies the bundled ringtones to storage; ringtone 4 rings for calls.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Ringtone 4 is chosen for incoming calls, so the speaker screen has a file to point the
        // default ringtone at.
        Configuracion.modificarRingtoneIncomingCall(RuntimeEnvironment.getApplication(), 4);
        // For messages the switch stores the SMS flag.
        SpeakerRingtone_Activity messages = Robolectric.buildActivity(SpeakerRingtone_Activity.class,
                new Intent().putExtra("tipoSpeaker", 2)).setup().get();
        // With tipoSpeaker 2 the switch stores the SMS flag and leaves the call flag false.
        messages.findViewById(R.id.img_switch_activado).performClick();
        assertTrue(Configuracion.getSmsServiceActivate(messages) && !Configuracion.getCallServiceActivate(messages));

        SpeakerRingtone_Activity screen = Robolectric.buildActivity(SpeakerRingtone_Activity.class,
                new Intent().putExtra("tipoSpeaker", 1)).setup().get();
        ImageView announce = screen.findViewById(R.id.img_switch_activado);
        assertTrue(shows(announce, R.mipmap.activate_no));

        announce.performClick();
        // The activation switch is stored at once, unlike the toggles that follow.
        assertTrue(Configuracion.getCallServiceActivate(screen) && shows(announce, R.mipmap.activate_yes));
        screen.findViewById(R.id.img_btn_check_number).performClick();
        assertTrue(shows(screen.findViewById(R.id.img_btn_check_number), R.mipmap.contact_number_on));
        screen.findViewById(R.id.img_btn_check_vibration).performClick();
        // Nothing else is stored before OK.
        assertFalse(Configuracion.getRingtoneActivadoCall(screen));

        screen.findViewById(R.id.img_btn_ok).performClick();
        // Robolectric's media store refuses the file path, so the user is told it wasn't set.
        assertEquals("The ringtone could not be set", ShadowToast.getTextOfLatestToast());
        assertTrue(Configuracion.getRingtoneActivadoCall(screen));
        assertFalse(Configuracion.getRingtoneNameCall(screen));
        assertFalse(Configuracion.getRingtoneVibCall(screen));
        // getInt without a default throws when the setting is absent, so this also requires the
        // screen to have written the vibrate-when-ringing setting.
        assertEquals(0, Settings.System.getInt(screen.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING));
        // The default ringtone is pointed at the chosen ringtone's file.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(screen.getContentResolver()).getInsertStatements();
        String path = inserts.get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA);
        assertTrue(path.endsWith("/CallScreen/Ringtones/ringtone4.mp3"));
        try (InputStream bundled = screen.getResources().openRawResource(R.raw.ringtone4)) {
            // Comparing the bundled raw resource with the file at that path byte for byte checks
            // that ringtone 4 was copied intact.
            assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(Paths.get(path)));
        }
        // OK ends by opening the main menu.
        assertEquals(MenuPrincipal_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
