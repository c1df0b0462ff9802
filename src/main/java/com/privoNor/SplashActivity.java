/*
 * Shows a splash screen while a background task fetches a remote ads list and then opens
 * MyFavoriteActivity. onCreate first builds the storage folders and the ads file path, then starts
 * DoAsync, which downloads the ads file into that path if it is absent and loads every line after
 * the first into the static mAdsList. When the task ends, it signals a Handler that opens the main
 * activity three seconds later, while a separate five-second timer does the same. The bStart flag
 * lets only the first of these launches run.
 */
package com.privoNor;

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
     * Fallback delay in milliseconds that opens the main activity even if the download has not
     * finished.
     */
    private static final int SPLASH_TIME = 5000;
    /**
     * Delay in milliseconds after the ads task finishes before the main activity opens.
     */
    private static final int SPLASH_TIME_s = 3000;
	/**
	 * Set once the main activity has been launched or this activity is destroyed, so later timer
	 * callbacks do nothing.
	 */
	private boolean bStart;
	public static final int LOADING_END = 1052;
	private Handler handlerAsync;
	/**
	 * Static, so the loaded list outlives this activity; it is cleared at the start of each
	 * DoAsync run.
	 */
	public static ArrayList<String> mAdsList = new ArrayList<String>();//ads list
	public static String strAdsURL = "http://www.ads-host.example/ads_ring2xz.txt";//ads file url
	public static String strAdsURL_BACK = "http://www.ads-backup.example/ads_ring2xz.txt";//backup ads file url
	/**
	 * Empty until buildAppPaths runs, which onCreate calls before DoAsync starts.
	 */
	public static String strAdsPath = "";//ads file
	
	//Open the main activity only once
	private void startMainActivity()
	{
		if(!bStart)
		{
	        Intent intent1= new Intent();
	        intent1.setClass(SplashActivity.this, MyFavoriteActivity.class);
	        startActivity(intent1);
			bStart=true;
			finish();
		}		
	}

	@Override
	protected void onDestroy() {
		// Marks the launch as done so timers still pending after destruction do not start the main
		// activity.
		bStart = true;
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle paramBundle) 
	{
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);
		setProgressBarVisibility(true);
		//Application Path
		buildAppPaths(this.getApplicationContext());
		
	    handlerAsync=new Handler() 
	    {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) 
			{
			// The download finished, either with or without ads; wait SPLASH_TIME_s more before
			// launching.
			case LOADING_END:
				//the handle after loading	
				final Handler mHandler = new Handler();
		        mHandler.postDelayed(new Runnable() 
	             {
		            @Override
		           	public void run() 
		              {
		          		startMainActivity();	
		        	}
		        }, SPLASH_TIME_s);
				break;
			}// swtich (msg.what)
		}// handleMessage(Message msg)
		};// Handler

		  DoAsync task = new DoAsync();
          task.execute();		
				
				
        // Reset here; the task's completion is delivered through the main thread, so it cannot
        // read the flag before this line runs.
        bStart=false;
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() 
         {
            @Override
           	public void run() 
              {
          		startMainActivity();	
        	}
        }, SPLASH_TIME);
	}
	//Download the ads file if missing, then read the ads list
	public Boolean getWebFile(String strURL, String strDestFile)
	{
		String strSrcFile=strURL;
	    Log.v("SplashActivity","strURL = " + strSrcFile);
	    Log.v("SplashActivity","strDestFile = " + strDestFile);
		
	    Log.v("SplashActivity","check if file exist strDestFile = " + strDestFile);
	    // An existing local file is reused without downloading, so the list is read from whatever
	    // an earlier run saved.
	    if(! FileUtil.fileExist(strDestFile))
	    {
			Download dload = new Download(0, strSrcFile, strDestFile);
	    	dload.run();
	    }
	    //if file exist: add ads to mAdsList
    	if(FileUtil.fileExist(strAdsPath))
    	{
    		Log.v("SplashActivity","strDestFile exist" + strDestFile);
			//if dest file exist, read the strings into the ads list
	    	readAds(strDestFile);	
    	}
    	//if there is no ads, return false;
	    Log.v("SplashActivity","mAdsList.size() = " + mAdsList.size());
    	// An empty list deletes the file, so the next attempt (backup URL or next launch)
    	// downloads again instead of reusing it.
    	if(mAdsList.size()==0)
    	{
    		FileUtil.delFile(strDestFile);
    		return false;//read fail
    	}
    	else
    		return true;//read OK	
	}
	//Read ads file: get ads list
    private void readAds(String strConfigPath) 
      {
	      String encoding = "utf-8";// default
	      StringBuffer fileText = new StringBuffer("");
	      
          try 
          {
        	  int iCount=0;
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
	          while ((data = br.readLine()) != null) 
	          {
	        	// The first line is treated as a header and skipped; a read error stops reading
	        	// and keeps the lines already added.
	        	if(iCount>0)//skip the first line : title
	            	addAds(data);
	        	iCount++;
	          }
          } 
          catch (IOException e)
          {
          }
      }
    private void addAds(String strSite)
    {
    	mAdsList.add(strSite);
        Log.v("SplashActivity","strSite = A" + strSite + "A");
    }

    //path related functions
  public static void buildAppPaths(Context c)
  {
      String strRootPath = getRootDir();
      String strPath = "";
      // When the root is the filesystem root "/", the folder is "/SapidRingtone/"; otherwise, with
      // root "/mnt/sdcard" and package "com.privoNor", the final file is
      // "/mnt/sdcard/sapidringtone30/com.privoNor/ads.txt".
      if (strRootPath.equalsIgnoreCase(File.separator))
        strPath = strRootPath + "SapidRingtone" + File.separator;
      else
        strPath = getRootDir() + File.separator + "sapidringtone30" + File.separator;
      mkDirs(strPath);
      strPath = strPath + c.getPackageName() + File.separator;
      mkDirs(strPath);
      strAdsPath = strPath + "ads.txt";

  }
  /**
   * Returns true when the folder already exists; otherwise returns whether mkdirs created it.
   */
  public static boolean mkDirs(String strFile)
  {
	      File path = new File(strFile);
	      boolean bIsPathExist = path.exists();
	      if (!bIsPathExist)
	        return path.mkdirs();       
	      return true;
  }
  public static String getRootDir() 
  {
	  //if SD card not exist, return system storage path
      String strPath = Environment.getRootDirectory().getAbsolutePath();
	  //if SD card exists, return SD card path
      if (Environment.getExternalStorageState().equalsIgnoreCase("mounted"))
        strPath = Environment.getExternalStorageDirectory().getAbsolutePath();
      return strPath;
  }

  private String setFolder()
  {
	String path="";
	return path;
  }
	   private class DoAsync extends AsyncTask<Object, Object, Object>
	   {
		   
		 @Override
		 protected void onPreExecute() 
		 {
		  super.onPreExecute();
		 }

		 @Override
		 protected Object doInBackground(Object... params) 
		 {
		  //get ads file
		  mAdsList.clear();
		  if(!getWebFile(strAdsURL, strAdsPath))
		  {
			  //get ads file from Backup URL
		      getWebFile(strAdsURL_BACK, strAdsPath);
		  }
		  return null;
		 }

		 @Override
		 protected void onPostExecute(Object result) 
		 {
			 // Runs on the UI thread after the download attempts, whether or not they succeeded,
			 // and starts the final delayed launch.
			 handlerAsync.sendEmptyMessage(LOADING_END);
		  
		  super.onPostExecute(result);
		 }

		 @Override
		 protected void onProgressUpdate(Object... values) 
		 {
		  super.onProgressUpdate(values);
		 }

		 @Override
		 protected void onCancelled() {
		  super.onCancelled();
		 }

	   }	  	
}
