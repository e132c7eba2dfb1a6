/*
 * Tests SFTP settings by opening a JSch session with password login and then an sftp channel, and
 * closes both straight away. An exception from session or channel setup is turned into msg.
 * onPostExecute shows msg in an error dialog on the frame or, when msg is null or blank, posts a
 * success notification naming host and username. channel and session are fields so that close()
 * can release whatever was opened before a failure.
 */
package autoshooter.draegerit.de.autoshooter.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.frames.AbstractDisplayFrame;
import autoshooter.draegerit.de.autoshooter.notification.NotificationUtil;
import autoshooter.draegerit.de.autoshooter.upload.FtpParameter;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.lang.ref.WeakReference;

public class SFtpTestAsyncTask extends AsyncTask<Void, Void, Void>
{
    private final WeakReference<MainActivity> mainActivity;
    private final WeakReference<Context> ctx;
    private final FtpParameter parameter;
    private final AbstractDisplayFrame frame;
    private ProgressDialog progressDialog;
    /**
     * Stays null while the test succeeds; it is set only in the catch block.
     */
    private String msg;

    // Attribute und Klassen für den Test
    private ChannelSftp channel = null;
    private Session session = null;

    public SFtpTestAsyncTask(FtpParameter currentParameter, MainActivity mainActivity,
            AbstractDisplayFrame currentDisplayFrame, Context context)
    {
        this.parameter = currentParameter;

        this.mainActivity = new WeakReference<>(mainActivity);
        this.frame = currentDisplayFrame;

        this.ctx = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            // SFTP Test Verbindung
            JSch jsch = new JSch();

            // getSession only prepares the session object; the network connection is made by
            // session.connect().
            session = jsch.getSession(parameter.getUsername(), parameter.getHost(), parameter.getPort());

            session.setPassword(parameter.getPassword());

            // ConfigSetzen
            session.setConfig("StrictHostKeyChecking", "no");

            // Mit session Verbinden
            session.connect();

            channel = (ChannelSftp) session.openChannel("sftp");

            if (null != channel)
            {
                channel.connect();
            }
        } catch (Exception e)
        {
            // Falls back to toString when the message is null, so the exception class name still
            // reaches the dialog and msg is non-null after any caught failure.
            msg = e.getMessage() != null ? e.getMessage() : e.toString();
        } finally
        {
            // Runs after both success and failure, so the test connection is closed in either
            // case.
            close();
        }

        return null;
    }

    /**
     * Diese Methode beendet die SFTP Verbindung
     */
    public void close()
    {
        // Disconnects the channel before the session, and the finally block closes the session
        // even if the channel disconnect throws; nulling the fields makes a repeated call do
        // nothing.
        try
        {
            if (channel != null)
            {
                // Beenden des SFTP Channels
                channel.disconnect();
                channel = null;
            }
        } finally
        {
            if (session != null)
            {
                // Beenden des Session Channels
                session.disconnect();
                session = null;
            }
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        progressDialog = mainActivity.get().getProgressDialog(R.string.titel_please_wait,
                ctx.get().getResources().getString(R.string.msg_test_ftp_params, "SFTP"));
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        // Removes the progress dialog from view before the result is shown.
        progressDialog.hide();

        // A blank message counts as success, so only a non-empty error text opens the error
        // dialog.
        if (msg != null && msg.trim().length() > 0)
        {
            frame.showMessageDialog(R.string.msg_title_error, msg);
        } else
        {
            NotificationUtil.generateStringMessageNotification(ctx.get(),
                    ctx.get().getResources().getString(R.string.msg_test_successfull,
                            parameter.getHost(), parameter.getUsername()));
        }
    }

}
