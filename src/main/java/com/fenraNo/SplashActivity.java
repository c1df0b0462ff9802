/*
 * Shows a splash screen while a background task loads an ad list into shared static state, then
 * opens MyFavoriteActivity. onCreate builds the ads path before starting the task. When the task
 * ends, it posts a 3-second delayed start, and a 5-second fallback timer also runs regardless. The
 * bStart flag lets whichever timer fires first launch the main screen once. The ads file is reused
 * when present, and otherwise it is fetched from a primary address and then a backup.
 */
package com.fenraNo;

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
	private static final int SPLASH_TIME_s = 3000; // 延迟3秒
	/**
	 * Set once the main screen is launched or the activity is destroyed, so neither timer launches
	 * it again.
	 */
	private boolean bStart;

	/**
	 * Ad lines shared statically and cleared at the start of each background run.
	 */
	public static ArrayList<String> mAdsList = new ArrayList<String>();
	public static String strAdsURL = "http://www.primary.example/ads_ring2xz.txt";
	public static String strAdsURL_BACK = "http://www.backup.example/ads_ring2xz.txt";
	/**
	 * Empty until buildAppPaths runs, so the task must start after that call.
	 */
	public static String strAdsPath = "";

	public static final int LOADING_END = 1052;

	private void startMainActivity() {
		if (!bStart) {
			Intent mainIntent = new Intent();
			mainIntent.setClass(SplashActivity.this, MyFavoriteActivity.class);
			startActivity(mainIntent);
			bStart = true;
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Keeps a pending timer from opening the main screen after this activity is gone.
		bStart = true;
		super.onDestroy();
	}
	
	private Handler handlerAsync;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.splash);

		setProgressBarVisibility(true);

		buildAppPaths(getApplicationContext());

		handlerAsync= new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case LOADING_END:
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							startMainActivity();
						}
					}, SPLASH_TIME_s);
					break;
				}
			}
		};
		
		DoAsync task = new DoAsync();
		task.execute((Object[]) null);
		
		// Runs before the task can finish, because onPostExecute is delivered on this same UI
		// thread after onCreate returns.
		bStart = false;

		// Fallback start after 5 seconds; if loading ends within 2 seconds, the 3-second post-load
		// timer fires first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startMainActivity();
			}
		}, SPLASH_TIME);
	}

	private class DoAsync extends AsyncTask {
		@Override protected void onPreExecute() {
			super.onPreExecute();
			
		}
	 
		@Override protected Object doInBackground(Object... params) {
			
            mAdsList.clear();
            // Tries the backup address only when the primary attempt leaves the list empty.
            if (!getWebFile(strAdsURL, strAdsPath)) {
            	getWebFile(strAdsURL_BACK, strAdsPath);
            }

			return null;
		}

		@Override protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}
	
		@Override protected void onPostExecute(Object result) {
			// Runs on the UI thread and triggers the delayed start.
			handlerAsync.sendEmptyMessage(LOADING_END);
			super.onPostExecute(result);
		}
	
		@Override protected void onCancelled() {
			super.onCancelled();
		}
	}
	
    /**
     * Downloads only when the destination is missing, then parses it into mAdsList. Returns true
     * when at least one ad line was read; an empty result deletes the file so the next call
     * downloads it again.
     */
    public Boolean getWebFile(String strURL, String strDestFile){
        Log.v("SplashActivity", "strURL = " + strURL);
        Log.v("SplashActivity", "strDestFile = " + strDestFile);
        // 先检查是否本地文件存在
        Log.v("SplashActivity", "check if file exist strDestFile = " + strDestFile);
        if (!FileUtil.fileExist(strDestFile)) {
            // 如果本地文件不存在,则下载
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
        StringBuffer strBuf = new StringBuffer("");

        try {
            FileInputStream fs  = new FileInputStream(strConfigPath);
            InputStreamReader isr;
            if (encoding.equals("")) {
                isr = new InputStreamReader(fs);
            } else {
                isr = new InputStreamReader(fs, encoding);
            }
            BufferedReader br = new BufferedReader(isr);
            String data = "";
            int iCount = 0;
            
            // the first line is skipped
            while( (data = br.readLine()) != null) {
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
     * Uses external storage when mounted, else the system root, and creates
     * <root>/sapidringtone30/<package>/ for ads.txt. A root equal to the separator alone uses a
     * differently named folder instead.
     */
    public static void buildAppPaths(Context c) {
    	String root = getRootDir();
    	String strAppRoot = "";
    	if (root.equalsIgnoreCase(File.separator))
    		strAppRoot = root + "SapidRingtone" + File.separator;
    	else
    		strAppRoot = getRootDir() + File.separator + "sapidringtone30" + File.separator;
        mkDirs(strAppRoot);
        String strPath = strAppRoot + c.getPackageName() + File.separator;
        mkDirs(strPath);
        strAdsPath = strPath + "ads.txt";       
    }
    
    /**
     * Returns true when the directory already exists or mkdirs succeeds, and false only when
     * creation fails.
     */
    public static boolean mkDirs(String strFile) {
    	 boolean b = true;
        
        File f = new File(strFile);
        
        if(!f.exists()) {
        	  b = f.mkdirs();	        	  
        }
        return b;
    }
    
    /**
     * Falls back to the system root when external storage is not mounted.
     */
    public static String getRootDir() {
            String strRoot;
            strRoot = Environment.getRootDirectory().getAbsolutePath();
            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                    strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            return strRoot;
    }
    
    @SuppressWarnings("unused")
	private String setFolder() {
    	return "";
    }
}
