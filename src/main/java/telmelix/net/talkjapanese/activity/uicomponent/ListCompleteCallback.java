/*
 * Callback with one method for success and one for failure.
 */
package telmelix.net.talkjapanese.activity.uicomponent;

public interface ListCompleteCallback {
    void onSuccess();
    void onError();
}
