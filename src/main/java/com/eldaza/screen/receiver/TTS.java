/*
 * Speaks a stored text through the platform TextToSpeech engine. onCreate starts the engine and
 * takes a snapshot of the text and its kind from Configuracion. The engine later calls onInit, and
 * only then is anything spoken, depending on the kind and on whether that kind's service switch is
 * on. For an SMS the service stops itself after a fixed delay, and onDestroy releases the engine.
 */
package com.eldaza.screen.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import com.eldaza.screen.utils.Configuracion;

public class TTS extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

    private TextToSpeech mTts;
    /**
     * These are read once in onCreate, so preference changes made later do not reach a running
     * instance.
     */
    private String spokenText;
    private String tipo;

    @Override
    public void onCreate() {
        // The engine cannot speak until onInit reports SUCCESS, which is why all speaking is done
        // there rather than here.
        mTts = new TextToSpeech(this, this);
        spokenText = Configuracion.getTxt(TTS.this);
        tipo = Configuracion.getTipo(TTS.this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // getTipo falls back to an empty string, so when no kind is stored neither branch runs
            // and nothing is spoken.
            if (tipo.equals("call")) {
                if (Configuracion.getCallServiceActivate(TTS.this)) {

                    // QUEUE_FLUSH drops anything already queued, then thirty QUEUE_ADD calls
                    // append to it, so the text is spoken 31 times in a row.
                    mTts.speak(spokenText, TextToSpeech.QUEUE_FLUSH, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                    mTts.speak(spokenText, TextToSpeech.QUEUE_ADD, null);
                }
            } else if (tipo.equals("sms")) {
                if (Configuracion.getSmsServiceActivate(TTS.this)) {
                    mTts.speak(spokenText, TextToSpeech.QUEUE_FLUSH, null);

                    // kill tts after x time //
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            stopSelf();
                        }
                    }, 5000);
                }
            }
        }

    }

    /**
     * Ends the service through the same stopSelf path that the SMS timer uses.
     */
    @Override
    public void onUtteranceCompleted(String uttId) {
        stopSelf();
    }


    /**
     * The service is meant to be started, not bound: returning null refuses any binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // stop discards queued speech, such as the remaining repeats of a call announcement,
        // before shutdown releases the engine.
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
        }
        super.onDestroy();
    }
}
