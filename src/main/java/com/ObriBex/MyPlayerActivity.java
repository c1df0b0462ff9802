/*
 * Plays one ringtone picked from the ringtone map that MyFavoriteActivity owns, and lets the user
 * step to the previous or next entry, set the sound as ringtone, notification or alarm, or pass it
 * to ChooseContactActivity. For each shown entry, the raw resource is copied to a file, and that
 * file's path drives playback and every later action. The MediaPlayer is static and shared with
 * MyFavoriteActivity, and the map and id list are shared the same way. It must exist before
 * onCreate runs, because initView installs a completion listener on it. Playback runs on worker
 * threads. A progress thread sends timing messages to MyHandler, which updates the time label on
 * the UI thread.
 */
package com.ObriBex;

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

public class MyPlayerActivity extends Activity{
	
	private ImageButton mBtnPlay;
	private ImageButton mBtnPause;
	private ImageButton mBtnStop;
	private ImageButton mBtnPrev;
	private ImageButton mBtnNext;
	private Button mBtnSetAs;
	private Button mBtnSetContact;
	private ImageView mIvRingIcon;
	
	private TextView mTvTitle;
	private TextView mTvSize;
	private TextView mTvTitle1;
	private TextView mTvTimePairs;
	
	/**
	 * Set by the Pause button so that the next play() resumes the prepared player instead of
	 * loading the file again; stopPlay clears it.
	 */
	private boolean mbPause = false;
	/**
	 * Built by initView and started by the first play() only; it stays null if initView returned
	 * early.
	 */
	private Thread mProgressThread = null;
	private MyHandler mMyHandler;
	/**
	 * Formatted total duration shown after the slash in the time label; written both on the UI
	 * thread and inside play()'s worker thread.
	 */
	private String mstrCurTotalTime = "";
	
	/**
	 * File that play(), contact assignment and ringtone setting all read; null when the raw
	 * resource could not be copied.
	 */
	private File mCurMP3File;
	/**
	 * Key into MyFavoriteActivity.mapRingtones for the entry on screen; Prev and Next replace it
	 * with neighbours taken from MyFavoriteActivity.mIds.
	 */
	private int miCurMapId;
    public static final int MENU_SETAS  = 10;
    public static final int MENU_ASSIGN = 11;
    /**
     * Choice index in the type dialog: 0 ringtone, 1 notification, 2 alarm.
     */
    private int miType;
    
    private AdView adView;

    @Override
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
        
       /////////////////////
        // google ads
        
    	int c0 = SplashActivity.mAdsList.size();

		// Index 3 of the splash ad list holds the banner id, so an ad appears only when that list
		// has at least four entries.
		if (c0 > 3) {
			String sAds = (String) SplashActivity.mAdsList.get(3);
			Log.v("SplashActivity", "sAds  = " + sAds);
			
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}
		
		
		/////////////////////
        
        miCurMapId = getIntent().getIntExtra("map_id", 0);
        
        // The handler must exist before updateView, because updateRingInfo sends it message 2;
        // creating it here ties it to the UI thread.
        mMyHandler = new MyHandler();
        
        initView();
        updateView();
        
        GenUtil.systemPrint("miType initialized miType = " + miType);
        
        // Starts playback of the freshly copied file as soon as the screen opens.
        if(MyFavoriteActivity.mPlayer != null) play();
    }
    

    /**
     * Copies the raw resource of an entry to the path from getFile and returns that file. An
     * existing file is reused without rewriting, and any exception inside the try yields null.
     */
    private File releaseRingtone(int imapId, int iType){
    	File localFile = null;
    	Ringtone localRing = (Ringtone)MyFavoriteActivity.mapRingtones.get(imapId);
    	Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
    	
    	InputStream isr = getResources().openRawResource(localRing.getRingoneId());
    	FileOutputStream fos = null;
    	
    	try{
    		// The whole resource is read in one call into a buffer sized by available().
    		byte[] arrFile = new byte[isr.available()];
    		isr.read(arrFile);
    		isr.close();

			// A null from getFile makes exists() throw inside the try, so the catch turns it into
			// a null result.
			localFile = getFile(imapId, iType);
			if (!localFile.exists()) {

				GenUtil.systemPrint("new file, will create " + localFile.getName());
				if (!localFile.getParentFile().exists()) {
					localFile.getParentFile().mkdirs();
				}
				
				fos = new FileOutputStream(localFile);

				fos.write(arrFile);
				fos.flush();
				fos.close();

				// The scan-file broadcast asks the media scanner to index the new file,
				// so it can later be found by path in MediaStore (see the contact
				// assignment query).
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(localFile)));
			} else {
				GenUtil.systemPrint("old file, will not create " + localFile.getName());
			}
    	}
    	catch(Exception e){
    		localFile = null;
    		if(isr != null)
				try {
					isr.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			if(fos != null)
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
    	}
    	return localFile;
    }
    
    /**
     * Builds the target path from the storage root (internal files dir when OtherUtil.hasStorage
     * is false), a type subfolder, the title with spaces turned into underscores, the map key and
     * ".mp3". Example: title "Soft Bell", key 7, ringtone type gives root/SapidRingtone/<app
     * name>/ringtones/Soft_Bell7.mp3.
     */
    private File getFile(int iIndex, int iType){
    	File localFile = null;
    	
    	StringBuffer sbLocal = new StringBuffer();
    	if(!OtherUtil.hasStorage())localFile = getFilesDir();
		else localFile = Environment.getExternalStorageDirectory();
		sbLocal.append(localFile.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/" + strAppName);
    	
		
		// A type other than these three adds no subfolder or separator, so the title follows the
		// app name directly.
		switch(iType){
		case RingtoneManager.TYPE_ALARM:
			sbLocal.append("/alarms/");				
			break;
		case RingtoneManager.TYPE_RINGTONE:
			sbLocal.append("/ringtones/");
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			sbLocal.append("/notifications/");
			break;				
		}
		
		Ringtone localRingtone = (Ringtone)MyFavoriteActivity.mapRingtones.get(iIndex);
		// No entry for the key means there is no path; callers get null.
		if(localRingtone == null) return null;
		sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
		sbLocal.append(iIndex);
		sbLocal.append(".mp3");
		
		localFile = new File(sbLocal.toString());
		
    	return localFile;
    }
    
    /**
     * Wires every button and the shared player's completion listener; returns early, leaving
     * nothing wired, when the current key has no entry.
     */
    private void initView(){
    	Ringtone ring = (Ringtone)MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if(ring == null) return;

		Log.e("zxl", "index=" + ring.getIndex() + ", size=" + MyFavoriteActivity.mapRingtones.size());
		// Nothing is playing yet, so only Play starts enabled.
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);

		mBtnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				if(MyFavoriteActivity.mPlayer != null){
					play();
				}
			}
		});
		
		mBtnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnPlay.setEnabled(true);
				mBtnStop.setEnabled(true);
				mBtnPause.setEnabled(false);
				// Marks the paused state so play() takes the resume branch.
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
				// Stop and reset first so the player is idle before the next file is loaded.
				stopPlay();
					
				// Returns -1 at the start of the id list or when the current key is not in it.
				int imapid = findPrevRing(miCurMapId);
				if(imapid == -1)Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				else{
					miCurMapId = imapid;
					// Copies the new entry's file and reloads its duration before playing.
					updateView();
					if(MyFavoriteActivity.mPlayer != null)
						play();						
				}
			}
		});
		
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
					
				int imapid = findNextRing(miCurMapId);
				if(imapid == -1)Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				else{
					miCurMapId = imapid;
					updateView();
					if(MyFavoriteActivity.mPlayer != null)
						play();						
				}
			}
		});
		
		mBtnSetAs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
				AlertDialog dialog = onCreateDialog(DIALOG_RINGTONE_TYPE);
				dialog.show();							
			}
		});
		
		mBtnSetContact.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				stopPlay();
				Intent intent = new Intent();
				String strTmp = "";
				
				// Path used to find the file's MediaStore row; it only exists after the media
				// scanner has indexed the file.
				strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);
				
				Cursor cursor = getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
						MediaStore.Audio.Media.DATA + "=?",
						new String[] { strTmp }, null);

				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// Column 0 of the first matching row is appended to the external audio URI to
					// address that row.
					int id = cursor.getInt(0);
					cursor.close();
					Uri localUri = Uri.withAppendedPath(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
									+ id);
					intent.setData(localUri);									
					intent.setClass(MyPlayerActivity.this,ChooseContactActivity.class);
					startActivity(intent);
				} else {
					// No indexed row for the path: a warning is shown instead of opening the
					// contact picker.
					String strMsg = getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
				}
			}
		});
		
		// posts the current playback position once a second
		mProgressThread = new Thread(new Runnable() {					
			@Override
			public void run() {
				while(!Thread.currentThread().isInterrupted()){
					// Reads the shared player from this background thread; the text is formatted
					// from whole seconds and sent as message 1.
					int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
					Message message = new Message();
					message.what = 1;
					if(mstrCurTotalTime.length() > 0)
						message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
					else message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
					mMyHandler.sendMessage(message);
					try{
						Thread.sleep(1000);
					}catch(InterruptedException e){
						break;
					}
				}
			}
		});
		
		// On completion the player is reset so the next play() loads the file again, the buttons
		// return to idle and the label shows zero elapsed time.
		MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {						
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
			}
		});
    }
    
    /**
     * Button states change at once; the load and start happen on a new thread because prepare()
     * blocks until the file is ready.
     */
    private void play(){
    	mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
		
		new Thread(new Runnable() {							
			@Override
			public void run() {
				try {
					// After Pause the player is still prepared, so start() resumes; otherwise the
					// player has just been reset and must get its data source first.
					if(mbPause){
						MyFavoriteActivity.mPlayer.start();
						mbPause = false;
					}else{
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
						int iduration = MyFavoriteActivity.mPlayer.getDuration();
						// A negative duration is clamped to 0 so the label shows zero instead of a
						// negative time.
						if(iduration < 0) iduration = 0;
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}						
			}
		}).start();
		
		// A Thread can be started only once, so the progress thread starts on the first play and
		// later calls skip it while it runs.
		if(mProgressThread != null && !mProgressThread.isAlive())
			mProgressThread.start();
    }
    
    /**
     * Returns the shared player to the idle state, which setDataSource needs, and clears the pause
     * flag so the next play loads from scratch.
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
     * Shows or hides Prev and Next from the entry's own index, then refreshes the file, title,
     * size and duration.
     */
    private void updateView(){
    	if(MyFavoriteActivity.mapRingtones.size() > 0){
    		Ringtone curRing = (Ringtone)MyFavoriteActivity.mapRingtones.get(miCurMapId);
    		if(curRing != null){
    			// Assumes indexes start at 1 and reach the map size. Example with 5 entries: index
    			// 1 hides Prev, index 5 hides Next, index 3 shows both.
    			if(curRing.getIndex() <= 1) mBtnPrev.setVisibility(View.GONE);
                else mBtnPrev.setVisibility(View.VISIBLE);

                if(curRing.getIndex() < MyFavoriteActivity.mapRingtones.size())mBtnNext.setVisibility(View.VISIBLE);
                else mBtnNext.setVisibility(View.GONE);

                updateRingInfo(curRing);
    		}
    	}else{
    		mBtnPrev.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.GONE);
    	}
    }
    
    private void updateRingInfo(Ringtone curRing){
		mIvRingIcon.setBackgroundResource(curRing.getIconId());

		// Always copies to the ringtones folder path, whatever type is set later.
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		// If releaseRingtone returned null, there is nothing to show.
		if (file == null) return;
		Log.e("zxl", "file=" + file.getAbsolutePath());
		if (file.exists()) {
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			// Preparing the player to read the duration stops anything now playing.
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}							
	}
    
    /**
     * Linear search for the key in mIds; returns the id after it, or -1 when the key is missing or
     * last. Example: mIds [4, 9, 2] and key 9 gives 2; key 2 gives -1.
     */
    private int findNextRing(int imapid){
		int iCurIndex = -1;
		
		for(int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size();iIndex++){
			if(MyFavoriteActivity.mIds.get(iIndex).intValue() == imapid){
				iCurIndex = iIndex;
				break;
			}
		}		
		if(iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size()-1)
			return MyFavoriteActivity.mIds.get(iCurIndex+1).intValue();
		return -1;		
	}
    
    /**
     * Mirror of findNextRing: with mIds [4, 9, 2], key 9 gives 4, while key 4 or a missing key
     * gives -1.
     */
    private int findPrevRing(int imapid){
		int iCurIndex = -1;
		
		for(int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size();iIndex++){
			if(MyFavoriteActivity.mIds.get(iIndex).intValue() == imapid){
				iCurIndex = iIndex;
				break;
			}
		}		
		if(iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size()	)
			return MyFavoriteActivity.mIds.get(iCurIndex-1).intValue();
		return -1;		
	}
	/**
	 * Message 1 carries the formatted elapsed time in obj; message 2 resets the elapsed part to
	 * "0:0". Both append the current total.
	 */
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message message) {
			switch(message.what){
			case 1:
				if(mTvTimePairs != null)
				mTvTimePairs.setText((String) message.obj + "/" + mstrCurTotalTime);
				break;
			case 2:
				if(mTvTimePairs != null)
				mTvTimePairs.setText("0:0" + "/" + mstrCurTotalTime);
				break;
			}
			super.handleMessage(message);
		}
	}
	 /**
	  * Loads the current file into the shared player only to read its length, then resets it.
	  * Returns an empty string when the player is in the wrong state or the file cannot be read.
	  */
	 private String getCurPlayerDuration(){    			
			try {
				stopPlay();
				MyFavoriteActivity.mPlayer
						.setDataSource(mCurMP3File.getAbsolutePath());
				MyFavoriteActivity.mPlayer.prepare();
				int iDuration = MyFavoriteActivity.mPlayer.getDuration();
				MyFavoriteActivity.mPlayer.reset();
				return OtherUtil.FormatDuration(iDuration / 1000);
			} catch (IllegalStateException e) {
				MyFavoriteActivity.mPlayer.reset();
				return "";
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "";
		}
    	
	     @Override
	        public boolean onCreateOptionsMenu(Menu menu) {
	        	super.onCreateOptionsMenu(menu);
	        	// These two items do the same as the Set As and Set Contact buttons.
	        	menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
	        	menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
	        	return true;
	        }
	     
	     @Override
	    	public boolean onOptionsItemSelected(MenuItem item) {
		    	super.onOptionsItemSelected(item);
		    	
		    	String strMsg = "";
		    	Intent intent = new Intent();
				String strTmp = "";
		    	switch (item.getItemId()) {				
					case MENU_SETAS:
						stopPlay();
						AlertDialog dialog = onCreateDialog(DIALOG_RINGTONE_TYPE);
						dialog.show();
						break;
					case MENU_ASSIGN:
						stopPlay();
						intent = new Intent();
						strTmp = "";
						
						strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
						GenUtil.systemPrint("strTmp = " + strTmp);

						Cursor cursor = getContentResolver().query(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								null, MediaStore.Audio.Media.DATA + "=?",
								new String[] { strTmp }, null);

						GenUtil.systemPrint("cursor.getCount = "
								+ cursor.getCount());

						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							int id = cursor.getInt(0);
							cursor.close();
							Uri localUri = Uri
									.withAppendedPath(
											MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
											"" + id);
							intent.setData(localUri);
							intent.setClass(this,
									ChooseContactActivity.class);
							startActivity(intent);
						} else {
							strMsg = getResources().getString(R.string.warning);
							Toast.makeText(this, strMsg, 5000).show();
						}						
						break;	
	    	}
			// Returns true for every item, including ones not matched above.
			return true;
		}
		 
     private static final int DIALOG_RINGTONE_TYPE	= 0x1;
	 @Override
		protected AlertDialog onCreateDialog(int iParam) {
			switch (iParam) {
			case DIALOG_RINGTONE_TYPE:
				return new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.ring_picker_title)
						.setSingleChoiceItems(R.array.ring_types, miType = 0,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface, int i) {
										miType = i;
									}
								})

						.setPositiveButton(R.string.btn_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
									DialogInterface dialoginterface, int i) {
										File file;
										GenUtil.systemPrint("miType 1 = " + miType);
										// A choice outside 0 to 2 falls through the switch, so OK
										// then does nothing.
										switch (miType) {
										case 0: 
											file = mCurMP3File;
											GenUtil.systemPrint("file name input = " + file);
											if (file != null && file.isFile() && file.exists()) {
												GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
												// The success toast is shown only when
												// addAndSetRingtone succeeds.
												Toast.makeText(
														MyPlayerActivity.this,
														addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed,
														1000).show();
											} else {
												Toast.makeText(
														MyPlayerActivity.this,
														R.string.tip_set_ring_failed,
														1000).show();
											}
											break;
										case 1: 
											file = mCurMP3File;
											if (file != null && file.isFile() && file.exists()) {
												Toast.makeText(
														MyPlayerActivity.this,
														addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed,
														1000).show();
											} else {
												Toast.makeText(
														MyPlayerActivity.this,
														R.string.tip_set_notification_failed,
														1000).show();
											}
											break;
										case 2: 
											file = mCurMP3File;
											if (file != null && file.isFile() && file.exists()) {
												Toast.makeText(
														MyPlayerActivity.this,
														addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed,
														1000).show();
											} else {
												Toast.makeText(
														MyPlayerActivity.this,
														R.string.tip_set_alarm_failed,
														1000).show();
											}
											break;
										}

									}
								})
						.setNegativeButton(R.string.btn_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface, int i) {									}
								}).create();
			}
			return null;
		}
		
		
		/**
		 * True only when addRingtone produced a MediaStore URI, which then becomes the system
		 * default for that type.
		 */
		private boolean addAndSetRingtone(int mapId, int iType){
	    	GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
	    	GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
			boolean bRes = false;
		    	Uri localUri = addRingtone(mapId, iType);
				if(localUri != null){
					RingtoneManager.setActualDefaultRingtoneUri(this, iType, localUri);
					bRes = true;
				}
			return bRes;
		}
		
		/**
		 * Copies the current file into the type's "_set" folder, deletes any MediaStore row with
		 * the same path, then inserts a new row. The flags mark only the chosen type and clear
		 * IS_MUSIC. Any exception yields null.
		 */
		private Uri addRingtone(int imapId, int iType){
	    	Uri uri = null;
	    	try{
	    		File mCurMP3File1 = getMp3File(iType, mCurMP3File);
	    		if (!mCurMP3File1.exists()) {
	    			// The copy in getMp3File only logs failures, so a missing file is caught here.
	    			return null;
	    		}
				
				GenUtil.systemPrint("addRingtone inside  iType = " + iType);
				GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
				
				
	    		Ringtone ringtone = (Ringtone)MyFavoriteActivity.mapRingtones.get(imapId);
	    		ContentValues contentValues=new ContentValues();
	    		contentValues.put(MediaStore.Audio.Media.DATA, mCurMP3File1.getAbsolutePath());
	    		contentValues.put(MediaStore.Audio.Media.TITLE, ringtone.getTitle(iType));
	    		contentValues.put(MediaStore.Audio.Media.SIZE, mCurMP3File1.length());
	    		contentValues.put(MediaStore.Audio.Media.MIME_TYPE,"audio/mp3");
	    		if(iType == RingtoneManager.TYPE_ALARM){
	    			contentValues.put(MediaStore.Audio.Media.IS_ALARM,true);
	    			contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION,false);
	    			contentValues.put(MediaStore.Audio.Media.IS_RINGTONE,false);
	    			contentValues.put(MediaStore.Audio.Media.IS_MUSIC,false);
	    		}
	    		else if(iType == RingtoneManager.TYPE_NOTIFICATION){
	    			contentValues.put(MediaStore.Audio.Media.IS_ALARM,false);
	    			contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION,true);
	    			contentValues.put(MediaStore.Audio.Media.IS_RINGTONE,false);
	    			contentValues.put(MediaStore.Audio.Media.IS_MUSIC,false);
	    		}
	    		else if(iType == RingtoneManager.TYPE_RINGTONE){
	    			contentValues.put(MediaStore.Audio.Media.IS_ALARM,false);
	    			contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION,false);
	    			contentValues.put(MediaStore.Audio.Media.IS_RINGTONE,true);
	    			contentValues.put(MediaStore.Audio.Media.IS_MUSIC,false);
	    			GenUtil.systemPrint("TYPE_RINGTONE inside");
	    		}
	    		    		
	    		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());
	    		String absPath = mCurMP3File1.getAbsolutePath();
	    		// Deleting by path first keeps the insert from making a second row for the same
	    		// file.
	    		getContentResolver().delete(contentUri, MediaStore.Audio.Media.DATA + "=?", new String[] { absPath });
	    		uri = getContentResolver().insert(contentUri, contentValues);
	    	}catch(Exception e){
	    		
	    	}
	    	return uri;
	    }
	 
	 
		/**
		 * Maps a type to a copy under "/sdcard" or "/data", chosen by whether external storage is
		 * mounted. Any other type returns the input unchanged. Example: notification type and
		 * input .../ringtones/Soft_Bell7.mp3 gives /sdcard/SapidRingtone/<app
		 * name>/notifications_set/Soft_Bell7.mp3.
		 */
		public File getMp3File(int type, File fileInput) {
			String strDir = "";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				strDir = "/sdcard";
			} else {
				strDir = "/data";
			}
			
			String strAppName = getResources().getString(R.string.app_name);
			strDir += ("/SapidRingtone/" + strAppName);
			
			File fileoutput = null;
			String strTmp = "";
			
			switch (type) {
			case RingtoneManager.TYPE_ALARM:
				strDir += "/alarms_set/";
				strTmp = strDir + fileInput.getName();
				createFolder(strDir);
				break;			
			case RingtoneManager.TYPE_NOTIFICATION:
				strDir += "/notifications_set/";
				strTmp = strDir + fileInput.getName();
				createFolder(strDir);
				break;
			case RingtoneManager.TYPE_RINGTONE:
				strDir += "/ringtones_set/";
				strTmp = strDir + fileInput.getName();
				createFolder(strDir);
				break;
			default:
				fileoutput = fileInput;
				break;
			}
			
			GenUtil.systemPrint("strTmp = " + strTmp);
			if (!strTmp.equals("")) {
				if (!FileUtil.fileExist(strTmp)) {
					// if the file exists we do not need to copy again
					try {
						FileUtil.copyFile(fileInput.getAbsolutePath(), strTmp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The File is returned even if the copy failed, so callers must check exists().
				fileoutput = new File(strTmp);
			}
			return fileoutput;
		}
		
		/**
		 * Folder creation errors are only printed; the caller carries on.
		 */
		public void createFolder(String strFoldPath) {
			try {
				FileUtil.createFolders(strFoldPath);
				GenUtil.systemPrint("created strFoldPath = " + strFoldPath);
			} catch (Exception e) {
				e.printStackTrace();
				GenUtil.systemPrint("falied strFoldPath = " + strFoldPath);
			}
		}
	 
	    @Override
	    protected void onDestroy() {
	    	// Ends the progress loop so it stops posting to the handler after the screen is gone.
	    	if (mProgressThread != null) mProgressThread.interrupt();
	    	super.onDestroy();
	    }

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent msg) {        	

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back stops and resets the shared player so playback does not outlast this
				// screen.
				stopPlay();
			}

			return super.onKeyDown(keyCode, msg);
		}
     
}
