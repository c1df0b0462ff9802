/*
 * Shows a splash screen while a background task fetches an ads list, then opens
 * MyFavoriteActivity. onCreate first builds the storage paths that set strAdsPath, then starts
 * DoAsync, which downloads the list (primary URL, then backup) and fills the shared static
 * mAdsList. When the task ends it messages handlerAsync, which schedules the launch 3 s later. A
 * separate 5 s timer also launches, and bStart lets only the first caller open the next screen.
 */
package com.bribeVel;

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
	 * Upper bound in ms: the timer set in onCreate opens the main screen after this delay even if
	 * loading has not finished.
	 */
	private static final int SPLASH_TIME = 5000;
	/**
	 * Pause in ms after loading ends before the main screen opens.
	 */
	private static final int SPLASH_TIME_s = 3000;
	/** Message sent when the asynchronous loading has ended */
	public static final int LOADING_END = 1052;
	private Handler handlerAsync;
	/**
	 * Set once the main screen has been started or this activity is destroyed; both delayed
	 * callbacks check it.
	 */
	private boolean bStart;
	/**
	 * Ad lines read from the downloaded file; cleared at the start of each background run.
	 */
	public static ArrayList<String> mAdsList = new ArrayList<String>();
    public static String strAdsURL = "http://www.adsource.example/ads_ring2xz.txt";
    public static String strAdsURL_BACK = "http://www.adbackup.example/ads_ring2xz.txt";
    public static String strAdsPath = "";

	private void startMainActivity()
	{
		// Whichever delayed callback fires second finds bStart set and does nothing.
		if(bStart == false)
		{
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, MyFavoriteActivity.class);
			startActivity(intent);
			bStart = true;
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops any still-pending delayed callback from opening the main screen after this
		// activity is gone.
		bStart = true;
		super.onDestroy();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.splash);
		
		setProgressBarVisibility(true);
		// Must run before the task starts, since the download target strAdsPath is set here.
		buildAppPaths(SplashActivity.this.getApplicationContext());
		
		handlerAsync = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case LOADING_END:{
						Handler handler = new Handler();
						// If loading ends at 1 s, launch happens at 4 s; if loading takes longer
						// than 2 s, the 5 s timer wins.
						handler.postDelayed(new Runnable() {
							public void run() {
								// 启动MainActivity
								startMainActivity();
							}
						}, SPLASH_TIME_s );
						}
					    break; 
				
				}
			}
		};


	  DoAsync task = new DoAsync();
	     	  
	  task.execute((Object[]) null);		
		bStart = false;
        // new一个Handler，5秒后传递启动MainActivity消息
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// 启动MainActivity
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
			// The backup URL is tried only when the first attempt leaves mAdsList empty.
			boolean bRet = getWebFile(strAdsURL,strAdsPath);
			if(!bRet){
				getWebFile(strAdsURL_BACK,strAdsPath);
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
	 * Downloads only when the target file is absent, so a file kept from an earlier run is reused.
	 * If no ad lines were read, the file is deleted and false is returned, letting the backup URL
	 * or a later launch fetch it again.
	 */
	public Boolean getWebFile(final String strURL, final String strDestFile){

		
		{
			Log.v("SplashActivity","strURL = "+strURL);
			Log.v("SplashActivity","strDestFile = "+strDestFile);
			Log.v("SplashActivity","check if file exist strDestFile = "+strDestFile);
			if(!FileUtil.fileExist(strDestFile))
			{
				int nMode = 0;

				Download dload =  new Download(nMode,strURL,strDestFile);
					// run() is called directly, so the download happens synchronously on the
					// background thread.
					dload.run();
			}
		}
		if(FileUtil.fileExist(strAdsPath))
		{
			Log.v("SplashActivity","strDestFile exist"+strDestFile);
			readAds(strDestFile);
		}
		
		Log.v("SplashActivity","mAdsList.size() = "+mAdsList.size());
		Boolean b = true;
		if(mAdsList.size()==0)
		{
		     FileUtil.delFile(strDestFile);
		     b = false;
		}
	  
		return b;

	}
	
	/**
	 * Read errors are swallowed, leaving whatever lines were already added.
	 */
	private void readAds(String strConfigPath) {
		String encoding="utf-8";
		StringBuffer sb = new StringBuffer("");
		try {
			FileInputStream fs = new FileInputStream(strConfigPath);
			InputStreamReader isr;
			if (encoding.equals("")) {
				isr = new InputStreamReader(fs);
			} else {
				isr = new InputStreamReader(fs, encoding);
			}
			BufferedReader br = new BufferedReader(isr);
			try {
				String data = "";
				
			    int iCount = 0;
			    // the first line is skipped
				while ((data = br.readLine()) != null) {
				    if(iCount>0)
				    {
				    	addAds(data);
				    }

				    iCount++;
				    

				}
			} catch (IOException e) {
				
			}
		} catch (IOException e) {
			

		}
		

	}
	
	
	
	private void addAds(String strSite)
	{
		mAdsList.add(strSite);	
		Log.v("SplashActivity","strSite = A"+strSite+"A");
	}

    
    /**
     * Creates an app folder and a package-named subfolder under the root from getRootDir. A root
     * equal to the separator gives "SapidRingtone"; any other root gives "sapidringtone30".
     */
    public static void buildAppPaths(Context context){
   	 
	   	String strAppRoot = "";
	   	String strPath = "";
	   	String root=getRootDir();   	 	
	   	
	   	if (root.equalsIgnoreCase(File.separator)) {
	   		strAppRoot = root+"SapidRingtone" + File.separator;
	   	}
	   	else{
	   		strAppRoot = getRootDir()+File.separator+"sapidringtone30"+File.separator;
	   	}
	   	 	
		 mkDirs(strAppRoot);
		 
		 	
		 strPath = strAppRoot + context.getPackageName() +File.separator;
		 mkDirs(strPath);
		 
		
		 strAdsPath=strPath + "ads.txt";
		
   }
    
       /**
        * Returns true when the folder already exists or was created.
        */
       public static boolean mkDirs(String strFile){
	   boolean bRet = false;
	   File f = new File(strFile);
	   if(!f.exists()){
			bRet = f.mkdirs();
	   }
	   else{
		   bRet = true;
	   }
	   
	   return bRet;
   }
    /**
     * Uses external storage when it is mounted, otherwise the system root directory.
     */
    public static String getRootDir(){
	     String strRoot = Environment.getRootDirectory().getAbsolutePath();
		  if(Environment.getExternalStorageState().equalsIgnoreCase(
			   Environment.MEDIA_MOUNTED)){
			   strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		   
		  }  
		  return strRoot;
   }
    
    private String setFolder()
	{
	
		return "";
	} 
}
