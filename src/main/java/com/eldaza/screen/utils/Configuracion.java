/*
 * Reads and writes named settings in one SharedPreferences file. These cover the background choice
 * and its direction flags, a ringtone number per kind, the call and SMS service switches with
 * their name, enable and vibration flags, and the text and kind that the speech service uses.
 * Every setter commits synchronously, so the value is written when the call returns. Each getter
 * supplies its own default, which callers receive until the matching setter has run. The three
 * static fields hold in-memory state shared across the process and are never persisted.
 */
package com.eldaza.screen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors for the "EldaZaScreen_2_Preferences" file. Each call looks the file up
 * again. Setter and getter names do not always match the key they touch; the notes below pair
 * them.
 */
public class Configuracion {

	/**
	 * This state is lost when the process ends, and every fresh start begins with false and empty
	 * strings.
	 */
	public static boolean sonando = false;
	public static String numeroSaliente = "";
	public static String numeroEntrante = "";

	/**
	 * Only calls getters and discards their results, so it stores nothing. Its defaults, such as
	 * "call" for tipo, are therefore not what getTipo later returns; getTipo falls back to an
	 * empty string.
	 */
	public static void InicioConfiguracion(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);

		preferences.getInt("fondoSeleccionado", 1);
		preferences.getBoolean("fondoIncoming", false);
		preferences.getBoolean("fondoOutgoing", false);

		// The three ringtoneIncoming keys are read here with getInt, while
		// getRingtoneIncomingCall, getRingtoneIncomingSMS and getRingtoneIncomingNotification read
		// the same keys with getBoolean.
		preferences.getInt("ringtoneSeleccionado", 0);
		preferences.getInt("ringtoneIncomingCall", 1);
		preferences.getInt("ringtoneIncomingSMS", 1);
		preferences.getInt("ringtoneIncomingNotification", 1);

		preferences.getBoolean("callServiceActivate",
				false);
		preferences.getBoolean("nameCall", true);
		preferences.getBoolean("activadoCall", false);
		preferences.getBoolean("vibCall", true);

		preferences.getBoolean("smsServiceActivate", false);
		preferences.getBoolean("nameSms", true);
		preferences.getBoolean("activadoSms", false);
		preferences.getBoolean("vibSms", true);

		preferences.getString("txt", "");
		preferences.getString("tipo", "call");
		preferences.getString("appsNotificaciones", "");
	}

	//SHARED PREFERENCES

	public static void modificarFondoSeleccionado(Context con, int value) {
		// Stores the background number that getFondoSeleccionado returns.
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("fondoSeleccionado", value);
		// commit writes synchronously, and its boolean result is not passed back to the caller.
		editor.commit();
	}

	/**
	 * Paired with getFondoIncoming, which returns false until this has stored a value.
	 */
	public static void modificarFondoIncoming(Context con, boolean value) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("fondoIncoming", value);
		editor.commit();
	}

	public static void modificarFondoOutgoing(Context con, boolean value) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("fondoOutgoing", value);
		editor.commit();
	}

	public static int getFondoSeleccionado(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		// The default of 1 applies on a fresh install, because InicioConfiguracion stores nothing.
		return preferences.getInt("fondoSeleccionado", 1);
	}

	public static boolean getFondoIncoming(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		return preferences.getBoolean("fondoIncoming", false);
	}

	public static boolean getFondoOutgoing(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		return preferences.getBoolean("fondoOutgoing", false);
	}


	// CALL

	public static void modificarCallServiceActivate(Context con, boolean value) {
		// This switch is read by getCallServiceActivate, and the speech service announces a call
		// only when it is true.
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("callServiceActivate", value);
		editor.commit();
	}

	/**
	 * This writes ringtoneCallSeleccionado, which getRingtoneCall reads, not the
	 * ringtoneIncomingCall key that getRingtoneIncomingCall reads.
	 */
	public static void modificarRingtoneIncomingCall(Context con, int value) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("ringtoneCallSeleccionado", value);
		editor.commit();
	}

	/**
	 * Writes ringtoneSMSSeleccionado, which getRingtoneSMS reads back with a default of 1.
	 */
	public static void modificarRingtoneIncomingSMS(Context con, int value) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("ringtoneSMSSeleccionado", value);
		editor.commit();
	}

	/**
	 * Writes the key that both ReceptorNotificacionesBeta and getRingtoneNotificaion read. Any int
	 * is accepted: storing 9, for example, makes the listener fall through to its default and play
	 * ringtone1.
	 */
	public static void modificarRingtoneIncomingNotification(Context con, int value) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("ringtoneNotificationSeleccionado", value);
		editor.commit();
	}

	public static boolean getCallServiceActivate(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		// Returns false until modificarCallServiceActivate(con, true) commits, so call
		// announcements start disabled.
		return preferences.getBoolean("callServiceActivate", false);
	}

	public static int getRingtoneCall(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		return preferences.getInt("ringtoneCallSeleccionado", 1);
	}

	public static int getRingtoneSMS(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		return preferences.getInt("ringtoneSMSSeleccionado", 1);
	}

	public static int getRingtoneNotificaion(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		// Uses the same key and default that ReceptorNotificacionesBeta reads directly.
		return preferences.getInt("ringtoneNotificationSeleccionado", 1);
	}

	/**
	 * No setter in this class writes ringtoneIncomingCall, so this returns true unless the key
	 * already exists. It is a different key from the ringtone number that
	 * modificarRingtoneIncomingCall stores.
	 */
	public static boolean getRingtoneIncomingCall(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		return preferences.getBoolean("ringtoneIncomingCall", true);
	}

	/**
	 * As with the call variant, no setter in this class writes this key, and the default is false.
	 */
	public static boolean getRingtoneIncomingSMS(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		return preferences.getBoolean("ringtoneIncomingSMS", false);
	}

	public static boolean getRingtoneIncomingNotification(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		return preferences.getBoolean("ringtoneIncomingNotification", false);
	}

	// SMS

	public static void modificarSmsServiceActivate(Context con, boolean value) {
		// Switch read by getSmsServiceActivate; while it is false, the speech service says nothing
		// for the sms kind.
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("smsServiceActivate", value);
		editor.commit();
	}

	// CALL

	public static void modificarNameCall(Context con, boolean value) {
		// Read back by getRingtoneNameCall, whose default is true.
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("nameCall", value);
		editor.commit();
	}

	/**
	 * Paired with getRingtoneActivadoCall, whose default is false.
	 */
	public static void modificarActivadoCall(Context con, boolean value) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("activadoCall", value);
		editor.commit();
	}

	/**
	 * Paired with getRingtoneVibCall, whose default is true.
	 */
	public static void modificarVibCall(Context con, boolean value) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("vibCall", value);
		editor.commit();
	}

	public static boolean getSmsServiceActivate(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		return preferences.getBoolean("smsServiceActivate", false);
	}

	public static boolean getRingtoneNameCall(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		return preferences.getBoolean("nameCall", true);
	}

	public static boolean getRingtoneActivadoCall(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		return preferences.getBoolean("activadoCall", false);
	}

	public static boolean getRingtoneVibCall(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		return preferences.getBoolean("vibCall", true);
	}

	// SMS

	public static void modificarNameSms(Context con, boolean value) {
		// The SMS setters mirror the call ones. nameSms, activadoSms and vibSms pair with
		// getRingtoneNameSms, getRingtoneActivadoSms and getRingtoneVibSms, whose defaults are
		// true, false and true.
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("nameSms", value);
		editor.commit();
	}

	public static void modificarActivadoSms(Context con, boolean value) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("activadoSms", value);
		editor.commit();
	}

	public static void modificarVibSms(Context con, boolean value) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("vibSms", value);
		editor.commit();
	}

	public static boolean getRingtoneNameSms(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		return preferences.getBoolean("nameSms", true);
	}

	public static boolean getRingtoneActivadoSms(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		return preferences.getBoolean("activadoSms", false);
	}

	public static boolean getRingtoneVibSms(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		return preferences.getBoolean("vibSms", true);
	}

	/**
	 * Text spoken by the TTS service. The service reads it only when it is created, so the text
	 * must be stored before the service starts.
	 */
	public static void modificarTxt(Context con, String value) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("txt", value);
		editor.commit();
	}

	/**
	 * The TTS service compares this kind against exactly "call" and "sms". Any other value,
	 * including a case variant such as "SMS", makes it speak nothing.
	 */
	public static void modificarTipo(Context con, String value) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("tipo", value);
		editor.commit();
	}

	public static String getTxt(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		return preferences.getString("txt", "");
	}

	/**
	 * Returns an empty string when unset, not the "call" default read in InicioConfiguracion.
	 */
	public static String getTipo(Context con) {
		SharedPreferences preferences = con.getSharedPreferences(
				"EldaZaScreen_2_Preferences", Context.MODE_PRIVATE);
		return preferences.getString("tipo", "");
	}
}
