/*
 * Shows a splash screen while a background task loads a list of ad entries into the shared static
 * mAdsList, then opens MyFavoriteActivity. onCreate first builds the storage paths, which sets
 * strAdsPath, and then starts DoAsync. DoAsync tries the primary list URL and falls back to the
 * backup URL only when the first attempt leaves the list empty. When the task finishes it posts
 * LOADING_END, which schedules the switch 3 seconds later. A separate 5 second timer also
 * schedules it, and the bStart flag lets only the first of these take effect.
 */
package com.syvoTor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SplashActivity extends Activity {
    public static final int LOADING_END = 1052;
    private static final int SPLASH_TIME = 5000;
    private static final int SPLASH_TIME_s = 3000;
    /**
     * Set once the main activity has been launched or this activity destroyed; both delayed
     * runnables go through startMainActivity, which checks it, so the switch happens at most once.
     */
    private boolean bStart;
    private Handler handlerAsync;
    public static ArrayList<String> mAdsList = new ArrayList<>();
    public static String strAdsURL = "http://ads-primary.example/ads_list.txt";
    public static String strAdsURL_BACK = "http://ads-backup.example/ads_list.txt";
    public static String strAdsPath = "";

    private void startMainActivity() {
        if (!bStart) {
            Intent intent = new Intent();
            intent.setClass(this, MyFavoriteActivity.class);
            startActivity(intent);
            bStart = true;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Without this, a timer still pending after the splash is destroyed would launch the main
        // activity anyway.
        bStart = true;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(5);
        setContentView(R.layout.splash);
        setProgressBarVisibility(true);
        // Must run before DoAsync starts, because the task reads strAdsPath and this call is what
        // sets it.
        buildAppPaths(getApplicationContext());
        handlerAsync = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 1052 is LOADING_END, sent from DoAsync.onPostExecute on the UI thread.
                    case 1052:
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SplashActivity.this.startMainActivity();
                            }
                        }, 3000);
                        return;
                    default:
                        return;
                }
            }
        };
        new DoAsync().execute((Object[]) null);
        bStart = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.startMainActivity();
            }
        }, 5000);
    }

    /**
     * Downloads only when the destination file is missing, so a list saved by an earlier launch is
     * reused. Lines read from the file are appended to mAdsList. If the list is still empty
     * afterwards, the file is deleted and false is returned, so the next attempt or launch
     * downloads it again.
     */
    public Boolean getWebFile(String strURL, String strDestFile) {
        Log.v("SplashActivity", "strURL = " + strURL);
        Log.v("SplashActivity", "strDestFile = " + strDestFile);
        Log.v("SplashActivity", "check if file exist strDestFile = " + strDestFile);
        if (!FileUtil.fileExist(strDestFile)) {
            new Download(0, strURL, strDestFile).run();
        }
        if (FileUtil.fileExist(strAdsPath)) {
            Log.v("SplashActivity", "strDestFile exist" + strDestFile);
            readAds(strDestFile);
        }
        Log.v("SplashActivity", "mAdsList.size() = " + mAdsList.size());
        if (mAdsList.size() == 0) {
            FileUtil.delFile(strDestFile);
            return false;
        }
        return true;
    }

    /**
     * Reads the file as UTF-8, one entry per line after the first. An IOException ends reading,
     * and any lines already added stay in the list.
     */
    private void readAds(String strConfigPath) {
        String encoding = "utf-8";
        new StringBuffer("");
        try {
            int iCount = 0;
            FileInputStream fs = new FileInputStream(strConfigPath);
            InputStreamReader isr = encoding.equals("") ? new InputStreamReader(fs) : new InputStreamReader(fs, encoding);
            BufferedReader br = new BufferedReader(isr);
            while (true) {
                String data = br.readLine();
                if (data == null) {
                    return;
                }
                // the first line of the file is skipped
                if (iCount > 0) {
                    addAds(data);
                }
                iCount++;
            }
        } catch (IOException e) {
        }
    }

    private void addAds(String strSite) {
        mAdsList.add(strSite);
        Log.v("SplashActivity", "strSite = A" + strSite + "A");
    }

    /**
     * If the root is "/", the app folder is "/SapidRingtone/". For any other root such as
     * "/mnt/sdcard", it is "/mnt/sdcard/sapidringtone30/". A folder named after the package is
     * created inside it, and ads.txt goes in that folder.
     */
    public static void buildAppPaths(Context c) {
        String strAppRoot;
        String root = getRootDir();
        if (root.equalsIgnoreCase(File.separator)) {
            strAppRoot = root + "SapidRingtone" + File.separator;
        } else {
            strAppRoot = getRootDir() + File.separator + "sapidringtone30" + File.separator;
        }
        mkDirs(strAppRoot);
        String strPath = strAppRoot + c.getPackageName() + File.separator;
        mkDirs(strPath);
        strAdsPath = strPath + "ads.txt";
    }

    /**
     * Returns true at once when the path already exists; otherwise it returns the result of
     * mkdirs, which is false if the folders could not be created.
     */
    public static boolean mkDirs(String strFile) {
        File f = new File(strFile);
        if (f.exists()) {
            return true;
        }
        return f.mkdirs();
    }

    /**
     * Falls back to the system root directory, switching to external storage only when its state
     * reads "mounted".
     */
    public static String getRootDir() {
        String strRoot = Environment.getRootDirectory().getAbsolutePath();
        if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
            strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return strRoot;
    }

    private String setFolder() {
        return "";
    }

    /**
     * Runs the network and file work off the main thread; only onPostExecute touches the handler,
     * from the UI thread.
     */
    private class DoAsync extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The list is static and outlives a single activity instance, so it is cleared to stop
            // entries from a previous run from counting as a successful load.
            mAdsList.clear();
            if (!SplashActivity.this.getWebFile(SplashActivity.strAdsURL, SplashActivity.strAdsPath)) {
                SplashActivity.this.getWebFile(SplashActivity.strAdsURL_BACK, SplashActivity.strAdsPath);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            SplashActivity.this.handlerAsync.sendEmptyMessage(1052);
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
