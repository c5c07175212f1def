/*
 * Stand-in for the android.arch.lifecycle viewmodel/livedata classes that support library 28.0.0
 * calls (not served by the registries).
 */
package android.arch.lifecycle;

public abstract class LiveData<T> {
    private T value;

    /**
     * No main-thread check or observer calls here, unlike the real LiveData.
     */
    protected void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
