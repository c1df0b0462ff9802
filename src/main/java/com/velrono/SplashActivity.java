/*
 * Shows a splash screen with a progress indicator, prepares a per-package folder on external or
 * system storage, and loads ad entries into the shared static mAdsList on a background AsyncTask.
 * The task tries the primary URL, then the backup URL if no entries were read, and then posts
 * LOADING_END to a handler. MyFavoriteActivity starts three seconds after loading ends or five
 * seconds after onCreate, whichever comes first, and the bStart flag lets only one of them start
 * it.
 */
package com.velrono;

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
	 * Message code the background task sends to handlerAsync once the ad list load has ended.
	 */
	public final static int LOADING_END = 1052;
	/**
	 * SPLASH_TIME is the fallback delay counted from onCreate, and SPLASH_TIME_s is the extra wait
	 * after loading ends. A load finishing at 1 s opens the main screen at 4 s, and the 5 s
	 * fallback then does nothing.
	 */
	private static final int SPLASH_TIME = 1000 * 5;
	private static final int SPLASH_TIME_s = 3 * 1000;
	private Handler handlerAsync;
	private boolean bStart;
    /**
     * Cleared at the start of each load and filled with every line of the ad file after the first.
     */
    public static ArrayList<String> mAdsList = new ArrayList<String>();
    public static String strAdsURL = "http://ads.example/ads_ring2xz.txt";
    public static String strAdsURL_BACK = "http://ads-backup.example/ads_ring2xz.txt";
    /**
     * Set by buildAppPaths to the local ads.txt path and empty until that runs.
     */
    public static String strAdsPath = "";

    /**
     * Opens the main screen and finishes the splash at most once. A later call from the other
     * delayed runnable, or one after onDestroy, sees bStart true and returns.
     */
    private void startMainActivity() {
    	if(bStart == false) {
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, MyFavoriteActivity.class);
			startActivity(intent);
			bStart = true;
			SplashActivity.this.finish();
			
    	}
	}

    @Override
    protected void onDestroy() {
        // Stops any delayed runnable still queued from opening the main screen after the splash is
        // gone.
        bStart = true;
        super.onDestroy();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);
		
        setProgressBarVisibility(true);
        
        // Must run before the task starts, because the task uses strAdsPath as its download
        // target.
        buildAppPaths(getApplicationContext());
        
        handlerAsync = new Handler() {
	        @Override  
            public void handleMessage(Message msg) {  
            super.handleMessage(msg);
            
            switch(msg.what) {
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
	    
        DoAsync asy = new DoAsync();
        asy.execute((Object[]) null);    
        
        bStart = false;
        
		// Fallback that opens the main screen after five seconds even if LOADING_END is never
		// posted.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				startMainActivity();
			}
		}, SPLASH_TIME);
	}

	private class DoAsync extends AsyncTask {
        /**
         * 这个方法在UI线程中当前任务执行之前调用。
         * 这一步经常用于设置任务，如在用户界面中显示进度条。
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * 主要的计算在子线程进行。包括网络请求和耗时的任务。
         */
        @Override
        protected Object doInBackground(Object... params) {
	    	// The list is static, so clearing it keeps entries from an earlier run from being
	    	// counted again.
	    	mAdsList.clear();
	    	// Uses the backup URL only when the primary attempt leaves the list empty. In that
	    	// case getWebFile has already deleted the file, so the backup is downloaded afresh.
	    	if(getWebFile(strAdsURL, strAdsPath) == false) {
	    		getWebFile(strAdsURL_BACK, strAdsPath);
	    	}
	    	
			return null;
        }

        /**
         * 当主要计算完成之后，在UI线程中执行。
         * 这里的参数是前面doInBackground的返回值。
         */
        @Override
        protected void onPostExecute(Object result) {            
        	handlerAsync.sendEmptyMessage(LOADING_END); // 发送一个消息到消息队列    
            super.onPostExecute(result);
        }

        /**
         * Runs on the UI thread after publishProgress(Progress...) is invoked.
         * The specified values are the values passed to publishProgress(Progress...).
         */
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
	 * Reuses a file that is already present; otherwise it calls Download.run directly on the
	 * calling thread. The file is then parsed into mAdsList, and if that yields no entries the
	 * file is deleted and false is returned.
	 */
	public Boolean getWebFile(String strURL, String strDestFile) {
		Log.v("SplashActivity", "strURL = " + strURL);
		Log.v("SplashActivity", "strDestFile = " + strDestFile);

		Log.v("SplashActivity", "check if file exist strDestFile = " + strDestFile);
		if(!FileUtil.fileExist(strDestFile))
		{
			Download dload = new Download(0, strURL, strDestFile);
			dload.run();
		}
		
		if(FileUtil.fileExist(strAdsPath)) {
			Log.v("SplashActivity", "strDestFile exist" + strDestFile);
			readAds(strDestFile);
		}
		
		Log.v("SplashActivity", "mAdsList.size() = " + mAdsList.size());
		if(mAdsList.size() == 0) {
			FileUtil.delFile(strDestFile);
			return false;
		}
		else
			return true;
	}
	

	/**
	 * Reads the file as UTF-8, skips the first line and adds each later line. An IOException ends
	 * reading silently and keeps the lines added so far.
	 */
	private void readAds(String strConfigPath) {
		String line;
		String encoding = "utf-8";
		StringBuffer content = new StringBuffer("");
		try {
			int iCount = 0;
			FileInputStream fs = new FileInputStream(strConfigPath);
			InputStreamReader isr;
			if (encoding.equals(""))
				isr = new InputStreamReader(fs);
			else
				isr = new InputStreamReader(fs, encoding);
			
			BufferedReader br = new BufferedReader(isr);

			// the first line is skipped, every following line is an ad entry
			do {
				line = br.readLine();
			
				if(line == null)
					break;

				if(iCount > 0) {
					
					addAds(line);
				}
				iCount++;
				
			} while (true);

		} catch (IOException e) {
		}

	}
	
	private void addAds(String strSite) {
		
		mAdsList.add(strSite);
		Log.v("SplashActivity", "strSite = A" + strSite +"A");		
	}

	
	/**
	 * Builds root/sapidringtone30/<package>/ads.txt. A root of /sdcard gives
	 * /sdcard/sapidringtone30/<package>/ads.txt, while a root that is exactly the separator uses
	 * SapidRingtone instead.
	 */
	public static void buildAppPaths(Context context) {
		
		String strAppRoot;
		final String root = getRootDir();
		
		if(root.equalsIgnoreCase(File.separator))
			strAppRoot = root + "SapidRingtone" + File.separator;
		else
			strAppRoot = getRootDir() + File.separator + "sapidringtone30" + File.separator;
		
		mkDirs(strAppRoot);
		String strPath = strAppRoot + context.getPackageName() + File.separator;
		mkDirs(strPath);
		strAdsPath = strPath + "ads.txt";
	}

    /**
     * Returns true when the path exists, otherwise the result of creating it with any missing
     * parents.
     */
    public static boolean mkDirs(String strFile) {
        File f = new File(strFile);
        if (!f.exists())
            return f.mkdirs();
        return true;
    }

    /**
     * Uses the external storage directory when it is mounted, otherwise the system root directory.
     */
    public static String getRootDir() {
        String strRoot = Environment.getRootDirectory().getAbsolutePath();
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        
        return strRoot;
    }

    private String setFolder() {
        return "";
    }

}
