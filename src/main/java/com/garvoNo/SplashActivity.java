/*
 * Shows a splash screen while a background task fetches an ads list into the static mAdsList, then
 * opens MyFavoriteActivity. buildAppPaths first fixes strAdsPath on storage, and DoAsync downloads
 * to that path. DoAsync tries the primary URL, falls back to the backup, and reads every line
 * after the first into mAdsList. Two timers both call startMainActivity: a fixed 5 s one from
 * onCreate, and a 3 s one started after the download ends. The bStart flag lets only the first of
 * them launch the next screen.
 */
package com.garvoNo;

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
	private static final int SPLASH_TIME 				= (5000); 
	private static final int SPLASH_TIME_s 				= (3000); 
	public static final int LOADING_END					= 1052;
	private Handler handlerAsync;
	private boolean bStart;
	public static ArrayList<String> mAdsList = new ArrayList<String>();
	public static String strAdsURL = "http://www.ads-host.example/ads_ring2xz.txt";
	public static String strAdsURL_BACK = "http://www.backup-host.example/ads_ring2xz.txt";
	public static String strAdsPath = "";
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	        setContentView(R.layout.splash);
	        setProgressBarVisibility(true);
	        // This must run before DoAsync starts, because the download reads strAdsPath as its
	        // destination.
	        buildAppPaths(getApplicationContext());
	        handlerAsync = new Handler(){
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case LOADING_END:
							// LOADING_END arrives from onPostExecute on the UI thread, so this
							// delay starts only after the fetch has finished.
							Handler handler = new Handler(); 
							handler.postDelayed(new Runnable(){ 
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
	        // This resets the guard before either delayed launch can fire. Whichever runnable runs
	        // first sets it to true, and the other then does nothing.
	        bStart = false;
	        Handler handler = new Handler(); 
	        handler.postDelayed(new Runnable(){ 
	         public void run() { 
	              startMainActivity();         
	         } 
	        }, SPLASH_TIME);
	       
	    }
	 private class DoAsync extends AsyncTask<Void, Void, Void> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				mAdsList.clear();
				// The backup URL is tried only when the primary attempt leaves mAdsList empty.
				if(!getWebFile(strAdsURL, strAdsPath)) {
					getWebFile(strAdsURL_BACK, strAdsPath);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				handlerAsync.sendEmptyMessage(LOADING_END);
				super.onPostExecute(result);
			}

			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
	 }
	 
	 private void startMainActivity() {
		   if(bStart== false){
		        Intent intent = new Intent();
		        intent.setClass(SplashActivity.this, MyFavoriteActivity.class);
		        startActivity(intent);
		        bStart = true;
		        SplashActivity.this.finish(); 
	        }
	 }

	 @Override
	 protected void onDestroy() {
	 	// Setting the guard here stops any still-pending delayed runnable from starting the main
	 	// screen after this activity is destroyed.
	 	bStart = true;
	 	super.onDestroy();
	 }
	 
	 public Boolean getWebFile(String strURL, String strDestFile) {
		 Log.v("SplashActivity", "strURL = "+strURL);
		 Log.v("SplashActivity", "strDestFile = "+strDestFile);
		 Log.v("SplashActivity", "check if file exist strDestFile = "+strDestFile);
			// A file already on disk is reused without downloading it again. The download is
			// invoked through run() directly, so it executes on the calling thread, which is the
			// AsyncTask's background thread.
			if(!FileUtil.fileExist(strDestFile)) { 
				Download dload = new Download(0,strURL,strDestFile);
				dload.run();
			}
			if(FileUtil.fileExist(strAdsPath)) {
				Log.v("SplashActivity", "strDestFile exist"+strDestFile);
				readAds(strDestFile);
		}
		// mAdsList is static and cleared before each fetch, so only entries read since then
		// count toward this size.
		Log.v("SplashActivity", "mAdsList.size() = "+mAdsList.size());
		Boolean b = true;
		// An empty result deletes the file, so the next call downloads again instead of reusing an
		// empty copy.
		if(mAdsList.size() == 0) {
			FileUtil.delFile(strDestFile);
			b =  false;
		} 
		 return b;
	 }
	 
	 /**
	  * Reads the file as UTF-8 and drops the first line. For example, a three-line file adds two
	  * entries. An IOException is swallowed, keeping any lines already added.
	  */
	 private void readAds(String strConfigPath) {
			String encoding="utf-8";
			StringBuffer sbtxt = new StringBuffer("");
			try{
				String data;
				int iCount = 0;
				FileInputStream fs=new FileInputStream(strConfigPath);  
				InputStreamReader isr; 
				if(encoding.equals(""))   
				{   
					isr=new InputStreamReader(fs);   
				}   
				else   
				{   
					isr=new InputStreamReader(fs,encoding);   
				}
				BufferedReader br=new BufferedReader(isr);   
				while((data=br.readLine())!=null)   
				{   
					// the first line is skipped
					if(iCount > 0) {
						addAds(data);
						
				    } 
					iCount ++;
				}
			}   
			catch(IOException e){}
		}
	 
	 private void addAds(String strSite) {
		mAdsList.add(strSite);
		Log.v("SplashActivity", "strSite = A"+strSite+"A");
	 }
	 
	 public static void buildAppPaths(Context context)
	    {    		
			String root = getRootDir();
			String strAppRoot;
			// When the root is "/", the folder sits directly under it as "/SapidRingtone/".
			// Otherwise, a root of "/mnt/sdcard" yields "/mnt/sdcard/sapidringtone30/" and then
			// ".../<package>/ads.txt".
			if(root.equalsIgnoreCase(File.separator))
				strAppRoot = root + "SapidRingtone" + File.separator;
			else
				strAppRoot = getRootDir() + File.separator + "sapidringtone30" + File.separator;
       	   	mkDirs(strAppRoot);
       	   	String strPath = strAppRoot + context.getPackageName()+ File.separator;
       	   	mkDirs(strPath);
       	   strAdsPath = strPath + "ads.txt";
       	 
       	   
	    }
	    
	    /**
	     * Returns true if the path already exists. Otherwise it returns the result of mkdirs,
	     * which also creates any missing parents.
	     */
	    public static boolean mkDirs(String strFile) {
       	boolean bret = true;
       	File f = new File(strFile);
       	if (!f.exists()) {
				bret =  f.mkdirs();
			}
       	return bret;
       }
	    
	    /**
	     * Uses the system root directory unless external storage reports MEDIA_MOUNTED, in which
	     * case the external storage directory is used.
	     */
	    public static String getRootDir()
	    {
	    	String strRoot = Environment.getRootDirectory().getAbsolutePath();
	    
	    	if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
	    	{
	    		strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	    	}
	    	return strRoot;
	    }
	    
	    private String setFolder() {
	    	String strRet = "";
	    	
	    	return strRet;
	    }
	    
}
