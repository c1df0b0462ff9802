/*
 * Shows a splash screen while a background task fetches an ads list file into storage and loads
 * its lines into the shared static mAdsList, then opens MyFavoriteActivity. Two delayed launches
 * race: one fires 3 seconds after the task ends, the other 5 seconds after onCreate. The bStart
 * flag lets only the first launch act. buildAppPaths must run before the task starts, because it
 * fills strAdsPath, which the task uses as the download target.
 */
package com.jalraNia;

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
	private final static int SPLASH_TIME = 5000;
	private final static int SPLASH_TIME_s = 3000;
	public static final int LOADING_END = 1052;
	public static ArrayList<String> mAdsList = new ArrayList<String>();
	public static String strAdsURL = "http://www.ads-primary.example/ads_ring2xz.txt";
	public static String strAdsURL_BACK = "http://www.ads-backup.example/ads_ring2xz.txt";
	public static String strAdsPath = "";
	private Handler handlerAsync;
	private boolean bStart;

	private class DoAsync extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The list is static and outlives this activity, so it is emptied before a new fetch.
			mAdsList.clear();
			// getWebFile returns false only when no ad lines were read; it deletes the file in
			// that case, so the backup URL gets a fresh download instead of the empty cached copy.
			if (!getWebFile(strAdsURL, strAdsPath)) {
				// try back url
				getWebFile(strAdsURL_BACK, strAdsPath);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object file) {
			handlerAsync.sendEmptyMessage(LOADING_END);
			super.onPostExecute(file);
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

	private void startMainActivity() {
		// Both the delayed runnables from onCreate and the one posted after LOADING_END call this
		// method; the flag makes the second caller do nothing.
		if (!bStart) {
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, MyFavoriteActivity.class);
			startActivity(intent);
			bStart = true;
			SplashActivity.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Marks the launch as done so timers still pending after destruction do not start the next
		// activity.
		bStart = true;
		super.onDestroy();
	}

	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(5);
		setContentView(R.layout.splash);
		this.setProgressBarVisibility(true);
		buildAppPaths(getApplicationContext());
		handlerAsync = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case LOADING_END:
					Handler localHandler2 = new Handler();
					localHandler2.postDelayed(new Runnable() {
						public void run() {
							startMainActivity();
						}
					}, SPLASH_TIME_s);
				default:
					break;
				}
			}
		};
		// The flag is cleared only after the task is started; both timers fire later on this same
		// thread, so neither can see the old value.
		new DoAsync().execute();

		bStart = false;
		Handler localHandler = new Handler();
		localHandler.postDelayed(new Runnable() {
			public void run() {
				startMainActivity();
			}
		}, SPLASH_TIME);
	}

	public Boolean getWebFile(String strURL, String strDestFile) {
		Log.v("SplashActivity", "strURL = " + strURL);
		Log.v("SplashActivity", "strDestFile = " + strDestFile);

		Log.v("SplashActivity", "check if file exist strDestFile = " + strDestFile);
		// A file already on disk is reused and no download is made; the run() call blocks the
		// background thread until it returns.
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
		} else {
			return true;
		}
	}

	private void readAds(String strConfigPath) {
		String encoding = "utf-8";
		StringBuffer sb = new StringBuffer("");
		try {
			int iCount = 0;
			// The encoding is fixed to utf-8, so the branch without a charset is never taken.
			FileInputStream fs = new FileInputStream(strConfigPath);
			InputStreamReader isr;
			if (encoding.equals("")) {
				isr = new InputStreamReader(fs);
			} else {
				isr = new InputStreamReader(fs, encoding);
			}
			BufferedReader br = new BufferedReader(isr);
			String data;
			while ((data = br.readLine()) != null) {
				// the first line is skipped
				if (iCount > 0)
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
		String strAppRoot;
		String strPath;

		String testPath = getRootDir();
		// When the storage root is "/", no extra separator is added; for example a root of
		// "/mnt/sdcard" gives "/mnt/sdcard/sapidringtone30/<package>/ads.txt".
		if (testPath.equalsIgnoreCase("/")) { // if is root path
			strAppRoot = getRootDir() + "SapidRingtone" + "/";
		} else {
			strAppRoot = getRootDir() + "/" + "sapidringtone30" + "/";
		}

		mkDirs(strAppRoot);
		strPath = strAppRoot + c.getPackageName() + "/";
		mkDirs(strPath);

		strAdsPath = strPath + "ads.txt";
	}

	public static boolean mkDirs(String strFile) {
		File f = new File(strFile);
		// Returns true when the path already exists; otherwise it returns whether mkdirs created
		// it.
		if (!f.exists()) {
			return f.mkdirs();
		}
		return true;
	}

	public static String getRootDir() {
		// Falls back to the system root directory when external storage is not mounted.
		String strRoot = Environment.getRootDirectory().getAbsolutePath();
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return strRoot;
	}

	private String setFolder() {
		return "";
	}
}
