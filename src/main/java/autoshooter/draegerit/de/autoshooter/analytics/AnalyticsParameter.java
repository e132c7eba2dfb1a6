package autoshooter.draegerit.de.autoshooter.analytics;

/**
 * Einstellungen fuer das Logging. logLevel: 0 = Info, 1 = Warnung, 2 = Fehler; die Logansicht
 * waehlt damit den anfangs markierten Filter.
 */
public class AnalyticsParameter {

    private int logLevel;

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
