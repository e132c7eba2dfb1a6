package autoshooter.draegerit.de.autoshooter.analytics;

/**
 * Stufe eines Logeintrags.
 */
public enum EAnalyticState {
    INFO, WARN, ERROR
}
