/*
 * Downloads one file over HTTP on a background thread while a horizontal progress dialog shows the
 * percent done, then reports the result on the UI thread. onPreExecute builds and shows the
 * dialog. doInBackground calls downloadFile, which writes into a folder under external storage
 * made by getFile and publishes progress after each chunk read. onPostExecute dismisses the dialog
 * and then either sends message 0 to the caller's Handler or shows an error toast. The fields
 * completed, lengthOfFile and isDownloadSucceeded carry state from the download to the getters and
 * to onPostExecute. Cancelling the dialog cancels the task, and onCancelled then passes the path
 * of any existing file to Utils.deleteFile.
 */
package com.elvoto;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.melvolio.quransomali.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An AsyncTask instance can be executed only once, so each download needs a new DownloaderTask.
 */
public class DownloaderTask extends AsyncTask<String, String, String> {

    private final String TAG = "LogoQuiz";
    private Context mContext;
    private Handler handler;
    private long completed;
    private long lengthOfFile;
    private ProgressDialog mProDialog;
    private String message;
    private String downloadFileName;
    /**
     * Set only inside downloadFile. It decides between the Handler message and the error toast in
     * onPostExecute, and whether the partly written file is deleted.
     */
    private boolean isDownloadSucceeded = false;
    private String reciterFolder;
    private String suraName;
    /**
     * Set only in onCancelled. doInBackground checks it before starting.
     */
    private boolean isCanceled = false;

    public DownloaderTask(Context mContext, String reciterFolder, String message, String suraName, Handler handler) {
        super();
        this.mContext = mContext;
        this.handler = handler;
        this.message = message;
        this.reciterFolder = reciterFolder;
        this.suraName = suraName;
        Log.v("today7", "SURA NAME: " + suraName);
    }

    @Override
    protected void onPreExecute() {
        mProDialog = Utils.getProgressDialogBar(mContext);
        // The title is the sura name followed by the localized downloading text, or just that text
        // when no sura name was given.
        if (suraName != null)
            mProDialog.setTitle(suraName + " " + mContext.getResources().getString(R.string.downloading));
        else
            mProDialog.setTitle(mContext.getResources().getString(R.string.downloading));
        mProDialog.setMessage(message);
        mProDialog.setIndeterminate(false);
        mProDialog.setCanceledOnTouchOutside(false);
        // Back press cancels the dialog. cancel(true) interrupts the worker thread, and AsyncTask
        // then calls onCancelled instead of onPostExecute.
        mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
        // A max of 100 lets the whole-percent strings from downloadFile drive the bar directly.
        mProDialog.setMax(100);
        mProDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProDialog.show();
    }

    @Override
    protected String doInBackground(String... param) {
        if (!isCanceled) {
            System.out.println("json file calling");
            try {
                Log.i("TEST", "URL: " + param[1] + param[0]);
                // param[0] is only kept as downloadFileName and param[1] is only logged. What is
                // fetched and written comes from Constants.fileName and Constants.fileUrl.
                downloadFileName = param[0];
                downloadFile(Constants.fileName, Constants.fileUrl, mContext);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("json file cancelled");
        }
        // The result is always null, because the outcome travels in isDownloadSucceeded.
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        Log.i("DREG", "Percentage: " + progress[0]);
        // Each value is a whole percent sent as a decimal string, so it is parsed back to an int.
        mProDialog.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(String feedLen) {
        System.out.println("json onpost execute");
        mProDialog.dismiss();
        // Message 0 carries no payload and only signals that the file is in place.
        if (isDownloadSucceeded)
            handler.sendEmptyMessage(0);
        else
            Toast.makeText(mContext, "Error in downloading", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCancelled(String result) {
        System.out.println("json cancel called ");
        isCanceled = true;
        System.out.println("json cancel on oncancel execute ");
        File file = Downloader.getFile(Constants.folderName, Constants.fileName, mContext, true, Constants.RECITER_FOLDER);
        if (file.exists() && file.isFile()) {
            System.out.println("json file exists and is file  ");
            boolean isDeleted = Utils.deleteFile(Constants.DELETE_FILE_DIRECTORY + Constants.folderName + "/" + Constants.fileName);
            System.out.println("json file delete value " + isDeleted);
        }
        super.onCancelled(result);
    }

    public void downloadFile(String fileName, String fileUrl, Context mContext) throws Exception {
        // getFile also creates the target folder if it is missing.
        File file = getFile(fileName, mContext);
        Log.v("today6", "downloader shomoy file path: " + file.getAbsolutePath());
        Log.v("today6", "downloader shomoy file url: " + fileUrl);
        Log.i("TEST", "DownloaderTask - FilePath: " + file.getAbsolutePath());
        // An existing file is taken as already downloaded, so nothing is fetched.
        if (!file.exists()) {
            HttpURLConnection con = null;
            InputStream inputStream = null;
            OutputStream output = null;
            try {
                URL url = new URL(fileUrl);
                con = (HttpURLConnection) url.openConnection();
                // Only the connect step gets a time limit here, and no read timeout is set.
                con.setConnectTimeout(5000);
                con.setRequestMethod("GET");
                con.connect();
                // This is -1 when the server sends no Content-Length, and then the whole stream is
                // taken as the file.
                lengthOfFile = con.getContentLength();
                Log.i("DREG", "File length: " + lengthOfFile);
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(url.openStream(), 10240);
                    output = new FileOutputStream(file);
                    byte[] data = new byte[1024];
                    long bytesTransferred = 0;
                    int count;
                    while ((count = inputStream.read(data)) != -1) {
                        bytesTransferred += count;
                        completed = bytesTransferred;
                        // The percent is bytes so far times 100 over the declared length,
                        // truncated. For example, 5120 of 20480 bytes gives 25.
                        publishProgress("" + (int) ((bytesTransferred * 100) / lengthOfFile));
                        output.write(data, 0, count);
                    }
                    Log.i("TEST", "Length Of File: " + lengthOfFile + "\nTotal Downloaded: " + bytesTransferred);
                    // Success needs the received byte count to match the declared length exactly.
                    if (lengthOfFile == bytesTransferred || lengthOfFile == -1) {
                        isDownloadSucceeded = true;
                        Log.i("TEST", "Download Succeeded.");
                    }
                    output.flush();
                    output.close();
                    inputStream.close();
                    con.disconnect();
                } else {
                    con.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block runs after success, failure and exceptions alike, so the
                // streams and the connection are released however the copy ended.
                try {
                    if (output != null)
                        output.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (con != null)
                    con.disconnect();
                // A short or broken download would be taken for the whole file next time, so it
                // goes.
                if (!isDownloadSucceeded)
                    file.delete();
            }
        }
    }

    /**
     * The base directory that getFile builds the download folder under.
     */
    public final File ROOT = Environment.getExternalStorageDirectory();

    public final File getFile(String fileName, Context mContext) {
        File file = null;
        try {
            // The constants are concatenated with no separators added, so any slashes between them
            // must come from the constants themselves.
            File dir = new File(ROOT, Constants.APP_FOLDER + Constants.TRANSLATION_FOLDER + Constants.folderName + "/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null if building the folder throws.
        return file;
    }

    /**
     * @return the total length of the file in kilobytes.
     */
    public long getTotalLength() {
        // Integer division truncates, so 1500 bytes reports as 1.
        return lengthOfFile / 1024;
    }

    /**
     * @return the completed length in kilobytes.
     */
    public long getCompletedLength() {
        return completed / 1024;
    }

    /**
     * @return the percentage of download completed, or 0 if the total length is not positive.
     */
    public long getCompletedPercentage() {
        long percentage = 0;
        if (lengthOfFile > 0) {
            // For 3000 of 12000 bytes this gives 25.
            percentage = (completed * 100) / lengthOfFile;
        } else {
            Log.i("DREG", "Total is Zero");
        }
        return percentage;
    }

}
