/*
 * Shows a splash screen while a background task reads a list of lines into the static mAdsList,
 * then opens MyFavoriteActivity. buildAppPaths must run before the task starts, because the task
 * reads and writes the file at strAdsPath. The task tries the primary URL and falls back to the
 * backup URL only when the primary yields no lines. Two timers race to start the next screen: a
 * fixed 5000 ms one from onCreate, and a 3000 ms one posted when the task ends. The bStart flag
 * lets only the first one act.
 */
package com.melsaNix;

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
     * Guards startMainActivity so the activity is started and finished at most once, whichever
     * timer fires first.
     */
    private boolean bStart;
    private Handler handlerAsync;
    public static ArrayList<String> mAdsList = new ArrayList<>();
    public static String strAdsURL = "http://www.ringtones.example/ads_ring2xz.txt";
    public static String strAdsURL_BACK = "http://backup.ringtones.example/ads_ring2xz.txt";
    public static String strAdsPath = "";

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
        // Setting the flag here turns any timer still pending after destruction into a no-op
        // instead of a late activity launch.
        bStart = true;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(5);
        setContentView(R.layout.splash);
        setProgressBarVisibility(true);
        buildAppPaths(getApplicationContext());
        // Runs on the main thread. On LOADING_END it waits a further 3000 ms before leaving, so
        // the splash stays up at least that long after the download completes.
        this.handlerAsync = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SplashActivity.LOADING_END:
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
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
        this.bStart = false;
        Handler handler = new Handler();
        // Fallback timer: leaves after 5000 ms even if the download is still running or hangs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.startMainActivity();
            }
        }, SPLASH_TIME);
    }

    private class DoAsync extends AsyncTask<Object, Object, Object> {
        private DoAsync() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Cleared first so a second run does not append to lines left from an earlier one.
            mAdsList.clear();
            if (!SplashActivity.this.getWebFile(SplashActivity.strAdsURL, SplashActivity.strAdsPath)) {
                // Reached only when the primary attempt produced no lines. getWebFile has then
                // deleted the file, so the backup URL is downloaded fresh rather than skipped.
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
     * Downloads only when no file exists at strDestFile, so a cached file is reused across
     * launches. If reading yields zero lines, the file is deleted and false is returned, which
     * forces a fresh download next time.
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

    private void readAds(String strConfigPath) {
        String encoding = "utf-8";
        // Reading goes line by line with a counter. The first line is dropped and each later line
        // becomes one list entry, so a three-line file adds two entries. An IOException ends
        // reading silently and keeps whatever was already added.
        StringBuffer sbRet = new StringBuffer("");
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

    /**
     * With external storage at /sdcard, this yields /sdcard/sapidringtone30/<package>/ads.txt.
     * When the root is just the separator, it uses /SapidRingtone/ instead, which avoids a doubled
     * slash.
     */
    public static void buildAppPaths(Context c) {
        String strAppRoot;
        String strPath;
        String root = getRootDir();
        if (root.equalsIgnoreCase(File.separator)) {
            strAppRoot = root + "SapidRingtone" + File.separator;
        } else {
            strAppRoot = getRootDir() + File.separator + "sapidringtone30" + File.separator;
        }
        mkDirs(strAppRoot);
        strPath = strAppRoot + c.getPackageName() + File.separator;
        mkDirs(strPath);
        strAdsPath = strPath + "ads.txt";
    }

    public static boolean mkDirs(String strFile) {
        File f = new File(strFile);
        // Returns true when the directory already exists or was created. It returns false only
        // when mkdirs fails.
        return f.exists() ? true : f.mkdirs();
    }

    public static String getRootDir() {
        // Defaults to the system root directory and switches to external storage only when its
        // state reads "mounted".
        String strRoot = Environment.getRootDirectory().getAbsolutePath();
        if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
            strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return strRoot;
    }

    private String setFolder() {
        return "";
    }
}
