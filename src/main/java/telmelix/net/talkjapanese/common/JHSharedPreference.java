/*
 * Stores and reads app settings and the current sentence in one private SharedPreferences file,
 * named by DEFAULT_PREFERENCE_NAME. Each public accessor pairs a fixed key with a typed private
 * helper. Each helper fetches the preferences through JHApplication's context on every call, so
 * that context must be available before any accessor runs. Writes go through apply(), which
 * updates the in-memory values at once and saves to disk in the background, so a get right after a
 * set sees the new value. Compound values such as the current sentence and the alarm time are
 * split across several keys and rebuilt field by field on read.
 */
package telmelix.net.talkjapanese.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;

import telmelix.net.talkjapanese.application.JHApplication;
import telmelix.net.talkjapanese.datamodel.SentenceVo;
import telmelix.net.talkjapanese.datamodel.TimeVo;

import java.util.Set;

public class JHSharedPreference {
    /**
     * Name of the single preferences file that every accessor here uses; renaming it leaves all
     * values saved under the old name unreachable.
     */
    private static final String DEFAULT_PREFERENCE_NAME = "talkenglish";
    private static final String KEY_FIRST_START_APP = "AppFirstStart";
    private static final String KEY_READ_SENTENCE_COUNT = "ReadSentenceCount";
    /**
     * These eight keys hold the fields of the current SentenceVo, which setCurrentSentence writes
     * together and getCurrentSentence reads back; setFavorite also writes KEY_FAVORITE on its own.
     */
    private static final String KEY_ID = "CurrentId";
    private static final String KEY_CATEGORY = "CurrentCategory";
    private static final String KEY_SENTENCE = "CurrentSentence";
    private static final String KEY_FAVORITE = "CurrentFavorite";
    private static final String KEY_PRONUNCIATION = "CurrentPronunciation";
    private static final String KEY_TRANSLATE = "CurrentTranslate";
    private static final String KEY_READ_COUNT = "CurrentReadCount";
    private static final String KEY_RECORD_COUNT = "CurrentRecordCount";
    /**
     * The alarm hour and minute live under two int keys, kept separately from the string stored
     * under KEY_ALARMTIME_SETUP.
     */
    private static final String KEY_ALARM_HOUR = "AlarmHour";
    private static final String KEY_ALARM_MINITE = "AlarmMinite";
    private static final String KEY_ALARM_SETUP = "AlarmSetup";
    private static final String KEY_TRANS_SETUP = "TransSetup";
    private static final String KEY_PRONUNCIATION_SETUP = "PronunciationSetup";
    private static final String KEY_TTS_SETUP = "TTSSetup";
    private static final String KEY_TTS_SPEED =  "tts_speed";
    private static final String KEY_CATEGORY_SETUP = "CategorySetup";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_NOTYFY_CHECK = "notifyCheck";
    private static final String KEY_ALARMTIME_SETUP = "AlarmtimeSetup";

    public static void setUUID(String uuid){
        setString(DEFAULT_PREFERENCE_NAME,KEY_UUID,uuid);
    }

    /**
     * Returns an empty string until setUUID has stored a value.
     */
    public static String getUUID(){
        return getString(DEFAULT_PREFERENCE_NAME,KEY_UUID,"");
    }

    public static void setNotify(String notify){
        setString(DEFAULT_PREFERENCE_NAME,KEY_NOTYFY_CHECK,notify);
    }

    /**
     * Returns an empty string until setNotify has stored a value.
     */
    public static String getNofity(){
        return getString(DEFAULT_PREFERENCE_NAME,KEY_NOTYFY_CHECK,"");
    }

    public static void setFirstStartApp(boolean isFirstStartApp){
        setBoolean(DEFAULT_PREFERENCE_NAME,KEY_FIRST_START_APP,isFirstStartApp);
    }

    /**
     * Defaults to true, so a fresh install reports a first start until setFirstStartApp(false) has
     * been stored.
     */
    public static boolean getFirstStartApp(){
        return getBoolean(DEFAULT_PREFERENCE_NAME,KEY_FIRST_START_APP,true);
    }

    public static void setReadSentenceCount(int count){
        setInt(DEFAULT_PREFERENCE_NAME,KEY_READ_SENTENCE_COUNT,count);
    }

    /**
     * Returns 0 when no count has been stored.
     */
    public static int getReadSentenceCount(){
        return getInt(DEFAULT_PREFERENCE_NAME,KEY_READ_SENTENCE_COUNT,0);
    }

    /**
     * Changes only the favorite flag of the stored current sentence and leaves its other fields as
     * they are, so the next getCurrentSentence reflects it.
     */
    public static void setFavorite(boolean isFavorite){
        setBoolean(DEFAULT_PREFERENCE_NAME,KEY_FAVORITE,isFavorite);
    }

    /**
     * Rebuilds a SentenceVo from the eight current-sentence keys. When nothing has been saved, the
     * strings come back empty, the counts 0 and the flag false, so the result is never null but
     * may be an empty sentence.
     */
    public static SentenceVo getCurrentSentence(){
        String id = getString(DEFAULT_PREFERENCE_NAME,KEY_ID,"");
        String sentence = getString(DEFAULT_PREFERENCE_NAME,KEY_SENTENCE,"");
        String category = getString(DEFAULT_PREFERENCE_NAME,KEY_CATEGORY,"");
        String translate = getString(DEFAULT_PREFERENCE_NAME,KEY_TRANSLATE,"");
        String pronunciation  = getString(DEFAULT_PREFERENCE_NAME,KEY_PRONUNCIATION,"");
        int read_count = getInt(DEFAULT_PREFERENCE_NAME,KEY_READ_COUNT,0);
        int record_count = getInt(DEFAULT_PREFERENCE_NAME,KEY_RECORD_COUNT,0);
        boolean isFavorite = getBoolean(DEFAULT_PREFERENCE_NAME,KEY_FAVORITE,false);

        SentenceVo sentenceVo = new SentenceVo();
        sentenceVo.id = id;
        sentenceVo.category = category;
        sentenceVo.sentence = sentence;
        sentenceVo.translation = translate;
        sentenceVo.pronunciation = pronunciation;
        sentenceVo.readCount = read_count;
        sentenceVo.recordCount = record_count;
        sentenceVo.isFavorite = isFavorite;

        return sentenceVo;
    }

    /**
     * Each field goes under its own key with a separate apply(), so the sentence is not written as
     * one atomic unit. A null string field makes putString remove its key, so getCurrentSentence
     * later returns an empty string for it. A null sentenceVo throws NullPointerException at the
     * first field access.
     */
    public static void setCurrentSentence(SentenceVo sentenceVo){
        setString(DEFAULT_PREFERENCE_NAME,KEY_ID,sentenceVo.id);
        setString(DEFAULT_PREFERENCE_NAME,KEY_CATEGORY,sentenceVo.category);
        setString(DEFAULT_PREFERENCE_NAME,KEY_SENTENCE,sentenceVo.sentence);
        setString(DEFAULT_PREFERENCE_NAME,KEY_TRANSLATE,sentenceVo.translation);
        setString(DEFAULT_PREFERENCE_NAME,KEY_PRONUNCIATION,sentenceVo.pronunciation);
        setInt(DEFAULT_PREFERENCE_NAME,KEY_RECORD_COUNT,sentenceVo.recordCount);
        setInt(DEFAULT_PREFERENCE_NAME,KEY_READ_COUNT,sentenceVo.readCount);
        setBoolean(DEFAULT_PREFERENCE_NAME,KEY_FAVORITE,sentenceVo.isFavorite);
    }

    /**
     * The alarm, translation, pronunciation and TTS switches all default to true, so each one
     * counts as on until it is set to false.
     */
    public static boolean getAlarmSetup(){
        return getBoolean(DEFAULT_PREFERENCE_NAME,KEY_ALARM_SETUP,true);
    }

    public static void setAlarmSetup(boolean isSetup){
        setBoolean(DEFAULT_PREFERENCE_NAME,KEY_ALARM_SETUP,isSetup);
    }

    public static boolean getTransSetup(){
        return getBoolean(DEFAULT_PREFERENCE_NAME,KEY_TRANS_SETUP,true);
    }

    public static void setTransSetup(boolean isSetup){
        setBoolean(DEFAULT_PREFERENCE_NAME,KEY_TRANS_SETUP,isSetup);
    }

    public static boolean getPronunciationSetup(){
        return getBoolean(DEFAULT_PREFERENCE_NAME,KEY_PRONUNCIATION_SETUP,true);
    }

    public static void setPronunciationSetup(boolean isSetup){
        setBoolean(DEFAULT_PREFERENCE_NAME,KEY_PRONUNCIATION_SETUP,isSetup);
    }

    public static boolean getTTSSetup(){
        return getBoolean(DEFAULT_PREFERENCE_NAME,KEY_TTS_SETUP,true);
    }

    public static void setTTSSetup(boolean isSetup){
        setBoolean(DEFAULT_PREFERENCE_NAME,KEY_TTS_SETUP,isSetup);
    }

    /**
     * Defaults to 1.0, the normal rate that SpeakTTS passes to TextToSpeech.setSpeechRate.
     */
    public static float getTTSspeed(){
        return getFloat(DEFAULT_PREFERENCE_NAME,KEY_TTS_SPEED,1.0f);
    }

    /**
     * Stores the given rate without range checks; SpeakTTS reads it again for each message it
     * speaks.
     */
    public static void setTTSspeed(float speed){
        setFloat(DEFAULT_PREFERENCE_NAME,KEY_TTS_SPEED,speed);
    }

    /**
     * Defaults to a fixed category label when no category has been chosen.
     */
    public static String getCategorySetup(){
        return getString(DEFAULT_PREFERENCE_NAME,KEY_CATEGORY_SETUP,"전체");
    }

    public static void setCategorySetup(String category){
        setString(DEFAULT_PREFERENCE_NAME,KEY_CATEGORY_SETUP,category);
    }

    /**
     * Returns an empty string when no alarm time string has been stored.
     */
    public static String getAlarmtimeSetup(){
        return getString(DEFAULT_PREFERENCE_NAME,KEY_ALARMTIME_SETUP,"");
    }

    public static void setAlarmtimeSetup(String alarmtime){
        setString(DEFAULT_PREFERENCE_NAME,KEY_ALARMTIME_SETUP,alarmtime);
    }
    /**
     * Returns hour 0 and minute 0 when the alarm was never set, which cannot be told apart from a
     * stored midnight.
     */
    public static TimeVo getAlarmHourMinite(){
        int hour = getInt(DEFAULT_PREFERENCE_NAME,KEY_ALARM_HOUR,0);
        int minite = getInt(DEFAULT_PREFERENCE_NAME,KEY_ALARM_MINITE,0);

        TimeVo timeVo = new TimeVo();
        timeVo.hour = hour;
        timeVo.minite = minite;

        return timeVo;
    }

    /**
     * Stores hour and minute under two keys with two separate apply() calls, as given and without
     * range checks.
     */
    public static void setAlarmHourMinite(TimeVo timeVo){
        setInt(DEFAULT_PREFERENCE_NAME,KEY_ALARM_HOUR,timeVo.hour);
        setInt(DEFAULT_PREFERENCE_NAME,KEY_ALARM_MINITE,timeVo.minite);
    }

    /**
     * Each helper looks up the named file in private mode through the application context. The
     * framework caches SharedPreferences instances, so repeated lookups return the same object
     * rather than rereading the file.
     */
    private static long getLong(String preferencesName, String key, long defaultValue)
    {
        SharedPreferences preferences = JHApplication.getContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Setters use apply(), which returns at once and does not report whether the disk write
     * succeeded.
     */
    private static void setLong(String preferencesName, String key, long value)
    {
        SharedPreferences preferences = JHApplication.getContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putLong(key, value);
        editor.apply();
    }

    private static String getString(String preferencesName, String key, String defaultValue)
    {
        SharedPreferences preferences = JHApplication.getContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    private static void setString(String preferencesName, String key, String value)
    {
        SharedPreferences preferences = JHApplication.getContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(key, value);
        editor.apply();
    }

    /**
     * If a key was stored with a different type, SharedPreferences.getInt throws
     * ClassCastException instead of returning the default; the same holds for the other typed
     * getters.
     */
    private static int getInt(String preferencesName, String key, int defaultValue)
    {
        SharedPreferences preferences = JHApplication.getContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    private static void setInt(String preferencesName, String key, int value)
    {
        SharedPreferences preferences = JHApplication.getContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(key, value);
        editor.apply();
    }

    private static float getFloat(String preferencesName, String key, float defaultValue)
    {
        SharedPreferences preferences = JHApplication.getContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        return preferences.getFloat(key, defaultValue);
    }

    private static void setFloat(String preferencesName, String key, float value)
    {
        SharedPreferences preferences = JHApplication.getContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putFloat(key, value);
        editor.apply();
    }

    private static boolean getBoolean(String preferencesName, String key, boolean defaultValue)
    {
        SharedPreferences preferences = JHApplication.getContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    private static void setBoolean(String preferencesName, String key, boolean value)
    {
        SharedPreferences preferences = JHApplication.getContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(key, value);
        editor.apply();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setStringSet(String preferencesName, String key, Set<String> set)
    {
        SharedPreferences preferences = JHApplication.getContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putStringSet(key, set);
        editor.apply();
    }

    /**
     * The returned set must not be modified in place, because SharedPreferences may hand back its
     * own internal instance; copy it before changing it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Set<String> getStringSet(String preferencesName, String key, Set<String> defaultSet)
    {
        SharedPreferences preferences = JHApplication.getContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        return preferences.getStringSet(key, defaultSet);
    }
}
