/*
 * Base for the app's background tasks. A subclass supplies doTask, and callers attach optional
 * delegates before calling execute. The pre delegate may hand back a progress bar, which is shown
 * during onPreExecute on the UI thread. doInBackground checks connectivity only when a no-internet
 * delegate is set, and otherwise runs doTask. onPostExecute hides the bar and passes the result to
 * the post delegate; the result is null on any failure. readServer and serverUrl resolve paths
 * against MConfig.serverUrl for the subclasses that read from the server.
 */
package allavel.photo.frame.pro.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import allavel.photo.frame.pro.util.Logger;
import allavel.photo.frame.pro.util.MConfig;

/**
 * Background work of the app. The pre delegate hands a progress bar shown while the task runs; the
 * post delegate gets the result on the UI thread. A task with a no-internet delegate tells it, from
 * the worker thread, when there is no connection, and returns null.
 */
public abstract class MAsyncTask extends AsyncTask<Object, Void, Object> {
    protected final Context context;
    private OnPreExecuteDelegate mOnPreExecuteDelegate;
    private OnPostExecuteDelegate mOnPostExecuteDelegate;
    private OnNoInternetConnectionDelegate mOnNoInternetConnectionDelegate;
    /**
     * Set only in onPreExecute from the pre delegate's return value, and read back in
     * onPostExecute to hide the bar.
     */
    private ProgressBar mProgressBar;

    public MAsyncTask(Context context) {
        this.context = context;
    }

    /**
     * Delegates must be set before execute(), because each phase reads its field at the moment it
     * runs.
     */
    public void setOnPreExecuteDelegate(OnPreExecuteDelegate delegate) {
        mOnPreExecuteDelegate = delegate;
    }

    public void setOnPostExecuteDelegate(OnPostExecuteDelegate delegate) {
        mOnPostExecuteDelegate = delegate;
    }

    public void setOnNoInternetConnectionDelegate(OnNoInternetConnectionDelegate delegate) {
        mOnNoInternetConnectionDelegate = delegate;
    }

    protected abstract Object doTask() throws Exception;

    @Override
    protected void onPreExecute() {
        // If a delegate throws, the error is logged and the task still runs. If actionPre threw,
        // the bar stays null and nothing is shown or hidden.
        try {
            if (mOnPreExecuteDelegate != null)
                mProgressBar = mOnPreExecuteDelegate.actionPre(this);
            if (mProgressBar != null)
                mProgressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger.e(getClass(), e.toString());
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            if (mOnNoInternetConnectionDelegate != null) {
                // getActiveNetworkInfo returns null when there is no default network. Both that
                // case and a network that is not connected count as offline.
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    // Runs on the worker thread, so a delegate that touches views must move that
                    // work to the UI thread itself. The post delegate then receives null.
                    mOnNoInternetConnectionDelegate.actionNoInternet(this);
                    return null;
                }
            }
            return doTask();
        } catch (Exception e) {
            Logger.e(getClass(), e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // The bar is hidden before the delegate is called, so it disappears even if actionPost
        // throws.
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
        try {
            if (mOnPostExecuteDelegate != null)
                mOnPostExecuteDelegate.actionPost(this, result);
        } catch (Exception e) {
            Logger.e(getClass(), e.toString());
        }
    }

    /**
     * The text of a path on the app's server.
     */
    protected static String readServer(String path) throws IOException {
        try (Scanner scanner = new Scanner(serverUrl(path).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // body as one token. An empty body makes next() throw NoSuchElementException, which
            // doInBackground turns into null. try-with-resources closes the stream through the
            // Scanner.
            return scanner.useDelimiter("\\A").next();
        }
    }

    protected static URL serverUrl(String path) throws IOException {
        return new URL(new URL(MConfig.serverUrl), path);
    }

    public interface OnPreExecuteDelegate {
        /**
         * Returns the bar to show while the task runs, or null for no bar.
         */
        ProgressBar actionPre(MAsyncTask task) throws Exception;
    }

    public interface OnPostExecuteDelegate {
        void actionPost(MAsyncTask task, Object result) throws Exception;
    }

    public interface OnNoInternetConnectionDelegate {
        void actionNoInternet(MAsyncTask task) throws Exception;
    }
}
