/*
 * Checks the lists the app builds from phone data: the call log split by tab, the contacts list
 * with its call button, and the speaker screen that picks a contact to read aloud. Each test
 * registers PhoneData with its rows before building the activity, so the data is in place when the
 * activity is set up. The column and shows helpers read what the RecyclerView rows and the image
 * buttons display, so the assertions cover visible state rather than adapter internals. Tab clicks
 * are followed by idling the main looper so that work posted by the click runs before the rows are
 * read.
 */
package com.eldaza.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists read from the phone: call log, contacts, and the random contact of the speaker.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneListsTest {

    /**
     * Reads the text of one view id from each row currently attached to the list, in layout order;
     * rows that are not attached are not included.
     */
    static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static boolean shows(ImageView view, int mipmap) {
        // Compares the resource id the drawable was created from, which tells on and off icons
        // apart without comparing bitmaps.
        return shadowOf(view.getDrawable()).getCreatedFromResId() == mipmap;
    }

    @Test
    public void callLogSplitsByTypeNewestFirstAndTabsSwitchList() {
        // Of the three incoming rows, the blank-number one is dated between the other two, yet the
        // expected list holds only two numbers, so it must be left out; the rejected row appears
        // on none of the tabs checked.
        PhoneData.register()
                .call("600000001", "Ann", CallLog.Calls.INCOMING_TYPE, 1700000000000L)
                .call(" 600000002 ", null, CallLog.Calls.INCOMING_TYPE, 1700000500000L)
                .call("600000003", "Bob", CallLog.Calls.OUTGOING_TYPE, 1700000100000L)
                .call("600000004", "Cid", CallLog.Calls.MISSED_TYPE, 1700000200000L)
                .call("600000005", "Rejected", CallLog.Calls.REJECTED_TYPE, 1700000300000L)
                .call("  ", "Blank", CallLog.Calls.INCOMING_TYPE, 1700000400000L);
        CallLog_Activity log = Robolectric.buildActivity(CallLog_Activity.class).setup().get();
        RecyclerView list = log.findViewById(R.id.rv_llamadas);
        ImageView incoming = log.findViewById(R.id.img_btn_incoming_calls);
        ImageView outgoing = log.findViewById(R.id.img_btn_outgoing_calls);
        ImageView missed = log.findViewById(R.id.img_btn_lost_calls);

        // Incoming by default: newest first, number trimmed, the nameless row shows no name.
        assertEquals(List.of("600000002", "600000001"), column(list, R.id.txt_numero));
        // The call stored with a null cached name hides its name view.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.txt_nombre).getVisibility());
        assertEquals("Ann", column(list, R.id.txt_nombre).get(1));
        // The nameless row, reused for a call with a name, shows the name again.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(0)), 1);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.txt_nombre).getVisibility());
        assertTrue(shows(incoming, R.mipmap.incoming_calls_on) && shows(outgoing, R.mipmap.outgoing_calls_off));

        outgoing.performClick();
        // Idling runs what the click posted to the main looper before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Bob"), column(list, R.id.txt_nombre));
        assertTrue(shows(outgoing, R.mipmap.outgoing_calls_on) && shows(incoming, R.mipmap.incoming_calls_off));

        missed.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("600000004"), column(list, R.id.txt_numero));
        assertTrue(shows(missed, R.mipmap.lost_calls_on));
    }

    @Test
    public void contactRowCallsItsNumber() {
        // Each phone number gets its own row, so the first contact's two numbers give two rows and
        // the contact without numbers gives none.
        PhoneData.register().contact("Ann", "600 111 222", "600333444").contact("Nobody").contact("Bob", "700555666");
        ContactsList_Activity contacts = Robolectric.buildActivity(ContactsList_Activity.class).setup().get();
        RecyclerView list = contacts.findViewById(R.id.rv_contactos);
        assertEquals(List.of("Ann", "Ann", "Bob"), column(list, R.id.txt_nombre));

        // Row 2 is the third phone row, the only number of the last contact.
        list.getChildAt(2).findViewById(R.id.img_btn_call).performClick();
        Intent call = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The stored number is put unchanged into a tel: URI.
        assertEquals("tel:700555666", call.getDataString());
    }

    @Test
    public void speakerReadsARandomContactAloudAndGoesOn() {
        PhoneData.register().contact("Ann", "600 12");
        // Stops after create so that the engine made in onCreate can be captured before resume
        // replaces it.
        ActivityController<InformationSpeaker_Activity> controller = Robolectric.buildActivity(
                InformationSpeaker_Activity.class, new Intent().putExtra("tipoSpeaker", 2)).create();
        TextToSpeech created = controller.get().tts;
        InformationSpeaker_Activity speaker = controller.start().resume().get();
        // The engine made on create is shut down when resume makes the next one.
        assertTrue(shadowOf(created).isShutdown());
        TextView name = speaker.findViewById(R.id.txt_name);
        TextView number = speaker.findViewById(R.id.txt_number);
        assertEquals("Ann", name.getText().toString());
        // Spaces are dropped for display: "600 12" becomes "60012".
        assertEquals("60012", number.getText().toString());

        // Shadow of the newest engine, the one made on resume, through which the clicks below
        // speak.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        name.performClick();
        assertEquals("Ann", tts.getLastSpokenText());
        number.performClick();
        // The number is spoken digit by digit with spaces between, so "60012" becomes "6 0 0 1 2";
        // trim tolerates a leading or trailing space.
        assertEquals("6 0 0 1 2", tts.getLastSpokenText().trim());

        speaker.findViewById(R.id.img_btn_next).performClick();
        Intent next = shadowOf(speaker).getNextStartedActivity();
        assertEquals(SpeakerRingtone_Activity.class.getName(), next.getComponent().getClassName());
        // Next passes the tipoSpeaker extra on unchanged to the ringtone screen.
        assertEquals(2, next.getIntExtra("tipoSpeaker", 0));
    }

    @Test
    public void speakerWithoutContactsSaysSoAndStays() {
        // Registered with no rows, so every query returns an empty cursor.
        PhoneData.register();
        InformationSpeaker_Activity none = Robolectric.buildActivity(InformationSpeaker_Activity.class).setup().get();
        assertEquals("You have no contacts", ((TextView) none.findViewById(R.id.txt_name)).getText().toString());
        ((TextView) none.findViewById(R.id.txt_name)).performClick();
        // With no contact, clicking the name speaks nothing.
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        none.findViewById(R.id.img_btn_next).performClick();
        assertEquals("You have no contacts", ShadowToast.getTextOfLatestToast());
        // Instead of moving on, Next shows the toast and starts no screen.
        assertNull(shadowOf(none).getNextStartedActivity());
    }
}
