/*
 * Starts real FTP, SFTP and SMTPS servers on the loopback address, fills the upload settings page
 * through its widgets and saves through the menu. It then takes pictures or presses the
 * connection-test button and checks the uploaded files, received mails, notifications and alert
 * dialogs. Servers, the replaced System.out and the replaced default TLS context are kept in
 * fields, so stopServers can undo whichever of them a test set up. Uploads and connection tests
 * finish asynchronously, so their results are read only after an await on a file count, message
 * count, queue, notification or dialog.
 */
package autoshooter.draegerit.de.autoshooter;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import autoshooter.draegerit.de.autoshooter.filenamepattern.DateFormatType;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.queue.QueueItem;
import autoshooter.draegerit.de.autoshooter.settings.Settings;
import autoshooter.draegerit.de.autoshooter.util.ResourceUtil;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.server.SshServer;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeMessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Upload of each new picture by FTP, SFTP and e-mail against servers on 127.0.0.1, and the upload
 * settings page with its connection test. Conscrypt is off: GreenMail's TLS server socket asks for
 * cipher suites that only the JDK's own TLS provider accepts.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UploadTest extends AppTest {

    /**
     * Gives each test fresh directories that serve as FTP home or SFTP root and are removed after
     * the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FtpServer ftp;
    private SshServer ssh;
    private GreenMail mail;
    /**
     * The default TLS context from before startMail replaced it; it stays null when a test sends
     * no mail.
     */
    private SSLContext defaultTls;
    /**
     * The real System.out saved by captureDeviceLog; null when the test did not redirect output.
     */
    private PrintStream stdout;
    /**
     * Collects what the app prints once output is redirected, so mail tests can check that the
     * login name never shows up in it.
     */
    private final ByteArrayOutputStream deviceLog = new ByteArrayOutputStream();

    @After
    public void stopServers() throws Exception {
        // Output is restored first so anything printed while the servers shut down reaches the
        // console again; each step runs only if the test set that thing up.
        if (stdout != null) System.setOut(stdout);
        if (ftp != null) ftp.stop();
        // The true argument stops the SSH server immediately instead of waiting for open sessions
        // to end.
        if (ssh != null) ssh.stop(true);
        if (mail != null) mail.stop();
        if (defaultTls != null) SSLContext.setDefault(defaultTls);
    }

    @Test
    public void uploadPageShowsTheFieldsOfTheTypeAndStoresThem() {
        openUploadPage();
        // Spinner position 1 is FTP, 2 SFTP and 3 e-mail, as the visible rows and default ports
        // checked below show.
        select(R.id.uploadTypeSpinner, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ftpConnectionRow).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emailConnectionRow).getVisibility());
        // Choosing a type fills in its default port: 21 for FTP here and 22 for SFTP below.
        assertEquals("21", text(R.id.portEditText));
        type(R.id.hostnameEditText, "ftp.example");
        type(R.id.portEditText, "2121");
        menu(R.id.mi_save);
        select(R.id.uploadTypeSpinner, 2);
        assertEquals("22", text(R.id.portEditText));
        type(R.id.hostnameEditText, "sftp.example");
        menu(R.id.mi_save);
        // Each type keeps its own saved fields: the FTP host and port come back after the SFTP
        // values were saved in between.
        select(R.id.uploadTypeSpinner, 1);
        assertEquals("ftp.example", text(R.id.hostnameEditText));
        assertEquals("2121", text(R.id.portEditText));

        select(R.id.uploadTypeSpinner, 3);
        assertEquals(View.GONE, activity.findViewById(R.id.ftpConnectionRow).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emailConnectionRow).getVisibility());
        // Mail host position 2 fills in a preset host and port 465; position 0 sets the host field
        // to "host" and leaves the port at 465.
        select(R.id.mailHosterSpinner, 2);
        assertEquals("mail.gmx.net", text(R.id.mailhostEditText));
        assertEquals("465", text(R.id.mailportEditText));
        select(R.id.mailHosterSpinner, 0);
        assertEquals("host", text(R.id.mailhostEditText));
        assertEquals("465", text(R.id.mailportEditText));
        // A negative stack size is refused with a toast and nothing is stored: the settings read
        // below still hold type 2 from the SFTP save and stack size 0.
        type(R.id.mailStackEditText, "-1");
        menu(R.id.mi_save);
        assertEquals(activity.getString(R.string.error_mailstack), ShadowToast.getTextOfLatestToast());

        final Settings settings = PreferencesUtil.getSettings(activity);
        assertEquals(2, settings.getSelectedUploadType());
        assertEquals("ftp.example", settings.getFtpParameter().getHost());
        assertEquals(2121, settings.getFtpParameter().getPort());
        assertEquals("sftp.example", settings.getSftpParameter().getHost());
        assertEquals(0, settings.getEmailParameter().getStackSize());
    }

    @Test
    public void ftpUploadsEachNewPictureToThePortAndPathAndDeletesItAfterwards() throws Exception {
        final File root = tmp.newFolder();
        // The subfolder named in the path field is created beforehand inside the FTP home.
        new File(root, "bilder").mkdir();
        openUploadPage();
        // FTP with the freshly bound port, the correct password and delete-after-upload on.
        serverFields(1, startFtp(root), "geheim", true);
        menu(R.id.mi_save);
        takePicture();
        // Blocks until exactly one non-empty file appears anywhere under the root, including the
        // subfolder.
        final File uploaded = await(root, 1).get(0);
        // Once the upload succeeds the picture leaves the queue.
        await(() -> PreferencesUtil.loadQueueImages(activity).isEmpty());
        assertEquals(new File(root, "bilder"), uploaded.getParentFile());
        assertTrue(notified("Datei [" + uploaded.getName() + "] wurde erfolgreich auf [127.0.0.1] hochgeladen."));
        // With delete on, the uploaded picture is also gone from the app's own picture folder.
        assertFalse(new File(pictureDir(), uploaded.getName()).exists());
        // Waits until the server counts no open connection, meaning the app closed its FTP session
        // after the upload.
        await(() -> ((DefaultFtpServer) ftp).getServerContext().getFtpStatistics().getCurrentConnectionNumber() == 0);
    }

    @Test
    public void sftpUploadsEachNewPictureToHostPortAndPath() throws Exception {
        final File root = tmp.newFolder();
        new File(root, "bilder").mkdir();
        openUploadPage();
        // Delete is off here, so the queue still holds the picture, and its local bytes can be
        // compared with the uploaded copy.
        serverFields(2, startSftp(root), "geheim", false);
        menu(R.id.mi_save);
        takePicture();
        final File uploaded = await(root, 1).get(0);
        final QueueItem item = PreferencesUtil.loadQueueImages(activity).get(0);
        assertArrayEquals(Files.readAllBytes(new File(item.getFilepath()).toPath()), Files.readAllBytes(uploaded.toPath()));
    }

    @Test
    public void mailSendsOneMailPerPictureOrPerStack() throws Exception {
        final int port = startMail();
        // Output is redirected before the page is filled, so anything printed while saving or
        // sending lands in deviceLog.
        captureDeviceLog();
        // Millisecond file names keep the two pictures taken one after the other from getting the
        // same name.
        setFileNamesToMilliseconds();
        openUploadPage();
        // Stack size 2: a mail goes out only once two pictures are queued, and it carries both.
        mailFields(port, "geheim", "2");
        ((CheckBox) activity.findViewById(R.id.mailDeleteAfterSendCheckbox)).setChecked(true);
        menu(R.id.mi_save);
        takePicture();
        takePicture();
        // A single message after two pictures shows that they were bundled and not sent one by
        // one.
        await(() -> mail.getReceivedMessages().length == 1);
        MimeMessage message = mail.getReceivedMessages()[0];
        assertEquals("Neue Bilder", message.getSubject());
        assertEquals("empfaenger@localhost", message.getAllRecipients()[0].toString());
        assertEquals(2, attachments(message));
        assertTrue(notified("Bilder wurden an empfaenger@localhost gesendet."));
        await(() -> PreferencesUtil.loadQueueImages(activity).isEmpty());
        // Delete-after-send removed the sent pictures; only files with the prev_ prefix, the
        // previews, may remain in the folder.
        assertEquals(0, pictureDir().listFiles((dir, name) -> !name.startsWith("prev_")).length);

        uploadPage();
        // Stack size 0 sends each picture on its own, so one more picture produces a second mail
        // with one attachment.
        type(R.id.mailStackEditText, "0");
        menu(R.id.mi_save);
        takePicture();
        await(() -> mail.getReceivedMessages().length == 2);
        assertEquals(1, attachments(mail.getReceivedMessages()[1]));
        // The login name must not appear in the captured output after either send.
        assertFalse(deviceLog.toString().contains("kamera@localhost"));
    }

    @Test
    public void ftpConnectionTestShowsSuccessOrFailureWithHostAndUser() throws Exception {
        openUploadPage();
        serverFields(1, startFtp(tmp.newFolder()), "geheim", false);
        // The FTP test reports the result in a dialog that names the host and user; a wrong
        // password and a closed port both give the same failure text.
        assertEquals("Die Anmeldung an 127.0.0.1 mit dem Benutzer kamera war erfolgreich.", testConnection());
        type(R.id.passwordEditText, "falsch");
        assertEquals("Die Anmeldung an 127.0.0.1 mit dem Benutzer kamera ist fehlgeschlagen.", testConnection());
        type(R.id.portEditText, String.valueOf(closedPort()));
        assertEquals("Die Anmeldung an 127.0.0.1 mit dem Benutzer kamera ist fehlgeschlagen.", testConnection());
    }

    @Test
    public void sftpConnectionTestNotifiesSuccessAndShowsRefusedLoginAndClosedPort() throws Exception {
        openUploadPage();
        serverFields(2, startSftp(tmp.newFolder()), "geheim", false);
        // Success on SFTP is checked as a notification, so after the click the test polls notified
        // instead of waiting for testConnection's dialog.
        activity.findViewById(R.id.testConnectionBtn).performClick();
        await(() -> notified("Die Anmeldung an 127.0.0.1 mit dem Benutzer kamera war erfolgreich."));
        type(R.id.passwordEditText, "falsch");
        // SFTP failures show the client library's own message: an authentication failure for the
        // wrong password and a refused connection for the closed port.
        assertTrue(testConnection().startsWith("Auth fail"));
        type(R.id.portEditText, String.valueOf(closedPort()));
        assertTrue(testConnection().contains("Connection refused"));
    }

    @Test
    public void mailConnectionTestNotifiesAfterTheTestMailOrARefusedLogin() throws Exception {
        final int port = startMail();
        captureDeviceLog();
        openUploadPage();
        mailFields(port, "geheim", "0");
        activity.findViewById(R.id.testConnectionBtn).performClick();
        await(() -> mail.getReceivedMessages().length == 1);
        // The received test mail's body, trimmed of surrounding line breaks, equals the app's
        // test_mail_body string.
        assertEquals(activity.getString(R.string.test_mail_body), new String(mail.getReceivedMessages()[0].getInputStream().readAllBytes()).trim());
        await(() -> notified("Die Anmeldung an 127.0.0.1 mit dem Benutzer kamera@localhost war erfolgreich."));
        type(R.id.mailPasswordEditText, "falsch");
        activity.findViewById(R.id.testConnectionBtn).performClick();
        // A wrong SMTP password produces a notification that starts with the server's reply code
        // 535, and no second message arrives.
        await(() -> notifications().stream().anyMatch(text -> text.startsWith("535")));
        assertEquals(1, mail.getReceivedMessages().length);
        // The login name stays out of the captured output in the failed attempt as well.
        assertFalse(deviceLog.toString().contains("kamera@localhost"));
    }

    @Test
    public void ftpUploadToAClosedPortOrWithARefusedLoginShowsTheErrorAndKeepsThePicture() throws Exception {
        openUploadPage();
        // closedPort gives a port with no listener, so the upload fails with a refused connection
        // and the picture stays queued.
        serverFields(1, closedPort(), "geheim", true);
        menu(R.id.mi_save);
        takePicture();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Connection refused"));
        assertEquals(1, PreferencesUtil.loadQueueImages(activity).size());

        final File root = tmp.newFolder();
        uploadPage();
        serverFields(1, startFtp(root), "falsch", true);
        menu(R.id.mi_save);
        // The dialog from the first failure is kept, so the wait below accepts only a new dialog
        // raised by the second upload.
        final AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        setFileNamesToMilliseconds();
        takePicture();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != refused && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The FTP server answers the wrong password with reply 530; both pictures then stay queued
        // and their files still exist.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("530"));
        assertEquals(2, PreferencesUtil.loadQueueImages(activity).size());
        for (QueueItem item : PreferencesUtil.loadQueueImages(activity))
            assertTrue(new File(item.getFilepath()).exists());
        // Neither failed upload posted a success notification.
        assertTrue(notifications().stream().noneMatch(text -> text.contains("erfolgreich")));
    }

    private void openUploadPage() {
        start();
        uploadPage();
    }

    /**
     * Used for the first visit and to return later; idling the main looper lets the upload page
     * finish opening before its fields are touched.
     */
    private void uploadPage() {
        tab(R.id.navigation_settings);
        activity.findViewById(R.id.settings_upload).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idling after setSelection runs the spinner's selection listener, which swaps the visible
     * rows and fills in the default ports the tests check.
     */
    private void select(int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the text without idling; the page reads the value only when it saves or runs a test.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private void serverFields(int type, int port, String password, boolean delete) {
        select(R.id.uploadTypeSpinner, type);
        type(R.id.hostnameEditText, "127.0.0.1");
        type(R.id.portEditText, String.valueOf(port));
        type(R.id.usernameEditText, "kamera");
        type(R.id.passwordEditText, password);
        type(R.id.pfadEditText, "bilder");
        ((CheckBox) activity.findViewById(R.id.ftpDeleteAfterUploadCheckbox)).setChecked(delete);
    }

    /**
     * Selects e-mail and fills an SSL login to the local SMTPS server with the given port and
     * password, a recipient, a subject and the stack size.
     */
    private void mailFields(int port, String password, String stack) {
        select(R.id.uploadTypeSpinner, 3);
        type(R.id.mailhostEditText, "127.0.0.1");
        type(R.id.mailportEditText, String.valueOf(port));
        ((CheckBox) activity.findViewById(R.id.enableSSLLoginCheckBox)).setChecked(true);
        type(R.id.mailUsernameEditText, "kamera@localhost");
        type(R.id.mailPasswordEditText, password);
        type(R.id.mailRecipientEditText, "empfaenger@localhost");
        type(R.id.mailSubjectEditText, "Neue Bilder");
        type(R.id.mailStackEditText, stack);
    }

    /** Presses the test button and returns the message of the dialog that follows. */
    private String testConnection() throws InterruptedException {
        // The dialog showing before the click is kept, so an earlier result cannot be mistaken for
        // the new one.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.testConnectionBtn).performClick();
        await(() -> {
            final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A ProgressDialog is skipped, because only a finished result dialog carries the
            // message this method returns.
            return dialog != null && dialog != before && !(dialog instanceof android.app.ProgressDialog) && dialog.isShowing();
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Counts the attached files, reading the parts without JavaMail's content handlers, which the app's android-mail also names. */
    private static int attachments(MimeMessage message) throws Exception {
        final MimeMultipart parts = new MimeMultipart(message.getDataHandler().getDataSource());
        int files = 0;
        for (int i = 0; i < parts.getCount(); i++)
            if (parts.getBodyPart(i).getFileName() != null) files++;
        return files;
    }

    /** Keeps what the app prints to System.out, which a device writes to its log. */
    private void captureDeviceLog() {
        stdout = System.out;
        // Autoflush is on, so each println reaches the buffer at once and is visible to the next
        // assertion.
        System.setOut(new PrintStream(deviceLog, true));
    }

    private boolean notified(String text) {
        return notifications().contains(text);
    }

    private List<String> notifications() {
        final NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        final List<String> texts = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications())
            texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
        return texts;
    }

    private List<File> await(File root, int count) throws InterruptedException {
        final List<File> files = new ArrayList<>();
        // The list is rebuilt on each poll so files seen in an earlier round are not counted
        // twice.
        await(() -> {
            files.clear();
            collect(root, files);
            // The length check keeps a file that exists but is still empty from ending the wait;
            // with count 1 and a single 0-byte file, polling goes on.
            return files.size() == count && files.get(0).length() > 0;
        });
        return files;
    }

    private static void collect(File dir, List<File> files) {
        // listFiles returns null for a path that cannot be listed as a directory, and the null
        // check ends the recursion there.
        final File[] children = dir.listFiles();
        if (children != null)
            for (File child : children)
                if (child.isDirectory()) collect(child, files);
                else files.add(child);
    }

    private File pictureDir() {
        return ResourceUtil.getOutputFolder(activity, ResourceUtil.Folder.IMAGES);
    }

    private void setFileNamesToMilliseconds() {
        // Stored through the application before any picture is taken; the pattern HHmmssSSS yields
        // nine-digit names such as 143005123, which differ for pictures taken a millisecond apart.
        final Settings settings = PreferencesUtil.getSettings(RuntimeEnvironment.getApplication());
        settings.getFilenamepatternParameter().setDateFormatType(DateFormatType.Custom);
        settings.getFilenamepatternParameter().setCustomDateFormat("HHmmssSSS");
        PreferencesUtil.storeSettings(RuntimeEnvironment.getApplication(), settings);
    }

    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    private int startFtp(File root) throws Exception {
        final FtpServerFactory factory = new FtpServerFactory();
        final ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 asks the system for any free port; the bound port is read from the listener after
        // start.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        final BaseUser user = new BaseUser();
        user.setName("kamera");
        // The tests log in with this password and use "falsch" for the refused case.
        user.setPassword("geheim");
        user.setHomeDirectory(root.getPath());
        // WritePermission lets the user store files in the home directory.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        ftp = factory.createServer();
        ftp.start();
        return factory.getListener("default").getPort();
    }

    private int startSftp(File root) throws Exception {
        // The SFTP server serves the given root and accepts only this user and password.
        ssh = SftpTestServer.start(root.toPath(), "kamera", "geheim");
        return ssh.getPort();
    }

    /** SMTP with implicit TLS; the JVM's default TLS context is made to trust GreenMail's own certificate. */
    private int startMail() throws Exception {
        // The keystore bundled with GreenMail holds the certificate its SMTPS server presents.
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(GreenMail.class.getResourceAsStream("/greenmail.p12"), "changeit".toCharArray());
        final TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        final SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        // The current default is saved before it is replaced so stopServers can put it back.
        defaultTls = SSLContext.getDefault();
        SSLContext.setDefault(context);
        // dynamicPort lets GreenMail pick a free port, which is read back from getSmtps after
        // start.
        mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS).dynamicPort());
        // The account's e-mail address and login are the same, matching the username that
        // mailFields enters.
        mail.setUser("kamera@localhost", "kamera@localhost", "geheim");
        mail.start();
        return mail.getSmtps().getPort();
    }
}
