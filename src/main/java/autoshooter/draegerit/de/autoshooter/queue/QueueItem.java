package autoshooter.draegerit.de.autoshooter.queue;

/**
 * Ein Bild der Hochladeliste mit Groesse und Vorschaubild. Gson speichert die Felder nach Namen.
 */
public class QueueItem {

    private String filepath;
    /** Dateigroesse in Bytes. */
    private long filesize;
    private String previewImageFilepath;
    /** Auswahl im Dialog fuer animierte Bilder. */
    private boolean selected;

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getPreviewImageFilepath() {
        return previewImageFilepath;
    }

    public void setPreviewImageFilepath(String previewImageFilepath) {
        this.previewImageFilepath = previewImageFilepath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
