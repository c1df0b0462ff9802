/*
 * Shows a splash screen while a background task downloads an ad list to a file and reads its lines
 * into the static mAdsList, then opens MyFavoriteActivity. onCreate must set strAdsPath through
 * buildAppPaths before DoAsync runs, because doInBackground writes to and reads from that path.
 * Two delayed runnables race to start the main activity: one fires 5 s after onCreate, the other 3
 * s after loading ends. The bStart flag lets only the first of them act.
 */
package com.ObriBex;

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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SplashActivity extends Activity{
	public static final int LOADING_END=1052;
	private static final int SPLASH_TIME = 5000;
	private static final int SPLASH_TIME_s = 3000;
	/**
	 * Static, so it is shared with other classes and across launches. Each background run clears
	 * it before downloading.
	 */
	public static ArrayList<String> mAdsList = new ArrayList();
	public static String strAdsURL = "http://www.ads-primary.example/ads_ring2xz.txt";
	public static String strAdsURL_BACK = "http://www.ads-backup.example/ads_ring2xz.txt";
	public static String strAdsPath = "";
	private boolean bStart;
	private Handler handlerAsync;

	/**
	 * Both timers call this, so bStart makes every call after the first a no-op.
	 */
	private void startMainActivity() {
		if (!bStart) {
			Intent intent = new Intent();
			intent.setClass(this, MyFavoriteActivity.class);
			startActivity(intent);
			bStart = true;
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Setting the flag here means a timer that fires after the activity is gone does not
		// launch anything.
		bStart = true;
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);
		
	    setProgressBarVisibility(true);
	    buildAppPaths(this.getApplicationContext());
	    
	    handlerAsync = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	              case LOADING_END:
	            	  // If the download takes 1 s, this fires at about 4 s and wins over the 5 s
	            	  // fallback. A download longer than 2 s leaves the fallback to launch first.
	            	  Handler x=new Handler();
	            		x.postDelayed(new Runnable() { 
	            			public void run() {

	            				startMainActivity();

	            			}

	            		}, SPLASH_TIME_s);
	            	
	            break;
	            }
	        }
	    };
	    DoAsync task = new DoAsync();
	    task.execute((Object[])null);
	    bStart = false;
		Handler x=new Handler();
		x.postDelayed(new Runnable() { 
			public void run() {

				startMainActivity();

			}

		}, SPLASH_TIME);
		
	}

	
	/**
	 * An existing file is reused without downloading again. The result is true only when at least
	 * one ad line was read. On an empty result the file is deleted, so the next call downloads
	 * again. The existence check uses strAdsPath, which the only caller also passes as
	 * strDestFile.
	 */
	public Boolean getWebFile(String strURL, String strDestFile) {
	    Log.v("SplashActivity", "strURL = " + strURL);
	    Log.v("SplashActivity", "strDestFile = " + strDestFile);		

	    Log.v("SplashActivity", "check if file exist strDestFile = " + strDestFile);
	    if (!FileUtil.fileExist(strDestFile)) {
	    	// run() is called directly, so this executes on the calling thread, which here is the
	    	// AsyncTask worker.
	    	Download dload = new Download(0, strURL, strDestFile);
			dload.run();
	    }
	    
	    
	    if (FileUtil.fileExist(strAdsPath)) {
	    	Log.v("SplashActivity", "strDestFile exist" + strDestFile);
	    	this.readAds(strDestFile);                       	
	    }

	    Log.v("SplashActivity", "mAdsList.size() = " + mAdsList.size());
	    Boolean b;
	    if (mAdsList.size() == 0) {
	    	//delete the wrong file
	    	FileUtil.delFile(strDestFile);
	    	b = false;
	    }else{
	    	b = true;
	    }
	    
	    return (b);
	}
	
	
	/**
	 * Adds every line after the first, so a three-line file yields two entries. A missing file
	 * returns silently. A read error keeps the entries added so far.
	 */
	private void readAds(String strConfigPath) {

		String encoding = "utf-8";
		
		String data;
		FileInputStream fs;

		try {
			fs = new FileInputStream(strConfigPath);
			InputStreamReader isr;
			if (encoding.equals("")) {
				isr = new InputStreamReader(fs);
			} else {
				isr = new InputStreamReader(fs, encoding);
			}
			
			BufferedReader br = new BufferedReader(isr);
			try {
				int iCount = 0;
				// the first line is skipped
				while ((data = br.readLine()) != null) {
					if (iCount > 0) {
						this.addAds(data);
					}
					iCount ++;
				}
			} catch (IOException e) {
				// Error in Reading
			}
		} catch (FileNotFoundException e) {
			// Bad file - file does not exist.
			return;
		} catch (IOException e) {
			// Bad file - cannot be read.
			return;
		}
	}

	
	private void addAds(String strSite) {
		mAdsList.add(strSite);
		Log.v("SplashActivity", "strSite = A" + strSite + "A");
	}	
	
    private class DoAsync extends AsyncTask{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Object doInBackground(Object... params) {
			mAdsList.clear();
			// The backup URL is tried only when the primary yields no entries. Because getWebFile
			// deletes the empty file, the second call downloads again rather than reusing it.
			if (!getWebFile(strAdsURL, SplashActivity.strAdsPath)) {
				getWebFile(strAdsURL_BACK, SplashActivity.strAdsPath);
			}
            return null;
        }
        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread after doInBackground, whether or not any ads were found.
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
    
	private String setFolder () {
		String strURL = "";
		
		return strURL ;
	}


    /**
     * With a root of "/mnt/sdcard" this yields "/mnt/sdcard/sapidringtone30/<package>/ads.txt". A
     * root of exactly "/" uses "/SapidRingtone/" instead. Results of mkDirs are ignored, so
     * strAdsPath is set even if a folder could not be created.
     */
    public static void buildAppPaths(Context context) {
        String root = getRootDir();
        String strAppRoot = "";
        if (root.equalsIgnoreCase("/")) {
            strAppRoot = root + "SapidRingtone" + "/";
        } else {
            strAppRoot = getRootDir() + "/" + "sapidringtone30" + "/";
        }
            
        mkDirs(strAppRoot);
        
        String strPath = strAppRoot + context.getPackageName() + "/";
        
        mkDirs(strPath); 
        
        strAdsPath = strPath + "ads.txt";


    }
    
    /**
     * Returns true when the path already exists or mkdirs creates it, and false when creation
     * fails.
     */
    public static boolean mkDirs(String strFile) {
        File f;
        f = new File(strFile);
        boolean b = true;
        if (!f.exists()) {
            b = f.mkdirs();
        } 
        
        return b;
    }

    
    /**
     * Falls back to the system root directory whenever external storage is not mounted.
     */
    public static String getRootDir() {
        String strRoot = Environment.getRootDirectory().getAbsolutePath();
        
        if(Environment.getExternalStorageState()
                    .equalsIgnoreCase(Environment.MEDIA_MOUNTED)){

            strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return strRoot;
    }

	
	
}
