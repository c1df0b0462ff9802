/*
 * Shows a splash screen while a background task reads lines from a web text file into a shared
 * static list, then opens MyFavoriteActivity. onCreate builds the storage paths (setting
 * strAdsPath) before starting DoAsync, which tries the first URL and falls back to the second when
 * no lines were read. Two timers race to open the next screen, one 5 seconds after onCreate and
 * one 3 seconds after the task ends. bStart lets only the first one act, and onDestroy sets it so
 * later callbacks do nothing.
 */
package com.selleTia;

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

public class SplashActivity extends Activity{
    private static final int SPLASH_TIME = 5000;
    private static final int SPLASH_TIME_s = 3000;
    /**
     * Cleared and filled on the background thread and kept static, so other screens can read it
     * after this one finishes.
     */
    public static ArrayList<String> mAdsList = new ArrayList<String>();
    public  static String strAdsURL = "http://www.ads-primary.example/ads_ring2xz.txt";
    public  static String strAdsURL_BACK = "http://www.ads-backup.example/ads_ring2xz.txt";
    public  static String strAdsPath = "";
	private boolean bStart; 
	private Handler handlerAsync;
	public static final int LOADING_END = 1052;
	private void startMainActivity(){
		if (!bStart) {
			Intent intent = new Intent();
			intent.setClass(this, MyFavoriteActivity.class);
			startActivity(intent);
			bStart=true;
			finish(); 
		}

	}

	@Override
	protected void onDestroy() {
		bStart = true;
		super.onDestroy();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be requested before setContentView, which would otherwise make the window throw.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.splash);
		setProgressBarVisibility(true);
		
		// Sets strAdsPath, which the background task reads, so it has to run before
		// task.execute().
		buildAppPaths(getApplicationContext());
		
		 handlerAsync = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					// Waits SPLASH_TIME_s more after loading and races the SPLASH_TIME timer: a 1
					// s load opens the next screen at 4 s, a 4 s load at 5 s.
					case LOADING_END:
						Handler handler =new Handler();
						handler.postDelayed(new Runnable(){
							public void run() {
								startMainActivity();
							}
							
						}, SPLASH_TIME_s);
						break;
						
					}
				}
			};
		DoAsync task=new DoAsync();
		task.execute();
		
		bStart = false;
		Handler handler =new Handler();
		handler.postDelayed(new Runnable(){
			public void run() {
				startMainActivity();
			}
			
		}, SPLASH_TIME);


		
	}
	private class DoAsync extends AsyncTask<Object, Object, Object> {
        @Override  
        protected void onPreExecute() {  
            super.onPreExecute();  
        }  
  
        @Override  
		protected Object doInBackground(Object... params) {
			mAdsList.clear();
			// The backup URL is tried only when the primary gave no lines; its result is ignored,
			// so an empty list is passed on.
			if(!getWebFile(strAdsURL,strAdsPath)){
				getWebFile(strAdsURL_BACK,strAdsPath);
			}
			return null;
		}  
       
        @Override  
		protected void onPostExecute(Object result) {
        	// Runs on the UI thread, so the message reaches handlerAsync on the main looper.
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
	 * Runs a Download only when the target file is absent, so a file left by an earlier launch is
	 * reused. With no lines read, it returns false and passes the file to FileUtil.delFile, so a
	 * later call or launch tries again.
	 */
	public  Boolean getWebFile( String strURL,String strDestFile){
		Log.v("SplashActivity","strURL = "+strURL);
		Log.v("SplashActivity","strDestFile = "+strDestFile);

		Log.v("SplashActivity","check if file exist strDestFile = "+strDestFile);
		if(!FileUtil.fileExist(strDestFile)){
			Download dload = new Download(0,strURL,strDestFile);
			dload.run();
		}
		if(FileUtil.fileExist(strAdsPath)){
			Log.v("SplashActivity","strDestFile exist"+strDestFile);
			readAds(strDestFile);
		}

		Log.v("SplashActivity","mAdsList.size() = "+mAdsList.size());
		Boolean b=true;
		if(mAdsList.size()==0){
			FileUtil. delFile(strDestFile);
			b=false;
		}
		return b;
	}

	/**
	 * Adds every line after the first to mAdsList, so a file of header, a, b gives [a, b]. Read
	 * errors are swallowed and keep any lines already added.
	 */
	private  void readAds(String strConfigPath) {
		String encoding = "utf-8";
		StringBuffer strResult = new StringBuffer("");
		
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
			while (true) {
				
				String data = br.readLine();
				if (data == null) {
					break;
				}else{
					// the first line is skipped
					if(iCount>0){
						addAds(data);
					}
				}
				
				iCount++;
			}			
		} catch (IOException e) {

		}
	}
	private  void addAds(String strSite){
		mAdsList.add(strSite);
		Log.v("SplashActivity","strSite = A"+strSite+"A");
	}
  
	public static void buildAppPaths(Context context){
		String root = getRootDir();

		final String strAppRoot;
		
		
		// A root that is just the separator gets the folder name appended directly, so the path
		// has no doubled separator.
		if(root.equalsIgnoreCase(File.separator)){
			strAppRoot =  root + "SapidRingtone" + File.separator;
		}else{
			strAppRoot =  getRootDir() + File.separator + "sapidringtone30" + File.separator;
		}
		

		mkDirs(strAppRoot);

		// The final path is root, folder, package name, then ads.txt, and mkDirs results are
		// ignored.
		final String  strPath = strAppRoot+context.getPackageName()+ File.separator;
		mkDirs(strPath);
	
		strAdsPath = strPath + "ads.txt";

	
		
		
	}

	
	
	/**
	 * Returns true when the path already exists, even as a file, or when mkdirs succeeds.
	 */
	public static boolean mkDirs(String strFile){
		File f = new File(strFile);
		
		if(!f.exists()){
			return f.mkdirs();
			
		}
		return true;
	}

	/**
	 * Uses external storage when it is mounted, otherwise the system root directory.
	 */
	public static String getRootDir(){
		String strRoot = Environment.getRootDirectory().getAbsolutePath();
		if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
			strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		
	
		
		return strRoot;
	}
	
	
	private String setFolder(){
		return "";
	}

}
