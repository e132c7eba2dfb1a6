/*
 * A mutable bean that holds the SMTP account, recipients, subject and batching for sending
 * pictures by mail. Apart from toString, which builds a log line without the password, it only
 * stores values and checks none of them.
 */
package autoshooter.draegerit.de.autoshooter.upload;

/**
 * Einstellungen fuer den Versand der Bilder per E-Mail (SMTP).
 */
public class EmailParameter {

    private String host;
    /**
     * Zero until set, because no default port is applied here.
     */
    private int port;
    private String username;
    /**
     * Kept exactly as given and left out of toString.
     */
    private String password;
    /** Empfaenger, mehrere durch Komma getrennt. */
    private String recipient;
    private String subject;
    /** Anzahl Bilder je E-Mail; 0 sendet jedes Bild sofort. */
    private int stackSize;
    /** Position in R.array.mailhoster_type, siehe {@link autoshooter.draegerit.de.autoshooter.util.EMailServer}. */
    private int selectedMailHoster;
    private boolean enableSSLLoginCheckBox;
    private boolean deleteFileAfterSend;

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

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Following the field rule, a stackSize of 5 gathers five pictures per mail, while 0 sends
     * each picture at once.
     */
    public int getStackSize() {
        return stackSize;
    }

    public void setStackSize(int stackSize) {
        this.stackSize = stackSize;
    }

    public int getSelectedMailHoster() {
        return selectedMailHoster;
    }

    public void setSelectedMailHoster(int selectedMailHoster) {
        this.selectedMailHoster = selectedMailHoster;
    }

    public boolean isEnableSSLLoginCheckBox() {
        return enableSSLLoginCheckBox;
    }

    public void setEnableSSLLoginCheckBox(boolean enableSSLLoginCheckBox) {
        this.enableSSLLoginCheckBox = enableSSLLoginCheckBox;
    }

    public boolean isDeleteFileAfterSend() {
        return deleteFileAfterSend;
    }

    public void setDeleteFileAfterSend(boolean deleteFileAfterSend) {
        this.deleteFileAfterSend = deleteFileAfterSend;
    }

    /**
     * Written to the log when sending fails, so the password is left out.
     */
    @Override
    public String toString() {
        // String concatenation prints null fields as "null", for example host=null.
        // selectedMailHoster and deleteFileAfterSend are left out along with the password.
        return "EmailParameter [host=" + host + ", port=" + port + ", username=" + username
                + ", recipient=" + recipient + ", subject=" + subject + ", stackSize=" + stackSize
                + ", ssl=" + enableSSLLoginCheckBox + "]";
    }
}
