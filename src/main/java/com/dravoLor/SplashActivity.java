/*
 * Shows a splash screen while a background task fetches a list file, then opens
 * MyFavoriteActivity. onCreate sets strAdsPath, starts DoAsync and schedules a fallback launch
 * after 5 seconds; when the task ends it posts LOADING_END, which schedules a launch 3 seconds
 * later. The bStart flag lets only the first launch take effect, and onDestroy sets it so later
 * callbacks do nothing. The fetch tries a primary URL, then a backup, and reads each line after
 * the first into the static mAdsList.
 */
package com.dravoLor;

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
	 * Both delays are in milliseconds and are passed to postDelayed.
	 */
	private static final int SPLASH_TIME_s = 3000;
	private static final int SPLASH_TIME = 5000;
	public static final int LOADING_END = 1052; // the end of Web Site Download
	private boolean bStart;
	private Handler handlerAsync;

	/**
	 * Static, so the entries outlive this activity; it is filled from the background thread in
	 * doInBackground.
	 */
	public static ArrayList<String> mAdsList = new ArrayList<String>();
	public static String strAdsURL = "http://www.ringtones-primary.example/ads_ring2xz.txt";
	public static String strAdsURL_BACK = "http://www.ringtones-backup.example/ads_ring2xz.txt";

	/**
	 * Stays empty until buildAppPaths runs.
	 */
	public static String strAdsPath = "";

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
		bStart = true;
		super.onDestroy();
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);
		setProgressBarVisibility(true);

		// Must run before the task starts, since getWebFile reads strAdsPath.
		buildAppPaths(getApplicationContext());
		{
			// Created on the main thread, so handleMessage and the delayed launch it posts also
			// run there.
			handlerAsync = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case LOADING_END: // 加载网上的记录自动跳转
					{
						// The delay counts from the task's end: a fetch ending at 1 s launches at
						// 4 s, and the 5 s fallback then finds bStart true.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								startMainActivity();
							}
						}, SPLASH_TIME_s);
					}
						break;

					default:
						break;
					}
				}

			};

			DoAsync task = new DoAsync();
			task.execute();
		}
		// Set after the task starts; the launches run later on the main thread and see this value.
		bStart = false;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				startMainActivity();
			}
		}, SPLASH_TIME);

	}

	private class DoAsync extends AsyncTask<Object, Object, Object> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Object doInBackground(Object... Object) {
			// Cleared once for both tries; a failed primary try leaves the list empty, so the
			// backup's count still starts at zero.
			mAdsList.clear();
			if (!getWebFile(strAdsURL, strAdsPath)) {
				// Same destination path: the primary try deleted the empty file, so this try
				// downloads again.
				getWebFile(strAdsURL_BACK, strAdsPath);
			}
			return null;
		}

		protected void onPostExecute(Object result) {
			// Runs on the main thread after doInBackground returns, whether or not either try
			// found entries.
			handlerAsync.sendEmptyMessage(LOADING_END);
			super.onPostExecute(result);
		}

		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * An existing file is reused without downloading. If no entries result, the file is deleted so
	 * the next run downloads it again. mAdsList is cleared before each fetch, not here, so only
	 * that fetch's entries count toward the size check.
	 */
	public Boolean getWebFile(String strURL, String strDestFile) {
		Log.v("SplashActivity", "strURL = " + strURL);
		Log.v("SplashActivity", "strDestFile = " + strDestFile);

		// 如果文件存在，则不下载
		Log.v("SplashActivity", "check if file exist strDestFile = "
				+ strDestFile);
		if (!FileUtil.fileExist(strDestFile)) {
			// Download's run is called directly, inside the background task, so the read below
			// waits for it.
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

	// 修改这里完成从本地文件读取列表
	private void readAds(String strConfigPath) {
		String encoding = "utf-8";
		String data = "";
		StringBuffer sb = new StringBuffer("");
		FileInputStream fs;
		InputStreamReader isr;
		BufferedReader br;
		try {
			fs = new FileInputStream(strConfigPath);
			if (encoding.equals("")) {
				isr = new InputStreamReader(fs);
			} else {
				isr = new InputStreamReader(fs, encoding);
			}
			br = new BufferedReader(isr);
			int iCount = 0;
			// the first line is skipped
			while ((data = br.readLine()) != null) {
				if (iCount > 0) {
					addAds(data);
				}
				iCount++;
			}
		} catch (IOException e) {
			;
		}
	}

	private void addAds(String strSite) {
		mAdsList.add(strSite);
		// The A markers around the value make leading or trailing spaces visible in the log.
		Log.v("SplashActivity", "strSite = A" + strSite + "A");
	}
	
	/**
	 * Produces <root>/sapidringtone30/<package>/ads.txt, for example
	 * /mnt/sdcard/sapidringtone30/com.dravoLor/ads.txt. A root of "/" uses the "SapidRingtone"
	 * folder instead.
	 */
	public static void buildAppPaths(Context c) {
		String strAppRoot,strPath;
		String root = getRootDir();
		if (root.equalsIgnoreCase(File.separator)) {
			strAppRoot = root + "SapidRingtone" + File.separator;
		} else {
			strAppRoot = getRootDir() + File.separator
					+ "sapidringtone30" + File.separator;
		}
		mkDirs(strAppRoot);

		strPath = strAppRoot + c.getPackageName() + File.separator;
		mkDirs(strPath);

		strAdsPath = strPath + "ads.txt";
		
	}
	
	/**
	 * Returns true when the folder already exists or is created; false only when mkdirs fails.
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
		// Falls back to the system directory when external storage is not mounted.
		String strRoot = Environment.getRootDirectory().getAbsolutePath();
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			strRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		return strRoot;
	}
	
	private String setFolder() {
		String strFolder = "";
		return strFolder;
	}

}
