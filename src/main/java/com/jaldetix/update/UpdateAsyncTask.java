/*
 * Runs the update check and download for the activity that starts it, then shows an error dialog
 * or moves on to SplashActivity. onPreExecute asks UpdateManager to check versions and swaps in
 * the progress layout only when its mIsNeedUpdate flag is set. doInBackground then downloads the
 * native library and the version XML, and onProgressUpdate drives the bar from the byte counts.
 * The manager's mIsNeedExit and mIsDownloadingError flags pick the outcome in onPostExecute.
 */
package com.jaldetix.update;

import air.com.jaldetix.sanguo.dangle.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldetix.splash.SplashActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class UpdateAsyncTask extends AsyncTask<Integer, Integer, String> {
    /**
     * These widgets exist only when an update is needed; onProgressUpdate can rely on them because
     * progress is published only by downloads that depend on the same flag.
     */
    private ProgressBar mProgress;
    private TextView mDownloadText;
    private Activity mContext;
    private UpdateManager mManager;
    private String mDownloadTextProgress;

    public UpdateAsyncTask (Activity ctx)
    {
        this.mContext = ctx;
        // Each task builds its own manager, so a retry does not reuse the previous task's manager
        // or its flags.
        mManager = new UpdateManager(mContext);
        
        mDownloadTextProgress = ctx.getString(R.string.update_downloading_progress);
    }
    
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the background step; any exception from the version check
        // is dropped, leaving the manager's flags as they stood.
        try {
            mManager.checkBigVersion();
        } catch (Exception e) {
            
        }
        
        if (mManager.mIsNeedUpdate) {
            mContext.setContentView(R.layout.progress);
            mProgress = mContext.findViewById(R.id.progressBar);
            mDownloadText = mContext.findViewById(R.id.downloadText);
            mProgress.setProgress(0);
        }
    }
    
    @Override
    protected String doInBackground(Integer... params)
    {
        try {
            if (mManager.mIsNeedUpdate)
            {
                checkUpdateInfo();
            }
        } catch (Exception e) {
        	Log.e(getClass().getSimpleName(), "12121212");
        	Log.e(getClass().getSimpleName() + 1111, "" + e.getMessage());
            mManager.mIsDownloadingError = true;
        }
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        // mIsNeedExit is checked before mIsDownloadingError, so when both are set the user only
        // sees the exit dialog, whose button finishes the activity.
        if (mManager.mIsNeedExit)
        {
            try {
            	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(R.string.update_server_xml_error)
                .setPositiveButton(R.string.update_app_exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	Log.e("mManager.mIsNeedExit?", "" + mManager.mIsNeedExit);
                    	mContext.finish();
                    }
                }).setTitle(R.string.app_name);
                builder.create();
                builder.show();
            } catch (Exception e)
            {
            }
        }
        else if (mManager.mIsDownloadingError)
        {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(R.string.update_downloading_error)
                .setPositiveButton(R.string.update_downloading_retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	// A new task is needed because an AsyncTask instance can execute only
                    	// once; it repeats the whole version check, not just the download.
                    	new UpdateAsyncTask(mContext).execute();
                    }
                })
                .setNegativeButton(R.string.update_app_exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	 mContext.finish();
                    }
                }).setTitle(R.string.app_name);
                builder.create();

                builder.show();
            } catch (Exception e)
            {
            	Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
        else
        {
        	//运行主界面，启动SplashActivity
        	
        	mContext.startActivity(new Intent(mContext, SplashActivity.class));
         	 // Reached when no update was needed or the downloads succeeded; finishing here keeps
         	 // the back button from returning to this screen.
         	 mContext.finish();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        mProgress.setProgress(values[0]);
        mDownloadText.getPaint().setFakeBoldText(true);
        mDownloadText.setText(mDownloadTextProgress + values[0] + "%");
    }
    
    /**
     * Does nothing when the manager has no server entity. The library is fetched before
     * Version.xml, so if the library download throws, the local version file keeps its old
     * content.
     */
    private void checkUpdateInfo() throws Exception {
        if (mManager.mServerUpdateEntity != null) {
            // Begin to upgrade system so file.
            String strLibPath = mContext.getFilesDir() + File.separator + "cocosdragonjs.so";
            
            // The URL is the server path, then the partner name derived from the package name, a
            // separator and the file name; the result replaces cocosdragonjs.so in the app's files
            // directory.
            DownloadFile(mManager.mServerUpdateEntity.soEntity.strPath 
                    + Utility.getPartnerName(mContext.getApplication().getPackageName()) + File.separator + mManager.mServerUpdateEntity.soEntity.strName, strLibPath);
            
            // Begin to upgrade xml file.
            String strURL = mManager.mClientUpdateEntity.strUrlRoot 
                    + Utility.getPartnerName(mContext.getApplication().getPackageName()) + File.separator + "Version.xml";
            
            DownloadFile(strURL, mManager.mStrClientXMLPath);
        }
    }
    
    /**
     * download file. Note: 1) download origin file with .bak suffix. 2) rename
     * .bak file to original file.
     * 
     * @param strServerFilePath
     *            server file path
     * @param strClientFilePath
     *            client file path .
     * @throws Exception
     *             exception
     */
    private void DownloadFile(String strServerFilePath, String strClientFilePath) throws Exception {
        Log.i(getClass().getSimpleName(), "download file begin...");
        int count = 0;
        // 构造URL
        URL url = new URL(strServerFilePath);
        // This connection supplies the 5-second connect timeout and the content length; the bytes
        // themselves are read through url.openStream().
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setConnectTimeout(5 * 1000);

        connection.connect();
        // getContentLength returns -1 when the server sends no length, and in that case no
        // progress is published.
        int length = connection.getContentLength();

        // 输入流
        InputStream is = new BufferedInputStream(url.openStream());

        // Bytes go to a .bak file first; the target is replaced only after the loop ends and the
        // streams close, so a failed read throws before renameTo and leaves the existing file in
        // place.
        String strClientFilePathBak = strClientFilePath + ".bak";
        File file = new File(strClientFilePathBak);
        OutputStream os = null;
        try {
            // 输出流
            os = new FileOutputStream(file.getAbsolutePath());
            // 缓冲字符
            byte data[] = new byte[1024];
            // 下载计数
            long total = 0;
            // 循环写入数据
            while ((count = is.read(data)) >= 0) {
                total += count;
                // 更新进度
                if (length > 0) {
                    // total is a long, so total*100 cannot overflow; for example, 512 of 2048
                    // bytes gives 51200/2048 = 25.
                    publishProgress((int) (total * 100 / length));
                }
                os.write(data, 0, count);
            }

            os.flush();
        } finally {
            if (os != null) {
                os.close();
            }
            is.close();
            connection.disconnect();
        }

        file.renameTo(new File(strClientFilePath));

        Log.i(getClass().getSimpleName(), "download file end...");
    }
}
