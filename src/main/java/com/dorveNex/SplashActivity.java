/*
 * Shows a splash screen while a background task fetches a line-based ads list into the shared
 * static mAdsList, then opens MyFavoriteActivity. onCreate first builds the storage path for the
 * list file, then starts the task and a 5-second fallback timer. When the task ends, a handler
 * message schedules a second start 3 seconds later. Whichever timer fires first launches the next
 * screen, and the bStart flag stops the other timer, or any timer firing after destruction, from
 * launching it again.
 */
package com.dorveNex;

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
    public static String strAdsURL = "http://ads.example/ads_ring2xz.txt";
    public static String strAdsURL_BACK = "http://ads-backup.example/ads_ring2xz.txt";
    public static ArrayList<String> mAdsList = new ArrayList<>();
    public static String strAdsPath = "";
    /**
     * Set once the next screen has been started or the activity destroyed; startMainActivity
     * checks it so the two delayed runnables open at most one screen.
     */
    private boolean bStart = false;
    private Handler handlerAsync = null;

    private void startMainActivity() {
        if (!this.bStart) {
            Intent intent = new Intent();
            intent.setClass(this, MyFavoriteActivity.class);
            startActivity(intent);
            this.bStart = true;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Setting the flag here stops a pending delayed runnable from starting the next screen
        // after the splash has been destroyed.
        bStart = true;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(5);
        setContentView(R.layout.splash);
        setProgressBarVisibility(true);
        // Must run before the task starts, since doInBackground reads strAdsPath, which this call
        // fills in.
        buildAppPaths(getApplicationContext());
        this.handlerAsync = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Sent by onPostExecute when the download task finishes; the next screen opens
                    // 3 seconds later unless the 5-second fallback has already fired.
                    case SplashActivity.LOADING_END:
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SplashActivity.this.startMainActivity();
                            }
                        }, 3000L);
                        return;
                    default:
                        return;
                }
            }
        };
        DoAsync task = new DoAsync();
        Object[] objs = null;
        task.execute(objs);
        this.bStart = false;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.startMainActivity();
            }
        }, 5000L);
    }

    /**
     * Downloads only when the destination file is missing, so a cached list is reused. A file that
     * yields no entries is deleted and false is returned, which makes the caller try the backup
     * address and lets a later launch download again.
     */
    public Boolean getWebFile(String strURL, String strDestFile) {
        Log.v("SplashActivity", "strURL = " + strURL);
        Log.v("SplashActivity", "strDestFile = " + strDestFile);
        Log.v("SplashActivity", "check if file exist strDestFile = " + strDestFile);
        if (!FileUtil.fileExist(strDestFile)) {
            Download dload = new Download(0, strURL, strDestFile);
            dload.run();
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
     * Lines are appended to mAdsList in file order; an IOException stops reading silently and
     * keeps the entries already added.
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
                if (data != null) {
                    // the first line is skipped
                    if (iCount > 0) {
                        addAds(data);
                    }
                    iCount++;
                } else {
                    return;
                }
            }
        } catch (IOException e) {
        }
    }

    private void addAds(String strSite) {
        mAdsList.add(strSite);
        Log.v("SplashActivity", "strSite = A" + strSite + "A");
    }

    private String setFolder() {
        return "";
    }

    private class DoAsync extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Clearing first means the list holds only entries from this launch; the backup
            // address is tried only when the primary one leaves the list empty.
            mAdsList.clear();
            if (!SplashActivity.this.getWebFile(SplashActivity.strAdsURL, SplashActivity.strAdsPath)) {
                SplashActivity.this.getWebFile(SplashActivity.strAdsURL_BACK, SplashActivity.strAdsPath);
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            SplashActivity.this.handlerAsync.sendEmptyMessage(SplashActivity.LOADING_END);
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

    /**
     * Uses external storage when it is mounted, otherwise the system root directory. For a root of
     * "/mnt/sdcard" and package "com.dorveNex" the list file becomes
     * "/mnt/sdcard/sapidringtone30/com.dorveNex/ads.txt"; for a root of "/" the folder is
     * "/SapidRingtone/com.dorveNex/".
     */
    public static void buildAppPaths(Context c) {
        String root = getRootDir();
        String strAppRoot = root.equalsIgnoreCase(File.separator) ? root + "SapidRingtone" + File.separator : getRootDir() + File.separator + "sapidringtone30" + File.separator;
        mkDirs(strAppRoot);
        String strPath = strAppRoot + c.getPackageName() + File.separator;
        mkDirs(strPath);
        strAdsPath = strPath + "ads.txt";
    }

    /**
     * Returns true when the directory already exists, otherwise the result of creating it together
     * with any missing parents.
     */
    public static boolean mkDirs(String strFile) {
        File f = new File(strFile);
        if (!f.exists()) {
            return f.mkdirs();
        }
        return true;
    }

    public static String getRootDir() {
        String strRoot = Environment.getRootDirectory().getAbsolutePath();
        if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
            strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return strRoot;
    }
}
