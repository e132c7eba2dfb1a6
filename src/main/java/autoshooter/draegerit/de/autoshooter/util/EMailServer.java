package autoshooter.draegerit.de.autoshooter.util;

/**
 * Vorgaben fuer bekannte E-Mail-Anbieter, in der Reihenfolge von R.array.mailhoster_type. Die
 * Anbieter senden ueber SMTP mit SSL auf Port 465. Custom hat keine Vorgaben, die Seite zeigt
 * dann die gespeicherten Werte.
 */
public enum EMailServer {
    Custom("", 0),
    GoogleMail("smtp.gmail.com", 465),
    Gmx("mail.gmx.net", 465),
    WebDe("smtp.web.de", 465),
    Tonline("securesmtp.t-online.de", 465);

    private final String smtpServer;
    private final int port;

    EMailServer(String smtpServer, int port) {
        this.smtpServer = smtpServer;
        this.port = port;
    }

    public String getSmtpServer() {
        return smtpServer;
    }

    public int getPort() {
        return port;
    }
}
