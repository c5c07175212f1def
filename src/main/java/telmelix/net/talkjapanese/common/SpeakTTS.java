/*
 * Speaks one Japanese message through a short-lived TextToSpeech engine. The constructor starts
 * the engine and stores the text. When the engine reports in onInit, the message is spoken if the
 * TTS setting is on; otherwise the engine is shut down at once. The utterance listener shuts the
 * engine down when speaking ends or fails, which releases it after that message.
 */
package telmelix.net.talkjapanese.common;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;

/**
 * Creates its own engine, speaks the message once initialization finishes and then shuts the engine
 * down.
 */
public class SpeakTTS implements TextToSpeech.OnInitListener {
    TextToSpeech tts;
    Context context;
    String text;

    public SpeakTTS(Context con, String message){
        context = con;
        // Initialization finishes asynchronously and then calls onInit on this object, which reads
        // the text stored below.
        tts = new TextToSpeech(context,this);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                tts.shutdown();
            }

            @Override
            public void onError(String utteranceId) {
                tts.shutdown();
            }
        });
        text = message;
    }

    @Override
    public void onInit(int status) {
        // Japanese is selected only when initialization succeeded; on failure the code still goes
        // on to speak or to shut down.
        if(status != TextToSpeech.ERROR){
            tts.setLanguage(Locale.JAPAN);
        }

        if( JHSharedPreference.getTTSSetup() ) {
            speakTTS(text);
        } else {
            tts.shutdown();
        }

    }

    public void speakTTS(String str){
        // On Lollipop and later, the context's hash code is the utterance id. Older versions pass
        // a fixed id in the params map instead, and the progress listener's onDone and onError
        // fire only for utterances that carry an id.
        String HashKey = "" + this.context.hashCode();
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            tts.setPitch(0.85f);
            tts.setSpeechRate(JHSharedPreference.getTTSspeed());
            tts.speak(str, TextToSpeech.QUEUE_FLUSH, null, HashKey);
        } else {
            HashMap<String, String> myHashRender = new HashMap<String, String>();

            myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
            tts.setPitch(0.85f);
            tts.setSpeechRate(JHSharedPreference.getTTSspeed());
            tts.speak(str, TextToSpeech.QUEUE_FLUSH, myHashRender);
        }
    }
}
