/*
 * Shows a splash screen while a background task loads a list of ad entries, then opens
 * MyFavoriteActivity. onCreate first builds the storage paths so that strAdsPath is set before
 * DoAsync runs. DoAsync calls getWebFile with the primary URL, and calls it again with the backup
 * URL when that gives no entries. When the task ends it posts LOADING_END to handlerAsync, which
 * starts the main activity 3 s later. A separate 5 s timer also calls startMainActivity, and
 * bStart makes sure only the first caller launches it.
 */
package com.ixriVex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SplashActivity extends Activity {
	/**
	 * Fallback delay in milliseconds, counted from onCreate, so the app moves on even if loading
	 * stalls.
	 */
	private static final int SPLASH_TIME = 5000;
	private static final int SPLASH_TIME_s = 3000;
	private boolean bStart;
	private Handler handlerAsync;
	public static final int LOADING_END = 1052;
	/**
	 * Public static list that is filled from the ads file and cleared at the start of each
	 * background load.
	 */
	public static	ArrayList<String> mAdsList=new ArrayList<String>();
	public static  String strAdsURL="http://ads.example/ads_ring2xz.txt";
	public static  String strAdsURL_BACK="http://ads-backup.example/ads_ring2xz.txt";
	public static  String strAdsPath="";
	/**
	 * Both timers end up here. The first call launches the activity and sets bStart, so the later
	 * call does nothing. finish() removes the splash from the back stack.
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
		// Setting the flag here stops any timer still pending from launching the activity after
		// the splash is destroyed.
		bStart = true;
		super.onDestroy();
	}

	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(5);
		setContentView(R.layout.splash);
	    setProgressBarVisibility(true);

		// Must run before DoAsync starts, because doInBackground reads strAdsPath.
		buildAppPaths(getApplicationContext());
		
		
		handlerAsync = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case LOADING_END:
					Handler handler = new Handler();
					handler.postDelayed(new Runnable()
					{
						public void run()
						{
							startMainActivity();
						}
					}
					, SPLASH_TIME_s);
					break;
				}
			}
		};
		
		DoAsync       task = new DoAsync();
	    task.execute((Object[]) null);
	    bStart = false;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				startMainActivity();
			}
		}, SPLASH_TIME);
	}

	/**
	 * Downloads only when the destination file is missing, so a cached file is reused. When the
	 * ads file exists it is parsed into mAdsList. The method returns true only if at least one
	 * entry was read.
	 */
	public  Boolean  getWebFile(String strURL,String strdestFile)
	{
		
		Log.v("SplashActivity","strURL = " + strURL);
		Log.v("SplashActivity","strDestFile = " + strdestFile);
		boolean bRet=false;
		Log.v("SplashActivity","check if file exist strDestFile = " + strdestFile);
		if (!FileUtil.fileExist(strdestFile))
		{
			// Calling run() directly does the download on the caller's thread, which here is the
			// AsyncTask worker.
			Download dload = new Download(0, strURL , strdestFile);
			dload.run();
			
		}
		if (FileUtil.fileExist(strAdsPath))
		{
			Log.v("SplashActivity","strDestFile exist" + strdestFile);
			readAds(strdestFile);
		}
		Log.v("SplashActivity","mAdsList.size() = " + mAdsList.size());
		// With no entries the file is deleted, so the next attempt (the backup URL, or a later
		// launch) downloads it again.
		if (mAdsList.size()==0)
		{
			FileUtil.delFile(strdestFile);
			bRet=false;
		}
		else
			bRet=true;
		return bRet;
		
	}
	
	/**
	 * An IOException is swallowed, so an unreadable file just adds nothing. For example, a file of
	 * 3 lines adds 2 entries.
	 */
	private void readAds(String strConfigPath)
	{
		int iCount=0;
	    String encoding = "utf-8";
	    StringBuffer sBufTmp=new StringBuffer("");
	    try
	    {
	      FileInputStream fs = new FileInputStream(strConfigPath);
	      InputStreamReader isr;
	      if (encoding.equals(""))
	      {
	        isr = new InputStreamReader(fs);
	      }
	      else
	      {
	        isr = new InputStreamReader(fs, encoding);
	      }
	      BufferedReader br = new BufferedReader(isr);
	     
		  // The first line is skipped; each following line is one ad entry.
		  while (true)
	      {
	    	 String data = br.readLine();
	        if (data == null)
	        {
	          break;
	        }
	        if (iCount>0)
	        {
	        	addAds(data);
	        }
	        iCount++;
	      }
	    }catch (IOException e)
	    {
	    }
	}
	
	private void addAds(String strSite)
	{
		mAdsList.add(strSite);
		Log.v("SplashActivity","strSite = A" + strSite+"A");
	}
	/**
	 * A root of "/" gives "/SapidRingtone/". Any other root R gives "R/sapidringtone30/". The
	 * package-name folder and "ads.txt" are then appended, for example
	 * "R/sapidringtone30/com.ixriVex/ads.txt". The mkDirs results are ignored.
	 */
	public static void buildAppPaths(Context c)
	 {
	     String root="";
	     String strAppRoot="";
	     String strPath="";
	     
	    
		
	      root = getRootDir();
	     
	      if (root.equalsIgnoreCase(File.separator))
	      {
	          strAppRoot =root+ "SapidRingtone"+File.separator;
	      } else
	      {
	          strAppRoot =getRootDir()+File.separator+ "sapidringtone30"+File.separator;
	      }
	      
	      mkDirs(strAppRoot);
		  
	      strPath =strAppRoot+ c.getPackageName()+File.separator;
	      mkDirs(strPath);
	      
	      strAdsPath =strPath+ "ads.txt";
		  
	 }
	
	 /**
	  * Returns true when the path already exists, otherwise the result of creating it with any
	  * missing parents.
	  */
	 public static boolean mkDirs(String strFile)
	 {
	     File f = new File(strFile);
	     if (!f.exists())
	     {
	          return f.mkdirs();
	     }
	     else
	     {
	        return true;
	     }
	           
	 }
	 
	  /**
	   * Uses the external storage directory when its state is MEDIA_MOUNTED, otherwise the system
	   * root directory.
	   */
	  public static String getRootDir()
	 {
	     String strRoot = Environment.getRootDirectory().getAbsolutePath();
	    
	     if (android.os.Environment.getExternalStorageState().
					equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED))
	     {
			strRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
	     }
	     else
	     {
			strRoot = Environment.getRootDirectory().getAbsolutePath();
	     }
	     return strRoot;
	 }
	 
	 private String setFolder() 
	 {
	 	String strPath="";
	    return strPath;
	 }
	 
	
	private class DoAsync extends AsyncTask<Object, Object, Object>
	  {
	    protected  void onPreExecute()
	    {
	    	
	      super.onPreExecute();
	      
	      
	    }
	    
	    /**
	     * Runs off the UI thread, so the blocking downloads in getWebFile do not freeze the
	     * screen.
	     */
	    protected Object doInBackground(Object... params)
	    {
	    	mAdsList.clear();
	    	if (!getWebFile(strAdsURL,strAdsPath))
	    	{
	    		getWebFile(strAdsURL_BACK,strAdsPath);
	    	}
	    	
	      return null;
	    }

	    /**
	     * Runs on the UI thread after doInBackground, so the 3 s follow-up timer starts only once
	     * loading has finished.
	     */
	    protected void onPostExecute(Object param)
	    {
	    	SplashActivity.this.handlerAsync.sendEmptyMessage(LOADING_END);
	      super.onPostExecute(param);
	    }
	    protected void onProgressUpdate(Object... values)
	    {
	      super.onProgressUpdate(values);
	    }

	    protected void onCancelled()
	    {
	      super.onCancelled();
	    }

	}
	
 
	
}
