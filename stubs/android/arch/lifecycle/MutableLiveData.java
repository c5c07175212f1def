/*
 * Stand-in for the android.arch.lifecycle viewmodel/livedata classes that support library 28.0.0
 * calls (not served by the registries).
 */
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
