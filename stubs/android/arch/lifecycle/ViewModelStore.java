/*
 * Stand-in for the android.arch.lifecycle viewmodel/livedata classes that support library 28.0.0
 * calls (not served by the registries).
 */
package android.arch.lifecycle;

import java.util.HashMap;

public class ViewModelStore {
    final HashMap<String, ViewModel> map = new HashMap<>();

    public final void clear() {
        for (ViewModel viewModel : map.values()) {
            viewModel.onCleared();
        }
        map.clear();
    }
}
