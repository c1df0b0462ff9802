/*
 * Shows a splash screen while a background task fetches a text file of ad lines into the static
 * mAdsList, then opens MyFavoriteActivity. onCreate first builds the storage paths so the task has
 * a destination in strAdsPath, starts DoAsync and schedules a fallback launch after SPLASH_TIME.
 * DoAsync tries the primary URL, then the backup, and on completion posts LOADING_END to
 * handlerAsync, which launches after SPLASH_TIME_s more. bStart makes only the first of these two
 * delayed launches start the main activity.
 */
package com.jalsaRix;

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
    
    private Handler handlerAsync;
    /**
     * Becomes true once the main activity is started or this activity is destroyed;
     * startMainActivity returns early while it is set.
     */
    private boolean bStart;
    /**
     * Fallback delay in milliseconds, measured from onCreate, used when loading is slow.
     */
    private final static int SPLASH_TIME=5000;
    /**
     * Extra delay in milliseconds after loading ends, before launching.
     */
    private final static int SPLASH_TIME_s=3000;
    public final static int LOADING_END = 1052; 
    
    /**
     * Static, so the lines stay available after this activity finishes; DoAsync clears it before
     * each fetch.
     */
    public static ArrayList<String> mAdsList = new ArrayList<String>();
    public static String strAdsURL = "http://www.primary.example/ads_ring2xz.txt";
    public static String strAdsURL_BACK = "http://www.backup.example/ads_ring2xz.txt";
    
    /**
     * Empty until buildAppPaths runs.
     */
    public static String strAdsPath = "";
    
    private void startMainActivity() {
        if(bStart) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, MyFavoriteActivity.class);
        startActivity(intent);
        bStart = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops pending delayed runnables from launching the main activity after the splash is
        // gone.
        bStart = true;
        super.onDestroy();
    }
    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);        
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.splash);  
        setProgressBarVisibility(true);
        
        // Must run before DoAsync starts, because getWebFile reads strAdsPath.
        SplashActivity.buildAppPaths(getApplicationContext());
        
        this.handlerAsync = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case LOADING_END:
                        // If the fallback timer has already fired, bStart turns this later launch
                        // into a no-op.
                        Handler handler = new Handler(); 
                        handler.postDelayed(new Runnable(){ 
                           public void run() { 
                            startMainActivity();
                           } 
                        }, SPLASH_TIME_s); 
                        break;
                    default:
                        break;
                }
            }
        };
        DoAsync myasync = new DoAsync();
        myasync.execute((Object[]) null);
        
        bStart = false;
        
        Handler handler = new Handler(); 
        handler.postDelayed(new Runnable(){ 
           public void run() { 
            startMainActivity();
           } 
        }, SPLASH_TIME); 
        
    }
    /**
     * Downloads only when the destination file is absent, so a previously saved file is reused.
     * Download.run is called directly, so the transfer happens on the calling thread. It returns
     * false when mAdsList is still empty.
     */
    public Boolean getWebFile (String strURL, String strDestFile) {
        Log.v("SplashActivity", "strURL = "+strURL);
        Log.v("SplashActivity", "strDestFile = "+strDestFile); 
        
        Log.v("SplashActivity", "check if file exist strDestFile = "+strDestFile);
        if (!FileUtil.fileExist(strDestFile)) {
            Download dload = new Download (0, strURL, strDestFile);
            dload.run();
        }
        if(FileUtil.fileExist(strAdsPath)) {
            Log.v("SplashActivity", "strDestFile exist"+strDestFile);
            readAds(strDestFile);
            
        }
        Log.v("SplashActivity", "mAdsList.size() = "+mAdsList.size());
        Boolean b;
        // Deleting the empty file lets the next attempt download it again instead of reusing it.
        if (mAdsList.size() == 0) {
            FileUtil.delFile(strDestFile);
            b = false;
        } else {
            b = true;
        }
        return b;
    }
    private String setFolder () {
        String strFolder;
        strFolder = "";
        return strFolder;
    }
    /**
     * Reads the file as UTF-8 lines. IO errors only go into the local strBuffer, so any lines
     * added before a failure stay in mAdsList. For example, a file holding "header", "siteA" and
     * "siteB" adds two entries.
     */
    private void readAds(String strConfigPath) {
        String encoding = "utf-8";
        
        int iCount = 0;
        StringBuffer strBuffer = new StringBuffer(""); 
        try { 
            FileInputStream fs = new FileInputStream(strConfigPath); 
            InputStreamReader isr; 
            if(encoding.equals("")) { 
                isr = new InputStreamReader(fs); 
            } else { 
                isr = new InputStreamReader(fs, encoding); 
            } 
            BufferedReader br = new BufferedReader(isr); 
            try { 
                String data = ""; 
                // every line but the first is added to the ads list
                while((data = br.readLine())!=null){ 
                    if(iCount > 0) {
                        addAds(data);
                    }
                    iCount++;
                        
                } 
            } catch(IOException e) { 
                strBuffer.append(e.toString()); 
            } 
        } catch(IOException e) { 
            strBuffer.append(e.toString()); 
        }
    }
    private class DoAsync extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... args) {
            // Prevents entries from an earlier run from mixing with this fetch.
            mAdsList.clear();
            // The backup URL is tried only when the primary one yields no lines.
            if (getWebFile(strAdsURL, strAdsPath)!=true) {    
                getWebFile(strAdsURL_BACK, strAdsPath);
            }
            
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the main thread, so the message reaches handlerAsync there.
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
     
    private void addAds(String strSite) {
        mAdsList.add(strSite);
        Log.v("SplashActivity", "strSite = A"+strSite+"A");
    }
    
    /**
     * If the root is the bare separator, the app folder is "/SapidRingtone/"; otherwise it is
     * "<root>/sapidringtone30/". A package-name subfolder is added, both folders are created, and
     * ads.txt inside it becomes strAdsPath. For example, a root of /mnt/sdcard and the package
     * com.jalsaRix give /mnt/sdcard/sapidringtone30/com.jalsaRix/ads.txt.
     */
    public static void buildAppPaths(Context c) {
        String strRoot = "";
        
        strRoot = getRootDir();
        String strAppRoot = "";
        if (strRoot.equalsIgnoreCase(File.separator)) {
            strAppRoot = strRoot + "SapidRingtone"+File.separator;
        } else {
            strAppRoot = getRootDir() + File.separator + "sapidringtone30" + File.separator;
        }
        mkDirs(strAppRoot);

        String strPath = strAppRoot + c.getPackageName() + File.separator;
        mkDirs(strPath);
        strAdsPath = strPath + "ads.txt";
    } 
    
    /**
     * Returns true when the directory exists or mkdirs succeeds; buildAppPaths ignores the result.
     */
    public static boolean mkDirs(String strFile) {
        File f = new File (strFile);
        if (!f.exists()) {
            return f.mkdirs();
        } else {
            return true;
        }
    }
    
    /**
     * Starts from the system root directory and switches to external storage only when its state
     * is MEDIA_MOUNTED.
     */
    public static String getRootDir() {
        String strRoot = "";
        strRoot = Environment.getRootDirectory().getAbsolutePath();
        
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                android.os.Environment.MEDIA_MOUNTED)) {
            strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        
        return strRoot;
    }
}
