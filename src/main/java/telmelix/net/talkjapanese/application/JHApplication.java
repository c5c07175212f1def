package telmelix.net.talkjapanese.application;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the static helpers (JHSharedPreference).
 */
public class JHApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context, so the static field holds no activity; it is null until
        // onCreate runs.
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
