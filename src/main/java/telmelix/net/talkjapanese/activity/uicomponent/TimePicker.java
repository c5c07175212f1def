package telmelix.net.talkjapanese.activity.uicomponent;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.util.Log;

import telmelix.net.talkjapanese.common.JHSharedPreference;
import telmelix.net.talkjapanese.datamodel.TimeVo;

/**
 * Dialog that picks the daily alarm time, starting from the stored time. It reports through
 * TimePickerAdapter and does not save the time itself.
 */
public class TimePicker extends DialogFragment implements TimePickerDialog.OnTimeSetListener{

    private final static String TAG = TimePicker.class.getSimpleName();
    private TimePickerAdapter timePickerAdapter;
    TimePickerDialog timePickerDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept over a rotation, so that the listener set by Fragment_Settings is still there.
        setRetainInstance(true);
        TimeVo timeVo = JHSharedPreference.getAlarmHourMinite();
        // Create a new instance of TimePickerDialog and return it
        timePickerDialog = new TimePickerDialog(getActivity(), this, timeVo.hour ,timeVo.minite ,
                DateFormat.is24HourFormat(getContext()));
        return timePickerDialog;
    }

    @Override
    public void onDestroyView() {
        // On a rotation the old dialog's dismiss message would otherwise remove the kept fragment.
        if (getDialog() != null) getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    public void setTimePickerListener(TimePickerAdapter listener){
        this.timePickerAdapter = listener;
    }

    @Override
    public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
        Log.d(TAG,"TIMESET "+ hourOfDay + " "+minute);
        TimeVo timeVo = new TimeVo();
        timeVo.hour = hourOfDay;
        timeVo.minite = minute;
        // setTimePickerListener must be called before the user confirms, or this line throws
        // a NullPointerException.
        timePickerAdapter.onSuccess(timeVo);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d(TAG,"TIMESET CANCEL");
        // Cancelling the dialog turns the alarm setting off in preferences before the listener
        // cancels the alarm itself.
        JHSharedPreference.setAlarmSetup(false);
        timePickerAdapter.onCancel();
    }
}
