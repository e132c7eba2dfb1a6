package autoshooter.draegerit.de.autoshooter.filenamepattern;

/**
 * Each constant holds a SimpleDateFormat pattern: four-digit year, two-digit month and day, an
 * underscore, then 24-hour time to the second.
 */
public enum DateFormatType {
    /** Format of year, month, day, hour, minute, second concated with _ (underscore)*/
    YearMonthDayHourMinuteSecond("yyyyMMdd_HHmmss"),
    /** Format of day, month, year, hour, minute, second concated with _ (underscore)*/
    DayMonthYearHourMinuteSecond("ddMMyyyy_HHmmss"),
    /**Date format is free defined*/
    Custom("");

    String dateFormat;
    DateFormatType(String dateFormat) {
        this.dateFormat = dateFormat;
    }


    public String getDateFormat() {
        return this.dateFormat;
    }


}
