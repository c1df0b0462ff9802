/*
 * Shows a splash screen while a background task fetches an ads list, then opens
 * MyFavoriteActivity. onCreate first builds the app folder and sets strAdsPath, which the task
 * needs. The task downloads the list from the primary URL, falls back to the backup one, and fills
 * the static mAdsList with the file's lines. Two timers race to start the main screen: a 5-second
 * one posted from onCreate and a 3-second one posted once loading ends, and bStart lets only the
 * first one through.
 */
package com.syleTro;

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
	public static final int LOADING_END = 1052;
	public static ArrayList<String> mAdsList = new ArrayList();
	public static String strAdsURL = "http://ads.example/ads_ring2xz.txt";
	public static String strAdsURL_BACK = "http://ads-backup.example/ads_ring2xz.txt";
	public static String strAdsPath = "";
	/**
	 * Set once the main screen has been started or the activity is destroyed, so that any timer
	 * firing later does nothing.
	 */
	private boolean bStart;
	private Handler handlerAsync;

	private void startMainActivity() {
		// Whichever of the two timers fires second returns here.
		if (this.bStart) return;
		Intent intent = new Intent();
		intent.setClass(this,MyFavoriteActivity.class);
		startActivity(intent);
		this.bStart = true;
		finish();
	}

	@Override
	protected void onDestroy() {
		bStart = true;
		super.onDestroy();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);
		setProgressBarVisibility(true);
		buildAppPaths(getApplicationContext());
		this.handlerAsync = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what){
					case LOADING_END:		//3秒后进入主页面
					{
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								SplashActivity.this.startMainActivity();
							}
						}, SPLASH_TIME_s);
					}
				}
			}
		};

		DoAsync task = new DoAsync();
		Object[] objs = null;
		task.execute(objs);

		this.bStart = false;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				SplashActivity.this.startMainActivity();
			}
		}, SPLASH_TIME);
	}


	//获取Ads URL Text
	public Boolean getWebFile(String strURL,String strFile) {
		Log.v("SplashActivity", "strURL = " + strURL);
		Log.v("SplashActivity", "strDestFile = " + strFile);
		Log.v("SplashActivity", "check if file exist strDestFile = " + strFile);

		// An existing file is reused without downloading.
		if (!FileUtil.fileExist(strFile)) {
			Download dload = new Download(0, strURL, strFile);
			dload.run();
		}
		if (FileUtil.fileExist(strAdsPath)) {
			Log.v("SplashActivity", "strDestFile exist" + strFile);
			readAds(strFile);
		}
		Log.v("SplashActivity", "mAdsList.size() = " + mAdsList.size());
		// Deleting the file on an empty result makes the backup call in doInBackground download
		// again instead of reusing it.
		if (mAdsList.size() == 0) {
			FileUtil.delFile(strFile);
			return false;
		}
		return true;
	}

	/**
	 * Reads the file as UTF-8, and an IOException ends reading quietly, keeping whatever entries
	 * were already added.
	 */
	private void readAds(String strConfigPath) {
		String encoding = "utf-8";
		BufferedReader bw;
		StringBuffer sbContent=new StringBuffer("");

		try {
			int iCount = 0;
			FileInputStream fs = new FileInputStream(strConfigPath);
			if (encoding.equals("")) {
				bw = new BufferedReader(new InputStreamReader(fs));
			} else {
				bw = new BufferedReader(new InputStreamReader(fs,encoding));
			}
			// the first line is skipped, every following line is an ad entry
			while (true) {
				String data = bw.readLine();
				if (data == null) {
					return;
				}
				if (iCount > 0) {
					addAds(data);
				}
				iCount++;
				continue;
			}
		}
		catch (IOException e) {
		}
	}

	private void addAds(String strSite) {
		mAdsList.add(strSite);
		Log.v("SplashActivity", "strSite = A" + strSite + "A");
	}


	/**
	 * For example, an external root of /mnt/sdcard gives
	 * /mnt/sdcard/sapidringtone30/<package>/ads.txt, while a root of "/" gives
	 * /SapidRingtone/<package>/ads.txt.
	 */
	public static void buildAppPaths(Context c) {
		String root = getRootDir();
		String strAppRoot;
		if (root.equalsIgnoreCase(File.separator)) {
			strAppRoot = root + "SapidRingtone" + File.separator;
		} else {
			strAppRoot = getRootDir() + File.separator  + "sapidringtone30" + File.separator;
		}
		mkDirs(strAppRoot);
		String strPath = strAppRoot + c.getPackageName() + File.separator;
		mkDirs(strPath);
		SplashActivity.strAdsPath = strPath + "ads.txt";
	}

	/**
	 * Returns true if the directory already exists, otherwise the result of mkdirs.
	 */
	public static boolean mkDirs(String strFile) {
		File file = new File(strFile);
		if (!file.exists()) {
			return file.mkdirs();
		}
		return true;
	}

	/**
	 * Falls back to the system root directory unless external storage reports the mounted state.
	 */
	public static String getRootDir() {
		String strRoot = Environment.getRootDirectory().getAbsolutePath();
		if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
			strRoot =Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return strRoot;
	}

	private String setFolder()
	{
		return "";
	}

	private class DoAsync extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The list is static, so clearing it stops a second launch of this screen from adding
			// duplicate entries.
			mAdsList.clear();
			if(!getWebFile( strAdsURL, strAdsPath )){
				getWebFile( strAdsURL_BACK, strAdsPath );
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread once loading finishes, whether or not any ads were found, and
			// starts the 3-second timer through the handler.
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
