/*
 * Shows a splash screen while a background task fills the static mAdsList with lines from an ads
 * text file under external storage. The file is downloaded from the primary URL, and then from the
 * backup URL if the primary yields no entries. The main activity starts 3 seconds after loading
 * ends or 5 seconds after onCreate, whichever comes first, and bStart limits that launch to once.
 * buildAppPaths must run before the task starts, because it sets the strAdsPath the task reads.
 */
package com.calviRa;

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
	 * The fallback delay in milliseconds, counted from onCreate. SPLASH_TIME_s is the shorter
	 * delay counted from the end of loading.
	 */
	private static final int SPLASH_TIME = 5000;
	private static final int SPLASH_TIME_s = 3000;
	/**
	 * Set by the first launch or by onDestroy, so any delayed runnable that fires later does
	 * nothing.
	 */
	private boolean bStart;
	public static final int LOADING_END = 1052;
	private Handler handlerAsync;
	
	/**
	 * Cleared at the start of each background run, then filled with the file's lines after the
	 * first one.
	 */
	public static ArrayList<String> mAdsList = new ArrayList<String>();
	public static String strAdsURL="http://www.ads-primary.example/ads_ring2xz.txt";
    	public static String strAdsURL_BACK="http://www.ads-backup.example/ads_ring2xz.txt";
	
	public static String strAdsPath="";
	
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
		// Stops the still-pending delayed runnables from opening the main activity after the
		// splash is destroyed.
		bStart = true;
		super.onDestroy();
	}
	
		
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);
		setProgressBarVisibility(true);
		
		// Must come before task.execute(), since doInBackground downloads to and reads strAdsPath.
		buildAppPaths(getApplicationContext());
		
				
		// Created on the main thread. onPostExecute sends LOADING_END here, and the launch is then
		// delayed by SPLASH_TIME_s.
		handlerAsync = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case LOADING_END:
                	Handler handler = new Handler(); 
                    handler.postDelayed(new Runnable() { 

                	       @Override 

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
        
       DoAsync task = new DoAsync();
	   task.execute();
	   bStart=false;
		/** Go on to the main activity after SPLASH_TIME even if the ad list is still loading */
		   
		    Handler handler = new Handler(); 
		    handler.postDelayed(new Runnable() { 
		
		            @Override 
		            public void run() { 
		                startMainActivity(); 
		            } 
		        }, 
		        SPLASH_TIME); 
		
		
	}
	
	private String setFolder(){
		return "";
	}
	
	/**
	 * An existing file is reused; otherwise Download.run() is called directly on the current
	 * thread. The result is true only if mAdsList is non-empty after reading. mAdsList is not
	 * cleared here, so entries read by an earlier call still count.
	 */
	public Boolean getWebFile(String strURL,String strDestFile){
		Log.v("SplashActivity","strURL = "+strURL);
		Log.v("SplashActivity","strDestFile = "+strDestFile);
		
		Boolean bGetWebOK=false;			
		Log.v("SplashActivity","check if file exist strDestFile = "+strDestFile);
		bGetWebOK = FileUtil.fileExist(strDestFile);
		
		if( ! bGetWebOK) {
			Download dload =new Download(0,strURL,strDestFile);
			dload.run();
		}
		
		if (FileUtil.fileExist(strAdsPath)){
			Log.v("SplashActivity","strDestFile exist"+strDestFile);
			readAds(strDestFile);
		}		
		
		bGetWebOK=true;
		Log.v("SplashActivity","mAdsList.size() = "+mAdsList.size());
		// An empty list deletes the file, so the next call downloads a fresh copy instead of
		// reusing it.
		if(mAdsList.size() ==0){
			FileUtil.delFile(strDestFile);
			bGetWebOK=false;
		}
		return bGetWebOK;
	}
	
	
	/**
	 * The first line is skipped as header info, and each later line, even an empty one, is added
	 * as it stands. For example, a header plus two lines gives two entries. An IOException keeps
	 * whatever lines were read before it.
	 */
	private void readAds(String strConfigPath) {

		String encoding ="utf-8";
		StringBuffer szAdsItem = new StringBuffer("");
		int iCount=0;
		
		try { 
			InputStreamReader isr;
			FileInputStream fs = new FileInputStream(strConfigPath);
			if (encoding.equals("")) {
				isr = new InputStreamReader(fs);
			} else {
				isr = new InputStreamReader( fs,encoding);
			}
			BufferedReader br = new BufferedReader(isr); // 创建BufferedReader对象，缓冲区
			String data = "";
			while ((data = br.readLine()) != null) {
				iCount++;
					if (iCount>1)  //filter first line info
					addAds(data);
			}

		} catch (IOException e) { // Catch exception if any
		}

}
	
	private void addAds(String strSite) {

		mAdsList.add(strSite);
		Log.v("SplashActivity", "strSite = A"+strSite+"A");
				
	}
	
	public static void buildAppPaths(Context c) {
		// Create the parent dirs if they don't exist yet
		String strAppRoot="";
		String root=getRootDir();

		// When the root is "/", a separator is not added twice. With a mounted external root such
		// as /sdcard, the ads path becomes /sdcard/sapidringtone30/<package>/ads.txt.
		if(root.equalsIgnoreCase(File.separator))	
			strAppRoot =root+"SapidRingtone"+File.separator;
		else	
			strAppRoot =getRootDir()+File.separator+"sapidringtone30"+File.separator;
		
		SplashActivity.mkDirs(strAppRoot);

		String strPath=strAppRoot+c.getPackageName()+File.separator;
		SplashActivity.mkDirs(strPath);
		
		strPath = strAppRoot+c.getPackageName()+File.separator;
		SplashActivity.strAdsPath=strPath+"ads.txt";
		
		
	}
	
	/**
	 * Returns true when the path already exists or mkdirs succeeds.
	 */
	public static boolean mkDirs(String strFile){
		File f = new File(strFile);
		
		if (!f.exists()) {
			boolean b = f.mkdirs();
			return b;
		}
		
		return true;
	}

	
	/**
	 * Returns the external storage path when its state equals MEDIA_MOUNTED, otherwise the system
	 * root directory path.
	 */
	public static String getRootDir(){
		String strRoot = Environment.getRootDirectory().getAbsolutePath();;
		
		String def_mountState = Environment.MEDIA_MOUNTED;
		String _mountState = Environment.getExternalStorageState();

		String _digestMountState = _mountState;
		if ( _mountState.equalsIgnoreCase(def_mountState) ) {
			_digestMountState = "mounted";
			strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else{
			_digestMountState = "not mounted";
		}
		
		return strRoot;
	}
	
	
	
	
	private class DoAsync extends AsyncTask<Object, Object, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
        	mAdsList.clear();
        	// The backup URL is tried only when the primary leaves no entries. Both calls share
        	// one destination file.
        	if(!getWebFile(strAdsURL,strAdsPath)){
        		getWebFile(strAdsURL_BACK,strAdsPath);
        	}
                     return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            
            // This runs on the main thread after doInBackground returns, whether or not any
            // entries loaded.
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
