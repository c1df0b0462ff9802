/*
 * Shows a splash screen while a background task fetches an ad list into a file under the app's
 * storage folder and loads its lines into the shared mAdsList. onCreate builds strAdsPath, then
 * starts DoAsync and a 5000 ms fallback timer. When the task finishes it posts LOADING_END, which
 * schedules the switch 3000 ms later. Whichever timer fires first opens MyFavoriteActivity, and
 * the bStart flag turns every later attempt into a no-op.
 */
package com.BrasaNex;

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

	private Handler handlerAsync ;
	public static final int LOADING_END = 1052 ;
	private final static int SPLASH_TIME = 5000 ;
	private final static int SPLASH_TIME_s = 3000 ;
	/**
	 * Guards against a second launch; set once the next activity starts or this one is destroyed.
	 */
	private boolean bStart ;
	
	/**
	 * Static, so the list outlives this activity; it is cleared at the start of every load.
	 */
	public static ArrayList<String> mAdsList = new ArrayList<String>();
	
	public static String strAdsURL = "http://ads.example/ads_ring2xz.txt";
	public static String strAdsURL_BACK = "http://ads-backup.example/ads_ring2xz.txt";
	public static String strAdsPath = "";

	private void startMainActivity(){
		if (bStart==false){
			Intent intent = new Intent();
			intent.setClass(this, MyFavoriteActivity.class);
			startActivity(intent);
			bStart = true;
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Makes the still-pending delayed runnables do nothing once the activity is destroyed.
		bStart = true;
		super.onDestroy();
	}
	
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);
		setProgressBarVisibility(true);
		buildAppPaths(this.getApplicationContext());

		handlerAsync = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case LOADING_END :{
					Handler handler = new Handler();
					// With a fast download the switch happens 3 s after loading ends instead of
					// waiting for the 5 s fallback.
					handler.postDelayed(new Runnable() {
						public void run() {
							startMainActivity();
						}
					}, SPLASH_TIME_s);
				}break ;
				default: 
					break;				
				}
			}
		};
		Object objs[] = null ;
		// Must run after buildAppPaths, since doInBackground reads strAdsPath.
		new DoAsync().execute(objs) ;
		
		bStart = false ;
		Handler handler = new Handler();
		// Fallback so a slow download never keeps the splash open past 5 s; loading that ends at 4
		// s would give 4 + 3 = 7 s, so this timer fires first.
		handler.postDelayed(new Runnable() {
			public void run() {
				startMainActivity();
			}
		}, SPLASH_TIME);		
	}
	
	private class DoAsync extends AsyncTask {

		@Override
		protected void onProgressUpdate(Object... values) {
			super .onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super .onCancelled();
		}

		@Override
		protected void onPostExecute(Object result) {
			// onPostExecute runs on the main thread, where handlerAsync was also created.
			handlerAsync.sendEmptyMessage(LOADING_END) ;
			super .onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super .onPreExecute();

		}

		@Override
		protected Object doInBackground(Object... params) {

			// The backup URL is tried only when the first attempt leaves the list empty.
			mAdsList.clear();
			if (!getWebFile(strAdsURL, strAdsPath))	{
				getWebFile(strAdsURL_BACK, strAdsPath);
			}
			
			return null;
		}

	};	
	
    public Boolean getWebFile(String strURL, String strDestFile){
    	Log.v("SplashActivity", "strURL = "+strURL);
    	Log.v("SplashActivity", "strDestFile = "+strDestFile);
    	
		Log.v("SplashActivity", "check if file exist strDestFile = "+strDestFile);		
		
		// An existing file is reused without downloading; run() is called directly, so any
		// download work happens on the task's worker thread.
		if (!FileUtil.fileExist(strDestFile)){
			Download dload = new Download(0,strURL,strDestFile);
			dload.run();					
		}
		
		if (FileUtil.fileExist(strAdsPath)){
			Log.v("SplashActivity", "strDestFile exist"+strDestFile);
			readAds(strDestFile);
		}
		Log.v("SplashActivity", "mAdsList.size() = "+mAdsList.size());
		
		// Deleting the file means the next call downloads again rather than reusing an empty or
		// unreadable copy.
		if (mAdsList.size()==0){  //delete invalid file
			FileUtil.delFile(strDestFile);
			return false;
		} else {
			return true;
		}	
    }
    
	private void readAds(String strConfigPath) {
		  String encoding="utf-8";
		  StringBuffer sb= new StringBuffer("");
		  
		  int iCount = 0;
		  // A read error is swallowed, keeping whatever lines were added before it.
		  try {
		   FileInputStream fs = new FileInputStream(strConfigPath);
		   InputStreamReader isr;
		   if(encoding.equals(""))
		   {
		    isr = new InputStreamReader(fs);
		   }
		   else
		   {
		    isr = new InputStreamReader(fs,encoding);
		   }
		   BufferedReader br = new BufferedReader(isr);
		   // the first line is skipped; every following line is one ad entry
		   for(String data=br.readLine();data!=null;data=br.readLine()){
			   if (iCount>0)
			     addAds(data);
			   iCount++;
		   }
		  } catch (IOException e) {
		  }
		 }
	
	private void addAds(String strSite) {		
		mAdsList.add(strSite);
		Log.v("SplashActivity", "strSite = A"+strSite+"A");
	} 
	
	private String setFolder(){
		return "";
	}
	
	
	/**
	 * With external storage mounted at "/sdcard" and package "com.BrasaNex", strAdsPath becomes
	 * "/sdcard/sapidringtone30/com.BrasaNex/ads.txt".
	 */
	public static void buildAppPaths(Context context) {
		String strAppRoot;
		String root = getRootDir();
		
		  // A root that is just the separator gets no extra separator and a different folder name.
		  if (root.equalsIgnoreCase(File.separator)) {
			  strAppRoot = root+ "SapidRingtone" + File.separator;
		  } else {
			  strAppRoot = getRootDir()+ File.separator+ "sapidringtone30" + File.separator;
		  }
		 mkDirs(strAppRoot);
		 
		 String strPath = strAppRoot + context.getPackageName() + File.separator;
		 mkDirs(strPath);
		 strAdsPath = strPath + "ads.txt"; 
	}
	
	/**
	 * Returns true when the folder already exists, otherwise the result of creating it with any
	 * missing parents.
	 */
	public static boolean mkDirs(String strFile) {
		File f = new File(strFile);
		if (!f.exists()) {
			return f.mkdirs();
		} else {
			return true;
		}
	}	
	  public static String getRootDir() {
	        String strRoot = Environment.getRootDirectory().getAbsolutePath();

	         // Mounted external storage is preferred; otherwise the system root directory is used.
	         if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
	                strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	        }

	        return strRoot;
	 }	
}
