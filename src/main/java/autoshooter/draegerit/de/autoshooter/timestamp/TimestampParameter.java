/*
 * A mutable bean for the timestamp drawn into pictures. It holds an on/off switch, the format and
 * font size as array positions, the colours as "#RRGGBB" text, and vertical and horizontal
 * placement. textAlign is the only field with an explicit default.
 */
package autoshooter.draegerit.de.autoshooter.timestamp;

/**
 * Einstellungen fuer den Zeitstempel im Bild.
 */
public class TimestampParameter {

    /**
     * Defaults to false, so a new instance has the timestamp off.
     */
    private boolean activateTimestamp;
    /** Position in R.array.timestampformat_type. */
    private int selectedDateFormat;
    /** Position in R.array.timestampfontsize_type. */
    private int selectedFontSize;
    /** Farbe als "#RRGGBB". */
    private String fontColor;
    /** Farbe als "#RRGGBB". */
    private String bgColor;
    /** true = oben, false = unten. */
    private boolean alignTop;
    /** 0 = links, 1 = mittig, 2 = rechts. */
    private int textAlign = 1;

    public boolean isActivateTimestamp() {
        return activateTimestamp;
    }

    public void setActivateTimestamp(boolean activateTimestamp) {
        this.activateTimestamp = activateTimestamp;
    }

    public int getSelectedDateFormat() {
        return selectedDateFormat;
    }

    public void setSelectedDateFormat(int selectedDateFormat) {
        this.selectedDateFormat = selectedDateFormat;
    }

    public int getSelectedFontSize() {
        return selectedFontSize;
    }

    public void setSelectedFontSize(int selectedFontSize) {
        this.selectedFontSize = selectedFontSize;
    }

    /**
     * Both colours are null until set, and neither getter supplies a fallback colour.
     */
    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isAlignTop() {
        return alignTop;
    }

    public void setAlignTop(boolean alignTop) {
        this.alignTop = alignTop;
    }

    /**
     * Starts at 1 (centred) until it is set. The setter accepts any int, including values outside
     * 0 to 2.
     */
    public int getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }
}
