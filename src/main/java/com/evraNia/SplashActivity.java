/*
 * Shows a splash screen with a progress indicator, loads an ad list in the background, then opens
 * MyFavoriteActivity and closes itself. onCreate first sets strAdsPath through buildAppPaths, and
 * the background task then uses that path as both download target and read source. Two timers race
 * to open the next screen: a fixed delay started in onCreate, and a shorter delay started once the
 * task posts LOADING_END. The bStart flag lets only the first one act, and the loaded lines stay
 * in the static mAdsList.
 */
package com.evraNia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SplashActivity extends Activity {

    private static final int SPLASH_TIME = 5000;
    private static final int SPLASH_TIME_s = 3000;
    private boolean bStart;
    private Handler handlerAsync;// 更新UI线程
    public final static int LOADING_END = 1052;// 等待结束
    public static ArrayList<String> mAdsList = new ArrayList<String>();
    public static String strAdsURL = "http://ads-primary.example/ads_ring2xz.txt";
    public static String strAdsURL_BACK = "http://ads-backup.example/ads_ring2xz.txt";
    public static String strAdsPath = "";

    /**
     * 跳转到首界面
     */
    private void startMainActivity() {
        // The flag stops a second launch when both timers fire, and it also blocks any launch
        // after onDestroy has set it.
        if (bStart == false) {
            Intent intent = new Intent();
            intent.setClass(SplashActivity.this, MyFavoriteActivity.class);
            startActivity(intent);
            bStart = true;
            SplashActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Setting the flag here keeps pending delayed runnables from opening the main screen after
        // this activity is gone.
        bStart = true;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.splash);
        setProgressBarVisibility(true);

        // Must run before the task starts, because the task reads strAdsPath.
        buildAppPaths(getApplicationContext());

        handlerAsync = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case LOADING_END:
                        final Handler handler = new Handler();
                        Runnable run = new Runnable() {
                            @Override
                            public void run() {
                                startMainActivity();
                            }
                        };
                        // Waits a further three seconds after loading ends, unless the five-second
                        // timer has already opened the screen.
                        handler.postDelayed(run, SPLASH_TIME_s);

                        break;
                }
            }
        };

        // 获取配置文件
        DoAsync task = new DoAsync();
        task.execute();
        bStart = false;
        final Handler handler = new Handler();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                startMainActivity();
            }
        };
        // Opens the main screen after five seconds even if the download is still running.
        handler.postDelayed(run, SPLASH_TIME);
    }

    /**
     * Downloads only when the destination file is absent, so a file kept from an earlier launch is
     * reused; run() is called directly, so the download happens on the calling thread. The file at
     * strAdsPath is then read into mAdsList. An empty list counts as failure: the file is deleted
     * so the next call downloads again, and the method returns false.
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
            // 读取文件
            readAds(strDestFile);
        }
        Log.v("SplashActivity", "mAdsList.size() = " + mAdsList.size());
        if (mAdsList.size() == 0) {
            FileUtil.delFile(strDestFile);
            return false;
        } else {
            return true;
        }
    }

    // 读取配置文件
    private void readAds(String strConfigPath) {
        String encoding = "utf-8";
        StringBuffer sbcontent = new StringBuffer("");
        try {
            int iCount = 0;
            FileInputStream fs = new FileInputStream(strConfigPath);
            InputStreamReader isr;
            if (encoding.equals("")) {
                isr = new InputStreamReader(fs);
            } else {
                isr = new InputStreamReader(fs, encoding);
            }
            BufferedReader br = new BufferedReader(isr);
            String data = "";
            while ((data = br.readLine()) != null) {
                // Skips the first line of the file; each later line, blank ones included, becomes
                // one entry.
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

    private class DoAsync extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Clears entries from an earlier run, since the static list outlives the activity. It
            // then tries the backup URL only if the primary one yields no entries.
            mAdsList.clear();
            if (!getWebFile(strAdsURL, strAdsPath)) {
                getWebFile(strAdsURL_BACK, strAdsPath);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Posts to the handler created in onCreate, which starts the three-second delay.
            handlerAsync.sendEmptyMessage(LOADING_END);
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

    private String setFolder() {
        String strPath = "";
        return strPath;
    }

    /**
     * Picks external storage as the root if it is mounted, else the system root directory; a root
     * that is just the separator gets the folder name with no extra separator. Creates that folder
     * and a package-named subfolder, then points strAdsPath at ads.txt inside it.
     */
    public static void buildAppPaths(Context c) {
        String root = getRootDir();
        String strAppRoot;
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
     * Returns true when the path already exists, otherwise the result of creating it together with
     * any missing parents.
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
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            strRoot = Environment .getExternalStorageDirectory() .getAbsolutePath();
        }
        return strRoot;
    }
}
