/*
 * Settings screen that loads stored preferences into its controls and writes each control's change
 * back to JHSharedPreference. onCreateView inflates the layout and builds the category list,
 * initView makes this fragment the listener for every control, and onResume then fills the
 * controls with saved values. The pronunciation and translation switches also show or hide those
 * views on MainActivity. The time button opens a TimePicker dialog whose callbacks schedule or
 * cancel a SentenceAlarm. The seek bar sets the TTS speed as a hundredth of its progress.
 */
package telmelix.net.talkjapanese.activity.uicomponent;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import telmelix.net.talkjapanese.R;
import telmelix.net.talkjapanese.SentenceAlarm;
import telmelix.net.talkjapanese.activity.MainActivity;
import telmelix.net.talkjapanese.common.JHSharedPreference;
import telmelix.net.talkjapanese.common.SpeakTTS;
import telmelix.net.talkjapanese.datamodel.TimeVo;

import java.util.ArrayList;
import java.util.Arrays;

public class Fragment_Settings extends BaseFragment implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener{
    private final static String TAG = Fragment_Settings.class.getSimpleName();
    private Switch transSwitch,alarmSwitch,pronunSwitch;
    private Switch ttsSwitch;
    private Spinner categorySpinner;
    private Button timeSetBtn;
    /**
     * Category names from R.array.category. A spinner position indexes into this list, and a
     * stored category is turned back into a position with indexOf.
     */
    private ArrayList<String> arrCategory;

    private SeekBar ttsSpeedSeekBar;
    private Button ttsTest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NestedScrollView layout = (NestedScrollView) inflater.inflate(R.layout.fragment_settings, container, false);
        setGlobalFont(layout);
        // Built before initView because onResume and onItemSelected both read it.
        arrCategory = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.category)));
        initView(layout);
        return layout;
    }


    @Override
    public void onResume(){
        super.onResume();
        // Listeners are already attached by initView, so each setChecked that changes a switch's
        // state fires onCheckedChanged, which writes the same value back and calls show or hide on
        // MainActivity. setProgress likewise fires onProgressChanged.
        transSwitch.setChecked(JHSharedPreference.getTransSetup());
        alarmSwitch.setChecked(JHSharedPreference.getAlarmSetup());
        ttsSwitch.setChecked(JHSharedPreference.getTTSSetup());
        pronunSwitch.setChecked(JHSharedPreference.getPronunciationSetup());
        categorySpinner.setSelection(arrCategory.indexOf(JHSharedPreference.getCategorySetup()));

        // The speed is kept as a rate and the seek bar as an integer percent: a stored 1.0 becomes
        // progress 100, and 0.75 becomes 75. The cast drops any fraction below one percent.
        float speed = JHSharedPreference.getTTSspeed()*100;

        ttsSpeedSeekBar.setProgress((int)speed);

    }

    public void initView(View layout){
        pronunSwitch = layout.findViewById(R.id.switch0);
        transSwitch = layout.findViewById(R.id.switch1);
        alarmSwitch = layout.findViewById(R.id.switch2);
        ttsSwitch = layout.findViewById(R.id.switch3);
        categorySpinner = layout.findViewById(R.id.spinner);
        timeSetBtn = layout.findViewById(R.id.btn_timeSet);
        ttsSpeedSeekBar = layout.findViewById(R.id.ttsSpeedSeekBar);
        ttsTest = layout.findViewById(R.id.ttsTest);

        pronunSwitch.setOnCheckedChangeListener(this);
        transSwitch.setOnCheckedChangeListener(this);
        alarmSwitch.setOnCheckedChangeListener(this);
        ttsSwitch.setOnCheckedChangeListener(this);
        categorySpinner.setOnItemSelectedListener(this);
        timeSetBtn.setOnClickListener(this);

        ttsSpeedSeekBar.setOnSeekBarChangeListener(this);
        ttsTest.setOnClickListener(this);


        // The label is hour, " : ", minute with no zero padding, so 7:05 reads "7 : 5".
        TimeVo timeVo = JHSharedPreference.getAlarmHourMinite();
        timeSetBtn.setText(timeVo.hour + " : " + timeVo.minite);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Assumes the host is MainActivity; under any other activity this cast throws
        // ClassCastException.
        MainActivity activity = (MainActivity)getActivity();
        switch(buttonView.getId()){
            case R.id.switch0:	// 발음 팝업 설정 switch
                JHSharedPreference.setPronunciationSetup(isChecked);
                if(!isChecked)
                    activity.hidePronunciation();
                else
                    activity.showPronunciation();
                break;
            case R.id.switch1:	// 번역 팝업 설정 switch
                JHSharedPreference.setTransSetup(isChecked);
                if(!isChecked)
                    activity.hideTranslation();
                else
                    activity.showTranslation();
                break;
            // Only the flag is stored here; the alarm is scheduled and cancelled by the time
            // button's dialog callbacks.
            case R.id.switch2:	// 자동 Alarm 설정 switch
                JHSharedPreference.setAlarmSetup(isChecked);
                break;
            case R.id.switch3:	// TTS 설정 switch
                JHSharedPreference.setTTSSetup(isChecked);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_timeSet:
                final SentenceAlarm sentenceAlarm = new SentenceAlarm(getActivity());
                TimePicker dialogFragment = new TimePicker();
                dialogFragment.show(getFragmentManager(), dialogFragment.getTag());
                // Attaching the listener after show() is enough, because TimePicker only calls it
                // once the user confirms or cancels.
                dialogFragment.setTimePickerListener(new TimePickerAdapter() {
                    @Override
                    public void onSuccess(TimeVo timeVo) {
                        timeSetBtn.setText(timeVo.hour + " : " + timeVo.minite);
                        JHSharedPreference.setAlarmHourMinite(timeVo);
                        //정해진 시간으로 알람듀레이션 설정
                        sentenceAlarm.Alarm(timeVo.hour,timeVo.minite);
                    }

                    // TimePicker.onCancel has already set the alarm flag to false before calling
                    // this, so cancelling the dialog also turns the alarm setting off.
                    @Override
                    public void onCancel() {
                        Log.d(TAG, "DIALOG CANCEL");
                        //해당시간 알람 제거
                        sentenceAlarm.alarmCancel();
                    }
                });
                break;
            // The same fixed sample line is shown and spoken on each tap, so the effect of a new
            // speed setting can be compared between taps.
            case R.id.ttsTest:
                Snackbar.make(view,"これがテストボイスです。 音声レートを調整してください。", Snackbar.LENGTH_LONG).show();
                new SpeakTTS(getActivity(),"これがテストボイスです。 音声レートを調整してください。");
                break;
            default:
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Log.d(TAG, "test spinner " + position);
        // The position indexes arrCategory directly, which relies on the spinner's entries being
        // in the same order as R.array.category.
        JHSharedPreference.setCategorySetup(arrCategory.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Progress 0 and 1 both go to the else branch, so the stored rate never drops below 0.01.
        // For example, progress 150 stores 1.5, while progress 0 stores 0.01 and moves the thumb
        // back to 1.
        if(progress>1){
            JHSharedPreference.setTTSspeed((float) progress/100);
        }else{
            JHSharedPreference.setTTSspeed((float) 1/100);
            // This nested setProgress(1) calls back into this method with progress = 1. That
            // takes the else branch again, but the progress is already 1, so it stops there.
            seekBar.setProgress(1);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
