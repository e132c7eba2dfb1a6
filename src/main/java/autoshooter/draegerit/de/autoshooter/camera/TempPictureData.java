package autoshooter.draegerit.de.autoshooter.camera;

import java.io.File;
import java.util.Date;

/**
 * Ein im Serienbildmodus aufgenommenes Bild, das noch nicht geschrieben wurde: Aufnahmezeit,
 * JPEG-Daten und die Zieldatei.
 */
public class TempPictureData {

    private final Date date;
    private final byte[] imageData;
    private final File tempFile;

    public TempPictureData(Date date, byte[] imageData, File tempFile) {
        this.date = date;
        this.imageData = imageData;
        this.tempFile = tempFile;
    }

    public Date getDate() {
        return date;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public File getTempFile() {
        return tempFile;
    }
}
