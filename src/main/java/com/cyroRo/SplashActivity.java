/*
 * Shows a splash screen, builds the storage path for an ads file, loads ads from it on a
 * background task, then opens MyFavoriteActivity. Two timers can open the main screen: one 5000 ms
 * after creation and one 3000 ms after loading ends. The bStart flag lets only the first one that
 * fires act. Destroying the activity sets the flag, so pending timers do nothing.
 */
package com.cyroRo;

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
	
	/**
	 * Shared static list that readAds clears and refills; getWebFile judges success by its size.
	 */
	public static ArrayList<String> mAdsList = new ArrayList<String>();
	public static String strAdsURL = "http://primary.example/ads_ring2xz.txt";
	public static String strAdsURL_BACK = "http://backup.example/ads_ring2xz.txt";
	/**
	 * Empty until buildAppPaths runs, so onCreate builds the paths before starting the task.
	 */
	public static String strAdsPath = "";
	
	public static final int LOADING_END = 1052;

	private Handler handlerAsync;
	private class DoAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// fall back to the second address when the first yields no ads
			if(!getWebFile(strAdsURL, strAdsPath)){
				getWebFile(strAdsURL_BACK, strAdsPath);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread, so the message reaches handlerAsync, which then schedules
			// the 3000 ms launch.
			SplashActivity.this.handlerAsync.sendEmptyMessage(LOADING_END);
			super.onPostExecute(result);
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	/**
	 * bStart makes this a one-shot call, so the second timer to fire starts nothing. finish drops
	 * the splash from the back stack.
	 */
	private void startMainActivity(){
		if(!bStart){
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, MyFavoriteActivity.class);
			startActivity(intent);
			bStart = true;
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Blocks any still-pending Splashhandler from starting the main screen after the splash is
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

		buildAppPaths(getApplicationContext());
		
		// The main screen opens at whichever comes first: 5000 ms after creation, or 3000 ms after
		// loading ends. Loading that ends at 1000 ms gives a launch at 4000 ms; loading that ends
		// at 4000 ms leaves the 5000 ms timer first.
		handlerAsync = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case LOADING_END:
					Handler x = new Handler();
					x.postDelayed(new Splashhandler(), SPLASH_TIME_s);
					break;
				}
			}
		};
		DoAsync task = new DoAsync();
		task.execute();
		
		bStart = false;
		Handler x = new Handler();
		x.postDelayed(new Splashhandler(), SPLASH_TIME);
	}

	/**
	 * get web file, download to strDestFile if missing, then read the ads from it
	 */
	public Boolean getWebFile(String strURL, String strDestFile) {
		Log.v("SplashActivity", "strURL = " + strURL);
		Log.v("SplashActivity", "strDestFile = " + strDestFile);
		Log.v("SplashActivity", "check if file exist strDestFile = " + strDestFile);
		
		// A file already on disk is reused without downloading. The download runs through a direct
		// run call on the current thread.
		if (false == FileUtil.fileExist(strDestFile)){
			Download dload = new Download(0, strURL, strDestFile);
			dload.run();
		}
		
		if(FileUtil.fileExist(strAdsPath)){
			Log.v("SplashActivity", "strDestFile exist" + strDestFile);
			readAds(strDestFile);
		}

		Log.v("SplashActivity", "mAdsList.size() = " + mAdsList.size());
		// no ads read: delete the file and report failure
		if(mAdsList.size() == 0){
			FileUtil.delFile(strDestFile);
			return false;
		}else {
			return true;
		}
	}
	/**
	 * read the lines of strConfigPath, skipping the first one,
	 * and add them into mAdsList
	 */
	private void readAds(String strConfigPath ){
		// The encoding is fixed and non-empty, so the reader always decodes as UTF-8.
		String encoding = "utf-8";
		StringBuffer strInfo = new StringBuffer("");
		int iCount = 0;
		mAdsList.clear();
		try {
			FileInputStream fs = new FileInputStream(strConfigPath);
			InputStreamReader isr;
			if (encoding.equals("")) {
				isr = new InputStreamReader(fs);
			} else {
				isr = new InputStreamReader(fs, encoding);
			}
			BufferedReader br = new BufferedReader(isr);
			String data = "";
			// The first line is skipped and each later line, including empty ones, is added as it
			// stands. An IOException ends reading silently and keeps the lines added so far.
			while ((data = br.readLine()) != null) {
				if (iCount > 0){
					addAds(data);
				}
				iCount++;
			}

		} catch (IOException e) {
		}
	}

	/**
	 * add one ad entry to mAdsList
	 */
	private void addAds(String strSite){
		mAdsList.add(strSite);
		Log.v("SplashActivity", "strSite = A" + strSite + "A");
	}
	/**
	 * A root equal to the separator uses the "SapidRingtone" folder, and any other root uses
	 * "sapidringtone30". For example, a root of /storage/emulated/0 gives
	 * /storage/emulated/0/sapidringtone30/<package>/ads.txt.
	 */
	public static void buildAppPaths(Context c)
	  {
	    String strAppRoot;
	    String root = getRootDir();
	    if (root.equalsIgnoreCase(File.separator))
	    {
	      strAppRoot = root + "SapidRingtone" + File.separator;
	    }   
	    else
	    {   
	      strAppRoot = getRootDir() + File.separator + "sapidringtone30" + File.separator;
	    }
	    mkDirs(strAppRoot);
	    
	    String strPath = strAppRoot + c.getPackageName() + File.separator;
	    mkDirs(strPath);
	    
	    strAdsPath = strPath + "ads.txt";
	  }
	  /**
	   * Returns true for any existing path, even a plain file, and otherwise returns the result of
	   * mkdirs.
	   */
	  public static boolean mkDirs(String strFile) {
		  File f = new File(strFile);
		  if (false == f.exists()) {
			  return f.mkdirs();
		  } else {
			  return true;
		  }
	  }
	  
	  /**
	   * Uses the system root directory unless the external storage state is "mounted", in which
	   * case it uses the external storage directory.
	   */
	  public static String getRootDir() {
	    String strRoot;
	    strRoot = Environment.getRootDirectory().getAbsolutePath();
	    if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
	      strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	    }
	    return strRoot;
	  }
	private String setFolder(){
		return "";
	}
	/**
	 * Posted by both timers; each run simply defers to the bStart guard in startMainActivity.
	 */
	class Splashhandler implements Runnable {
		public void run() {
			startMainActivity();
		}
	}
}
