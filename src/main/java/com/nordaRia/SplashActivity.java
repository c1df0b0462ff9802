/*
 * Shows a splash screen while a background task fetches an ads list file into an app-specific
 * folder. The task tries a primary URL and then a backup one, and keeps every line after the first
 * in the static mAdsList. The main screen is started either 3 seconds after the task finishes or 5
 * seconds after onCreate, whichever comes first. The bStart flag makes sure only the first of
 * these timers starts it.
 */
package com.nordaRia;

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
    private boolean bStart;
    private Handler handlerAsync;
    public static ArrayList<String> mAdsList = new ArrayList<>();
    public static String strAdsURL = "http://www.primary.example/ads_ring2xz.txt";
    public static String strAdsURL_BACK = "http://www.backup.example/ads_ring2xz.txt";
    public static String strAdsPath = "";

    /**
     * Guarded by bStart, so the second timer to fire does nothing; finish() removes the splash
     * from the back stack.
     */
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
        // Marks the start as done so that timers still pending after the splash is destroyed do
        // not launch the main screen.
        bStart = true;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(5);
        setContentView(R.layout.splash);
        setProgressBarVisibility(true);
        // The ads path must be built before DoAsync runs, because the task reads strAdsPath.
        buildAppPaths(getApplicationContext());
        this.handlerAsync = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // LOADING_END arrives from DoAsync.onPostExecute; the main screen then opens
                    // after a further 3-second delay.
                    case 1052:
                        new Handler().postDelayed(new Runnable() {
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
        new DoAsync().execute((Object[]) null);
        // Both delayed runnables and the handler run on the main thread, so this is set before any
        // of them can read it.
        this.bStart = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.startMainActivity();
            }
        }, 5000L);
    }

    /**
     * Downloads only when the destination file is missing, so a file kept from an earlier run is
     * reused. The download is called directly through run(), so it executes on the calling thread
     * (the background task here).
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
        // A file that yields no entries is deleted and false is returned, which lets the caller
        // retry with the backup URL and download a fresh copy.
        if (mAdsList.size() == 0) {
            FileUtil.delFile(strDestFile);
            return false;
        }
        return true;
    }

    // Reads the ads file, skipping its first line.
    private void readAds(String strConfigPath) {
        String encoding = "utf-8";
        StringBuffer buffer = new StringBuffer("");
        try {
            FileInputStream inputStream = new FileInputStream(strConfigPath);
            InputStreamReader isr = encoding.equals("") ? new InputStreamReader(inputStream) : new InputStreamReader(inputStream, encoding);
            BufferedReader br = new BufferedReader(isr);
            int iCount = 0;
            while (true) {
                String data = br.readLine();
                if (data != null) {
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

    /**
     * With external storage mounted at /mnt/sdcard, the path becomes
     * /mnt/sdcard/sapidringtone30/<package>/ads.txt. A root of "/" uses the SapidRingtone folder
     * instead.
     */
    public static void buildAppPaths(Context c) {
        String root = getRootDir();
        String strAppRoot = root.equalsIgnoreCase(File.separator) ? String.valueOf(root) + "SapidRingtone" + File.separator : String.valueOf(getRootDir()) + File.separator + "sapidringtone30" + File.separator;
        mkDirs(strAppRoot);
        String strPath = String.valueOf(strAppRoot) + c.getPackageName() + File.separator;
        mkDirs(strPath);
        strAdsPath = String.valueOf(strPath) + "ads.txt";
    }

    /**
     * Returns true when the path already exists; otherwise returns whether mkdirs created it.
     */
    public static boolean mkDirs(String strFile) {
        File f = new File(strFile);
        if (!f.exists()) {
            return f.mkdirs();
        }
        return true;
    }

    /**
     * Defaults to the system root directory and switches to external storage only when its state
     * is "mounted".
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

    private class DoAsync extends AsyncTask {
        private DoAsync() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Clearing first avoids keeping entries from a previous launch, since mAdsList is
            // static.
            mAdsList.clear();
            boolean ifExist = SplashActivity.this.getWebFile(SplashActivity.strAdsURL, SplashActivity.strAdsPath);
            // The backup result is ignored; mAdsList simply stays empty when both sources fail.
            if (!ifExist) {
                SplashActivity.this.getWebFile(SplashActivity.strAdsURL_BACK, SplashActivity.strAdsPath);
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread after doInBackground returns, whether or not any ads were
            // loaded.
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
}
