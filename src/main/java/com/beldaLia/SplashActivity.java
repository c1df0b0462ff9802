/*
 * Shows a splash screen while a background task downloads an ad list file into app storage and
 * reads its lines into the shared static mAdsList, then opens MyFavoriteActivity. Two timers race
 * to leave the screen: one set in onCreate fires after 5 s, and another starts 3 s after the task
 * reports LOADING_END through handlerAsync. bStart lets only the first timer start the next
 * activity. buildAppPaths must run before the task starts, because the task reads strAdsPath.
 */
package com.beldaLia;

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
	 * Receives the task's LOADING_END on the main thread so that the follow-up delay is posted
	 * from there.
	 */
	private Handler handlerAsync;

	public static final int LOADING_END = 1052;

	private static final int SPLASH_TIME = 5000;
	private static final int SPLASH_TIME_s = 3000;

	/**
	 * Filled by the background task and read by other classes through this static field; it holds
	 * every line of the ad file except the first.
	 */
	public static ArrayList<String> mAdsList = new ArrayList<String>();
	public static String strAdsURL = "http://www.ringads.example/ads_ring2xz.txt";
	public static String strAdsURL_BACK = "http://www.ringads-mirror.example/ads_ring2xz.txt";
	public static String strAdsPath = "";

	/**
	 * Guard shared by both timers. Whichever fires first sets it, and the later one does nothing.
	 */
	private boolean bStart;

	private void startMainActivity() {
		if (!bStart) {
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, MyFavoriteActivity.class);
			startActivity(intent);
			bStart = true;
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Set here as well, so a timer that fires after the splash has been destroyed does not
		// launch the main activity.
		bStart = true;
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);

		setProgressBarVisibility(true);

		buildAppPaths(this.getApplicationContext());

		handlerAsync = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// The task has finished, whether or not any ads loaded. After a further 3 s delay
				// the splash leaves, unless the 5 s timer has already done so.
				case LOADING_END:
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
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

		// Reset before either timer or the task result can run. All of them are delivered on the
		// main thread, which only happens after onCreate returns.
		bStart = false;

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startMainActivity();
			}
		}, SPLASH_TIME);

	}

	/**
	 * Downloads only when the target file is missing, so a file saved on an earlier run is reused.
	 * If no ad lines result, the file is deleted so the next attempt downloads it again, and false
	 * is returned so the caller can try the mirror URL.
	 */
	public Boolean getWebFile(String strURL, String strDestFile) {
		Log.v("SplashActivity", "strURL = " + strURL);
		Log.v("SplashActivity", "strDestFile = " + strDestFile);
		Log.v("SplashActivity", "check if file exist strDestFile = "
				+ strDestFile);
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
		} else
			return true;
	}

	private void readAds(String strConfigPath) {
		String encoding = "utf-8";
		StringBuffer sbConfigSetting = new StringBuffer("");
		try {
			FileInputStream fs = new FileInputStream(strConfigPath);
			InputStreamReader isr;
			if (encoding.equals("")) {
				isr = new InputStreamReader(fs);
			} else {
				isr = new InputStreamReader(fs, encoding);
			}
			BufferedReader br = new BufferedReader(isr);
			int iCount = 0;
			try {
				String data = "";
				while ((data = br.readLine()) != null) {
					// The first line of the file is skipped; only later lines become ads.
					if (iCount > 0) {// 从第二行开始读取
						addAds(data);
					}
					iCount++;
				}
			} catch (IOException e) {

			}
		} catch (IOException e) {

		}
	}

	private void addAds(String strSite) {
		mAdsList.add(strSite);
		Log.v("SplashActivity", "strSite = A" + strSite + "A");
	}

	/**
	 * Builds the directory root/sapidringtone30/<package>/ and places ads.txt inside it. When the
	 * root is just the separator, the folder name is SapidRingtone instead. For example, with root
	 * /mnt/sdcard the file becomes /mnt/sdcard/sapidringtone30/com.beldaLia/ads.txt.
	 */
	public static void buildAppPaths(Context c) {
		String strAppRoot = "";
		String strPath = "";

		String root = getRootDir();
		if (root.equalsIgnoreCase(File.separator)) {
			strAppRoot = root + "SapidRingtone" + File.separator;
		} else {
			strAppRoot = getRootDir() + File.separator + "sapidringtone30"
					+ File.separator;
		}
		mkDirs(strAppRoot);

		strPath = strAppRoot + c.getPackageName() + File.separator;
		mkDirs(strPath);

		strAdsPath = strPath + "ads.txt";
	}

	/**
	 * Returns true if the directory already exists; otherwise returns the result of creating it
	 * and any missing parents.
	 */
	public static boolean mkDirs(String strFile) {
		File f = new File(strFile);
		if (!f.exists()) {
			return f.mkdirs();
		} else
			return true;
	}

	public static String getRootDir() {
		// Uses the system root directory unless external storage is mounted, in which case the
		// external storage directory is used.
		String strRoot = Environment.getRootDirectory().getAbsolutePath();

		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			strRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}

		return strRoot;

	}

	private String setFolder() {

		String strDirectory = "";
		return strDirectory;
	}

	private class DoAsync extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {

			// Cleared first so that a repeated run does not append duplicate ads. When the primary
			// URL yields no ads, the mirror URL is tried with the same destination file.
			mAdsList.clear();
			Boolean bRet = getWebFile(strAdsURL, strAdsPath);
			if (!bRet) {
				bRet = getWebFile(strAdsURL_BACK, strAdsPath);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Always signalled, even when neither download produced ads.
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
