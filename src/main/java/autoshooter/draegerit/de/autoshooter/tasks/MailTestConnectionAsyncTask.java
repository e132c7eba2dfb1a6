/*
 * Sends one real test mail over SMTP with the stored EmailParameter to check the mail settings.
 * doInBackground builds the JavaMail properties and session, then sends a plain-text message whose
 * body comes from a string resource. It records either sendMailSuccessfull or an errorMsg.
 * onPostExecute dismisses the progress dialog and reports the outcome as a notification instead of
 * a dialog. The account username serves as sender, SMTP user and login name, and the password is
 * handed out by an Authenticator when the session asks for it.
 */
package autoshooter.draegerit.de.autoshooter.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.frames.AbstractDisplayFrame;
import autoshooter.draegerit.de.autoshooter.notification.NotificationUtil;
import autoshooter.draegerit.de.autoshooter.upload.EmailParameter;

import java.lang.ref.WeakReference;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

public class MailTestConnectionAsyncTask extends AsyncTask<Void, Void, Void>
{
    private final WeakReference<MainActivity> mainActivity;
    private final WeakReference<Context> ctx;
    private final EmailParameter parameter;
    private final AbstractDisplayFrame frame;
    private ProgressDialog progressDialog;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs on the UI
     * thread after doInBackground has finished.
     */
    boolean sendMailSuccessfull = false;
    /**
     * Empty by default; after a caught failure it holds the exception message or a fixed fallback
     * text, and is shown unchanged in the notification.
     */
    String errorMsg = "";

    public MailTestConnectionAsyncTask(EmailParameter currentParameter, MainActivity mainActivity,
            AbstractDisplayFrame currentDisplayFrame, Context context)
    {
        super();

        this.parameter = currentParameter;

        this.mainActivity = new WeakReference<>(mainActivity);
        this.frame = currentDisplayFrame;

        this.ctx = new WeakReference<>(context);

        Log.e("MailError123", toString());
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            // Properties definieren
            Properties properties = new Properties();

            properties.setProperty("mail.transport.protocol", "smtp");
            properties.put("mail.smtp.from", parameter.getUsername());
            properties.put("mail.smtp.host", parameter.getHost());
            // Properties.getProperty only returns String values, so the int port is stored as a
            // string for JavaMail to read it.
            properties.put("mail.smtp.port", String.valueOf(parameter.getPort()));
            properties.put("mail.smtp.user", parameter.getUsername());
            properties.put("mail.smtp.auth", "true");
            properties.put("mail.smtp.starttls.enable", "true");
            properties.put("mail.smtp.starttls.required", "true");
            properties.put("mail.debug", "false");
            // Direct SSL follows the checkbox; only in that case are the socket factory entries
            // below added, with fallback off so a failed SSL socket is not replaced by a plain
            // one.
            properties.put("mail.smtp.ssl.enable", String.valueOf(parameter.isEnableSSLLoginCheckBox()));

            // SSL aktivieren (optional)
            if (parameter.isEnableSSLLoginCheckBox())
            {
                properties.put("mail.smtp.socketFactory.port", String.valueOf(parameter.getPort()));
                properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                properties.put("mail.smtp.socketFactory.fallback", "false");
            }

            // Session-Objekt durch Übergabe der Properties
            // Properties
            // und Authentifizierung mit dem eigens definierten Authenticator
            Session session = Session.getInstance(properties, new Authenticator()
            {
                @Override
                protected PasswordAuthentication getPasswordAuthentication()
                {
                    // Called by JavaMail when the server asks for authentication, which
                    // mail.smtp.auth set to true enables.
                    return new PasswordAuthentication(parameter.getUsername(), parameter.getPassword());
                }
            });

            // Message-Objekt
            // Übergabe des Session-Objektes
            MimeMessage message = new MimeMessage(session);

            // Mailtext wird ausm Context gelesen
            String messageText = ctx.get().getResources().getString(R.string.test_mail_body);

            // Notwendig für den Inhalt der E-Mail
            DataHandler dataHandler = new DataHandler(
                    new ByteArrayDataSource(messageText.getBytes(), "text/plain"));

            // Absender
            message.setSender(new InternetAddress(parameter.getUsername()));

            // Betreff
            message.setSubject(parameter.getSubject());

            // Inhalt
            message.setDataHandler(dataHandler);

            // Empfängeradresse(n)
            message
                    .setRecipients(Message.RecipientType.TO, InternetAddress.parse(parameter.getRecipient()));

            // Versenden der E-Mail
            Transport.send(message);

            // Reached only when Transport.send returned without throwing, that is, the server
            // accepted the message.
            sendMailSuccessfull = true;
        } catch (MessagingException e)
        {
            // Only MessagingException is caught here, which includes address parsing errors from
            // InternetAddress.parse as well as send failures.
            errorMsg = e.getMessage();

            // getMessage can return null, and the fallback text keeps the notification from
            // receiving null.
            if (errorMsg == null)
            {
                errorMsg = "Unbekannter Fehler aufgetreten!";
            }

            // Exception im Log ausgeben
            Log.e("MailError", e.getMessage(), e);
            Log.e("MailError", parameter.toString());
        }
        return null;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        progressDialog = mainActivity.get().getProgressDialog(R.string.titel_please_wait,
                R.string.msg_test_mail_params);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);

        // dismiss removes the dialog for good before the result notification is posted.
        progressDialog.dismiss();

        // On success the text is formatted with host and username; on failure errorMsg is passed
        // as it is.
        NotificationUtil.generateStringMessageNotification(ctx.get(), sendMailSuccessfull
                ? ctx.get().getResources().getString(R.string.msg_test_successfull, parameter.getHost(),
                        parameter.getUsername())
                : errorMsg);
    }
}
