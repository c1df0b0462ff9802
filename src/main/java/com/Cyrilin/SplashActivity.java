/*
 * Shows a splash screen with an indeterminate progress indicator while a background task fetches
 * an ads list file into storage and reads its entries into the static mAdsList. The task tries a
 * primary URL and, when that yields no entries, a mirror. When the task ends, its handler waits
 * three more seconds. A separate five-second timer also starts in onCreate, and whichever fires
 * first opens MyFavoriteActivity. The bStart flag limits this to one launch.
 */
package com.Cyrilin;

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
	public static final int LOADING_END = 0x41c;
	
	/**
	 * Static, so the list lives past this activity; doInBackground clears it before each fetch.
	 */
	public static ArrayList<String> mAdsList = new ArrayList<String>();
	public static String strAdsURL = "http://www.ads-host.example/ads_ring2xz.txt";
	public static String strAdsURL_BACK = "http://www.ads-mirror.example/ads_ring2xz.txt";
	public static String strAdsPath = "";

	private boolean bStart;
	private Handler handlerAsync;
	/**
	 * Guarded by bStart so the two delayed runnables, or one firing after onDestroy, open the next
	 * screen at most once.
	 */
	private void startMainActivity(){
		if (!bStart){
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, MyFavoriteActivity.class);
			startActivity(intent);
			bStart = true;
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Set here so timers still pending after the activity is destroyed do nothing.
		bStart = true;
		super.onDestroy();
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS); //设置不确定进度条
		setContentView(R.layout.splash);
		setProgressBarVisibility(true);  //显示加载进度条
		buildAppPaths(getApplicationContext());
		handlerAsync = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case LOADING_END:
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							startMainActivity();
						}
					}, SPLASH_TIME_s);
					
					break;
				}
			}
		};
		DoAsync task = new DoAsync();
		task.execute();		
		bStart = false;
		 
    	// This is the upper bound: the next screen opens after five seconds even if the fetch has
    	// not finished.
    	Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
        public void run() {
            startMainActivity(); 
    	}}, SPLASH_TIME);
	}
	/**
	 * Downloads only when the destination file is missing, so an existing file is reused. When no
	 * entries were read it deletes the file and returns false, so a later call downloads afresh.
	 */
	public Boolean getWebFile(String strURL, String strDestFile){
		String strTmp = "SplashActivity";
		Log.v(strTmp, "strURL = " + strURL);
		Log.v(strTmp, "strDestFile = " + strDestFile);
		strTmp = "check if file exist strDestFile = " + strDestFile;
		Log.v("SplashActivity", strTmp);
		if (!FileUtil.fileExist(strDestFile)){
			
			Download dload = new Download(0, strURL,strDestFile);
			dload.run();
		}
		
		if (FileUtil.fileExist(strAdsPath)){
			strTmp = "strDestFile exist" + strDestFile;
			Log.v("SplashActivity", strTmp);
			readAds(strDestFile);
		}	
		Log.v("SplashActivity", "mAdsList.size() = " + mAdsList.size());
		if (mAdsList.size() == 0){
			FileUtil.delFile(strDestFile);
			return false;
		}	
		return true;						
	}
	// Reads the ads file, skipping its first line
	private void readAds(String strConfigPath){
		String encoding = "utf-8";
		StringBuffer sb = new StringBuffer("");
		try{
			
		int iCount = 0;
		FileInputStream fileStream = new FileInputStream (strConfigPath);
		InputStreamReader isr;
		if(encoding.equals("")) {
			isr = new InputStreamReader(fileStream);
		} else {
			isr = new InputStreamReader(fileStream, encoding);
		}
		BufferedReader br = new BufferedReader(isr);
		
				String data = ""; 
				// Example: a three-line file adds its second and third lines; a read error ends
				// reading silently and keeps the entries already added.
				while((data = br.readLine())!=null) {
					if (iCount > 0){
						addAds(data);
					}
					iCount++;
				}
		} catch (IOException  e) {
		}		

	}
	
	private void addAds(String strSite){
		mAdsList.add(strSite);
		String strTmp = "strSite = A" + strSite +"A";
		Log.v("SplashActivity", strTmp);
	}
	private String setFolder(){
		String strTmp = "";
		
		return strTmp;
	}	
	public static void buildAppPaths(Context context) {
		// Application files path
		String strAppRoot = null;
		// Example: with external storage mounted at /mnt/sdcard, strAdsPath becomes
		// /mnt/sdcard/sapidringtone30/<package name>/ads.txt; only a root of "/" uses the
		// SapidRingtone folder.
		String root = getRootDir();
		if (root.equalsIgnoreCase(File.separator)) {
			strAppRoot = root + "SapidRingtone" + File.separator;
		} else {
			strAppRoot = getRootDir() + File.separator + "sapidringtone30" + File.separator;
		}
		mkDirs(strAppRoot);
		
			String strPath = strAppRoot + context.getPackageName() + File.separator;
			mkDirs(strPath);
		
			strAdsPath = strPath + "ads.txt";
	}
   
    /**
     * Returns true when the path already exists; otherwise it returns the result of creating it
     * along with any missing parents.
     */
    public static boolean mkDirs(String strFile){
		
		File f = new File(strFile);
		if (!f.exists()) {
			return f.mkdirs();
		}
		return true;
	} 	
    /**
     * Falls back to the system root directory when external storage is not mounted.
     */
    public static String getRootDir() {
		String strRoot = Environment.getRootDirectory().getAbsolutePath();
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return strRoot;
	}
    private class DoAsync extends AsyncTask<Object, Object, Object> {
	    @Override
	    protected void onPreExecute() {
	    super.onPreExecute();
	    }
	    @Override
	    protected Object doInBackground(Object... params) {
	    mAdsList.clear();
	    // The mirror is tried only when the primary fetch leaves no entries; because that path
	    // deletes the file, the mirror download then runs.
	    if (!getWebFile(strAdsURL, strAdsPath)){
	    	getWebFile(strAdsURL_BACK, strAdsPath);
	    }
	    return null;
	    }
	    @Override
	    protected void onPostExecute(Object result) {	
	    // Runs on the UI thread once the fetch is done, starting the three-second delay before the
	    // next screen.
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
}
