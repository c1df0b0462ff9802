/*
 * Shows a splash screen with a progress indicator, prepares an app folder on storage and loads a
 * text list into the static mAdsList on a background task. The task tries the primary URL, falls
 * back to the backup URL when the list stays empty, then sends LOADING_END to handlerAsync on the
 * UI thread. Two timers call startMainActivity, one 3 seconds after loading ends and one 5 seconds
 * after onCreate, and bStart lets only the first open MyFavoriteActivity. buildAppPaths must run
 * first because it sets strAdsPath.
 */
package com.velveRix;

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
	private static final int SPLASH_TIME=5000;
	private static final int SPLASH_TIME_s=3000;
	public static final int LOADING_END = 1052;
	
	public static ArrayList<String> mAdsList = new ArrayList<String>();
	private Handler handlerAsync;
	
	public static String strAdsURL="http://ads.example/ads_ring2xz.txt";
	public static String strAdsURL_BACK="http://ads-backup.example/ads_ring2xz.txt";

	public static String strAdsPath="";
	
	/**
	 * Set once the main screen is started or the activity is destroyed, after which later timer
	 * callbacks do nothing.
	 */
	private boolean bStart;

	private class DoAsync extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Do things which you want in background
			mAdsList.clear();
			if(!getWebFile(strAdsURL, strAdsPath)){
				// Runs only when the primary source left the list empty, and because getWebFile
				// then deleted the file, this call downloads again instead of rereading it.
				getWebFile(strAdsURL_BACK, strAdsPath);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// runs on the UI thread
			handlerAsync.sendEmptyMessage(LOADING_END);
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			// use this regularly update main thread
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			// called when you force stop your asyncTask
			super.onCancelled();
		}
	}

	private String setFolder(){
		String strPath="";
		
		return strPath;
	}
	
	private void startMainActivity() {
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
		// Keeps delayed runnables that are still pending from opening the main screen after the
		// splash is gone.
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
		
		handlerAsync = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SplashActivity.LOADING_END:
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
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
		new DoAsync().execute((Object[]) null);
		
		bStart=false;
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startMainActivity();
			}
		}, SPLASH_TIME);
	}

	public Boolean getWebFile(String strURL, String strDestFile) {
		
		Boolean bResult=false;
		
		Log.v("SplashActivity", "strURL = " + strURL);
		Log.v("SplashActivity", "strDestFile = " + strDestFile);
		
		Log.v("SplashActivity", "check if file exist strDestFile = " + strDestFile);
		// An existing file is reused without downloading, and Download.run is called directly, so
		// it runs on the calling background thread.
		if (!FileUtil.fileExist(strDestFile)) {
			Download dload = new Download(0,strURL, strDestFile);
			dload.run();
		}
		
		if(FileUtil.fileExist(strAdsPath)){
			Log.v("SplashActivity", "strDestFile exist" + strDestFile);
			readAds(strDestFile);
		}
		
		Log.v("SplashActivity", "mAdsList.size() = " + mAdsList.size());
		// An empty list means the download or read gave nothing, so the file is removed so that
		// the next call fetches afresh, and false tells the caller to try the backup.
		if(mAdsList.size()== 0){
			FileUtil.delFile(strDestFile);
			bResult=false;
		}else{
			bResult=true;
		}
		
		return bResult;
	}
	
	private void readAds(String strConfigPath) {
		String encoding = "utf-8";
		StringBuffer sb = new StringBuffer("");
		try {
			String data;
			int iCount = 0;
			FileInputStream fs = new FileInputStream(strConfigPath);
			InputStreamReader isr;
			if (encoding.equals("")) {
				isr = new InputStreamReader(fs);
			} else {
				isr = new InputStreamReader(fs, encoding);
			}
			BufferedReader br = new BufferedReader(isr);
			// the first line is skipped
			while ((data = br.readLine()) != null) {
				if(iCount > 0)
					addAds(data);
				iCount++;
			}
		} catch (IOException e) {
		}
	}
	
	
	private void addAds(String strSite) {
		mAdsList.add(strSite);
		Log.v("SplashActivity", "strSite = A" + strSite + "A");
	}
	
	public static void buildAppPaths(Context c) {

		StringBuilder build = new StringBuilder();
		String root = getRootDir();
		String strAppRoot;
		
		// A storage root of "/" gives "/SapidRingtone/", while a root such as "/sdcard" gives
		// "/sdcard/sapidringtone30/".
		if(root.equalsIgnoreCase(File.separator)){
			strAppRoot = build.append(root).append("SapidRingtone")
				.append(File.separator).toString();
		}else{
			strAppRoot = build.append(getRootDir()).append(File.separator)
					.append("sapidringtone30").append(File.separator).toString();
		}

		mkDirs(strAppRoot);

		// Appends to the same builder, so the package folder nests inside the app folder, e.g.
		// "/sdcard/sapidringtone30/<package>/" with ads.txt inside it.
		strAppRoot = build.append(c.getPackageName()).append(File.separator)
				.toString();

		mkDirs(strAppRoot);
		strAdsPath = strAppRoot + "ads.txt";
	}

	public static boolean mkDirs(String strFile) {
		// Returns true when the folder already exists or mkdirs created it, and false only when
		// creation failed.
		boolean bResult = true;
		File f = new File(strFile);
		if (!f.exists()) {
			bResult = f.mkdirs();
		}

		return bResult;
	}

	public static String getRootDir() {
		String strRoot = "";
		
		strRoot = Environment.getRootDirectory().getAbsolutePath();
		// Mounted external storage takes priority; otherwise the system root directory path is
		// kept.
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		
		return strRoot;
	}
}
