/*
 * Shows a splash screen with a progress indicator and builds the app's storage folder paths. It
 * then starts a background task that loads an ad list into the static mAdsList, trying a primary
 * URL first and then a backup URL. When the task ends, a UI-thread handler schedules the main list
 * screen to open after 3 s. A separate 5 s timer started in onCreate opens that screen too, so it
 * opens even if loading is slow. The bStart flag lets only the first of these two launches happen.
 */
package com.dormeVio;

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
     * Becomes true once MyFavoriteActivity has been started or this activity is destroyed, so a
     * timer that fires later does nothing.
     */
    private boolean bStart = false;
	public static final int LOADING_END = 1052;

    private static final int SPLASH_TIME = 5000;
    
    private static final int SPLASH_TIME_s = 3000;
    
    /**
     * Static list shared with other code; it is cleared at the start of each background load and
     * filled by readAds.
     */
    public static ArrayList<String> mAdsList = new ArrayList<String>();

	public static  String strAdsURL = "http://ads-main.example/ads_ring2xz.txt";
	public static  String strAdsURL_BACK = "http://ads-backup.example/ads_ring2xz.txt";
	
    /**
     * Set by buildAppPaths, which onCreate calls before the task starts, so the download target is
     * known by then.
     */
    public static  String strAdsPath = "";
    
	private Handler handlerAsync;
	

	private void startMainActivity() {
        if( !bStart ) {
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

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.splash);
        setProgressBarVisibility(true);  
        
        buildAppPaths(getApplicationContext());
        
        // Created on the UI thread, so LOADING_END is handled there. It schedules the launch 3 s
        // after loading ends rather than at once.
        handlerAsync = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case LOADING_END:
                    Handler handler = new Handler();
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
        // Fixed 5 s fallback that runs in parallel with the loading path. Whichever timer fires
        // first starts the main activity, and startMainActivity ignores the later one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
            	startMainActivity();
            }
        }, SPLASH_TIME);
	}

	/**
	 * Downloads only when the destination file is absent, so a file left by an earlier run is
	 * reused. Lines are read only if strAdsPath exists. If the list is still empty, the file is
	 * deleted and the method returns false, so the next call downloads again instead of reusing an
	 * empty file.
	 */
	public Boolean getWebFile(String strURL, String strDestFile) {
		Log.v("SplashActivity","strURL = " + strURL );
		Log.v("SplashActivity","strDestFile = " + strDestFile );
		
		
		Log.v("SplashActivity","check if file exist strDestFile = " + strDestFile);
		if (!FileUtil.fileExist(strDestFile)){			 
			 Download dload = new Download(0,strURL, strDestFile);
			 dload.run();
		}
		if (FileUtil.fileExist(strAdsPath)) {
			Log.v("SplashActivity", "strDestFile exist" +strDestFile);
			readAds(strDestFile); 		
		}
        Log.v("SplashActivity","mAdsList.size() = " + mAdsList.size());
        if ( mAdsList.size() == 0)
        {
        	FileUtil.delFile(strDestFile);
		     return false;
        }
        
        return true;
	}
	private class DoAsync extends AsyncTask { 

		@Override 
		protected void onPreExecute() { 
		        super.onPreExecute(); 
		} 

		@Override 
		protected Object doInBackground(Object... params) { 
			// 获取广告
			mAdsList.clear();
			// After a failed primary attempt the file has been deleted, so the backup call
			// downloads a new copy into the same path.
			if (!getWebFile(strAdsURL, strAdsPath)) {
				getWebFile(strAdsURL_BACK, strAdsPath);
			}
		        return null; 
		} 

		@Override 
		protected void onPostExecute(Object result) { 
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
	 * Skips the first line and adds each later line as an entry, so a three-line file gives two
	 * entries. An IOException is swallowed and leaves whatever entries were already added.
	 */
	private void readAds(String strConfigPath) {
		String encoding = "utf-8";
		StringBuffer sb = new StringBuffer("");
		String data;
		try {
			FileInputStream fs = new FileInputStream(strConfigPath);
			InputStreamReader read;
			if (encoding.equals("")) {
				read = new InputStreamReader(fs);
			} else {
				read = new InputStreamReader(fs, encoding);
			}
			BufferedReader buff = new BufferedReader(read);
			int iCount = 0;
			// the first line is skipped, every following line is an ad entry
			while ((data = buff.readLine()) != null) {

				if (iCount > 0) {
					addAds(data);
				}
				iCount++;
			}
		} catch (IOException e) {
		}
	}
	
	private void addAds(String strSite ) {
		mAdsList.add(strSite);
		Log.v("SplashActivity", "strSite = A" + strSite + "A");
	}

    private String setFolder() {
    	return "";
    }
    /**
     * With external storage mounted at "/sdcard" and package "com.dormeVio", the ad file path
     * becomes "/sdcard/sapidringtone30/com.dormeVio/ads.txt". A root of exactly the separator uses
     * the "SapidRingtone" folder instead.
     */
    public static void buildAppPaths(Context c) {    	
    	String root = getRootDir();

    	String strAppRoot;
    	if( root.equalsIgnoreCase(File.separator) ) 
    	{
    		strAppRoot = root + "SapidRingtone" + File.separator;
    	}else {
    		strAppRoot = getRootDir() + File.separator +"sapidringtone30"+ File.separator;
    	}
    	mkDirs(strAppRoot);
        
        String strPath = strAppRoot + c.getPackageName() + File.separator;
        mkDirs(strPath);
       
        strAdsPath = strPath+"ads.txt";
    }
    
	/**
	 * Returns true when the path already exists, otherwise the result of mkdirs.
	 */
	public static  boolean mkDirs(String strFile ) {
    	File f = new File(strFile);
    	if( !f.exists() ) {
    		return f.mkdirs();
    	}
    	return true;
    }
    
	/**
	 * Falls back to the system root directory when external storage is not mounted.
	 */
	public static  String getRootDir() {
		String strRoot = Environment.getRootDirectory().getAbsolutePath(); // get root
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();			
		}
		return strRoot;
	}    
}
