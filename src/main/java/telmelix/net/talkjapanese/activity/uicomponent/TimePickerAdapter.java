/*
 * Receives the time a TimePicker dialog confirms, or notice of cancellation.
 */
package telmelix.net.talkjapanese.activity.uicomponent;

import telmelix.net.talkjapanese.datamodel.TimeVo;

public interface TimePickerAdapter {

    void onSuccess(TimeVo timeVo);
    void onCancel();
}
