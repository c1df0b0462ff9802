/*
 * Shows a splash screen, works out the app's storage folder, then downloads an ad list on a
 * background task into a local file and loads its lines into the shared static mAdsList. Two
 * timers race to open MyFavoriteActivity: a fixed 5-second timer set in onCreate, and a 3-second
 * timer set once loading ends. The bStart flag lets only the first of them start the activity and
 * finish the splash. Once onDestroy has run, neither timer starts it.
 */
package com.bridaDor;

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
	/**
	 * Message code the background task sends to handlerAsync when it is done.
	 */
	public static final int LOADING_END = 0x41C;
	private static final int SPLASH_TIME = 5000;
	private static final int SPLASH_TIME_s = 3000;
	/**
	 * Static, so other activities can read the ad lines loaded here.
	 */
	public static ArrayList<String> mAdsList = new ArrayList<String>();

	private boolean bStart;

	private Handler handlerAsync;

	public static  String strAdsURL="http://www.ads-primary.example/ads_ring2xz.txt";
	public static  String strAdsURL_BACK="http://www.ads-backup.example/ads_ring2xz.txt";
    public static String strAdsPath="";
    
	private void startMainActivity() {
		// Both timers call this; the flag makes the second call a no-op.
		if (!bStart) {
			Intent intent = new Intent();
			
			intent.setClass(SplashActivity.this, MyFavoriteActivity.class);
			SplashActivity.this.startActivity(intent);
			bStart = true;
			SplashActivity.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops a timer that is still pending from opening the next activity after the splash is
		// gone.
		bStart = true;
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);    	       
        setContentView(R.layout.splash);
        setProgressBarVisibility(true);
    	// Must run before the task starts, because the task reads strAdsPath.
    	buildAppPaths(getApplicationContext());
		handlerAsync = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Waits a further 3 seconds after loading before trying to open the main screen,
				// unless the 5-second timer has already done so.
				case LOADING_END:
					Handler handler1=new Handler();
					Runnable runnable1=new Runnable() {
						public void run() {
							SplashActivity.this.startMainActivity();
							}
						};
						handler1.postDelayed(runnable1, SPLASH_TIME_s);
					break;
				}
			}
		};
		           
        DoAsync task = new DoAsync();
        task.execute((Object[]) null);
        
		// Reset before the timers are scheduled; onPostExecute runs on this same main thread, so
		// no timer can fire before this line.
		bStart = false;
		Handler handler=new Handler();
		Runnable runnable=new Runnable() {
			public void run() {
				    startMainActivity();
					
				}
			};
			handler.postDelayed(runnable, SPLASH_TIME);
		 
	}

	private class DoAsync extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Object doInBackground(Object... params) {
			// If the primary URL yields no lines, getWebFile deletes the file, so the backup call
			// downloads it again.
			mAdsList.clear();
			if(!getWebFile(strAdsURL, strAdsPath))
				getWebFile(strAdsURL_BACK, strAdsPath);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			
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

    /**
     * Downloads only when the destination file is absent, calling run() directly so the download
     * happens on the calling thread. Returns true when at least one ad line was read; otherwise it
     * deletes the file so the next call fetches it again.
     */
    public Boolean getWebFile(String strURL0, String strDestFile) {
        String strURL = strURL0;
        Download myDownloadRun = null;
        Boolean blnOut = false;

        Log.v("SplashActivity", "strURL = " + strURL);
        Log.v("SplashActivity", "strDestFile = " + strDestFile);
        Log.v("SplashActivity", "check if file exist strDestFile = " + strDestFile);
        if (!FileUtil.fileExist(strDestFile)) {
	            myDownloadRun = new Download(0, strURL, strDestFile);
				myDownloadRun.run();
        }
        if (FileUtil.fileExist(strAdsPath)) {
        	Log.v("SplashActivity", "strDestFile exist" + strDestFile);
        	   readAds(strDestFile);
               
        } 

        Log.v("SplashActivity", "mAdsList.size() = " + mAdsList.size());
        if (mAdsList.size() != 0){
        	blnOut = true;
        }
        else {
        	FileUtil.delFile(strDestFile);
        }
        return blnOut;
    }
    /**
     * The first line is skipped, so a three-line file adds two entries. On an IOException, lines
     * already added stay in the list.
     */
    private void readAds(String strConfigPath) {
        String encoding="utf-8";
        String data;
        StringBuffer resultBuffer = new StringBuffer("");
        int iCount = 0;
		try {
			FileInputStream fsC = new FileInputStream(strConfigPath);
			InputStreamReader isrC;
			if (encoding.equals("")) {
				isrC = new InputStreamReader(fsC);
			} else {
				isrC = new InputStreamReader(fsC, encoding);
			}
			BufferedReader brC = new BufferedReader(isrC);
			while ( ( data = brC.readLine( ) ) != null ) {
            	if (iCount > 0) //no need for first line
            		addAds(data);                           	
            	iCount ++;
			}

		} catch (IOException e) {
		}
    	
    }
    
    private void addAds(String strSite) {

    	mAdsList.add(strSite);
    	Log.v("SplashActivity", "strSite = A" + strSite + "A");
	}
    /**
     * A root of just the separator gets no extra separator: with root "/mnt/sdcard" the path
     * becomes "/mnt/sdcard/sapidringtone30/<package>/ads.txt".
     */
    public static void buildAppPaths(Context context) {
        String strRootDir = getRootDir();
        String strAppRoot = "";
        if (strRootDir.equalsIgnoreCase(File.separator))
        	strAppRoot = strRootDir + "SapidRingtone" + File.separator;
        else
        	strAppRoot = getRootDir() +  File.separator + "sapidringtone30" + File.separator;
        mkDirs(strAppRoot);
        String strPath = strAppRoot + context.getPackageName() + File.separator;
        mkDirs(strPath);
        
        strAdsPath = strPath + "ads.txt";

    }
    /**
     * Returns true if the folder already exists, otherwise the result of mkdirs.
     */
    public static boolean mkDirs(String strFile) {
    	boolean biOut = true;
    	File targetFile = new File(strFile);
    	if (!targetFile.exists()){
    		biOut = targetFile.mkdirs();
    	}
    	return biOut;
    }
	/**
	 * Falls back to the system root directory when external storage is not mounted.
	 */
	public static String getRootDir() {
		String strRoot = Environment.getRootDirectory().getAbsolutePath();
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				android.os.Environment.MEDIA_MOUNTED)) {
			strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return strRoot;
	}

    private String setFolder() {
        String strOut = "";
        
        return strOut;
    }
}
