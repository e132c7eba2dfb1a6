/*
 * A mutable bean that describes how a file name is built. It holds a date format choice, a custom
 * pattern for the Custom type, and a prefix and suffix, each switched by its own use flag. It only
 * stores values: no method here builds a name or checks a pattern.
 */
package autoshooter.draegerit.de.autoshooter.filenamepattern;

/**
 * Aufbau des Dateinamens: Datumsformat sowie optionales Praefix und Suffix.
 */
public class FilenamepatternParameter {

    /**
     * Null until set, because no default is given here.
     */
    private DateFormatType dateFormatType;
    /** SimpleDateFormat-Muster fuer {@link DateFormatType#Custom}. */
    private String customDateFormat;
    /**
     * Setting usePraefix to false does not clear this text, so turning the flag back on brings
     * back the earlier prefix. The same holds for the suffix.
     */
    private String praefix;
    private String suffix;
    /**
     * Both use flags default to false, so a new instance uses neither prefix nor suffix.
     */
    private boolean usePraefix;
    private boolean useSuffix;

    public DateFormatType getDateFormatType() {
        return dateFormatType;
    }

    public void setDateFormatType(DateFormatType dateFormatType) {
        this.dateFormatType = dateFormatType;
    }

    public String getCustomDateFormat() {
        return customDateFormat;
    }

    public void setCustomDateFormat(String customDateFormat) {
        this.customDateFormat = customDateFormat;
    }

    public String getPraefix() {
        return praefix;
    }

    public void setPraefix(String praefix) {
        this.praefix = praefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public boolean isUsePraefix() {
        return usePraefix;
    }

    public void setUsePraefix(boolean usePraefix) {
        this.usePraefix = usePraefix;
    }

    public boolean isUseSuffix() {
        return useSuffix;
    }

    public void setUseSuffix(boolean useSuffix) {
        this.useSuffix = useSuffix;
    }
}
