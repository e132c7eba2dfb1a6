/*
 * Uploads a single queued image over SFTP with JSch, keeping channel and session in fields so that
 * close() can release them on every path. On success it sets uploadSuccessful and may post a
 * notification. Any exception is stored in msg with the target name in brackets. onPostExecute
 * passes msg to showErrorDialog first, then deletes the local file through removeFile when the
 * upload succeeded and deleteAfterUpload is set.
 */
package autoshooter.draegerit.de.autoshooter.tasks;

import android.content.Context;
import android.util.Log;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.notification.NotificationUtil;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.queue.QueueItem;
import autoshooter.draegerit.de.autoshooter.upload.FtpParameter;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class UploadSftpImageAsyncTask extends AbstractAsyncTask
{
    private final FtpParameter parameter;
    private final File file;
    private final QueueItem item;
    /**
     * Used on the background thread for reading settings and posting the notification.
     */
    private Context ctx;
    private String msg;
    private ChannelSftp channel;
    private Session session;
    private boolean uploadSuccessful = false;

    public UploadSftpImageAsyncTask(FtpParameter currentParameter, File file, QueueItem item,
            MainActivity mainActivity, Context ctx)
    {
        super(mainActivity, ctx);

        this.parameter = currentParameter;
        this.file = file;
        this.item = item;
        this.ctx = ctx;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        String target = "";

        try
        {
            JSch jsch = new JSch();
            session = jsch.getSession(parameter.getUsername(), parameter.getHost(), parameter.getPort());
            session.setPassword(parameter.getPassword());
            // ConfigSetzen
            session.setConfig("StrictHostKeyChecking", "no");
            // Mit session Verbinden
            session.connect();
            channel = (ChannelSftp) session.openChannel("sftp");

            // The IOException is built before close(), because close() sets session to null and
            // its user and host could no longer be read.
            if (channel == null)
            {
                // Meldung vor dem Schliessen erzeugen, da close() die Session zuruecksetzt
                IOException channelError = new IOException(
                        "Fehler beim Oeffnen des SFTP-Channel zur SFTP-Session mit '" + session.getUserName() + "' an '"
                                + session.getHost() + "'. ");
                close();
                throw channelError;
            }

            channel.connect();

            // target is set before put, so a failed transfer still names the intended remote file
            // in msg.
            target = getDestinationFilename(file.getName(), parameter);
            channel.put(file.getAbsolutePath(), target);

            // Set only after put returns without throwing, so a failed transfer cannot trigger
            // deletion of the local file.
            uploadSuccessful = true;

            // Wenn in den Einstellungen angegeben wird zu jedem Upload eine Info-Nachricht erzeugt!
            if (PreferencesUtil.getSettings(ctx).getBenachrichtigungenParameter().isUploadFtpSftp())
                NotificationUtil.generateUploadImageNotification(ctx, file.getName(), parameter.getHost());
        } catch (Exception e)
        {
            // A missing channel, for example, gives the channel error text followed by " []",
            // since target was still empty.
            msg = String.format("%s [%s]", e.getMessage(), target);
            e.printStackTrace();
        } finally
        {
            // Runs after success and failure; after the null-channel case close() has already run
            // once, and the nulled fields make this second call do nothing.
            close();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        // msg is null after a success.
        showErrorDialog(msg);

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

        super.onPostExecute(result);
    }

    /**
     * Disconnects the channel, then the session in the finally block even if the channel
     * disconnect throws; nulling both fields makes a later call do nothing.
     */
    private void close()
    {
        try
        {
            if (channel != null)
            {
                channel.disconnect();
                channel = null;
            }
        } finally
        {
            if (session != null)
            {
                session.disconnect();
                session = null;
            }
        }
    }
}
