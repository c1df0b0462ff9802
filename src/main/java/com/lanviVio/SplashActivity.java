/*
 * Shows a splash screen while a background task downloads an ads list file and reads its lines
 * into a shared static list, then opens MyFavoriteActivity. Two timers race to open it: one 3
 * seconds after the task finishes and one 5 seconds after creation. The bStart flag lets only the
 * first of them proceed. buildAppPaths must run before the task, because it sets the file path the
 * task uses.
 */
package com.lanviVio;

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
	 * Once set, both delayed runnables skip starting the main screen, so it opens at most once.
	 */
	private boolean bStart;
	private static final int SPLASH_TIME = 5000;
	private static final int SPLASH_TIME_s = 3000;
	public static final int LOADING_END = 1052;
	/**
	 * Cleared at the start of each background load and filled from the file's lines after the
	 * first.
	 */
	public static ArrayList<String> mAdsList = new ArrayList<>();
	public static String strAdsURL = "http://ads.example/ads_ring2xz.txt";
	public static String strAdsURL_BACK = "http://ads-backup.example/ads_ring2xz.txt";
	public static String strAdsPath = "";

	private void startMainActivity() {
		if (!this.bStart) {
			Intent intent = new Intent();
			intent.setClass(this, MyFavoriteActivity.class);
			startActivity(intent);
			bStart = true;
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops a pending timer from opening the main screen after the splash is gone.
		bStart = true;
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);
		setProgressBarVisibility(true);

		buildAppPaths(getApplicationContext());
		handlerAsync = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case LOADING_END:
					Handler localHandler = new Handler();
					localHandler.postDelayed(new Runnable() {
						public void run() {
							SplashActivity.this.startMainActivity();
						}
					}, SPLASH_TIME_s);
					break;
				default:
					break;
				}
			}
		};
		DoAsync doasyncTask;
		doasyncTask = new DoAsync();
		doasyncTask.execute();
		bStart = false;
		// Fallback: open the main screen even if loading the ads takes too long
		Handler localHandler = new Handler();
		localHandler.postDelayed(new Runnable() {
			public void run() {
				SplashActivity.this.startMainActivity();
			}
		}, SPLASH_TIME);
	}

	/**
	 * Downloads only when the destination file is missing, so a file saved earlier is reused. If
	 * no ad lines were read, the file is deleted, so the next attempt downloads again, and false
	 * is returned.
	 */
	public Boolean getWebFile(String strURL, String strDestFile) {
		Log.v("SplashActivity", "strURL = " + strURL);
		Log.v("SplashActivity", "strDestFile = " + strDestFile);
		
		Log.v("SplashActivity", "check if file exist strDestFile = " + strDestFile);
		if (!FileUtil.fileExist(strDestFile)) {
			Download dload = new Download(0, strURL, strDestFile);
			dload.run();
		}
		if (FileUtil.fileExist(strAdsPath))
		{
			Log.v("SplashActivity", "strDestFile exist" + strDestFile);
			readAds(strDestFile);
		}
		Log.v("SplashActivity", "mAdsList.size() = " + mAdsList.size());	
		if (mAdsList.size() == 0) {
			FileUtil.delFile(strDestFile);
			return new Boolean(false);
		}

		return new Boolean(true);
	}

	private void readAds(String strConfigPath) {
		String encoding = "utf-8";
		StringBuffer strbRet = new StringBuffer("");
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
			// The first line is skipped; each following line is one ad entry
			while ((data = br.readLine()) != null) {
				// A three-line file adds two entries, and a one-line file adds none.
				if (iCount > 0) {
					addAds(data);
				}
				iCount++;
			}
		} catch (IOException ex) {
		}
	}

	private void addAds(String strSite) {
		mAdsList.add(strSite);
		Log.v("SplashActivity", "strSite = A" + strSite + "A");
	}

	public static void buildAppPaths(Context c) {
		String root = getRootDir();
		String strAppRoot;
		// When the root is "/", the folder is "/DemoRingtone/"; a root of "/sdcard" gives
		// "/sdcard/demoringtone30/".
		if (root.equalsIgnoreCase(File.separator)) {
			strAppRoot = root + "DemoRingtone" + File.separator;
		} else {
			strAppRoot = getRootDir() + File.separator + "demoringtone30"
					+ File.separator;
		}
		mkDirs(strAppRoot);
		String strPath = strAppRoot + c.getPackageName() + File.separator;
		mkDirs(strPath);
		strAdsPath = strPath + "ads.txt";

	}

	/**
	 * Returns true when the path already exists; otherwise returns the result of creating it with
	 * any missing parents.
	 */
	public static boolean mkDirs(String strFile) {
		File f = new File(strFile);
		boolean bRet = true;
		if (!f.exists()) {
			bRet = f.mkdirs();
		}
		return bRet;
	}

	public static String getRootDir() {
		String strRoot;
		strRoot = Environment.getRootDirectory().getAbsolutePath();
		// Uses external storage only when it is mounted read-write; otherwise the system root is
		// used.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			strRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		return strRoot;
	}

	private class DoAsync extends AsyncTask {
		private DoAsync() {
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * The backup URL is tried only when the primary yields no ad lines. A failed attempt
		 * deletes the file, so the backup downloads it afresh.
		 */
		protected Object doInBackground(Object[] arrayOfObject) {
			mAdsList.clear();
			if (!getWebFile(strAdsURL, strAdsPath)) {
				getWebFile(strAdsURL_BACK, strAdsPath);
			}
			return null;
		}

		protected void onPostExecute(Object object) {
			// 1052 equals LOADING_END. This runs on the main thread after doInBackground returns.
			SplashActivity.this.handlerAsync.sendEmptyMessage(1052);
			super.onPostExecute(object);
		}

		protected void onProgressUpdate(Object[] arrayOfObject) {
			super.onProgressUpdate(arrayOfObject);
		}

		protected void onCancelled() {
			super.onCancelled();
		}
	}
	private String setFolder() {
		return "";
	}

}
