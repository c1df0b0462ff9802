/*
 * Shows a splash screen while a background task downloads an ads text file to external storage and
 * loads its lines into the shared static mAdsList, then opens MyFavoriteActivity. onCreate must
 * build strAdsPath before starting the task, because the task reads and writes that path. Two
 * timers can open the next screen: a 5-second one set in onCreate, and a 3-second one set once the
 * task finishes. The bStart flag lets only the first of them act, and once the activity is
 * destroyed neither does.
 */
package com.elleRia;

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
	private static final int SPLASH_TIME = 5000;
	private static final int SPLASH_TIME_s = 3000;
	public static final int LOADING_END = 1052;

	public static ArrayList<String> mAdsList = new ArrayList();
	public static String strAdsURL = "http://www.ringtone-ads.example/ads_ring2xz.txt";
	public static String strAdsURL_BACK = "http://www.ringtone-ads-backup.example/ads_ring2xz.txt";

	public static String strAdsPath = "";

	private Handler handlerAsync;
	private boolean bStart;

	/**
	 * Guarded by bStart so the two delayed runnables cannot start the next activity twice.
	 */
	private void startMainActivity() {
		if (!bStart) {
			Intent intent = new Intent();
			intent.setClass(this, MyFavoriteActivity.class);
			startActivity(intent);
			bStart = true;
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Setting the flag here stops any still-pending timer from opening the next screen after
		// this activity is gone.
		bStart = true;
		super.onDestroy();
	}

	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(5);

		setContentView(R.layout.splash);
		setProgressBarVisibility(true);
		buildAppPaths(getApplicationContext());

		// Created on the main thread, so the follow-up delay it posts also runs there.
		handlerAsync = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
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
		Object[] objs = null;
		task.execute(objs);

		bStart = false;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				startMainActivity();
			}
		}, SPLASH_TIME);
	}

	/**
	 * The download happens only when the file is absent, so a copy cached by an earlier launch is
	 * reused. If no ad lines were read, the file is deleted and false is returned, so the caller
	 * can try the backup URL and the next launch downloads again.
	 */
	public Boolean getWebFile(String strURL, String strDestFile) {
		Log.v("SplashActivity", "strURL = " + strURL);
		Log.v("SplashActivity", "strDestFile = " + strDestFile);
		Log.v("SplashActivity", "check if file exist strDestFile = "
				+ strDestFile);

		if (!FileUtil.fileExist(strDestFile)) {
			Download dload = new Download(0,strURL, strDestFile);
			// run() is a direct call, so the download happens on the task's own thread before the
			// checks below.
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

	private class DoAsync extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The list is cleared once before both attempts. A failed first attempt leaves it
			// empty, so the backup starts from an empty list.
			mAdsList.clear();
			if (!getWebFile(strAdsURL, strAdsPath))
				getWebFile(strAdsURL_BACK, strAdsPath);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// onPostExecute runs on the main thread, and this message starts the shorter 3-second
			// delay.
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
	 * Each line except the first becomes one ad entry. An IOException is swallowed and keeps
	 * whatever lines were already added.
	 */
	private void readAds(String strConfigPath) {
		String encoding = "utf-8";
		StringBuffer sb = new StringBuffer("");
		int count = 0;
		try {
			FileInputStream inputStream = new FileInputStream(strConfigPath);
			InputStreamReader reader;
			if (encoding.equals("")) {
				reader = new InputStreamReader(inputStream);
			} else {
				reader = new InputStreamReader(inputStream, encoding);
			}

			BufferedReader br = new BufferedReader(reader);

			String sLine = "";
			// the first line is skipped
			while ((sLine = br.readLine()) != null) {
				if ((sLine != null) && (count > 0)){			
					addAds(sLine);
				}
				count = count + 1;
			}
		} catch (IOException e) {
		}
	}

	private void addAds(String strSite) {
		mAdsList.add(strSite);

		Log.v("SplashActivity", "strSite = A" + strSite + "A");
	}

	/**
	 * Example: with external storage at /mnt/sdcard and package com.elleRia, strAdsPath becomes
	 * /mnt/sdcard/sapidringtone30/com.elleRia/ads.txt. If the root is just the separator, the
	 * folder is SapidRingtone instead. The results of mkDirs are ignored.
	 */
	public static void buildAppPaths(Context c) {
		String strAppRoot, strPath;

		String root = getRootDir();
		if (root.equalsIgnoreCase(File.separator))
			strAppRoot = root + "SapidRingtone" + File.separator;
		else
			strAppRoot = getRootDir() + File.separator + "sapidringtone30"
					+ File.separator;

		mkDirs(strAppRoot);

		strPath = strAppRoot + c.getPackageName() + File.separator;

		mkDirs(strPath);

		strAdsPath = strPath + "ads.txt";

	}

	/**
	 * Returns true when the path already exists, otherwise the result of mkdirs.
	 */
	public static boolean mkDirs(String strFile) {
		File f = new File(strFile);
		if (!f.exists()) {
			return f.mkdirs();
		}
		return true;
	}

	public static String getRootDir() {
		String strRoot;

		// Falls back to the system root directory unless the external storage state is "mounted".
		strRoot = Environment.getRootDirectory().getAbsolutePath();
		if (Environment.getExternalStorageState().equalsIgnoreCase("mounted"))
			strRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath();

		return strRoot;
	}

	private String setFolder() {
		return "";
	}

}
