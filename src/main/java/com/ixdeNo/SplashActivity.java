/*
 * Shows a splash screen while a background task fetches a list of ad lines into a static list,
 * then opens MyFavoriteActivity. onCreate first builds the storage folders and sets strAdsPath,
 * which the task needs, then starts the task and a fixed 5000 ms timer. When the task ends, its
 * message schedules a second launch 3000 ms later. Whichever timer fires first opens the next
 * screen, and the bStart flag keeps the other from opening it again.
 */
package com.ixdeNo;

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
	// Splash screen timer 启动画面的时间常数
	private static final int SPLASH_TIME = 5000;
	/**
	 * Delay between the end of loading and the launch, used only by the LOADING_END branch.
	 */
	private static final int SPLASH_TIME_s = 3000;

	private Handler handlerAsync;

	private boolean bStart;

	/**
	 * Both timers call this, so bStart makes sure only the first call starts the activity and
	 * finishes the splash.
	 */
	private void startMainActivity() {
			if (!bStart) {
				Intent intent = new Intent();
				intent.setClass(this, MyFavoriteActivity.class);
				this.startActivity(intent);
bStart=true;
finish();
			}
		}

	@Override
	protected void onDestroy() {
		// Setting the flag here keeps a timer that is still pending from launching after the
		// activity is gone.
		bStart = true;
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// Splash screen view
		setContentView(R.layout.splash);
		
		setProgressBarVisibility(true);

		// for file
		buildAppPaths(this.getApplicationContext());
		
		// for listen download event
		handlerAsync = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// onPostExecute sends this on the main thread, so the delayed launch is posted
				// from the UI thread too.
				case SplashActivity.LOADING_END:
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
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

		// start download
		DoAsync task = new DoAsync();
		Object[] objs = null;
		// The task ignores its parameters, so a null array is passed.
		task.execute(objs);
		bStart=false;
		// Handler to end splash screen
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				startMainActivity();
			}
		}, SPLASH_TIME);
	}

	// --------------------------------------------------------
	// Reads the ads file, skipping its first line
	private void readAds(String strConfigPath) {
		String encoding = "utf-8";
		StringBuffer textSb = new StringBuffer("");
		try {
			int iCount=0;
			FileInputStream fs;
			fs = new FileInputStream(strConfigPath);			
			InputStreamReader isr;
			if (encoding.equals("")) {
				isr = new InputStreamReader(fs);
			} else {
				isr = new InputStreamReader(fs, encoding);
			}
			BufferedReader br = new BufferedReader(isr);
			while (true) {
				String data = br.readLine();
				if (data == null)
					break;

				if (iCount>0) addAds(data);
				iCount++;
			}
			return ;
		} catch (IOException e) {
			return ;
		}
	}

	/**
	 * Message code that ties the task's finish to the handler's switch.
	 */
	public final static int LOADING_END = 0x41c;
	public static String strAdsURL="http://primary.example/ads_ring2xz.txt";
	public static String strAdsURL_BACK="http://backup.example/ads_ring2xz.txt";
	public static String strAdsPath="";
	
	private class DoAsync extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The list is static, so clearing it first keeps entries from an earlier splash out of
			// this load.
			mAdsList.clear();
			// The backup URL is fetched only when the primary pass leaves the list empty.
			if (!getWebFile(strAdsURL, strAdsPath)) getWebFile(strAdsURL_BACK, strAdsPath);
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			SplashActivity.this.handlerAsync.sendEmptyMessage(SplashActivity.LOADING_END);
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

	// ----------------------------------------------------------
	public static ArrayList<String> mAdsList = new ArrayList<String>();

	public Boolean getWebFile(String strURL, String strDestFile) {
		Log.v("SplashActivity", "strURL = " + strURL);
Log.v("SplashActivity", "strDestFile = " + strDestFile);
		Log.v("SplashActivity", "check if file exist strDestFile = " + strDestFile);
		// A file that is already on disk is read again and not downloaded.
		if (!FileUtil.fileExist(strDestFile)) {
			Download dload = new Download(0, strURL, strDestFile);
			dload.run();
		}

		if (FileUtil.fileExist(strAdsPath)) {
			Log.v("SplashActivity", "strDestFile exist" + strDestFile);
			readAds(strDestFile);
		}
Log.v("SplashActivity", "mAdsList.size() = " + mAdsList.size());
		Boolean b;
		// An empty result deletes the file, so the next attempt, including the backup call,
		// downloads again.
		if (mAdsList.size() == 0) {
			FileUtil.delFile(strDestFile);
			b=false;
		}else{
			b=true;
		}
		return b;
	}

	// --------------------------------------------------------
	private void addAds(String strSite) {
		mAdsList.add(strSite);
		Log.v("SplashActivity", "strSite = A" + strSite + "A");
	}
	
	private String setFolder() {
		String strFolder = "";
		return strFolder;
	}
	
	/**
	 * Uses the root named by getRootDir, a fixed folder under it, and then a folder named after
	 * the package. Also sets strAdsPath, so it must run before getWebFile.
	 */
	public static void buildAppPaths(Context context) {
		String strAppRoot;
		String root = getRootDir();
		if (root.equalsIgnoreCase(File.separator)) {
			strAppRoot = root + "SapidRingtone" + File.separator;
		} else {
			strAppRoot = getRootDir() + File.separator + "sapidringtone30" + File.separator;	
		}
		mkDirs(strAppRoot);

		String strPath = strAppRoot + context.getPackageName() + File.separator;
		mkDirs(strPath);

		strAdsPath=strPath+"ads.txt";
		return ;	
	}

	/**
	 * Returns true when the folder already exists, and otherwise returns what mkdirs reports.
	 */
	public static boolean mkDirs(String strFile) {
		File f = new File(strFile);
		if (!f.exists())
			return f.mkdirs();
		return true;
	}
	
	public static String getRootDir() {
		// Starts with the system root and switches to external storage only when that storage is
		// mounted.
		String strRoot = Environment.getRootDirectory().getAbsolutePath();
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED))
			strRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		return strRoot;
	}
	
}
