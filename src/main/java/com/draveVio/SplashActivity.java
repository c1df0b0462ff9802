/*
 * Shows a splash screen while a background task fetches a plain-text list of ad entries into the
 * shared static mAdsList, then opens MyFavoriteActivity. onCreate first builds the app folders,
 * which sets strAdsPath, and then starts DoAsync. DoAsync downloads the file from the primary URL,
 * falls back to the backup URL, and reads its lines. When the task finishes, it posts LOADING_END,
 * which schedules the launch for 3 s later. A separate 5 s timer from onCreate also launches it,
 * and bStart ensures the main screen opens at most once.
 */
package com.draveVio;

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

public class SplashActivity extends Activity
{
  /**
   * Message code that DoAsync sends to handlerAsync when loading has finished.
   */
  public static final int LOADING_END = 1000 + 52;
  /**
   * Fallback delay counted from onCreate; SPLASH_TIME_s is the shorter delay counted from the end
   * of loading.
   */
  private static final int SPLASH_TIME = 5000;
  private static final int SPLASH_TIME_s = 3000;
  public static String     strAdsURL = "http://ads-primary.example/ads_ring2xz.txt";
  public static String     strAdsURL_BACK = "http://ads-backup.example/ads_ring2xz.txt";
  /**
   * Stays empty until buildAppPaths runs; both the download and the reading use it.
   */
  public static String     strAdsPath = "";
  /**
   * Cleared at the start of each background load and filled from the worker thread by readAds.
   */
  public  static ArrayList<String> mAdsList = new ArrayList<String>();
  /**
   * Becomes true once the main screen is launched or the activity is destroyed, so any pending
   * delayed runnable then does nothing.
   */
  private boolean bStart;
  private Handler handlerAsync;
  
  // Opens the main screen once; later calls are ignored.
  private void startMainActivity()
  {
    if (!bStart)
    {
      Intent intent = new Intent();
      intent.setClass(SplashActivity.this, MyFavoriteActivity.class);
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
  
  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    setContentView(R.layout.splash);
    setProgressBarVisibility(true);
    // Must run before the task starts, because doInBackground needs strAdsPath.
    buildAppPaths(getApplicationContext());

    // Created on the UI thread, so handleMessage and the launch it schedules run there.
    handlerAsync = new Handler()
    {

  	    
    	    @Override
    	    public void handleMessage(Message msg)
    	    {
    	      super.handleMessage(msg);
    	      switch (msg.what)
    	      {
    	        case LOADING_END:
    	          
    	          // Whichever timer fires first launches the main screen. If loading ends at 1 s,
    	          // the launch happens at 4 s and the 5 s timer is ignored; if loading takes
    	          // longer than 2 s, the 5 s timer wins.
    	          Handler handler = new Handler();
    	          handler.postDelayed(new Runnable()
    	          {
    	            
    	            public void run()
    	            {
    	              startMainActivity();
    	            }
    	          }, SPLASH_TIME_s);
    	          
    	          break;
    	        default:
    	      }
    	    }
    };
    DoAsync task = new DoAsync();
    Object[] objs = null;
    task.execute(objs);
    bStart = false;
    Handler handler = new Handler();
    handler.postDelayed(new Runnable()
    {
      
      public void run()
      {
        startMainActivity();
      }
    }, SPLASH_TIME);
    
  }
  
  public Boolean getWebFile(String strURL, String strDestFile)
  {
  	  Log.v("SplashActivity", "strURL = " + strURL);
  	  Log.v("SplashActivity", "strDestFile = " + strDestFile);

  	  Log.v("SplashActivity", "check if file exist strDestFile = " + strDestFile);

  	  // A file already on disk is reused without downloading it again.
  	  if (!FileUtil.fileExist(strDestFile))
  	  {
  		  Download dload = new Download(0, strURL, strDestFile);  
  		  dload.run();
  	   }
  	  if (FileUtil.fileExist(strAdsPath)) {
  	  		Log.v("SplashActivity", "strDestFile exist" + strDestFile);
  	  		readAds(strDestFile);
  	  	}

  	  	Log.v("SplashActivity", "mAdsList.size() = " + mAdsList.size());
  	  	// An empty list means the file was missing, unreadable or held only its first line. The
  	  	// file is deleted so a later run downloads it again, and false makes the caller try the
  	  	// backup URL.
  	  	if (mAdsList.size() == 0)
  	  	{
  	  		FileUtil.delFile(strDestFile);
  	  		return false;
  	  	}
  	  	return true;   	     
    }
  
	// Reads the ads file, skipping its first line.
	private void readAds(String strConfigPath)
	{

		String encoding = "utf-8";
		StringBuffer buf = new StringBuffer("");
		
		try {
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
			String data = "";
			int iCount = 0;
			// The first line is skipped, so a 3-line file yields 2 entries. An IOException ends
			// reading and keeps whatever was already added.
			while ((data = br.readLine()) != null)
			{
				if (iCount > 0)
				{
					addAds(data);
					iCount++;
				}
				else
				{
					iCount++;
				}
			}

		} catch (IOException e) {

		}
	}
	
	  private void addAds(String strSite)
	  {

	    mAdsList.add(strSite);
	      Log.v("SplashActivity", "strSite = A" + strSite + "A");

	  }
	  
	  
	  /**
	   * With root "/", the ads file is /SapidRingtone/<package>/ads.txt; otherwise it is
	   * <root>/sapidringtone30/<package>/ads.txt.
	   */
	  public static void buildAppPaths(Context c)
	  {
	    String root = getRootDir();
	    String strAppRoot = "";
	    

	    if (root.equalsIgnoreCase(File.separator))
	    {
	      strAppRoot = root + "SapidRingtone" + File.separator;
	    }
	    else
	    {
	      strAppRoot = getRootDir() + File.separator + "sapidringtone30" + File.separator;
	    }

	      mkDirs(strAppRoot);

	    String strPath = strAppRoot + c.getPackageName() + File.separator;
	    mkDirs(strPath);
	    strAdsPath = strPath + "ads.txt";

	  }
	  
	  /**
	   * Returns true if the directory already exists or mkdirs created it.
	   */
	  public static boolean mkDirs(String strFile)
	  {
	    boolean success = false;
	    File f = new File(strFile); 

	    if (f.exists() == false)
	    {
	      success = f.mkdirs();
	    }
	    else
	    {
	      success = true;
	    }
	    return success;
	  }
	  
	  /**
	   * Uses external storage when it is mounted, and otherwise falls back to the system root
	   * directory.
	   */
	  public static String getRootDir()
	  {
	    String strRoot = Environment.getRootDirectory().getAbsolutePath();
	    if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
	      strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	    return strRoot;
	  }
	  
	  private String setFolder()
	  {
	    String path = "";

	    
	    return path;
	  }
  
  private class DoAsync extends AsyncTask
  {
    
    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Object doInBackground(Object... paramArrayOfParams)
    {
        // Clearing first stops entries from piling up when this task runs again. The backup URL is
        // tried only if the primary one produced no entries.
        mAdsList.clear();
        if (!getWebFile(strAdsURL, strAdsPath))
        	getWebFile(strAdsURL_BACK, strAdsPath);
      return null;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Object result)
    {
      // onPostExecute runs on the UI thread after doInBackground returns, even when no entries
      // were loaded.
      handlerAsync.sendEmptyMessage(LOADING_END);
      super.onPostExecute(result);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onProgressUpdate(Progress[])
     */
    @Override
    protected void onProgressUpdate(Object... values)
    {
      super.onProgressUpdate(values);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected void onCancelled()
    {
      super.onCancelled();
    }
  }
}
