/*
 * A mutable bean for the scheduler. It holds one flag per weekday, a time window as HHmm text, and
 * either an interval (a unit position plus a count) or a fixed clock time, chosen by
 * eventByIntervall. It holds no logic: no getter or setter checks any format or range.
 */
package autoshooter.draegerit.de.autoshooter.time;

/**
 * Einstellungen des Zeitplaners: aktive Wochentage, Zeitfenster, Intervall oder fester
 * Zeitpunkt. Die Namen der Felder sind der Schluessel im gespeicherten JSON.
 */
public class TimerParameter {

    /**
     * All weekday flags default to false, so a new instance has every day off. Because field names
     * are the JSON keys, renaming any field means values stored under the old name are no longer
     * read.
     */
    private boolean mondayActive;
    private boolean thuesdayActive;
    private boolean wednesdayActive;
    private boolean thursdayActive;
    private boolean fridayActive;
    private boolean saturdayActive;
    private boolean sundayActive;
    /** Beginn des Zeitfensters im Format HHmm, z.B. "0730". */
    private String betweenTimeFrom;
    /** Ende des Zeitfensters im Format HHmm. */
    private String betweenTimeTo;
    /** Position in R.array.repeat_every (Stunden, Minuten, Sekunden). */
    private int everySelection;
    /** Anzahl der Einheiten zwischen zwei Bildern. */
    private int everyDuration;
    /** true = Intervall, false = fester Zeitpunkt. */
    private boolean eventByIntervall;
    /** Uhrzeit des festen Zeitpunkts, z.B. "00:00". */
    private String zeitpunkktEventUhrzeit;

    public boolean isMondayActive() {
        return mondayActive;
    }

    public void setMondayActive(boolean mondayActive) {
        this.mondayActive = mondayActive;
    }

    public boolean isThuesdayActive() {
        return thuesdayActive;
    }

    public void setThuesdayActive(boolean thuesdayActive) {
        this.thuesdayActive = thuesdayActive;
    }

    public boolean isWednesdayActive() {
        return wednesdayActive;
    }

    public void setWednesdayActive(boolean wednesdayActive) {
        this.wednesdayActive = wednesdayActive;
    }

    public boolean isThursdayActive() {
        return thursdayActive;
    }

    public void setThursdayActive(boolean thursdayActive) {
        this.thursdayActive = thursdayActive;
    }

    public boolean isFridayActive() {
        return fridayActive;
    }

    public void setFridayActive(boolean fridayActive) {
        this.fridayActive = fridayActive;
    }

    public boolean isSaturdayActive() {
        return saturdayActive;
    }

    public void setSaturdayActive(boolean saturdayActive) {
        this.saturdayActive = saturdayActive;
    }

    public boolean isSundayActive() {
        return sundayActive;
    }

    public void setSundayActive(boolean sundayActive) {
        this.sundayActive = sundayActive;
    }

    /**
     * Returns the raw text, for example "0730", or null if it was never set.
     */
    public String getBetweenTimeFrom() {
        return betweenTimeFrom;
    }

    public void setBetweenTimeFrom(String betweenTimeFrom) {
        this.betweenTimeFrom = betweenTimeFrom;
    }

    public String getBetweenTimeTo() {
        return betweenTimeTo;
    }

    public void setBetweenTimeTo(String betweenTimeTo) {
        this.betweenTimeTo = betweenTimeTo;
    }

    /**
     * Read together with everyDuration. For example, position 1 with a duration of 15 means every
     * 15 minutes, given the unit order in the field comment.
     */
    public int getEverySelection() {
        return everySelection;
    }

    public void setEverySelection(int everySelection) {
        this.everySelection = everySelection;
    }

    public int getEveryDuration() {
        return everyDuration;
    }

    public void setEveryDuration(int everyDuration) {
        this.everyDuration = everyDuration;
    }

    /**
     * Both modes keep their fields whatever this flag says. Switching the mode does not clear the
     * interval values or the fixed time.
     */
    public boolean isEventByIntervall() {
        return eventByIntervall;
    }

    public void setEventByIntervall(boolean eventByIntervall) {
        this.eventByIntervall = eventByIntervall;
    }

    /**
     * The two time formats differ: this one uses a colon, as in "00:00", while the window uses
     * HHmm, as in "0730".
     */
    public String getZeitpunkktEventUhrzeit() {
        return zeitpunkktEventUhrzeit;
    }

    public void setZeitpunkktEventUhrzeit(String zeitpunkktEventUhrzeit) {
        this.zeitpunkktEventUhrzeit = zeitpunkktEventUhrzeit;
    }
}
