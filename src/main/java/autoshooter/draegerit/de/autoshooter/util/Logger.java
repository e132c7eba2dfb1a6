package autoshooter.draegerit.de.autoshooter.util;

import android.content.Context;
import android.util.Log;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.analytics.AnalyticEntry;
import autoshooter.draegerit.de.autoshooter.analytics.EAnalyticState;

import java.util.ArrayList;
import java.util.List;

/**
 * Sammelt Logeintraege fuer die Logansicht. Die Eintraege liegen nur im Speicher dieses Prozesses
 * (der neueste zuletzt) und gehen zusaetzlich an Logcat.
 */
public final class Logger {

    private static final String TAG = "AutoShooter";

    private static Logger instance;

    private final List<AnalyticEntry> entries = new ArrayList<>();

    private Logger() {

    }

    /**
     * Activity and context are accepted for the callers but not kept, so the singleton holds no
     * reference to an activity.
     */
    public static synchronized Logger getInstance(MainActivity mainActivity, Context ctx) {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void logInfo(String text) {
        Log.i(TAG, String.valueOf(text));
        add(text, EAnalyticState.INFO);
    }

    public void logWarn(String text) {
        Log.w(TAG, String.valueOf(text));
        add(text, EAnalyticState.WARN);
    }

    public void logError(String text) {
        Log.e(TAG, String.valueOf(text));
        add(text, EAnalyticState.ERROR);
    }

    private synchronized void add(String text, EAnalyticState state) {
        entries.add(new AnalyticEntry(text, System.currentTimeMillis(), state));
    }

    /**
     * Returns a copy, oldest entry first, so callers may change or keep it while logging goes on.
     */
    public synchronized List<AnalyticEntry> getEntries() {
        return new ArrayList<>(entries);
    }
}
