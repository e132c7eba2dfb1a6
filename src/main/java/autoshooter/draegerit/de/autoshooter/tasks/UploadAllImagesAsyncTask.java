/*
 * Uploads every image in the stored queue to the server chosen in the settings, over FTP or SFTP,
 * with one connection for the whole batch. The queue and the notification flag are read once in
 * the constructor. doInBackground reads the settings again to put the matching parameters into the
 * parameter field before the chosen upload method runs. An exception ends the batch at the failing
 * item and is only logged or printed, not reported to the user. Remote names come from
 * getDestinationFilename, and notifications show progress as a count out of the queue size.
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

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class UploadAllImagesAsyncTask extends AbstractAsyncTask
{
    private final WeakReference<Context> ctx;
    /**
     * Snapshot of the queue taken at construction; items queued later are not part of this run.
     */
    private final List<QueueItem> queueItemList;
    /**
     * Taken from the notification settings; when false, no per-file notifications are posted.
     */
    private final boolean notificationUploadFtpSftp;
    private FtpParameter parameter;

    public UploadAllImagesAsyncTask(MainActivity mainActivity, Context context)
    {
        super(mainActivity, context);

        this.ctx = new WeakReference<>(context);
        this.queueItemList = PreferencesUtil.loadQueueImages(context);

        Settings settings = PreferencesUtil.getSettings(context);
        notificationUploadFtpSftp = settings.getBenachrichtigungenParameter().isUploadFtpSftp();
    }

    // *********************************************************************************************
    //
    // Basis Methoden
    //
    // *********************************************************************************************
    @Override
    protected Void doInBackground(Void... params)
    {
        Settings settings = PreferencesUtil.getSettings(ctx.get());

        // Case 1 takes the FTP parameters and case 2 the SFTP ones; any other value matches no
        // case and the task ends without uploading.
        switch (settings.getSelectedUploadType())
        {
            case 1:
                parameter = settings.getFtpParameter();

                uploadAllImagesFtp();

                break;
            case 2:
                parameter = settings.getSftpParameter();

                uploadAllImagesSFtp();
                break;
        }

        return null;
    }

    // *********************************************************************************************
    //
    // Upload Methoden
    //
    // *********************************************************************************************

    /**
     * Diese Methode versendet alle Bilder die sich noch in der Queue befinden via SFTP an einen
     * Server
     */
    private void uploadAllImagesSFtp()
    {

        // Declared before the try so the finally block can close whatever was opened before a
        // failure.
        ChannelSftp channel = null;
        Session session = null;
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

            // close(null, session) disconnects the session, and the thrown IOException is then
            // caught below and only printed.
            if (channel == null)
            {
                close(channel, session);
                throw new IOException(
                        "Fehler beim Oeffnen des SFTP-Channel zur SFTP-Session mit '" + session.getUserName()
                                + "' an '" + session.getHost() + "'. ");
            }

            channel.connect();

            // Counts files with a posted notification; it only advances when notifications are on,
            // so with 3 queued files the messages read 1, 2 and 3 of 3.
            int i = 0;
            for (QueueItem item : queueItemList)
            {
                File file = new File(item.getFilepath());
                String targetFilename = getDestinationFilename(file.getName(), parameter);

                // Reads the local file by absolute path and writes it under targetFilename,
                // resolved against the channel's current remote directory.
                channel.put(file.getAbsolutePath(), targetFilename);

                // Wenn in den Einstellungen angegeben wird zu jedem Upload eine
                // Info-Nachricht erzeugt!
                if (notificationUploadFtpSftp)
                {
                    i++;
                    NotificationUtil.generateUploadAllImagesNotification(ctx.get(), file.getName(),
                            parameter.getHost(), i, queueItemList.size());
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            close(channel, session);
        }
    }

    /**
     * Diese Methode versendet alle Bilder die sich noch in der Queue befinden via normales FTP an
     * einen Server
     */
    private void uploadAllImagesFtp()
    {
        // FTP Verbindung
        FTPClient ftpc = new FTPClient();
        FileInputStream fis = null;
        try
        {
            // Reuses the test task's 10-second connect timeout.
            ftpc.setConnectTimeout(FtpTestConnectionAsyncTask.CONNECT_TIMEOUT);
            ftpc.connect(InetAddress.getByName(parameter.getHost()), parameter.getPort());

            boolean logonResult = ftpc.login(parameter.getUsername(), parameter.getPassword());

            // If login is refused, nothing is uploaded and nothing is logged; the finally block
            // still closes the client.
            if (logonResult)
            {
                int i = 0;

                for (QueueItem item : queueItemList)
                {
                    File file = new File(item.getFilepath());
                    fis = new FileInputStream(file);
                    String targetFilename = getDestinationFilename(file.getName(), parameter);

                    // Binary mode keeps the image bytes unchanged, and passive mode makes the
                    // client open the data connections; both are set again before each store.
                    ftpc.setFileType(FTP.BINARY_FILE_TYPE);
                    ftpc.enterLocalPassiveMode();
                    // storeFile returns false when the server rejects a file; the loop then goes
                    // on to the next file without counting it.
                    boolean stored = ftpc.storeFile(targetFilename, fis);
                    // Closed after each file so one stream is released before the next is opened.
                    fis.close();

                    // Wenn in den Einstellungen angegeben wird zu jedem Upload eine Info-Nachricht
                    // erzeugt!
                    if (notificationUploadFtpSftp && stored)
                    {
                        i++;
                        NotificationUtil.generateUploadAllImagesNotification(ctx.get(), file.getName(),
                                parameter.getHost(), i, queueItemList.size());
                    }
                }
            }
        } catch (Exception ex)
        {
            Log.e("AutoShooter", String.valueOf(ex.getMessage()));
        } finally
        {
            // Receives the last stream opened, which is still open only if a store threw before
            // the close above.
            closeFtp(fis, ftpc);
        }
    }

    /**
     * Diese Methode beendet die SFTP Verbindung
     */
    private void close(ChannelSftp channel, Session session)
    {
        // Channel first, then the session in the finally block, so the session is disconnected
        // even if the channel disconnect throws.
        try
        {
            if (channel != null)
            {
                // Beenden des SFTP Channels
                channel.disconnect();
            }
        } finally
        {
            if (session != null)
            {
                // Beenden des Session Channels
                session.disconnect();
            }
        }
    }
}
