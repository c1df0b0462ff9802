/*
 * Plays one ringtone from collections shared with MyFavoriteActivity (the player `mPlayer`, the id
 * list `mIds` and the id-to-Ringtone map `mapRingtones`), and lets the user set it as the default
 * ringtone, notification or alarm, or assign it to a contact. onCreate reads the "map_id" extra
 * and calls initView, which wires the buttons and the progress thread. It then calls updateView,
 * which copies the raw resource to a file through releaseRingtone and getFile and reads its
 * duration. play loads and starts that file on a worker thread, while MyHandler shows elapsed and
 * total time on the UI thread. Setting a default runs from the dialog through addAndSetRingtone
 * and addRingtone, which copies the file with getMp3File and registers it in MediaStore.
 */
package com.brileVo;

import static com.brileVo.MyFavoriteActivity.mIds;
import static com.brileVo.MyFavoriteActivity.mPlayer;
import static com.brileVo.MyFavoriteActivity.mapRingtones;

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

@SuppressWarnings("unused")
public class MyPlayerActivity extends Activity{
	
	/**
	 * Menu item ids, offset from Menu.FIRST; onOptionsItemSelected switches on them.
	 */
	public static final int MENU_SETAS = Menu.FIRST + 9;
	public static final int MENU_ASSIGN = Menu.FIRST + 10;
	/**
	 * Key into mapRingtones for the ringtone on screen; also the value looked up in mIds to step
	 * to its neighbours.
	 */
	private int miCurMapId = 0;
	/**
	 * Set by the pause button so the next play() resumes with start() instead of loading the file
	 * again; cleared by stopPlay and by that resume.
	 */
	private boolean mbPause = false;
	/**
	 * Formatted total duration, written by play's worker thread and getCurPlayerDuration and read
	 * by MyHandler; empty until a duration is known.
	 */
	private String mstrCurTotalTime = "";
	private Thread mProgressThread = null;
	
	private ImageView mIvRingIcon;
	private TextView mTvTitle,mTvSize,mTvTitle1,mTvTimePairs;
	private ImageButton mBtnPlay,mBtnPause,mBtnStop,mBtnPrev,mBtnNext;
	private Button mBtnSetAs,mBtnSetContact;
	private int miType;
	/**
	 * File copied from the current ringtone's raw resource; null when releaseRingtone failed,
	 * which makes the set and assign actions fall back to their failure or warning paths.
	 */
	private File mCurMP3File;
	
	private MyHandler mMyHandler; 
	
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
		
		
		//show ads
		if(SplashActivity.mAdsList.size() > 3){
			String sAds=SplashActivity.mAdsList.get(3);
			Log.v("SplashActivity","sAds  = "+sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads);
			layout.addView(adView);//banner connect to linearlayout of xml layout
			adView.loadAd(new AdRequest());
		}
		
		// Defaults to 0 when the extra is absent; initView then returns early if no ringtone is
		// stored under that key.
		miCurMapId = getIntent().getIntExtra("map_id", 0);
		mMyHandler = new MyHandler();
		
		initView();		
		updateView();
		GenUtil.systemPrint("miType initialized miType = " + miType);
		// Starts playback at once when the shared player exists, so the screen opens already
		// playing.
		if(mPlayer != null)
			play();
	}
	
	
	
	/**
	 * Reads the whole raw resource into one buffer sized by available(), then writes it to the
	 * path from getFile only if that file is missing, so later visits reuse the copy. Any
	 * exception returns null after closing whichever stream is open.
	 */
	private File releaseRingtone(int imapId, int iType){
		InputStream is = null;
		FileOutputStream fos = null;
		File mp3File = null;
		Ringtone ring = (Ringtone)mapRingtones.get(imapId);
		
		Log.e("zxl", "ring="+ring.getIndex()+", raw id="+ring.getRingoneId());
		is = getResources().openRawResource(ring.getRingoneId());
		try {
        	byte[] buffer = new byte[is.available()];
        	is.read(buffer);
            is.close();
            
            mp3File = getFile(imapId, iType);
            
            if(!mp3File.exists()){
            	GenUtil.systemPrint("new file, will create " + mp3File.getName());
	            if(!mp3File.getParentFile().exists())
	            		mp3File.getParentFile().mkdirs();
	            fos = new FileOutputStream(mp3File);
				fos.write(buffer);
				fos.flush();
				fos.close();
	        	// Broadcasts a scan request for the file so the media scanner indexes the
	        	// new file; the contact lookup later needs it in MediaStore.
	        	sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mp3File)));
            }else{
            	GenUtil.systemPrint("old file, will not create " + mp3File.getName());
            }
            
        } catch(Exception e) {
        	mp3File = null;
            if(is != null)
            	try {
					is.close();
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
		return mp3File;
	}
	
	/**
	 * Builds the extraction path as storage root + "/SapidRingtone/" + app name + a type folder +
	 * title (spaces replaced by underscores) + index + ".mp3". For example, TYPE_RINGTONE, title
	 * "Soft Bell" and index 7 give ".../ringtones/Soft_Bell7.mp3". A type outside the three cases
	 * adds no folder, and a missing ringtone yields null.
	 */
	private File getFile(int iIndex, int iType){
	File localFile;
	StringBuffer sbLocal = new StringBuffer();
		// Falls back to the app's files folder when OtherUtil reports no storage.
		if(!OtherUtil.hasStorage())
			localFile = getFilesDir();
		else
			localFile = Environment.getExternalStorageDirectory();
		sbLocal.append(localFile.getAbsolutePath());
		
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/" + strAppName);
		
		switch(iType){
			case RingtoneManager.TYPE_RINGTONE:{
				sbLocal.append("/ringtones/");
			}break;
			case RingtoneManager.TYPE_NOTIFICATION:{
				sbLocal.append("/notifications/");
			}break;
			case RingtoneManager.TYPE_ALARM:{
				sbLocal.append("/alarms/");
			}break;
		}
		Ringtone ringtone = (Ringtone)mapRingtones.get(iIndex);
		if(ringtone == null){
			localFile = null;
		}else{
			String strTitle = ringtone.getTitle(iType);
			sbLocal.append(strTitle.replace(" ", "_"));
			sbLocal.append(iIndex);
			sbLocal.append(".mp3");
			localFile = new File(sbLocal.toString());
		}
        
        return localFile;
	}

	/**
	 * Wires every control for the current ringtone. It calls methods on the shared mPlayer, so it
	 * relies on MyFavoriteActivity having set it. Pause and stop start disabled until play()
	 * enables them.
	 */
	private void initView(){
		Ringtone ringtone = (Ringtone)mapRingtones.get(miCurMapId);
		if(ringtone == null)
			return;
		Log.e("zxl", "index="+ringtone.getIndex()+", size="+mapRingtones.size());
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		
		mBtnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mPlayer != null)
					play();
			}
		});
		
		mBtnPause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBtnPlay.setEnabled(true);
				mBtnStop.setEnabled(true);
				mBtnPause.setEnabled(false);
				mbPause = true;
				// Only a playing player is paused, but mbPause is set either way, so the next
				// play() will call start() rather than reload.
				if(mPlayer.isPlaying())
        			mPlayer.pause();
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
				
				// findPrevRing returns -1 at the first entry or for an unknown id; the error toast
				// then shows, miCurMapId is kept, and playback stays stopped.
				int imapid = findPrevRing(miCurMapId);
				if(imapid == -1){
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				}else{
					miCurMapId = imapid;
					updateView();
					if(mPlayer != null)
						play();
				}
			}
		});
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stopPlay();
				
				int imapid = findNextRing(miCurMapId);
				if(imapid == -1){
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				}else{
					miCurMapId = imapid;
					updateView();
					if(mPlayer != null)
						play();
					
				}
			}
		});
		mBtnSetAs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stopPlay();
				
				AlertDialog alertdialog = onCreateDialog(RingtoneManager.TYPE_RINGTONE);
				alertdialog.show();
			}
		});
		mBtnSetContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stopPlay();
				
				Intent actlogin=new Intent();
				// An empty path is used when no file was extracted; the query then finds no row
				// and the warning toast is shown.
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);
				Cursor cursor = MyPlayerActivity.this.
						getContentResolver().
						query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{strTmp}, null);
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				if(cursor.getCount()>0)
				{
					cursor.moveToFirst();
					// Column 0 is read as the row id and appended to the external audio URI passed
					// to ChooseContactActivity.
					int id = cursor.getInt(0);
					cursor.close();
					Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
					actlogin.setData(uri);
					actlogin.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
					startActivity(actlogin);
				}
				else
				{
					String strMsg =  getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
				}
				
				
			}
		});
		
		// Loops, posting the elapsed time (message 1) about once a second. It is started once
		// and stopped when the activity is destroyed.
		mProgressThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(true){
					int iMilliseconds = mPlayer.getCurrentPosition();
					
					Message message = new Message();
					message.what = 1;
					// Both branches build the same text; the handler appends the total duration
					// itself.
					if(mstrCurTotalTime.length() > 0){
						message.obj = OtherUtil.FormatDuration(iMilliseconds/1000);
					}
					else{
						message.obj = OtherUtil.FormatDuration(iMilliseconds/1000);
					}
					
					mMyHandler.sendMessage(message);
					try {
		        		Thread.sleep(1000);
		        	} catch (InterruptedException e) {
		        		return;
		        	} catch (Exception e) {
		        		e.printStackTrace();
		        	}
				}
			}
		});
		
		// When a track ends, the player is reset to idle so the next play() can load it again. The
		// buttons return to the stopped state, and message 2 shows zero elapsed time.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener () {
			public void onCompletion(MediaPlayer arg0) {
				try{
				mPlayer.reset();
					mBtnPause.setEnabled(false);
					mBtnStop.setEnabled(false);
					mBtnPlay.setEnabled(true);
					mMyHandler.sendEmptyMessage(2);
				}catch(Exception e){}
			}
		});
	}

	/**
	 * The buttons switch first; the load or resume runs on a new thread. On resume it only calls
	 * start(). Otherwise it sets the data source, prepares and starts, then stores the total time,
	 * clamping a negative duration to 0. Errors are only printed, so the buttons stay in the
	 * playing state.
	 */
	private void play(){
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
		new Thread(new Runnable() {
					
					@Override
					public void run() {
				try {
					if(mbPause){mPlayer.start();mbPause = false;}
					else{
								mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
								mPlayer.prepare();
								mPlayer.start();
								int iduration = mPlayer.getDuration();
								if(iduration < 0)
									iduration = 0;
								mstrCurTotalTime = OtherUtil.FormatDuration(iduration/1000);
					}
		        	
		        	
		        } catch(Exception e) {
		        	e.printStackTrace();
		        }
					}
				}).start();
		// The progress thread is started on the first play only; later calls see it alive and skip
		// this step.
		if(mProgressThread != null && !mProgressThread.isAlive())
			mProgressThread.start();
	}
	
	/**
	 * Resets the player to the idle state that setDataSource needs, so the next play() reloads the
	 * file. It is called before every track change, dialog and lookup.
	 */
	private void stopPlay(){
		mbPause = false;
		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		if(mPlayer.isPlaying())
			mPlayer.stop();
		mPlayer.reset();
	}
	/**
	 * Treats getIndex() as a 1-based position. With 5 ringtones, index 1 hides Prev and shows
	 * Next, while index 5 shows Prev and hides Next. With an empty map, both are hidden.
	 */
	private void updateView(){
		if(mapRingtones.size() > 0){
			Ringtone ring = (Ringtone)mapRingtones.get(miCurMapId);
			if(ring != null){
				if(ring.getIndex() > 1)
					mBtnPrev.setVisibility(View.VISIBLE);
				else
					mBtnPrev.setVisibility(View.GONE);
				
				if(ring.getIndex() < mapRingtones.size())
					mBtnNext.setVisibility(View.VISIBLE);
				else
					mBtnNext.setVisibility(View.GONE);
				
				updateRingInfo(ring);
			}
		}else{
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}
	}
	
	private void updateRingInfo(Ringtone ring){
		mIvRingIcon.setBackgroundResource(ring.getIconId());
		// Always extracts to the ringtone type folder; the notification and alarm copies are made
		// later by getMp3File.
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		// Nothing more is shown if releaseRingtone returned null.
		if(file == null)
			return;
		Log.e("zxl", "file="+file.getAbsolutePath());
		if(file.exists()){
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			// Reading the duration resets the player, and message 2 then shows "0:0/total" for the
			// new track.
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Finds the position of imapid in mIds and returns the id after it. For mIds [4, 9, 2], 9
	 * gives 2, while 2 (the last entry) and an id not in the list give -1.
	 */
	private int findNextRing(int imapid){
		int iCurIndex = -1;
		for(int iIndex =0; iIndex<mIds.size(); iIndex++)
		{
			if(mIds.get(iIndex) == (imapid))
				{
				iCurIndex = iIndex;
				break;
				}
		}
		if(iCurIndex > -1 && iCurIndex <mIds.size()-1)
			return mIds.get(iCurIndex+1);
		else
			return -1;
	}
	
	/**
	 * Mirror of findNextRing returning the id before it. For [4, 9, 2], 9 gives 4; 4 (at position
	 * 0) and an unknown id give -1.
	 */
	private int findPrevRing(int imapid){
		int iCurIndex = -1;
		for(int iIndex =0; iIndex<mIds.size(); iIndex++)
		{
			if(mIds.get(iIndex) == (imapid))
				{
				iCurIndex = iIndex;
				break;
				}
		}
		if(iCurIndex > 0 && iCurIndex <mIds.size())
			return mIds.get(iCurIndex-1);
		else
			return -1;
	}
	
	/**
	 * Stops and resets the player, then prepares the file only to read its length and resets
	 * again, leaving the player idle for play(). For example, 95000 ms becomes 95 seconds before
	 * formatting. On failure an empty string is returned.
	 */
	private String getCurPlayerDuration(){
		String strRes = "";
		
		try{
				stopPlay();
				
				mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
				mPlayer.prepare();
				int iduration = mPlayer.getDuration();
				mPlayer.reset();
				strRes = OtherUtil.FormatDuration(iduration/1000);
				
        }catch(IllegalStateException e){
        		mPlayer.reset();
        }catch (IOException e) {
				e.printStackTrace();
		}
		return strRes;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Both items repeat the actions of the Set As and Set Contact buttons.
		menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
		menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case MENU_SETAS:{
				stopPlay();
				
				AlertDialog alertdialog = onCreateDialog(RingtoneManager.TYPE_RINGTONE);
				alertdialog.show();
			}break;
			case MENU_ASSIGN:{
					stopPlay();
				
					Intent actlogin=new Intent();
					String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
					GenUtil.systemPrint("strTmp = " + strTmp);
					Cursor cursor = MyPlayerActivity.this.
							getContentResolver().
							query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{strTmp}, null);
					GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
					if(cursor.getCount()>0)
					{
						cursor.moveToFirst();
						int id = cursor.getInt(0);
						cursor.close();
						Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
						actlogin.setData(uri);
						actlogin.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
						startActivity(actlogin);
					}
					else
					{
						String strMsg =  getResources().getString(R.string.warning);
						Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
					}
					
					
				
			}break;
		}
		return true;
	}
	
	@Override
    protected AlertDialog onCreateDialog(int id) {
    	AlertDialog dialog = null;
    	switch(id){
	    	case RingtoneManager.TYPE_RINGTONE:{
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.ring_picker_title);
				
				miType = 0;
				builder.setSingleChoiceItems(R.array.ring_types, miType, 
	    		new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    				miType = which;
	    				}
	    			}).setPositiveButton(R.string.btn_ok, 
					new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int whichButton) {
						GenUtil.systemPrint("miType 1 = " + miType);
						// miType is the position picked in the ring_types list
						switch(miType){
							case 0:
								{
								File file = mCurMP3File;
								GenUtil.systemPrint("file name input = " + file);
								// The success toast shows when the file exists and
								// addAndSetRingtone returns true.
								if(file != null && file.isFile() && file.exists()){
									GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
									Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000).show();
									}
								else{
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
									}
								}
									break;
							case 1:
								{
									File file = mCurMP3File;
									if(file != null && file.isFile() && file.exists()){
										Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000).show();
										}
									else{
										Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
										}
								}
									break;
							case 2:
								{
									File file = mCurMP3File;
									if(file != null && file.isFile() && file.exists()){
										Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000).show();
										}
									else{
										Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
										}
								}break;
						}
	    			}
	    			}).setNegativeButton(R.string.btn_cancel, 
					new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int whichButton) {
	    					
	    			}
	    			});
				dialog = builder.create();
	    	}break;
    	}
    	return dialog;
    }
	
	/**
	 * Returns true only when addRingtone produced a MediaStore URI, which is then made the system
	 * default for iType.
	 */
	private boolean addAndSetRingtone(int mapId, int iType){
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		boolean bRes = false;
		Uri ringuri =  addRingtone(mapId, iType);
		if(ringuri != null){
			RingtoneManager.setActualDefaultRingtoneUri(MyPlayerActivity.this,
					iType,
					ringuri);
			bRes = true;
		}
		return bRes;
		
	}
	
	/**
	 * Returns the inserted MediaStore URI, or null when the type-specific copy is missing or any
	 * step throws.
	 */
	private Uri addRingtone(int imapId, int iType) {
		Uri newUri = null;
		try {
				File toneFile = getMp3File(iType, mCurMP3File);//store toneFile
				if (!toneFile.exists()) {
					return null;
				}
				GenUtil.systemPrint("addRingtone inside  iType = " + iType);
				GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
				Ringtone ringtone = (Ringtone)mapRingtones.get(imapId);
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, toneFile.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle(iType));
				values.put(MediaStore.MediaColumns.SIZE, toneFile.length());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
					
				// Exactly one category flag is set true, matching iType, and IS_MUSIC is false, so
				// the entry is listed only as that kind of sound.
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
				
				
				Uri uri = MediaStore.Audio.Media.getContentUriForPath(toneFile.getAbsolutePath());
					
				String path = toneFile.getAbsolutePath();
				// Any existing row for the same path is deleted first, so repeating the action
				// leaves one row for that file.
				getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
				newUri = this.getContentResolver().insert(uri, values);
		} catch (Exception e) {
		
		}
		return newUri;
	}	

	
	/**
	 * Copies fileInput into a per-type "_set" folder under "/sdcard" or "/data", skipping the copy
	 * if the target already exists, and returns the target file. For a type outside the three
	 * cases it returns fileInput unchanged. This root differs from the one getFile uses.
	 */
	public  File getMp3File(int type, File fileInput)
	{
		String strDir;
		File fileoutput = null;
		//if SD card existed ,return SD card dir; else return "/data"
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			strDir = "/sdcard";
		}
		else{
			strDir = "/data";
		}
		
		String strAppName = getResources().getString(R.string.app_name);
		strDir = strDir + "/SapidRingtone/" + strAppName;
		
		String strTmp = "";
		switch(type){
		case RingtoneManager.TYPE_ALARM:
			
			strDir = strDir + "/alarms_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			
			strDir = strDir + "/notifications_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;
		case RingtoneManager.TYPE_RINGTONE:
			
			strDir = strDir + "/ringtones_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;
		default:
			fileoutput = fileInput;
			break;
		}
		GenUtil.systemPrint("strTmp = " + strTmp);
		// strTmp stays empty only in the default case, so copying and replacing the result happen
		// only for the three known types.
		if(!strTmp.equals(""))
		{
			if(FileUtil.fileExist(strTmp)==false)		
			{
				try{
					FileUtil.copyFile(fileInput.getAbsolutePath(), strTmp);
	                /**create mp3 file*/
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			fileoutput = new File(strTmp);		
		}
		return fileoutput;		
	}
	
	
	/**
	 * Failures are only printed; a missing folder then shows up as a failed copy and a null URI in
	 * addRingtone.
	 */
	public void createFolder(String strFoldPath)
	{
		try{
			FileUtil.createFolders(strFoldPath);
			GenUtil.systemPrint("created strFoldPath = " + strFoldPath);
		}catch(Exception e){
			e.printStackTrace();
			GenUtil.systemPrint("falied strFoldPath = " + strFoldPath);
		}
	}
	
	/**
	 * Created in onCreate on the UI thread, so messages sent from the worker threads update the
	 * views on that thread. Message 1 shows "elapsed/total", and message 2 shows "0:0/total".
	 */
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			String strTmp;
			switch(msg.what){
			case 1:			
				if(mTvTimePairs != null){
					strTmp = (String)msg.obj;
			            mTvTimePairs.setText(strTmp + "/" + mstrCurTotalTime);
					}
            	break;
			case 2:
				
				if(mTvTimePairs != null){
					strTmp = "0:0/" + mstrCurTotalTime;
			            mTvTimePairs.setText(strTmp);
					}
					break;
			}
			super.handleMessage(msg);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Interrupting wakes the progress thread from its sleep; its InterruptedException branch
		// returns, which ends the loop.
		if(mProgressThread != null)
			mProgressThread.interrupt();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				
				// Playback is stopped and the player reset before the default back handling runs.
				stopPlay();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
