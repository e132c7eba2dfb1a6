package autoshooter.draegerit.de.autoshooter.upload;

/**
 * Zugangsdaten fuer FTP und SFTP. Settings haelt je eine Instanz fuer FTP und SFTP; die
 * Standardports (21 bzw. 22) setzt PreferencesUtil beim Anlegen der Vorgaben.
 */
public class FtpParameter {

    private String host;
    private int port;
    private String username;
    private String password;
    /** Zielverzeichnis auf dem Server. */
    private String path;
    private boolean deleteAfterUpload;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDeleteAfterUpload() {
        return deleteAfterUpload;
    }

    public void setDeleteAfterUpload(boolean deleteAfterUpload) {
        this.deleteAfterUpload = deleteAfterUpload;
    }
}
