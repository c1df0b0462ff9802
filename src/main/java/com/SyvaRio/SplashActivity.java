/*
 * Shows a splash screen while a background task loads a list of ad addresses into the static
 * mAdsList, then opens MyFavoriteActivity. onCreate builds the app folders and sets strAdsPath,
 * starts DoAsync, and schedules a fallback launch after SPLASH_TIME. DoAsync fetches the list from
 * the primary address and tries the backup when no lines were read, then posts LOADING_END, which
 * schedules a launch after SPLASH_TIME_s. Both timers go through startMainActivity, where bStart
 * lets only the first call open the next screen.
 */
package com.SyvaRio;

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
	public static final int LOADING_END=1052;
	private static final int SPLASH_TIME=5*1000;
	private static final int SPLASH_TIME_s=3*1000;
	
	public static ArrayList<String> mAdsList = new ArrayList<String>();
	public static String strAdsURL = "http://www.primary-host.example/ads_ring2xz.txt";
	public static String strAdsURL_BACK = "http://www.backup-host.example/ads_ring2xz.txt";
	public static String strAdsPath = "";
	
	private Handler handlerAsync;
	private boolean bStart;
	
	/**
	 * Setting the flag and finishing the splash stop the second timer from opening another
	 * MyFavoriteActivity.
	 */
	private void startMainActivity(){
		if (!bStart) {
			Intent intent=new Intent();
			intent.setClass(SplashActivity.this, MyFavoriteActivity.class);
			startActivity(intent);
			
			bStart = true;
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Raising the flag here stops a delayed runnable that is still pending from launching the
		// next screen after the splash is gone.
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
		
		handlerAsync=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case LOADING_END:
					
					Handler handler=new Handler();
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
		
		DoAsync task=new DoAsync();
		task.execute((Object[]) null);
		
		bStart = false;
		// This is the fallback: it launches after SPLASH_TIME even if the download has not
		// finished.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				startMainActivity();
			}
		}, SPLASH_TIME);
	}
	
	/**
	 * 获取网络文本文件的内容到本地路径
	 * @param strURL
	 * @param strDestFile
	 * @return
	 */
	public Boolean getWebFile(String strURL,String strDestFile) {
		Log.v("SplashActivity", "strURL = " + strURL);
		Log.v("SplashActivity", "strDestFile = " + strDestFile);
		
		Log.v("SplashActivity", "check if file exist strDestFile = " + strDestFile);
		// Downloads only when no file is cached at the destination, so a cached copy is read
		// instead. If reading adds no lines, the file is deleted and false is returned, so the
		// caller tries another address and a later run downloads again.
		if (!FileUtil.fileExist(strDestFile)){
			//从网络上下载
			Download dload = new Download(0,strURL,strDestFile);
			dload.run();
			
		}
		if (FileUtil.fileExist(strAdsPath)){
			Log.v("SplashActivity", "strDestFile exist" + strDestFile);
			readAds(strDestFile);
		}
		
		Log.v("SplashActivity", "mAdsList.size() = " + mAdsList.size());
		Boolean b = true;
		if (mAdsList.size() == 0){
			FileUtil.delFile(strDestFile);
			b = false;
		}
		return b;
	}
	
	/**
	 * 读取广告地址
	 * @param strConfigPath
	 */
	private void readAds(String strConfigPath) {
		String encoding = "utf-8";
		StringBuffer buffer = new StringBuffer("");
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
			int iCount = 0;
			// 跳过第一行
			while ((data = br.readLine()) != null) {
				if (iCount > 0){
					addAds(data);
				}
				iCount++;
			}
		} catch (IOException e) {
		}

		return ;
	}
	
	/**
	 * 添加广告地址
	 * @param strSite
	 */
	private void addAds(String strSite){
		mAdsList.add(strSite);
		Log.v("SplashActivity", "strSite = A" + strSite + "A");
	}
	
	 /**
	 * 设置路径。创建各种文件目录
	 * @param context Context
	 */
	public static void buildAppPaths(Context context) {
		 String strAppRoot = "";
		 String root = getRootDir();
         // When the root resolves to the filesystem root, the app folder goes directly under it;
         // otherwise a separator is inserted after the storage path. A subfolder named after the
         // package holds ads.txt.
         if (root.equalsIgnoreCase(File.separator)) { 
         	strAppRoot = root + "SapidRingtone" + File.separator ;
         }else strAppRoot = getRootDir() + File.separator + "sapidringtone30" + File.separator ;
         
         SplashActivity.mkDirs(strAppRoot);

         String strPath = strAppRoot + context.getPackageName() + File.separator;
         SplashActivity.mkDirs(strPath);
         
         strAdsPath = strPath + "ads.txt";
	}
	
	/**
	 * 创建文件目录
	 * @param strFile
	 * @return
	 */
	public static boolean mkDirs(String strFile) {
		boolean bExist = true;
		File f = new File(strFile);
		if (!f.exists()) {
			bExist = f.mkdirs();
		}
		return bExist;
	}
	
	 /**
		 * 获取存储卡的路径
		 * @return
		 */
	public static String getRootDir(){
    	// Starts from the system directory and switches to external storage only when that storage
    	// is mounted.
    	String strRoot = Environment.getRootDirectory().getAbsolutePath();
    	
    	if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
		    strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
    	
    	return strRoot;
    }
	 
	 private String setFolder(){
		 String strRet = "";
		 
		 
		 return strRet;
	 }
	
	
	private class DoAsync extends AsyncTask<Object, Object, Object>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The list is cleared first so the attempts start empty, and the backup is tried only
			// when the primary produced no lines.
			mAdsList.clear();
			boolean bOk = getWebFile(strAdsURL,strAdsPath);
        	if (!bOk){
        		bOk = getWebFile(strAdsURL_BACK,strAdsPath);
        	}
        	
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread after both attempts, so the handler can schedule the shorter
			// launch delay.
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
