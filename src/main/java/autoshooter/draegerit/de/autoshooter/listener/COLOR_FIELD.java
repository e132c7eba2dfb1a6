package autoshooter.draegerit.de.autoshooter.listener;

/**
 * Welche Farbe des Zeitstempels ein Farbwaehler setzt: Schrift oder Hintergrund.
 */
public enum COLOR_FIELD {
    FONT_COLOR, BG_COLOR
}
