/*
 * An immutable log record. All three fields are final and set once in the constructor, and only
 * getters read them.
 */
package autoshooter.draegerit.de.autoshooter.analytics;

/**
 * Ein Logeintrag: Text, Zeitpunkt (Epoch-Millisekunden) und Stufe.
 */
public class AnalyticEntry {

    private final String text;
    /**
     * Epoch milliseconds are kept exactly as passed. The constructor checks none of its arguments,
     * so a null text or state, or a zero timestamp, is stored unchanged.
     */
    private final long timestamp;
    private final EAnalyticState state;

    public AnalyticEntry(String text, long timestamp, EAnalyticState state) {
        this.text = text;
        this.timestamp = timestamp;
        this.state = state;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public EAnalyticState getState() {
        return state;
    }
}
