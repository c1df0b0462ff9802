/*
 * Shows a splash screen while a background task fetches an ad list file, then opens
 * MyFavoriteActivity. onCreate sets strAdsPath, starts DoAsync and posts a fallback launch after
 * SPLASH_TIME. When DoAsync ends, LOADING_END posts a second launch SPLASH_TIME_s later. Whichever
 * launch runs first wins, because bStart turns every later call into a no-op.
 */
package com.obnofen;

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

/**
 * 启动Activity
 *
 */
public class SplashActivity extends Activity {

	//启动的Activity是否有启动，避免第一个Activity被重复启动
	private boolean bStart;
	private final static int SPLASH_TIME = 5000;
	private final static int SPLASH_TIME_s = 3000;
	private Handler handlerAsync;//异步线程接收
	public static final int LOADING_END = 1052;

	public static ArrayList<String> mAdsList = new ArrayList<String>();
	public static String strAdsURL = "http://www.ringtone-ads-one.example/ads_ring2xz.txt";
	public static String strAdsURL_BACK = "http://www.ringtone-ads-two.example/ads_ring2xz.txt";

	public static String strAdsPath = "";


	/**
	 * 启动Activity
	 */
	private void startMainActivity() {
		// Blocks the second of the two posted launches from starting MyFavoriteActivity again;
		// onDestroy also sets this flag so that a pending launch does nothing.
		if (!bStart) {
			Intent intent = new Intent();
			intent.setClass(this, MyFavoriteActivity.class);
			startActivity(intent);
			this.bStart = true;
			this.finish();
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);//add progress bar
		setContentView(R.layout.splash);
		this.setProgressBarVisibility(true);

		//prepare app path
		buildAppPaths(this.getApplicationContext());


		handlerAsync = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what)
				{
				// Sent by DoAsync.onPostExecute, this waits SPLASH_TIME_s more, unless the
				// SPLASH_TIME fallback fires first.
				case LOADING_END:
					Handler handler = this;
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
		task.execute((Object[]) null);
        bStart = false;
		Handler handler = handlerAsync;
		// Fallback launch, which runs even if the download never finishes.
		handler.postDelayed(new Runnable() {
			public void run() {
				startMainActivity();
			}
		}, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		bStart = true;
		// Removing all pending callbacks keeps the delayed runnables from opening the next
		// activity after this one is gone.
		handlerAsync.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


    public Boolean getWebFile(String strURL, String strDestFile){
    	Log.v("SplashActivity", "strURL = " + strURL);
		Log.v("SplashActivity", "strDestFile = " + strDestFile);

    	Log.v("SplashActivity", "check if file exist strDestFile = " + strDestFile);
		// Downloads only when no copy exists, so a file kept from an earlier run is reused;
		// Download.run is called directly here, inside the background task.
		if(!FileUtil.fileExist(strDestFile))
		{
			//download
			Download dload = new Download(0, strURL, strDestFile);
			dload.run();
		}
		if(FileUtil.fileExist(strAdsPath))
		{
			Log.v("SplashActivity", "strDestFile exist" + strDestFile);
			readAds(strDestFile);
		}

		Log.v("SplashActivity", "mAdsList.size() = " + mAdsList.size());


		// An empty list deletes the file, so the next launch downloads it again; the false result
		// makes DoAsync try the backup address.
		if(mAdsList.size() == 0)
		{
			FileUtil.delFile(strDestFile);
			return false;
		}
		else
			return true;

    }


	@SuppressWarnings("resource")
	private void readAds(String strConfigPath)
	{

		String encoding="utf-8";

		//get sites from local file, skipping the first line
		int iCount = 0;
		StringBuffer sb = new StringBuffer("");
		try{

			FileInputStream fs = new FileInputStream(strConfigPath);
			InputStreamReader isr;
			if(encoding.equals("")) isr = new InputStreamReader(fs);
			else isr = new InputStreamReader(fs, encoding);

			BufferedReader br = new BufferedReader(isr);

			while(true){

				String data = br.readLine();
				if (data == null) break;

				// Skips the first line, so a three-line file adds two entries.
				if(iCount>0) addAds(data);

				iCount++;

			}

		}catch(IOException e)
		{

		}

	}


	private void addAds(String strSite)
	{
		mAdsList.add(strSite);
		Log.v("SplashActivity", "strSite = A" + strSite + "A");
	}

	/*
	 * create app target paths,mkdir if not exist
	 */
	public static void buildAppPaths(Context context){
		String root = getRootDir();
		String strAppRoot = "";
		// A root that is just the separator gets SapidRingtone; any other root gets
		// sapidringtone30. For example, /mnt/sdcard gives
		// /mnt/sdcard/sapidringtone30/<package>/ads.txt.
		if(root.equalsIgnoreCase(File.separator))
		{

			strAppRoot = root  + "SapidRingtone" + File.separator;
		}
		else
		{
			strAppRoot = getRootDir() + File.separator + "sapidringtone30" + File.separator;
		}
		mkDirs(strAppRoot);


		String strPath = strAppRoot + context.getPackageName() + File.separator;

		mkDirs(strPath);

		strAdsPath = strPath + "ads.txt";

	}

	/**
	 * Returns true when the directory already exists, otherwise whether mkdirs created it.
	 */
	public static boolean mkDirs(String strFile)
	{
		File f = new File(strFile);
		if(!f.exists()){
			return f.mkdirs();
		}
		return true;
	}

	/*
	 * external storage directory if mounted, otherwise the system root directory
	 */
	public static String getRootDir()
	{
		String strRoot = Environment.getRootDirectory().getAbsolutePath();
		String state = Environment.getExternalStorageState();
		if(state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
		{
			strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return strRoot;
	}

	private String setFolder(){
	    return "";
	}



	private class DoAsync extends AsyncTask<Object, Object, Object>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params)
		{
			// Clears the static list so that entries from an earlier run are not kept; the backup
			// address is tried only when the primary yields no entries.
			mAdsList.clear();
			if(!getWebFile(strAdsURL, strAdsPath)) getWebFile(strAdsURL_BACK, strAdsPath);
			return null;
		}


		@Override
		protected void onPostExecute(Object result)
		{
			// Runs on the main thread after the download and hands control back to handlerAsync.
			handlerAsync.sendEmptyMessage(LOADING_END);
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Object... values)
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

	}





}
