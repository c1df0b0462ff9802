/*
 * Plays one ringtone from the shared collection held in MyFavoriteActivity, lets the user step to
 * neighbouring ringtones, set the ringtone as ringtone, notification or alarm, or pass it to a
 * contact picker. Each ringtone shown is first extracted from a raw resource into a file on
 * storage. That file is what the shared MediaPlayer plays, what is looked up in the media store
 * and what is copied for the system defaults. Playback goes through the static
 * MyFavoriteActivity.mPlayer: stopPlay, getCurPlayerDuration and the completion listener leave it
 * reset, and play relies on that before calling setDataSource. A background thread sends position
 * text through MyHandler to the UI thread.
 */
package com.dormeVio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyPlayerActivity extends Activity{
	
	/**
	 * Key of the current ringtone in MyFavoriteActivity.mapRingtones, also searched for by value
	 * in MyFavoriteActivity.mIds to find neighbours; taken from the map_id extra, 0 when absent.
	 */
	private int miCurMapId;
	/**
	 * Position picked in the set-as dialog: 0 ringtone, 1 notification, 2 alarm; reset to 0 each
	 * time the dialog is built.
	 */
	private int miType;
	private MyHandler mMyHandler;
	private ImageView mIvRingIcon;
	private TextView mTvTitle, mTvSize, mTvTitle1, mTvTimePairs;
	private ImageButton mBtnPlay, mBtnPause, mBtnStop, mBtnPrev, mBtnNext;
	private Button mBtnSetAs, mBtnSetContact;
	/**
	 * File extracted for the current ringtone by updateRingInfo, or null when extraction failed;
	 * the file that is played, looked up and copied.
	 */
	private File mCurMP3File;
	/**
	 * True after Pause, so the next play resumes the prepared player with start() instead of
	 * loading the file again; stopPlay clears it.
	 */
	private boolean mbPause = false;
	/**
	 * Formatted total length shown after the slash by MyHandler; written by updateRingInfo and by
	 * the worker thread in play.
	 */
	private String mstrCurTotalTime = "";
	private Thread mProgressThread = null;
	public static final int MENU_SETAS = 10;
	public static final int MENU_ASSIGN = 11;
	
	
	  private AdView adView; 
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_media);

		mIvRingIcon = (ImageView) findViewById(R.id.iv_media_icon);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvSize = (TextView) findViewById(R.id.tv_size);
		mTvTitle1 = (TextView) findViewById(R.id.tv_title1);
		mTvTimePairs = (TextView) findViewById(R.id.tv_timepair);
		mBtnPlay = (ImageButton) findViewById(R.id.btn_play);
		mBtnPause = (ImageButton) findViewById(R.id.btn_pause);
		mBtnStop = (ImageButton) findViewById(R.id.btn_stop);
		mBtnPrev = (ImageButton) findViewById(R.id.btn_prev);
		mBtnNext = (ImageButton) findViewById(R.id.btn_next);
		mBtnSetAs = (Button) findViewById(R.id.btn_setas);
		mBtnSetContact = (Button) findViewById(R.id.btn_setcontact);	
		
        /* banner ad in the bottom layout */
        int iIndex = 3;
         // Index 3 of the list filled by SplashActivity holds this screen's banner id; with fewer
         // entries no banner is added.
         if(SplashActivity.mAdsList.size() > iIndex){
         String sAds = SplashActivity.mAdsList.get(iIndex);
         Log.v("SplashActivity", "sAds  = "+sAds);   


         adView = new AdView(this,AdSize.BANNER,sAds);
         LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads);
         layout.addView(adView);
         adView.loadAd(new AdRequest());    
         }
		
		miCurMapId = getIntent().getIntExtra("map_id", 0);
		mMyHandler = new MyHandler();
		// initView must come first: it wires the buttons, creates the progress thread and installs
		// the completion listener, while updateView extracts the file and fills mstrCurTotalTime
		// for play.
		initView();
		updateView();
		GenUtil.systemPrint("miType initialized miType = "+miType);
		if(MyFavoriteActivity.mPlayer != null){
			  play();
		}
	}
	/**
	 * Copies the raw resource of ringtone imapId to the path from getFile and returns that File,
	 * or null if reading or writing throws. An existing file at that path is kept, so each
	 * ringtone is written once per type folder. The resource is read in one call into a buffer
	 * sized by available(), which the code takes as the full length.
	 */
	private File releaseRingtone(int imapId, int iType) {
		Ringtone ring = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("zxl", "ring=" + ring.getIndex() + ", raw id=" + ring.getRingoneId());
		InputStream in = getResources().openRawResource(ring.getRingoneId());
		FileOutputStream fos = null;
		File file;
		try {
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();

			file = getFile(imapId, iType);
			if (!file.exists()) {
				GenUtil.systemPrint("new file, will create " + file.getName());
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(file);
				fos.write(buffer);
				fos.flush();
				fos.close();
				// The scan broadcast asks the media scanner to scan the new file so it can appear
				// in the media store, which the contact lookup needs.
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));	
			} else {
				GenUtil.systemPrint("old file, will not create "
						+ file.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// A null result leaves mCurMP3File null and the labels unchanged in updateRingInfo.
			file = null;
		}
		return file;
	}
    /**
     * Builds the path: external storage when OtherUtil.hasStorage() is true, else the app's files
     * directory, then /SapidRingtone/<app name>, a subfolder for the three known types, the title
     * for that type with spaces turned into underscores, the key and .mp3. For example
     * TYPE_RINGTONE, title "Soft Bell", key 5 gives .../SapidRingtone/<app
     * name>/ringtones/Soft_Bell5.mp3. Other types get no subfolder and no separator. Returns null
     * when the key is not in the map.
     */
    private File getFile(int iIndex, int iType) {
        StringBuffer sbLocal = new StringBuffer();
        File localObject = OtherUtil.hasStorage() ? Environment.getExternalStorageDirectory() : getFilesDir();
        sbLocal.append(localObject.getAbsolutePath());
        String strAppName = getResources().getString(R.string.app_name);
        sbLocal.append("/SapidRingtone/" + strAppName);
        switch (iType) {
            default:
                break;
            case RingtoneManager.TYPE_NOTIFICATION : {
                sbLocal.append("/notifications/");
                break;
            }
            case RingtoneManager.TYPE_RINGTONE : {
                sbLocal.append("/ringtones/");
                break;
            }
            case RingtoneManager.TYPE_ALARM : {
                sbLocal.append("/alarms/");
                break;
            }
        }
        Ringtone localRingtone = (Ringtone) MyFavoriteActivity.mapRingtones.get(iIndex);
        if (localRingtone == null)
            localObject = null;
        else {
            sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
            // The key keeps files with equal titles apart.
            sbLocal.append(iIndex);
            sbLocal.append(".mp3");
            localObject = new File(sbLocal.toString());
        }
        return localObject;
    }

	/**
	 * Wires every button and the shared player's completion listener for the ringtone at
	 * miCurMapId. A missing key returns before any of this, leaving the buttons without listeners
	 * and mProgressThread null, which play checks.
	 */
	private void initView(){	
    	final Ringtone ring = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
    	if(null == ring){
    		return;
    	}
        Log.e("zxl", "index="+ring.getIndex()+", size="+MyFavoriteActivity.mapRingtones.size());	
        // Nothing plays yet, so only Play is usable.
        mBtnPause.setEnabled(false);
        mBtnStop.setEnabled(false);

		mBtnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (MyFavoriteActivity.mPlayer != null) {
					play();
				}
			}
		});
   
		mBtnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mBtnPlay.setEnabled(true);
				mBtnStop.setEnabled(true);
				mBtnPause.setEnabled(false);
				mbPause = true;
				if (MyFavoriteActivity.mPlayer.isPlaying()) {
					MyFavoriteActivity.mPlayer.pause();
				}	
			}
		});	 
				
		mBtnStop.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				stopPlay();	
			}
		});
				
		mBtnPrev.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
    			stopPlay();
				// The player was stopped and reset above so play can load the new file; -1 means
				// the current key is first or absent in mIds, and the current ringtone stays.
				int imapid = findPrevRing(miCurMapId);
				if(imapid == -1){
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				}else{
					miCurMapId = imapid;
					updateView();
					if(MyFavoriteActivity.mPlayer != null){
						play();
					}
				}		
			}
		});
				
		mBtnNext.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
    			stopPlay();
				// Same as Prev, with -1 meaning the current key is last or absent.
				int imapid = findNextRing(miCurMapId);
				if(imapid == -1){
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				}else{
					miCurMapId = imapid;
					updateView();
					if(MyFavoriteActivity.mPlayer != null){
						play();
					}
				}
			}
		});		
		mBtnSetAs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  // Playback stops so the player is idle while the dialog is open.
			  stopPlay();	
			  AlertDialog dialog = onCreateDialog(1);
			  dialog.show(); 
			}
		});
			
		mBtnSetContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
				  Intent intent = new Intent();
				 
				  // The media store is searched by absolute path; an empty path finds nothing and
				  // leads to the warning. Column 0 of the first match is read as the media id and
				  // appended to the external audio content URI, which ChooseContactActivity
				  // receives as intent data.
				  String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				  GenUtil.systemPrint("strTmp = "+strTmp);
				  ContentResolver cr = getContentResolver();
				  Cursor c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				  MediaStore.Audio.Media.DATA + "=?" , new String[]{strTmp}, null);
				  GenUtil.systemPrint("cursor.getCount = "+c.getCount());
				  if(c.getCount() > 0){
				   c.moveToFirst();
				   int iColumnIndex = c.getInt(0);
				   c.close();
				   Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, iColumnIndex + "");
				   intent.setData(uri);
				   intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
				   startActivity(intent);      
				  }else{
				   String strMsg = getResources().getString(R.string.warning);
				   Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
				  }					
			}
		});		
				
		// reports the current play position once a second
		 mProgressThread = new Thread(new Runnable() {
		  public void run() {
		   while (!Thread.currentThread().isInterrupted()) {
		    // The loop runs until the thread is interrupted in onDestroy and only reads the shared
		    // player; it is started at most once per activity, on the first play() call.
		    int iCurTime = MyFavoriteActivity.mPlayer.getCurrentPosition();
		    // Views may only be changed on the UI thread, so the position goes to mMyHandler as
		    // message 1 and shows as position/total; the milliseconds are divided down to whole
		    // seconds first, e.g. 65400 becomes 65.
		    Message msg = new Message();
		    msg.what = 1;
		    String strCurDuration = "";
		    // Both branches format the same value, so the total does not change the result.
		    if (mstrCurTotalTime.length() > 0) {
		     strCurDuration = OtherUtil.FormatDuration(iCurTime / 1000);
		    } else {
		     strCurDuration = OtherUtil.FormatDuration(iCurTime / 1000);
		    }
		    msg.obj = strCurDuration;
		    mMyHandler.sendMessage(msg);
		    try {
		     Thread.sleep(1000);
		    } catch (InterruptedException e) {
		     return;
		    }
		   } 
		  }
		 });
				
		// when finished
		MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mplayer) {

			try {
               MyFavoriteActivity.mPlayer.reset();
               mBtnPause.setEnabled(false);
			   mBtnStop.setEnabled(false);
			   mBtnPlay.setEnabled(true);	
			   mMyHandler.sendEmptyMessage(2);
			}catch(Exception e){}
		  }
		});
	}
	
	/**
	 * Prepares and starts on a worker thread so the UI thread is not blocked. After a pause it
	 * only calls start(). Otherwise it loads mCurMP3File into the shared player, which must be
	 * idle, then prepares, starts and stores the formatted total, with a negative duration stored
	 * as 0. Errors, including a null file, are printed while the buttons stay in the playing
	 * state.
	 */
	private void play(){
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
	    new Thread(new Runnable() {
	     public void run() {
	      try {
	       if (mbPause) {
	    	   MyFavoriteActivity.mPlayer.start();
	        mbPause = false;
	       } else {
	    	   MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
	    	   MyFavoriteActivity.mPlayer.prepare();
	    	   MyFavoriteActivity.mPlayer.start();
	    	   int iTime = MyFavoriteActivity.mPlayer.getDuration();
	        if(iTime < 0){
	         iTime = 0;
	        }
	        mstrCurTotalTime = OtherUtil.FormatDuration(iTime / 1000);
	       }
	      } catch (Exception e) {
	       e.printStackTrace();
	      }
	     }
	    }).start();
	    // mProgressThread is null when initView returned early.
	    if(mProgressThread != null){
	      if(!mProgressThread.isAlive()){
	        mProgressThread.start();
	      }
	     }
	}
	
	/**
	 * Puts the shared player back in the idle state whatever it was doing: stop only while
	 * playing, then always reset. Clearing mbPause makes the next play load the file again.
	 */
	private void stopPlay(){
		mbPause = false;	
		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);

			if (MyFavoriteActivity.mPlayer.isPlaying()) {
				MyFavoriteActivity.mPlayer.stop();
			}
			 MyFavoriteActivity.mPlayer.reset();

	}
	
	/**
	 * Shows the ringtone at miCurMapId and sets the arrows from its index, which is read as
	 * 1-based against the map size: with 5 entries, index 1 hides Prev, index 5 hides Next,
	 * anything between shows both. A missing key changes nothing; an empty map hides both arrows.
	 * Navigation itself follows the order in mIds.
	 */
	private void updateView(){
		if(MyFavoriteActivity.mapRingtones.size() >0){
			Ringtone curRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if(null != curRing){
				if(curRing.getIndex() <=1){
					mBtnPrev.setVisibility(View.GONE);
				}else{
					mBtnPrev.setVisibility(View.VISIBLE);
				}
				if(curRing.getIndex() <  MyFavoriteActivity.mapRingtones.size()){
					mBtnNext.setVisibility(View.VISIBLE);
				}else{
					mBtnNext.setVisibility(View.GONE);
				}
				updateRingInfo(curRing);
			}		
		}else{
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Extracts the file into the ringtones folder and makes it current; when it exists, fills the
	 * name and size labels and measures its length. Measuring prepares the shared player, which
	 * also stops anything playing; message 2 then shows zero against the new total.
	 */
	private void updateRingInfo(Ringtone curRing){
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		Log.e("zxl", "file="+file);
		if (file != null && file.exists()) {
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());			
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Finds imapid in MyFavoriteActivity.mIds by linear search and returns the key after it, or -1
	 * when it is last or absent. With mIds [4, 7, 9]: 7 gives 9, 9 gives -1, 3 gives -1.
	 */
	private int findNextRing(int imapid){	
		int iCurIndex = -1;
		int iMapId = -1;
		for(int iI = 0; iI < MyFavoriteActivity.mIds.size(); iI++){
			if(MyFavoriteActivity.mIds.get(iI).intValue() == imapid){
				iCurIndex = iI;
				break;
			}
		}
		if(iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1){
			iMapId = MyFavoriteActivity.mIds.get(iCurIndex + 1);
		}
		return iMapId;	
	}
	
	/**
	 * Mirror of findNextRing: with mIds [4, 7, 9], 7 gives 4, while 4 at position 0 and an absent
	 * key give -1. The upper bound always holds once a match is found.
	 */
	private int findPrevRing(int imapid){	
		int iCurIndex = -1;
		int iMapId = -1;
		for(int iI = 0; iI < MyFavoriteActivity.mIds.size(); iI++){
			if(MyFavoriteActivity.mIds.get(iI).intValue() == imapid){
				iCurIndex = iI;
				break;
			}
		}
		if(iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size() ){
			iMapId = MyFavoriteActivity.mIds.get(iCurIndex - 1);
		}
		return iMapId;	
	}
	/**
	 * Measures mCurMP3File without playing it: stops and resets the shared player, prepares the
	 * file, reads the length in milliseconds, resets again and formats whole seconds, e.g. 185400
	 * ms becomes 185. An IllegalStateException resets the player and an IOException is printed;
	 * both return an empty string. mCurMP3File must not be null here.
	 */
	private String getCurPlayerDuration(){
		   String strTime = "";
		           try{
		                stopPlay();
		                MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
		                MyFavoriteActivity.mPlayer.prepare();
		   int iTime = MyFavoriteActivity.mPlayer.getDuration();
		                   MyFavoriteActivity.mPlayer.reset();
		                 strTime = OtherUtil.FormatDuration(iTime / 1000);
		   }catch(IllegalStateException e){
		                MyFavoriteActivity.mPlayer.reset();
		   } catch (IOException e) {
		    e.printStackTrace();
		   }
		   return strTime;		
	}
	
	  /**
	   * Created in onCreate on the UI thread, so its messages are handled there. Message 1 carries
	   * the position text in obj; message 2 shows zero against the total; other codes do nothing.
	   */
	  class MyHandler extends Handler {
		  
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {			
				case 1:
					if(mTvTimePairs != null){
						mTvTimePairs.setText((String) msg.obj+ "/" + mstrCurTotalTime);
					}			
					break;	
				case 2:
					if(mTvTimePairs != null){
						mTvTimePairs.setText("0:0" + "/" + mstrCurTotalTime);
					}			
					break;		
				default:
					break;
				}
				super.handleMessage(msg);
			}
	   
	   
	  }
	  
		/**
		 * Offers the same two actions as the Set As and Set Contact buttons.
		 */
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
			 menu.add(0, MENU_SETAS, 0, R.string.menu_setas);	
			 menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);	
			return true;
		}	  

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		 super.onOptionsItemSelected(item);
		 switch (item.getItemId()) {
		 	case MENU_SETAS:
		 		stopPlay();
		 		AlertDialog dialog = onCreateDialog(1);
		 		dialog.show(); 
				break;
		 	// Repeats the Set Contact button: the file's media store id becomes the data of the
		 	// intent for ChooseContactActivity.
		 	case MENU_ASSIGN: 
		 		stopPlay();	
			  Intent intent = new Intent();

			  String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
			  GenUtil.systemPrint("strTmp = "+strTmp);
			  ContentResolver cr = getContentResolver();
			  Cursor c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
			  MediaStore.Audio.Media.DATA + "=?" , new String[]{strTmp}, null);
			  GenUtil.systemPrint("cursor.getCount = "+c.getCount());
			  if(c.getCount() > 0){
				   c.moveToFirst();
				   int iColumnIndex = c.getInt(0);
				   c.close();
				   Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, iColumnIndex + "");
				  intent.setData(uri);
				  intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
				  startActivity(intent);      
			  }else{
				  	String strMsg = getResources().getString(R.string.warning);
			   Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
			  }
		 		  
				break;
				default:
					break;
				}	
				// True is returned for every item, including ones not handled here.
				return true;			
		}
		
	 /**
	  * Builds a new set-as dialog on each call for id 1; any other id returns null, so callers
	  * pass only 1. It is called directly rather than through showDialog, so the activity neither
	  * manages nor caches it.
	  */
	 @Override
	  protected AlertDialog onCreateDialog(int iId) {
	      AlertDialog dialog = null;
	      switch(iId) {
	       case 1:     
	        AlertDialog.Builder builder = new AlertDialog.Builder(this)
	   .setIcon(android.R.drawable.ic_dialog_alert)
	   .setTitle(R.string.ring_picker_title);
	        // Matches the preselected first item, so OK without a choice means ringtone.
	        miType = 0;
	        builder.setSingleChoiceItems(R.array.ring_types,
	                miType, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        /* remember the chosen ringtone type */
	                        miType = which;
	                    }
	                })
	            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    /* set the current file as the chosen type */    
	                    GenUtil.systemPrint("miType 1 = " + miType);  
	                    // The chosen position maps to a system type, 0 ringtone, 1 notification, 2
	                    // alarm, so the order of R.array.ring_types must match. Each case needs
	                    // mCurMP3File to be an existing regular file before registering it.
	                    switch (miType) {
	                    case 0:	
	                     File file = mCurMP3File;
	                        GenUtil.systemPrint("file name input = "+file);
	                        if ((file != null && file.isFile()) && (file.exists())) {
	                        	GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "+RingtoneManager.TYPE_RINGTONE);
	                            // The success toast shows only when addAndSetRingtone
	                            // succeeds.
	                            Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000).show();
	                        } else {
	                            Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
	                        }
	                        break;
	                    case 1:
	                        file = mCurMP3File;
	                        if ((file != null && file.isFile()) && (file.exists())) {
	                            Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000).show();
	                        } else {
	                            Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
	                        }
	                        break;
	                    case 2:
	                        file = mCurMP3File;
	                        if ((file != null && file.isFile()) && (file.exists())) {
	                            Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000).show();
	                        } else {
	                            Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
	                        }
	                        break;
	                    default:
	                        break;
	                    }
	                }
	            })
	        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {	
	          
	         }
	        });
	        dialog = builder.create();
	  
	      }  
	      return dialog;
	     }
	 
	 /**
	     * Add and set ringtone. Any existing media store entry for the file is replaced.
	     * 
	     * @param iIndex
	     * @param iType the ringtone type.
	     * @return true if add & set success.
	     */
	    private boolean addAndSetRingtone(int iIndex, int iType) {
	    	GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "+RingtoneManager.TYPE_RINGTONE);
	    	GenUtil.systemPrint("addAndSetRingtone iType = "+iType);
	        boolean bRes = false;
	        // Only a non-null URI from the media store insert becomes the system default for
	        // iType; null means the copy or insert failed, and false is returned.
	        Uri uri = addRingtone(iIndex, iType);
	        if (uri != null) {
	            RingtoneManager.setActualDefaultRingtoneUri(this, iType, uri);
	            bRes = true;
	        }
	        return bRes;
	    }

	    /**
	     * Add ringtone. Any existing media store entry for the file is replaced.
	     * 
	     * @param iIndex
	     * @param iType the ringtone type.
	     * @return Uri of the new added ringtone.
	     */
	    private Uri addRingtone(int iIndex, int iType) {
	        Uri uri = null;
	        try {
	            // The registered file is a copy in the type's _set folder, not mCurMP3File itself;
	            // a missing copy returns null. Any exception, such as no ringtone under iIndex,
	            // also gives null.
	            File sourse = getMp3File(iType, mCurMP3File);         
	            if (!sourse.exists()) {
	            	return null;
	            }
	            GenUtil.systemPrint("addRingtone inside  iType = "+iType);
	            GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "+RingtoneManager.TYPE_RINGTONE);
	            Ringtone ringtone = (Ringtone)MyFavoriteActivity.mapRingtones.get(iIndex);
	            ContentValues values = new ContentValues();
	            values.put(MediaStore.MediaColumns.DATA, sourse.getAbsolutePath());
	            values.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle(iType));
	            values.put(MediaStore.MediaColumns.SIZE, sourse.length());
	            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
	            // For the three known types exactly one of the alarm, notification and ringtone
	            // flags is true and IS_MUSIC is false; any other type sets none of them.
	            if (iType == RingtoneManager.TYPE_ALARM) {
	                values.put(MediaStore.Audio.Media.IS_ALARM, true);
	                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
	                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
	                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
	            } else if (iType == RingtoneManager.TYPE_NOTIFICATION) {
	                values.put(MediaStore.Audio.Media.IS_ALARM, false);
	                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
	                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
	                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
	            } else if (iType == RingtoneManager.TYPE_RINGTONE) {
	                values.put(MediaStore.Audio.Media.IS_ALARM, false);
	                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
	                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
	                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
	                GenUtil.systemPrint("TYPE_RINGTONE inside");
	            } 

	            Uri uriBase = null;
	            String strFilePath = sourse.getAbsolutePath();
	            // getContentUriForPath picks the internal or external audio table from the path;
	            // deleting rows with the same path first leaves a single row for the file.
	            uriBase = MediaStore.Audio.Media.getContentUriForPath(strFilePath);
	            String strWhere = MediaStore.MediaColumns.DATA + "=?";
	            // avoid insert the file repeatedly.
	            getContentResolver().delete(uriBase, strWhere, new String[]{strFilePath});     
	            uri = getContentResolver().insert(uriBase, values);
	        } catch (Exception e) {
	        } 
	        return uri;
	    }
	    
	    /**
	     * Gets ringtone file, copying it into the folder for the given type if needed.
	     * 
	     * @param iType the ringtone type.
	     * @param fileInput the source file.
	     * @return the file for setting ringtone; the source file for an unknown type.
	     */
	    public File getMp3File(int iType, File fileInput) {
	         String strDir = "";
	         // The base is the literal /sdcard when external storage is mounted, else /data, while
	         // getFile asks the platform for its directory.
	         if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ 
	             strDir = "/sdcard";
	         } else{    
	                strDir = "/data";
	          }
	         
	         File fileOutput = null;
	         String strAppName = getResources().getString(R.string.app_name);  
	        
	         strDir += "/SapidRingtone/" + strAppName;
	         String strTmp = "";
	         
	         // For the three known types the target is <base>/SapidRingtone/<app name>/<type>_set/
	         // plus the source name; e.g. TYPE_ALARM with Soft_Bell5.mp3 gives
	         // /sdcard/SapidRingtone/<app name>/alarms_set/Soft_Bell5.mp3. Any other type returns
	         // fileInput, since strTmp stays empty.
	         switch(iType){
	         case RingtoneManager.TYPE_RINGTONE:
	             strDir += "/ringtones_set/";
	             strTmp = strDir + fileInput.getName();
	             createFolder(strDir);
	             break;
	         case RingtoneManager.TYPE_NOTIFICATION:
	             strDir += "/notifications_set/";
	             strTmp = strDir + fileInput.getName();
	             createFolder(strDir);
	             break;
	         case RingtoneManager.TYPE_ALARM:
	             strDir += "/alarms_set/";
	             strTmp = strDir + fileInput.getName();
	             createFolder(strDir);
	             break;
	             default:
	         fileOutput = fileInput;
	         }
	         GenUtil.systemPrint("strTmp = "+strTmp);
	         // An existing copy is reused without comparing contents. A failed copy is only
	         // printed; the returned File then does not exist, and addRingtone turns that into
	         // null.
	         if(!strTmp.equals("")){
	             if(!FileUtil.fileExist(strTmp)){   
	                 try{
	                     FileUtil.copyFile(fileInput.getAbsolutePath(), strTmp);
	                 } catch(Exception e){
	                     e.printStackTrace();
	                 }  
	             }
	             fileOutput = new File(strTmp);
	         }
	         return fileOutput;
	    }
	    
	     /**
	      * Creates the missing folders of the path; failures are printed and swallowed and show up
	      * later as a failed copy in getMp3File.
	      */
	     public void createFolder(String strFoldPath){
	            try{
	                FileUtil.createFolders(strFoldPath);
	                GenUtil.systemPrint("created strFoldPath = "+strFoldPath);
	            } catch(Exception e){
	                e.printStackTrace();
	                GenUtil.systemPrint("falied strFoldPath = "+strFoldPath);
	            }
	      }
	     
		    @Override
		    protected void onDestroy(){
		     // The progress loop ends on the interrupt flag or on the InterruptedException from
		     // sleep; interrupting a thread that never started has no effect.
		     if(mProgressThread != null){
		      mProgressThread.interrupt();
		     }
		     super.onDestroy();
		    }

		    @Override
		    public boolean onKeyDown(int keyCode, KeyEvent event){
			// Back stops and resets the shared player before the default handling leaves the
			// screen, so the sound does not keep playing; other keys pass straight through.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				stopPlay(); 
			}
		     return super.onKeyDown(keyCode, event);
		    }
	  

}
