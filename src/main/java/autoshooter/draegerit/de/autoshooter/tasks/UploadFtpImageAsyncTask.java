/*
 * Uploads a single queued image by FTP. After a successful store it updates the queue entry
 * through PreferencesUtil.updateQueueImage and may post a notification. A refused login or a
 * rejected store becomes an IOException carrying the server reply, so each failure goes through
 * the same catch and ends up in msg with the target name appended. onPostExecute deletes the local
 * file through removeFile when the upload succeeded and deleteAfterUpload is set, then passes msg
 * to showErrorDialog.
 */
package autoshooter.draegerit.de.autoshooter.tasks;

import android.content.Context;
import android.util.Log;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.notification.NotificationUtil;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.queue.QueueItem;
import autoshooter.draegerit.de.autoshooter.settings.Settings;
import autoshooter.draegerit.de.autoshooter.upload.FtpParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.Objects;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class UploadFtpImageAsyncTask extends AbstractAsyncTask
{
    private final FtpParameter parameter;
    private final File file;
    private final QueueItem item;
    private final WeakReference<MainActivity> mainActivity;
    private final WeakReference<Context> ctx;
    private String msg;
    private boolean uploadSuccessful = false;

    public UploadFtpImageAsyncTask(FtpParameter currentParameter, File file, QueueItem item,
            MainActivity mainActivity, Context context)
    {
        super(mainActivity, context);

        this.parameter = currentParameter;
        this.file = file;
        this.item = item;
        this.mainActivity = new WeakReference<>(mainActivity);
        this.ctx = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        // Stays empty until login succeeds, so an error before that shows up as the exception
        // message followed by " []".
        String target = "";
        // FTP Verbindung
        FTPClient ftpc = new FTPClient();
        FileInputStream fis = null;

        try
        {
            ftpc.setConnectTimeout(FtpTestConnectionAsyncTask.CONNECT_TIMEOUT);
            ftpc.connect(InetAddress.getByName(parameter.getHost()), parameter.getPort());

            boolean logonResult = ftpc.login(parameter.getUsername(), parameter.getPassword());
            // The file is opened before the login result is checked, so a missing local file fails
            // here even when login was refused.
            fis = new FileInputStream(file);

            if (logonResult)
            {
                target = getDestinationFilename(file.getName(), parameter);

                ftpc.setFileType(FTP.BINARY_FILE_TYPE);
                ftpc.enterLocalPassiveMode();
                // Stays false when login is refused, which the check below turns into an error
                // with the server's reply text.
                uploadSuccessful = ftpc.storeFile(target, fis);
            }

            // A refused login or store counts as an error, with the server's reply as message.
            if (!uploadSuccessful)
                throw new IOException(ftpc.getReplyString().trim());

            // Update das Flag
            PreferencesUtil.updateQueueImage(ctx.get(), item);

            // Wenn in den Einstellungen angegeben wird zu jedem Upload eine Info-Nachricht erzeugt!
            Settings settings = PreferencesUtil.getSettings(ctx.get());
            if (settings.getBenachrichtigungenParameter().isUploadFtpSftp())
            {
                NotificationUtil.generateUploadImageNotification(ctx.get(), file.getName(),
                        parameter.getHost());
            }

        } catch (Exception e)
        {
            // Puts the target name in brackets after the message, e.g. a reply text followed by "
            // [photo.jpg]".
            msg = String.format("%s [%s]", e.getMessage(), target);
            Log.e("AutoShooter", String.valueOf(e.getMessage()));
        } finally
        {
            // Runs on every path, so the stream and the client are released after a failure as
            // well.
            closeFtp(fis, ftpc);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        // Only a successful store with the delete option set removes the local file; a failed
        // removal is logged, not shown.
        if (uploadSuccessful)
        {
            if (parameter.isDeleteAfterUpload())
            {
                try
                {
                    removeFile(item);
                } catch (IOException e)
                {
                    Log.e("AutoShooter", Objects.requireNonNull(e.getMessage()));
                }
            }
        }

        // Called on every outcome; msg is still null after a success.
        showErrorDialog(msg);

        super.onPostExecute(result);
    }
}
