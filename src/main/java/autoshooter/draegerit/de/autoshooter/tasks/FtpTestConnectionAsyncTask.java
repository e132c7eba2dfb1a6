/*
 * Tests FTP credentials off the UI thread. onPreExecute shows a progress dialog. doInBackground
 * checks that a network is available, connects with a 10-second timeout, logs in and stores the
 * outcome as a string resource id in msgResultResId. onPostExecute hides the dialog and shows a
 * message dialog on the frame, chosen by that id. Host, username and password are trimmed only for
 * the connection, while the result messages are formatted with the untrimmed values. The activity
 * and context are held through weak references, and each get() expects them to still exist when
 * the callback runs.
 */
package autoshooter.draegerit.de.autoshooter.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.frames.AbstractDisplayFrame;
import autoshooter.draegerit.de.autoshooter.upload.FtpParameter;

import java.lang.ref.WeakReference;
import java.net.InetAddress;

import org.apache.commons.net.ftp.FTPClient;

public class FtpTestConnectionAsyncTask extends AsyncTask<Void, Void, Void>
{
    // constants
    public static final int CONNECT_TIMEOUT = 10000;

    private final WeakReference<MainActivity> mainActivity;
    private final WeakReference<Context> ctx;
    private final FtpParameter parameter;
    private final AbstractDisplayFrame frame;
    private ProgressDialog progressDialog;
    /**
     * Holds one of three string resource ids, set on each path of doInBackground; onPostExecute
     * compares against them to pick the dialog title and format arguments.
     */
    private int msgResultResId;

    public FtpTestConnectionAsyncTask(FtpParameter currentParameter, MainActivity mainActivity,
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
        // Prüfe ob ein Netzwerk vorhanden ist
        if (mainActivity.get().isNetworkAvailable())
        {
            FTPClient ftpc = new FTPClient();
            try
            {
                ftpc.setConnectTimeout(CONNECT_TIMEOUT);
                // InetAddress.getByName resolves the host name here, so an unknown host throws and
                // ends in the catch block as a failed test.
                ftpc.connect(InetAddress.getByName(parameter.getHost().trim()), parameter.getPort());

                boolean logonResult = ftpc.login(parameter.getUsername().trim(),
                        parameter.getPassword().trim());

                // A false login means the server answered but refused the credentials; it gets the
                // same failure message as an unreachable host.
                if (logonResult)
                {
                    msgResultResId = R.string.msg_test_successfull;
                } else
                {
                    msgResultResId = R.string.msg_test_failed;
                }
            } catch (Exception ex)
            {
                // Ein Host, der nicht erreichbar ist, gilt als fehlgeschlagene Anmeldung
                msgResultResId = R.string.msg_test_failed;
                Log.e("AutoShooter", String.valueOf(ex.getMessage()));
            } finally
            {
                // Runs on every outcome, including a failed connect; null is passed because the
                // test opens no file stream.
                AbstractAsyncTask.closeFtp(null, ftpc);
            }
        } else
        {
            msgResultResId = R.string.msg_not_network_connection_found;
        }

        return null;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        progressDialog = mainActivity.get().getProgressDialog(R.string.titel_please_wait,
                ctx.get().getResources().getString(R.string.msg_test_ftp_params, "FTP"));
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        progressDialog.hide();

        // Success and failure texts are formatted with host and username as arguments, while the
        // no-network text takes none.
        if (msgResultResId == R.string.msg_not_network_connection_found)
        {
            frame.showMessageDialog(R.string.msg_title_error,
                    ctx.get().getResources().getString(msgResultResId));
        } else if (msgResultResId == R.string.msg_test_successfull)
        {
            frame.showMessageDialog(R.string.msg_title_information, ctx.get().getResources()
                    .getString(msgResultResId, parameter.getHost(), parameter.getUsername()));
        } else if (msgResultResId == R.string.msg_test_failed)
        {
            frame.showMessageDialog(R.string.msg_title_error, ctx.get().getResources()
                    .getString(msgResultResId, parameter.getHost(), parameter.getUsername()));
        }
    }
}
