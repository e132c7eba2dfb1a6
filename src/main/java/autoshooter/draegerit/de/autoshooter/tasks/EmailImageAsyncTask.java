/*
 * Sends every queued file as an attachment of one SMTP mail built from EmailParameter, then
 * optionally removes the items from the saved queue. doInBackground sets the session properties,
 * authenticates with the stored username and password, puts a short fixed HTML text first and the
 * files after it, and sends to the configured recipients. A successful send sets sendSuccessful.
 * onPostExecute runs afterwards on the UI thread and deletes the queue entries only when that flag
 * is set and the parameter asks for deletion.
 */
package autoshooter.draegerit.de.autoshooter.tasks;

import android.content.Context;
import android.util.Log;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.notification.NotificationUtil;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.queue.QueueItem;
import autoshooter.draegerit.de.autoshooter.upload.EmailParameter;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * E-Mail asynchron verschicken.
 */
public class EmailImageAsyncTask extends AbstractAsyncTask {

    private final EmailParameter parameter;
    private final List<QueueItem> items;
    private final WeakReference<MainActivity> mainActivity;
    private final WeakReference<Context> ctx;
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask makes the background write
     * visible to that later callback, and the flag stays false when sending throws.
     */
    private boolean sendSuccessful = false;

    public EmailImageAsyncTask(
            EmailParameter parameter,
            List<QueueItem> items,
            MainActivity mainActivity,
            Context ctx ) {
        super(mainActivity, ctx);
        this.parameter = parameter;
        this.items = items;
        this.mainActivity = new WeakReference<>(mainActivity);
        this.ctx = new WeakReference<>(ctx);
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {

            Properties props = new Properties();
            props.setProperty("mail.transport.protocol", "smtp");
            props.put("mail.smtp.from", parameter.getUsername());
            props.put("mail.smtp.host", parameter.getHost());
            // Stored as a String because Properties.getProperty returns null for values of other
            // types.
            props.put("mail.smtp.port", String.valueOf(parameter.getPort()));
            props.put("mail.smtp.user", parameter.getUsername());
            props.put("mail.smtp.auth", "true");
			props.put("mail.smtp.starttls.enable", "true");
			// With STARTTLS required, the connection fails rather than continuing unencrypted when
			// the server does not offer it.
			props.put("mail.smtp.starttls.required", "true");
			// False: when true, JavaMail writes the full protocol exchange, login name included, to
			// the debug output, which the device keeps in its log.
			props.put("mail.debug", "false");

            props.put("mail.smtp.ssl.enable", String.valueOf(parameter.isEnableSSLLoginCheckBox()));

            // With the SSL option on, the socket is opened through SSLSocketFactory on the same
            // port from the start. Fallback false forbids retrying with a plain socket.
            if (parameter.isEnableSSLLoginCheckBox()) {
                props.put("mail.smtp.socketFactory.port", String.valueOf(parameter.getPort()));
                props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                props.put("mail.smtp.socketFactory.fallback", "false");
            }

            Authenticator authenticator = new Authenticator() {
				@Override
                protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(parameter.getUsername(), parameter.getPassword());
                }
            };

            Session mailSession = Session.getInstance(props, authenticator);
            MimeMessage message = new MimeMessage(mailSession);
            Multipart multiPart = new MimeMultipart();

            // Each file is wrapped in a FileDataSource, which reads its content only when the
            // message is written out during sending.
            for(QueueItem item : items) {
                MimeBodyPart messageBodyPart = new MimeBodyPart();
                File file = new File(item.getFilepath());
                FileDataSource fileDataSource = new FileDataSource(file);
                messageBodyPart.setDataHandler(new DataHandler(fileDataSource));
                messageBodyPart.setFileName(file.getName());
                multiPart.addBodyPart(messageBodyPart);
            }

            MimeBodyPart messageBodyPart = new MimeBodyPart();
            String text = "Juhu";
            messageBodyPart.setContent(text, "text/html");
            // Index 0 places the text part before all attachments added above.
            multiPart.addBodyPart(messageBodyPart, 0);
            message.setFrom(new InternetAddress(parameter.getUsername()));
            message.setSender(new InternetAddress(parameter.getUsername()));
            message.setSubject(parameter.getSubject());
            message.setContent(multiPart);
            // InternetAddress.parse splits a comma-separated list into one address per entry. It
            // throws AddressException, a MessagingException, for malformed input.
            message.setRecipients(Message.RecipientType.TO,
                    InternetAddress.parse(parameter.getRecipient()));
            Transport.send(message);
            sendSuccessful = true;

            // Runs only after send has returned. It dereferences the notification parameter of the
            // loaded settings, which must therefore be set.
            if(PreferencesUtil.getSettings(ctx.get()).getBenachrichtigungenParameter().isSendMail()) {
                NotificationUtil.generateSendMailNotification(ctx.get(), parameter.getRecipient());
            }
        } catch (MessagingException e) {
            Log.e("MailError", e.getMessage(), e);
            NotificationUtil.generateStringMessageNotification(ctx.get(), e.getMessage());
        }

        return null;
    }

    @Override
    protected void onPostExecute(final Void unused) {
        super.onPostExecute(unused);
        if(sendSuccessful && parameter.isDeleteFileAfterSend()) {
            for(QueueItem item : items) {
                // Each item is removed on its own, so a failure for one is logged and the loop
                // continues with the rest.
                try {
                    removeFile(item);
                } catch (IOException ioe) {
                    Log.e(TAG, Objects.requireNonNull(ioe.getMessage()));
                }
            }
		}
    }
}
