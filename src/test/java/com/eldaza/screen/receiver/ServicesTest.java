/*
 * Exercises the app's background services directly: the TTS announcer, the notification listener
 * that plays a ringtone, and the accessibility service. Configuracion values are written first, so
 * they are in place when each service starts or handles an event. Speech starts only when the test
 * calls the shadow engine's init listener by hand, and the media info provider gives every source
 * a 200 ms length, so idling the main looper past that ends a sound. Created MediaPlayer objects
 * are collected in order, and the tests count them to tell whether a notification made a sound.
 */
package com.eldaza.screen.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.app.Notification;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.view.accessibility.AccessibilityEvent;

import com.eldaza.screen.R;
import com.eldaza.screen.utils.Configuracion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The background services: the announcer and the two notification-sound services.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * The application context through which the tests write the preferences the services read.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MediaPlayer created during the test, filled by the listener set before each test; its
     * size counts the sounds started.
     */
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void phoneHasMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Starts the announcer and lets the speech engine report that it is ready. */
    ShadowTextToSpeech announce(String tipo) {
        // Text and type are stored before the service is created, so they are in place when the
        // engine reports ready.
        Configuracion.modificarTxt(app, "Ann");
        Configuracion.modificarTipo(app, tipo);
        // Each call creates a new service and therefore a new engine, which is why the last engine
        // instance is read next.
        Robolectric.buildService(TTS.class).create();
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Calling the listener with SUCCESS by hand is what makes the service begin speaking.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }

    @Test
    public void announcerRepeatsForCallsAndSpeaksOnceForMessages() {
        // With the call service flag not yet set, the announcer says nothing.
        assertTrue(announce("call").getSpokenTextList().isEmpty());
        Configuracion.modificarCallServiceActivate(app, true);
        // Once the flag is set, a call announcement speaks the text 31 times.
        assertEquals(Collections.nCopies(31, "Ann"), announce("call").getSpokenTextList());

        Configuracion.modificarSmsServiceActivate(app, true);
        ShadowTextToSpeech sms = announce("sms");
        assertEquals(List.of("Ann"), sms.getSpokenTextList());
        // The engine's context is the service that created it, which gives a handle for checking
        // whether it stopped itself.
        TTS service = (TTS) sms.getContext();
        assertFalse(shadowOf(service).isStoppedBySelf());
        // A message is spoken once, and the service stops itself only once 5 seconds of
        // main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    static StatusBarNotification from(String pkg) {
        // Builds a posted notification from the given package with id 1 and an empty Notification;
        // only the package varies between calls.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, new Notification(), Process.myUserHandle(), null, 0L);
    }

    @Test
    public void notificationSoundPlaysOnceAtATimeExceptForSystemPackages() {
        // Ringtone 5 is chosen for notifications before the listener is created.
        Configuracion.modificarRingtoneIncomingNotification(app, 5);
        ReceptorNotificacionesBeta listener = Robolectric.buildService(ReceptorNotificacionesBeta.class).create().get();

        listener.onNotificationPosted(from("com.example.chat"));
        assertEquals(R.raw.ringtone5, shadowOf(players.get(0)).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // The sound plays once without looping, so it ends after its 200 ms.
        assertFalse(players.get(0).isLooping());
        // A second notification while the sound plays adds none.
        listener.onNotificationPosted(from("com.example.mail"));
        assertEquals(1, players.size());

        // 300 ms passes the 200 ms length, so the first sound completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The ended sound's player is released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // Notifications from these five system packages create no player.
        for (String system : new String[]{"com.android.mms", "com.android.incallui", "com.android.phone", "com.android.settings", "com.android.dialer"}) {
            listener.onNotificationPosted(from(system));
        }
        assertEquals(1, players.size());
        // A non-system package plays again once the previous sound has ended.
        listener.onNotificationPosted(from("com.example.mail"));
        assertEquals(2, players.size());
        // The one-at-a-time flag is static: let the sound end so that later tests start silent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void accessibilityServiceSetsItsInfoAndLeavesEventsToTheListenerFromKitKat() {
        // onServiceConnected is called by hand because nothing binds the service in this test.
        ReceptorNotificaciones service = Robolectric.buildService(ReceptorNotificaciones.class).create().get();
        service.onServiceConnected();
        // The service info is read from AccessibilityService's mInfo field by reflection.
        AccessibilityServiceInfo info = ReflectionHelpers.getField(service, "mInfo");
        // The service listens only for notification state changes and gives spoken feedback.
        assertEquals(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, info.eventTypes);
        assertEquals(AccessibilityServiceInfo.FEEDBACK_SPOKEN, info.feedbackType);

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName("com.example.chat");
        // A notification event from an app creates no player here, leaving sounds to the
        // notification listener service.
        service.onAccessibilityEvent(event);
        assertTrue(players.isEmpty());
    }
}
