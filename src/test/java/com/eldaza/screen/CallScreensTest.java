/*
 * Robolectric tests that reproduce calls and messages the way the phone reports them: PHONE_STATE
 * and SMS_RECEIVED broadcasts, call states set on the shadow TelephonyManager, and the call
 * screens built from the intents the app starts. Every MediaPlayer the app creates is collected in
 * players, in order, so a test reads ringtones by creation index. After each broadcast the main
 * looper is idled so the receivers run before the assertions, and waitMillis moves the clock on
 * for delayed work. Configuracion.numeroEntrante is static, so it is reset before each test.
 */
package com.eldaza.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.eldaza.screen.receiver.TTS;
import com.eldaza.screen.utils.Configuracion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

/**
 * Calls as the phone reports them: the PHONE_STATE receivers, the call-state listener and the
 * incoming and outgoing call screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    final Application app = RuntimeEnvironment.getApplication();
    final ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    /**
     * Index 0 is the first player created in a test, index 1 the second, and so on.
     */
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void phoneHasMedia() {
        // Gives every media source a 200 ms duration with no preparation delay, so
        // MediaPlayer.create succeeds with no real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The create listener appends each new player, which gives players its creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Static state that would otherwise carry one test's caller into the next.
        Configuracion.numeroEntrante = "";
    }

    void phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Broadcasts are delivered on the main looper, so idling it runs the receivers before the
        // caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitMillis(long millis) {
        // Advances the clock and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void incomingBackgroundOpensTheScreenAfterItsDelayAndIdleClosesIt() {
        Configuracion.modificarFondoIncoming(app, true);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "600111222");
        // Nothing opens at the moment of RINGING; the screen's intent only appears after the clock
        // advances 750 ms.
        assertNull(shadowOf(app).getNextStartedActivity());
        waitMillis(750);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LlamadaEntrante_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("600111222", started.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));

        // Building the screen from the started intent gives it the caller's number extra.
        LlamadaEntrante_Activity screen = Robolectric.buildActivity(LlamadaEntrante_Activity.class, started).setup().get();
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutBackgroundRingingLoopsTheChosenRingtoneUntilAnswered() {
        Configuracion.modificarRingtoneIncomingCall(app, 3);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "600111222");
        // Ringtone 3 maps to ringtone3, and the player loops until the call changes state.
        assertEquals(R.raw.ringtone3, shadowOf(players.get(0)).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertTrue(players.get(0).isLooping());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A repeated RINGING replaces the ringtone instead of adding one.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "600111222");
        // The first player has been released once the second RINGING created its own.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // players.get(1) is the second RINGING's ringtone, released on OFFHOOK.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    @Test
    public void ringingWithAnnouncingStoresTheCallerAndStartsTheAnnouncer() {
        // Ann's number is stored with a space and a dash, which the match has to ignore.
        PhoneData.register().contact("Ann", "600 111-222").contact("Bob", "700333444");
        Configuracion.modificarActivadoCall(app, true);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "600111222");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "600111222");
        // With announcing on, RINGING creates no player.
        assertTrue(players.isEmpty());

        // The contact's number matches once spaces and dashes are dropped.
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "600111222");
        assertEquals("Ann", Configuracion.getTxt(app));
        assertEquals("call", Configuracion.getTipo(app));
        assertEquals(TTS.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Only the latest broadcast's listener reacts.
        assertNull(shadowOf(app).getNextStartedService());
        // The announcing path also marks the phone as ringing.
        assertTrue(Configuracion.sonando);

        // A number that matches no contact is spelled digit by digit.
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
        assertEquals("5 5 5", Configuracion.getTxt(app));
        // With the number chosen instead of the name, even a contact's number is spelled.
        Configuracion.modificarNameCall(app, false);
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "700333444");
        assertEquals("7 0 0 3 3 3 4 4 4", Configuracion.getTxt(app));

        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // IDLE stops the announcer service started for RINGING.
        assertEquals(TTS.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** Delivers a text message from the number (of unknown type) as the phone does. */
    void message(String from) {
        // "0004" gives an empty service-centre field and the delivery header; next comes the
        // sender's digit count in hex and the type byte, so "600111222" adds "0981".
        StringBuilder pdu = new StringBuilder("0004").append(String.format("%02X81", from.length()));
        // An odd count is padded with F so the digits come in pairs; "600111222" becomes
        // "600111222F".
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written swapped, so "60" becomes "06" and the last "2F" becomes "F2".
            pdu.append(digits.charAt(i + 1)).append(digits.charAt(i));
        }
        // Protocol, 7-bit coding, time stamp, then "Hi".
        pdu.append("0000").append("62121712000000").append("02C834");
        // The receiver reads the message from the "pdus" extra as an array of byte arrays.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{HexFormat.of().parseHex(pdu)}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageAnnouncesTheSenderOrPlaysTheMessageRingtoneOnce() {
        PhoneData.register().contact("Ann", "600 111-222");
        Configuracion.modificarRingtoneIncomingSMS(app, 3);
        message("600111222");
        assertEquals(R.raw.ringtone3, shadowOf(players.get(0)).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // A message ringtone plays once, unlike the looping call ringtone.
        assertFalse(players.get(0).isLooping());
        // With announcing off, no announcer service starts.
        assertNull(shadowOf(app).getNextStartedService());

        Configuracion.modificarSmsServiceActivate(app, true);
        message("600111222");
        assertEquals("Ann", Configuracion.getTxt(app));
        assertEquals("sms", Configuracion.getTipo(app));
        assertEquals(TTS.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        message("5550");
        assertEquals("5 5 5 0", Configuracion.getTxt(app));
        // Announced messages create no player, so only the first message's player exists.
        assertEquals(1, players.size());
    }

    @Test
    public void incomingNumberKeepsTheLatestCaller() {
        // The broadcast comes first so that a call-state listener exists when the shadow reports
        // RINGING.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "600999888");
        assertEquals("600999888", Configuracion.numeroEntrante);
    }

    @Test
    public void incomingScreenShowsBackgroundNumberAndRingtoneAndAnswerClosesIt() {
        Configuracion.modificarFondoSeleccionado(app, 4);
        Configuracion.modificarRingtoneIncomingCall(app, 2);
        Configuracion.numeroEntrante = "600111222";
        LlamadaEntrante_Activity screen = Robolectric.buildActivity(LlamadaEntrante_Activity.class).setup().get();
        // Saved background 4 maps to fondo_call_4.
        assertEquals(R.mipmap.fondo_call_4, shadowOf(screen.findViewById(R.id.ll_fondo).getBackground()).getCreatedFromResId());
        // The number and the ringtone are checked after 500 ms, once the delayed start has run.
        waitMillis(500);
        assertEquals("600111222", ((TextView) screen.findViewById(R.id.txt_numero)).getText().toString());
        assertEquals(R.raw.ringtone2, shadowOf(players.get(0)).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        // Set here so that the check below shows answering clears it.
        Configuracion.sonando = true;
        screen.findViewById(R.id.img_btn_descolgar).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(Configuracion.sonando);

        // Answered and closed before its ringtone starts, the screen stays silent.
        ActivityController<LlamadaEntrante_Activity> quick = Robolectric.buildActivity(LlamadaEntrante_Activity.class).setup();
        quick.get().findViewById(R.id.img_btn_descolgar).performClick();
        // Destroying the screen within the 500 ms leaves its player released without ever
        // starting.
        quick.pause().stop().destroy();
        waitMillis(500);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());

        // While the caller is announced, the screen stays silent.
        Configuracion.modificarActivadoCall(app, true);
        LlamadaEntrante_Activity silent = Robolectric.buildActivity(LlamadaEntrante_Activity.class).setup().get();
        waitMillis(500);
        // PREPARED means this player was created but never started.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(players.get(2)).getState());
        // Where the phone offers no way to hang up, the user is told and the screen closes.
        silent.findViewById(R.id.img_btn_colgar).performClick();
        assertEquals("The call could not be ended", ShadowToast.getTextOfLatestToast());
        // The screen closes even when hanging up fails.
        assertTrue(silent.isFinishing());
    }

    @Test
    public void outgoingBackgroundOpensTheScreenOnOffhookAndIdleClosesIt() {
        Configuracion.modificarFondoOutgoing(app, true);
        Configuracion.modificarFondoSeleccionado(app, 9);
        // An outgoing call opens its screen on OFFHOOK, which carries the number.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "700555666");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LlamadaSaliente_Activity.class.getName(), started.getComponent().getClassName());

        LlamadaSaliente_Activity screen = Robolectric.buildActivity(LlamadaSaliente_Activity.class, started).setup().get();
        assertEquals("OUTGOING CALL:", ((TextView) screen.findViewById(R.id.txt_outgoing_call)).getText().toString());
        assertEquals("700555666", ((TextView) screen.findViewById(R.id.txt_numero)).getText().toString());
        assertEquals(R.mipmap.fondo_call_9, shadowOf(screen.findViewById(R.id.ll_fondo).getBackground()).getCreatedFromResId());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // IDLE closes the outgoing screen through its static instance.
        assertTrue(screen.isFinishing());
    }
}
