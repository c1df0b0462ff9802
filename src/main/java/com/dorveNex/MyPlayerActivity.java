/*
 * Shows and plays one ringtone from a collection held in static fields of MyFavoriteActivity:
 * mapRingtones keyed by map id, the ordered id list mIds, and the shared MediaPlayer mPlayer.
 * onCreate reads the map id from the intent, initView wires the buttons, and updateView hands the
 * ringtone to updateRingInfo, which copies its raw audio to storage and reads its duration using
 * the shared player. play() loads and starts the player on a worker thread, while a polling thread
 * posts the position once a second to MyHandler, which writes the time label on the UI thread.
 * Set-as copies the file into a per-type folder, registers it with MediaStore and makes it the
 * system default; assign looks the file up in MediaStore and opens ChooseContactActivity with its
 * URI. stopPlay resets the player and the pause flag before any track change, dialog or exit.
 */
package com.dorveNex;

import android.app.Activity;
import android.app.AlertDialog;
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

public class MyPlayerActivity extends Activity {

	private ImageView mIvRingIcon;
	private TextView mTvTitle;
	private TextView mTvSize;
	
	private TextView mTvTitle1;
	private TextView mTvTimePairs;
	
	private ImageButton mBtnPlay;
	private ImageButton mBtnPause;
	private ImageButton mBtnStop;
	private ImageButton mBtnPrev;
	private ImageButton mBtnNext;
	private Button mBtnSetAs;
	private Button mBtnSetContact;
	
	/**
	 * Key into MyFavoriteActivity.mapRingtones for the ringtone on screen; Prev and Next replace
	 * it.
	 */
	private int miCurMapId;
	/**
	 * Row picked in the set-as dialog; the OK handler reads 0 as ringtone, 1 as notification and 2
	 * as alarm. Each time the dialog is built it is set back to 0.
	 */
	private int miType;
	
	// settings menu
	public static final int MENU_SETAS = Menu.FIRST + 9;
	public static final int MENU_ASSIGN = Menu.FIRST + 10;
	/**
	 * True after Pause, so the next play() only resumes with start() instead of loading the file
	 * again; stopPlay clears it.
	 */
	private boolean mbPause = false;
	/**
	 * Copy of the current ringtone written by releaseRingtone, or null when that failed. It is the
	 * data source for playback and the source for set-as and contact lookups.
	 */
	private File mCurMP3File;
	
	private MyHandler mMyHandler;
	/**
	 * Formatted total length shown after the slash in the time label; empty until a duration is
	 * known.
	 */
	private String mstrCurTotalTime = "";
	/**
	 * Built once in initView, started by the first play() call and interrupted in onDestroy.
	 */
	private Thread mProgressThread= null;
	
	private AdView adView;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_media);
		mIvRingIcon = (ImageView)findViewById(R.id.iv_media_icon);
		mTvTitle = (TextView)findViewById(R.id.tv_title);
		mTvSize = (TextView)findViewById(R.id.tv_size);
		
		mTvTitle1 = (TextView)findViewById(R.id.tv_title1);
		mTvTimePairs = (TextView)findViewById(R.id.tv_timepair);
		
		mBtnPlay = (ImageButton)findViewById(R.id.btn_play);
		mBtnPause = (ImageButton)findViewById(R.id.btn_pause);
		mBtnStop = (ImageButton)findViewById(R.id.btn_stop);
		mBtnPrev = (ImageButton)findViewById(R.id.btn_prev);
		mBtnNext = (ImageButton)findViewById(R.id.btn_next);
		mBtnSetAs = (Button)findViewById(R.id.btn_setas);
		mBtnSetContact = (Button)findViewById(R.id.btn_setcontact);
		
		
		// The banner is added only when the list filled by SplashActivity has at least four
		// entries; entry 3 is used as the ad unit id.
		if(SplashActivity.mAdsList.size() > 3){
			
			String sAds = SplashActivity.mAdsList.get(3);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}
		
		
		// get data
		miCurMapId = getIntent().getIntExtra("map_id", 0);
		
		
		// The handler must exist before updateView, because updateRingInfo posts message 2 to it.
		mMyHandler = new MyHandler();
		initView();
		updateView();
		
		
		GenUtil.systemPrint("miType initialized miType = " + miType);
		
		// Autoplay relies on updateView having already set mCurMP3File.
		if(MyFavoriteActivity.mPlayer != null){
			play();
		}
	}
	
	/**
	 * Copy the raw audio resource of the specified ringtone to storage,
	 * unless the file already exists
	 * @param imapId ringtone map id
	 * @param iType ringtone type
	 * @return File the released mp3 file, or null on failure
	 */
	private File releaseRingtone(int imapId, int iType) {
		// The ringtone's raw resource id selects which bundled audio is copied.
		Ringtone localRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("zxl", "ring="+localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
		InputStream es = getResources().openRawResource(localRing.getRingoneId());
		FileOutputStream fos = null;
		File localFile; 
	    try
	    {
		    	// The whole resource is read into memory before the target path is checked, so it
		    	// is read even when the copy already exists.
		    	byte[] arrFile = new byte[es.available()];
				es.read(arrFile);
				es.close();
				// getFile returns null for an unknown map id; the exists() call below then throws,
				// and the catch turns that into a null result.
				localFile = getFile(imapId, iType);
			// An existing file is left untouched, so a ringtone is written to storage only once
			// and later visits reuse that copy.
			if(!localFile.exists()){
				GenUtil.systemPrint("new file, will create " + localFile.getName());
				// Parent folders are made first because FileOutputStream does not create missing
				// directories.
				if(!localFile.getParentFile().exists()){
					localFile.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				// The media-scan broadcast that follows lets the system index the new file, which
				// the contact lookup later queries by path.
				fos.close();
    			
				// update the sd card
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
			}else{
				GenUtil.systemPrint("old file, will not create " + localFile.getName());
			}
	    } catch(Exception e) {
			if(es!=null){
				try {
					es.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		    	// On any failure the result is null; updateRingInfo checks for it before use.
		    	localFile = null;
        }
        return localFile;
	}
	
	/**
	 * Builds the storage path for a ringtone copy. The root is the app's files dir when
	 * OtherUtil.hasStorage() is false, otherwise external storage, followed by /SapidRingtone/,
	 * the app name, a type folder, the type title with spaces as underscores, the map id and .mp3.
	 * Example: title "Soft Bell", id 7, ringtone type gives
	 * <root>/SapidRingtone/<app>/ringtones/Soft_Bell7.mp3.
	 */
	private File getFile(int iIndex, int iType){
		StringBuffer sbLocal = new StringBuffer();
    	File localFile;
    	if(!OtherUtil.hasStorage()){
    		localFile = getFilesDir();
    	}else{
        	localFile = Environment.getExternalStorageDirectory();
    	}
    	sbLocal.append(localFile.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
    	sbLocal.append("/SapidRingtone/" + strAppName);
    	
    	switch(iType){
    		case RingtoneManager.TYPE_ALARM:
    			sbLocal.append("/alarms/");
    			break;
    		case RingtoneManager.TYPE_NOTIFICATION:
    			sbLocal.append("/notifications/");
    			break;
    		case RingtoneManager.TYPE_RINGTONE:
    			sbLocal.append("/ringtones/");
    			break;
    		// Other types add no folder and no separator, so the title is appended directly after
    		// the app name.
    		default:
    			break;
    	}

    	Ringtone localRingtone = (Ringtone) MyFavoriteActivity.mapRingtones.get(iIndex);
		File file;
    	// An unknown map id yields null rather than a path.
    	if(localRingtone == null){
    		file = null;
    	}else{
    		sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
        	sbLocal.append(iIndex);
        	sbLocal.append(".mp3");
			file = new File(sbLocal.toString());
			
    	}
		return file;
	}
	
	/**
	 * init view's listener
	 */
	private void initView(){
		
		// Listeners are attached only when the starting id resolves to a ringtone; otherwise every
		// button keeps no handler.
		Ringtone ring = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if(ring != null){
			Log.e("zxl", "index="+ring.getIndex()+", size="+MyFavoriteActivity.mapRingtones.size());
			// Only Play is usable until playback starts; play() and stopPlay switch these states.
			mBtnPause.setEnabled(false);
			mBtnStop.setEnabled(false);
			
			// set listener
			mBtnPlay.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(MyFavoriteActivity.mPlayer != null){
						play();
					}
				}
				
			});
			
			mBtnPause.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Setting mbPause makes the next Play resume at the same position instead of
					// reloading the file.
					mBtnPlay.setEnabled(true);
					mBtnStop.setEnabled(true);
					mBtnPause.setEnabled(false);
					mbPause = true;
					if(MyFavoriteActivity.mPlayer.isPlaying()){
						MyFavoriteActivity.mPlayer.pause();
					}
				}
				
			});
			
			mBtnStop.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					stopPlay();
				}
				
			});
			
			mBtnPrev.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The player is reset before switching, because setDataSource is only accepted
					// on a reset, idle player.
					stopPlay();
					int imapid = findPrevRing(miCurMapId);
					// -1 means the current id is first in mIds or not present.
					if(imapid == -1){
						Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
					}else{
						miCurMapId = imapid;
						// updateView releases the newly selected ringtone and refreshes the labels
						// before playback starts.
						updateView();
						
						if(MyFavoriteActivity.mPlayer != null){
							play();
						}
					}
				}
				
			});
			
			mBtnNext.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					stopPlay();
					int imapid = findNextRing(miCurMapId);
					// -1 means the current id is last in mIds or not present.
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
			
			mBtnSetAs.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					stopPlay();
	                // onCreateDialog is called directly, so each click builds a new dialog.
	                AlertDialog dialog = onCreateDialog(1);
	                dialog.show();
				}
	        });
			
			mBtnSetContact.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					stopPlay();
		            Intent intent = new Intent();
		            
		            // An empty path matches no row, so a missing file leads to the warning toast.
		            String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
		            GenUtil.systemPrint("strTmp = " + strTmp);
		            
		            // The media table is searched for a row whose DATA column equals the exact
		            // file path.
		            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,  
		                    MediaStore.MediaColumns.DATA + "=?", new String[] { strTmp }, null); 
		            
		            GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
		            
		            if( cursor.getCount() > 0)
		            {
		                cursor.moveToFirst();  
		                // The first column's value is appended to the external audio content URI;
		                // for example 42 becomes that URI with /42 added.
		                int id = cursor.getInt(0);
		                cursor.close();
		                
		                Uri uriSongs = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id+"");  
		                intent.setData(uriSongs);
		                
		                intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
		                startActivity(intent);
		                
		            }else{
		            	String strMsg = getResources().getString(R.string.warning);
		            	Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
		            }
				}
	        });
			
			// refreshes the elapsed play time once a second
			mProgressThread = new Thread(new Runnable(){

				@Override
				public void run() {
					// The loop ends when the thread is interrupted, and calling play() again never
					// starts this thread twice because play() checks isAlive() first.
					while(!Thread.currentThread().isInterrupted()){
						// Whole seconds of the current position are sent; for example 75400 ms
						// becomes 75 before formatting.
						int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
						Message message = new Message();
						message.what = 1;
						if(mstrCurTotalTime.length() > 0){
							message.obj = OtherUtil.FormatDuration(iMilliseconds/1000);
						}else{
							message.obj = OtherUtil.FormatDuration(iMilliseconds/1000);
						}
						// The label is updated through the handler because views may only be
						// touched on the UI thread.
						mMyHandler.sendMessage(message);
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							// Thread.sleep throws when the thread is interrupted, so the interrupt
							// from onDestroy usually ends the loop here.
							e.printStackTrace();
							return;
						}
					}
					
				}
				
			});
			
			
			// Set once on the shared player: on completion it resets the player, restores the
			// buttons and sends message 2 to show 0:0 with the total.
			MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

				@Override
				public void onCompletion(MediaPlayer mp) {
					try{
						MyFavoriteActivity.mPlayer.reset();
						mBtnPause.setEnabled(false);
						mBtnStop.setEnabled(false);
						mBtnPlay.setEnabled(true);
						mMyHandler.sendEmptyMessage(2);
					}catch(Exception e){
						
					}
				}});
		}
		
	}
	
	/**
	 * Buttons are switched on the calling thread, while the blocking prepare() runs on a new
	 * worker thread. When paused it only resumes; otherwise it loads mCurMP3File, starts it and
	 * stores the formatted total length.
	 */
	private void play(){
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
		// start a new thread to play
		Thread play = new Thread(new Runnable(){

			@Override
			public void run() {
				try {
	    			if(mbPause ){
	    				MyFavoriteActivity.mPlayer.start();
	    				mbPause = false;
	    			}else{
	    				MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
	    				MyFavoriteActivity.mPlayer.prepare();
	    				
		    			MyFavoriteActivity.mPlayer.start();
		    			int iduration = MyFavoriteActivity.mPlayer.getDuration();
		    			// getDuration reports -1 when the length is unknown; clamping to 0 keeps
		    			// the label at zero instead of a negative value.
		    			if(iduration < 0){
		    				iduration = 0;
		    			}
		    			
		    			mstrCurTotalTime = OtherUtil.FormatDuration(iduration/1000);
	    			}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
		play.start();
		
		// The polling thread is started only if it is not already running.
		if(mProgressThread != null){
			if(!mProgressThread.isAlive()){
				mProgressThread.start();
			}
		}
	}
	
	private void stopPlay(){
		// when stop the play , set the 'pause' variable to default state, which means false
		mbPause = false;
		
		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		// stop() is called only while playing; reset() always runs and returns the player to idle
		// from any state, so a new data source can be set.
		if(MyFavoriteActivity.mPlayer.isPlaying()){
			MyFavoriteActivity.mPlayer.stop();
		}
		MyFavoriteActivity.mPlayer.reset();
	}
	
	/**
	 * Update what is shown
	 */
	private void updateView(){
		if(MyFavoriteActivity.mapRingtones.size() > 0){
			Ringtone curRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if(curRing != null){
				// getIndex() is treated as a 1-based position: Prev hides at 1 or below, and Next
				// hides once it reaches the map size. Example with 5 ringtones: index 1 shows only
				// Next, and index 5 shows only Prev.
				if(curRing.getIndex() <= 1){
					mBtnPrev.setVisibility(Button.GONE);
				}else{
					mBtnPrev.setVisibility(Button.VISIBLE);
				}
				
				if(curRing.getIndex() < MyFavoriteActivity.mapRingtones.size()){
					mBtnNext.setVisibility(Button.VISIBLE);
				}else{
					mBtnNext.setVisibility(Button.GONE);
				}
				
				updateRingInfo(curRing);
			}
		}else{
			mBtnPrev.setVisibility(Button.GONE);
			mBtnNext.setVisibility(Button.GONE);
		}
	}
	
	private void updateRingInfo(Ringtone curRing){
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		
		// The copy is always made under the ringtone type folder, whatever type is later chosen in
		// set-as.
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		// keep a reference
		mCurMP3File = file;
		Log.e("zxl", "file="+file);
		if(file != null && file.exists()){
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			
			// Reading the duration prepares the shared player, which stops any current playback
			// first.
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Scans mIds for imapid and returns the id after it, or -1 when the id is absent or last.
	 * Example: mIds [3, 8, 5] with 8 gives 5, and with 5 gives -1.
	 */
	private int findNextRing(int imapid){
		int iPosition = -1;
		int iMapId = -1;
		for(int i=0; i<MyFavoriteActivity.mIds.size(); i++){
			if(MyFavoriteActivity.mIds.get(i) == imapid){
				iPosition = i;
				break;
			}
		}
		if(iPosition > -1 && iPosition < MyFavoriteActivity.mIds.size()-1){
			iMapId = MyFavoriteActivity.mIds.get(iPosition+1);
		}
		
		return iMapId;
	}
	
	/**
	 * Mirror of findNextRing: mIds [3, 8, 5] with 8 gives 3, and with 3 gives -1.
	 */
	private int findPrevRing(int imapid){
		int iPosition = -1;
		int iMapId = -1;
		for(int i=0; i<MyFavoriteActivity.mIds.size(); i++){
			if(MyFavoriteActivity.mIds.get(i) == imapid){
				iPosition = i;
				break;
			}
		}
		if(iPosition > 0 && iPosition < MyFavoriteActivity.mIds.size()){
			iMapId = MyFavoriteActivity.mIds.get(iPosition-1);
		}
		
		return iMapId;
	}
	
	/**
	 * Reads the length by stopping and resetting the player, loading the file, preparing it and
	 * reading getDuration, then resets it again so play() can load it. Returns "" on failure.
	 * Example: 200000 ms is formatted from 200 seconds.
	 */
	private String getCurPlayerDuration(){
		String str = "";
		int iDuration = 0;
		try {
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			iDuration = MyFavoriteActivity.mPlayer.getDuration();
			MyFavoriteActivity.mPlayer.reset();
			str = OtherUtil.FormatDuration(iDuration/1000);
		} catch (IllegalStateException e) {
			// The reset returns the player to idle after a state error; after an IOException only
			// the stack trace is printed.
			MyFavoriteActivity.mPlayer.reset();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		return str;
	}
	
	@Override  
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
	    
	    // These two entries run the same actions as the Set As and Set Contact buttons.
	    menu.add(Menu.NONE, MENU_SETAS, 0, R.string.menu_setas);
	    menu.add(Menu.NONE, MENU_ASSIGN, 1, R.string.menu_assign);
	    
		return true; 
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item){ 
		super.onOptionsItemSelected(item);
		switch(item.getItemId()){
			case MENU_SETAS:
				stopPlay();
	            AlertDialog dialog = onCreateDialog(1);
	            dialog.show();
				break;
			case MENU_ASSIGN:
				stopPlay();
	            Intent intent = new Intent();
	            
	            String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
	            GenUtil.systemPrint("strTmp = " + strTmp);
	            
	            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,  
	                    MediaStore.MediaColumns.DATA + "=?", new String[] { strTmp }, null); 
	            
	            GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
	            
	            if( cursor.getCount() > 0)
	            {
	                cursor.moveToFirst();  
	                int id = cursor.getInt(0);
	                cursor.close();
	                
	                Uri uriSongs = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id+"");  
	                intent.setData(uriSongs);
	                
	                intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
	                startActivity(intent);
	                
	            }else{
	            	String strMsg = getResources().getString(R.string.warning);
	            	Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
	            }
				break;
		}
		return true;  
	}

	@Override
	protected AlertDialog onCreateDialog(int iParam) {
		AlertDialog dialog = null;
        switch(iParam) {
            case 1:
                // Passing miType=0 as the checked item both preselects the first row and resets
                // the stored choice on every build.
                dialog = new AlertDialog.Builder(this)
	                .setIcon(android.R.drawable.ic_dialog_alert)
	                .setTitle(R.string.ring_picker_title)
	                .setSingleChoiceItems(
	                		R.array.ring_types, 
	                		miType=0,
	                        new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// A tap only records the row; nothing is applied until OK is
									// pressed.
									miType = which;
								}
	                        }
	                    )
	                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {		                	
		                public void onClick(
		                    					DialogInterface dialog, 
		                    					int which) 
		                {
		                	GenUtil.systemPrint("miType 1 = " + miType );
		                	// Each case checks that the released file is present, then registers
		                	// and sets it for its type, with a matching failure toast otherwise.
		                	switch(miType){
		                		case 0: // ring
		                			File file = mCurMP3File;
		                			GenUtil.systemPrint("file name input = " + file);
		                			if(file != null && file.isFile() && file.exists()){
			                			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
		                				// The success toast is shown when the file exists and
		                				// addAndSetRingtone succeeds.
			                			Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000).show();
		                			}else{
		                				Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
		                			}
		                			break;
		                		case 1: // notification
		                			file = mCurMP3File;
		                			if(file != null && file.isFile() && file.exists()){
			                			Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000).show();
		                			}else{
		                				Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
		                			}
		                			break;
		                		case 2: // alarm
		                			file = mCurMP3File;
		                			if(file != null && file.isFile() && file.exists()){
			                			Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000).show();
		                			}else{
		                				Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
		                			}
		                			break;
		                		 default:
		                	        break;
		                	 }
				}
	               })
	               .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
	                   // Cancel does nothing beyond the dialog's default dismissal.
	                   public void onClick(
	                       DialogInterface dialog, 
	                       int which) 
	                   {
				}
	               })
	               .create();
            default:
                break;
        }
        return dialog;
    }
	
	/**
	 * Returns true only when addRingtone produced a media URI, which then becomes the system
	 * default for iType.
	 */
	private boolean addAndSetRingtone(int mapId, int iType){
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		Uri localUri = addRingtone(mapId, iType);
		boolean bRes = false;
		if(localUri != null){
			RingtoneManager.setActualDefaultRingtoneUri(MyPlayerActivity.this, iType, localUri);
			bRes = true;
		}
		
		return bRes;
	}
	
	/**
	 * Add the specified ringtone to media db
	 * @param imapId ringtone map id
	 * @param iType ringtone type
	 */
	@SuppressWarnings("deprecation")
	private Uri addRingtone(int imapId, int iType){
		// Any exception, including from a null file or ringtone, ends in a null result.
		Uri mNewSoundUri = null;
		try{
			// getMp3File copies the released file into a per-type _set folder, so each type has
			// its own file and media row.
			File mCurMP3File1 = getMp3File(iType, mCurMP3File);
			if (!mCurMP3File1.exists()) {
				return null;
			}

			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
			Ringtone ring = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
		
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, mCurMP3File1.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, ring.getTitle(iType));
			values.put(MediaStore.MediaColumns.SIZE, mCurMP3File1.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			// For each of the three types exactly one of the alarm, notification and ringtone
			// flags is true, and music is false.
			if(iType == RingtoneManager.TYPE_ALARM){
				values.put(MediaStore.Audio.Media.IS_ALARM, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			}else if(iType == RingtoneManager.TYPE_NOTIFICATION){
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			}else if(iType == RingtoneManager.TYPE_RINGTONE){
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				GenUtil.systemPrint("TYPE_RINGTONE inside");
			}
			
			// getContentUriForPath selects the internal or external audio table according to the
			// file's location.
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());
			String strFilePath = mCurMP3File1.getAbsolutePath();
			
			// remove any existing entry for this path before inserting it again
			getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { strFilePath });
            mNewSoundUri = getContentResolver().insert(uri, values);
		}catch(Exception e){
			
		}
		
		return mNewSoundUri;
	}
	
	/**
	 * Builds a copy path from /sdcard when external storage is mounted, or /data otherwise, plus
	 * /SapidRingtone/, the app name, a per-type _set folder and the input file's name. Cases 1, 2
	 * and 4 are RingtoneManager's ringtone, notification and alarm values. Example: type 2 with
	 * Soft_Bell7.mp3 gives /sdcard/SapidRingtone/<app>/notifications_set/Soft_Bell7.mp3. Any other
	 * type returns the input file unchanged.
	 */
	public File getMp3File(int type, File fileInput){
		String strDir;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if(sdCardExist){
        	strDir = "/sdcard";
        }else{
        	strDir = "/data";
        }
		
		String strAppName = getResources().getString(R.string.app_name);
		strDir += "/SapidRingtone/" + strAppName;
		
		File fileoutput = null;
		String strTmp  = "";
		switch(type){
			case 1:
				strDir += "/ringtones_set/";
				strTmp = strDir + fileInput.getName();
				createFolder(strDir);
				break;
			case 2:
				strDir += "/notifications_set/";
				strTmp = strDir + fileInput.getName();
				createFolder(strDir);
				break;
			case 4:
				strDir += "/alarms_set/";
				strTmp = strDir + fileInput.getName();
				createFolder(strDir);
				break;
			default:
				fileoutput = fileInput;
				break;
		}

		GenUtil.systemPrint("strTmp = " + strTmp);
		// The copy is made only when the target is missing. The target File is returned even if
		// copying failed, and addRingtone's exists() check then rejects it.
		if(!strTmp.equals("")){
			if(!FileUtil.fileExist(strTmp)){
				try {
					FileUtil.copyFile(fileInput.getAbsolutePath(), strTmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			fileoutput = new File(strTmp);
		}
		
		return fileoutput;
	}

    
	/**
	 * Errors are logged and swallowed, so getMp3File continues to the copy step.
	 */
	public void createFolder(String strFoldPath){
		try{
			FileUtil.createFolders(strFoldPath);
			GenUtil.systemPrint("created strFoldPath = " + strFoldPath);
		}catch(Exception e){
			e.printStackTrace();
			GenUtil.systemPrint("falied strFoldPath = " + strFoldPath);
		} 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The player is shared and static, so Back stops it before default handling; otherwise
		// playback would outlast this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy(){
		// Interrupting ends the polling loop, which would otherwise keep reading the shared player
		// after the screen closes.
		if(mProgressThread != null){
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}
	
	/**
	 * Created in onCreate, so it runs on the UI thread. Message 1 shows the sent elapsed time, a
	 * slash and mstrCurTotalTime; message 2 shows 0:0 with the total after a reset or a new file.
	 */
	class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					if(mTvTimePairs != null){
						mTvTimePairs.setText((String)msg.obj + "/" + mstrCurTotalTime);
					}
					break;
				case 2:
					if(mTvTimePairs != null){
						mTvTimePairs.setText("0:0" + "/" + mstrCurTotalTime);
					}
					break;
			}
			super.handleMessage(msg);
		}
		
	}
}
