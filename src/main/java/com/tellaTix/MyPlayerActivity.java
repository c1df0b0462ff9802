/*
 * Plays one entry of the shared favourites map in the shared MediaPlayer, steps to neighbouring
 * entries, and lets the user make it the default ringtone, notification or alarm, or assign it to
 * a contact. onCreate reads the map id, initView wires the buttons, and updateView/updateRingInfo
 * copy the entry's raw resource into a storage file (releaseRingtone, getFile) and read its
 * duration. play and stopPlay drive MyFavoriteActivity.mPlayer, while a progress thread posts the
 * position each second to MyHandler. Setting a type copies the file into a per-type folder
 * (getMp3File), re-registers it in MediaStore (addRingtone) and makes it the default
 * (addAndSetRingtone).
 */
package com.tellaTix;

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
	//暂停状态
	private boolean mbPause = false;
	/**
	 * Formatted total length of the current file, shown after the slash by MyHandler. It is
	 * written by the playback worker thread and by updateRingInfo, and is empty when the duration
	 * could not be read.
	 */
	private String mstrCurTotalTime = "";
	/**
	 * Built once in initView, and only when the current entry exists. It is started by play only
	 * while not alive and interrupted in onDestroy.
	 */
	private Thread mProgressThread = null;
	
	/**
	 * Key into MyFavoriteActivity.mapRingtones; the prev/next buttons replace it with neighbouring
	 * ids taken from mIds.
	 */
	private int miCurMapId;
	private MyHandler mMyHandler;
	/**
	 * Storage copy of the current entry; it is the source for playback, the duration read, the
	 * contact lookup and the set-as copies.
	 */
	private File mCurMP3File;
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_media);
		
		//	layout
		mIvRingIcon	= (ImageView) findViewById(R.id.iv_media_icon);
		mTvTitle	= (TextView) findViewById(R.id.tv_title);
		mTvSize		= (TextView) findViewById(R.id.tv_size);
		mTvTitle1	= (TextView) findViewById(R.id.tv_title1);
		mTvTimePairs= (TextView) findViewById(R.id.tv_timepair);
		mBtnPlay	= (ImageButton) findViewById(R.id.btn_play);
		mBtnPause	= (ImageButton) findViewById(R.id.btn_pause);
		mBtnStop	= (ImageButton) findViewById(R.id.btn_stop);
		mBtnPrev	= (ImageButton) findViewById(R.id.btn_prev);
		mBtnNext	= (ImageButton) findViewById(R.id.btn_next);
		mBtnSetAs	= (Button) findViewById(R.id.btn_setas);
		mBtnSetContact = (Button) findViewById(R.id.btn_setcontact);
		//程序列表中第四个为ADS
		if(SplashActivity.mAdsList.size()>3)
		{
			// The fourth entry of the list is used as the banner ad unit id.
			String sAds = SplashActivity.mAdsList.get(3);
			Log.v("SplashActivity", "sAds  = "+sAds);
			adView = new AdView (this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads);
			layout.addView(adView);
			adView.loadAd (new AdRequest());
		
		}
		//	get data
		miCurMapId = this.getIntent().getIntExtra("map_id", 0);
		mMyHandler = new MyHandler();
		// initView must run first because updateView reaches stopPlay, and the listeners and
		// progress thread are created in initView.
		initView();
		updateView();
		GenUtil.systemPrint("miType initialized miType = " + miType);
		
		// Playback starts automatically on entry whenever the shared player exists.
		if(!(MyFavoriteActivity.mPlayer == null))
			play();
		
	}
	
	/**
	 * Copies the entry's raw resource into the file named by getFile and asks the media scanner to
	 * index it. An existing file is left untouched and simply returned. Any exception, including a
	 * null from getFile, yields null, and updateRingInfo then falls back to getFile's path.
	 */
	private File releaseRingtone(int imapId, int iType) {
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("PlayerDebug", "ring=" + localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
		
		InputStream isr = getResources().openRawResource(localRing.getRingoneId());
		File localFile = null;
		FileOutputStream fos = null;
		try {
			// The whole resource is loaded into one buffer sized from available() and filled by a
			// single read call.
			byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();
			localFile = getFile(imapId, iType);
			if(!localFile.exists()) {
				GenUtil.systemPrint("new file, will create " + localFile.getName());
				//create file folder
				if(!localFile.getParentFile().exists()) {
					localFile.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				fos.close();
				//scan the new file
				this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
			} else {
				GenUtil.systemPrint("old file, will not create " + localFile.getName());
			}
		} catch (Exception ee) {
			// Returning null tells the caller that extraction failed.
			localFile = null;
			if(isr != null)
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		}
		return localFile;
	}
	
	/**
	 * Builds <storage root>/SapidRingtone/<app_name>/<type folder>/<title with spaces as
	 * underscores><key>.mp3. Example: title "Soft Bell", key 5, TYPE_RINGTONE gives
	 * .../ringtones/Soft_Bell5.mp3. A type with no case adds no folder, so the name follows the
	 * app name directly. Returns null when the key has no entry.
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		// Uses the app's private files directory when OtherUtil reports no storage.
		if(!OtherUtil.hasStorage()) {
			localFile = getFilesDir();
		} else {
			localFile = Environment.getExternalStorageDirectory();
		}
		sbLocal.append(localFile.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/" + strAppName);
		switch (iType) {
		case RingtoneManager.TYPE_RINGTONE:
			sbLocal.append("/ringtones/");
			break;
		case RingtoneManager.TYPE_ALARM:
			sbLocal.append("/alarms/");
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			sbLocal.append("/notifications/");
			break;

		default:
			break;
		}
		Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(iIndex);
		if(localRingtone == null)
			localFile = null;
		else {
			sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
			sbLocal.append(iIndex);
			sbLocal.append(".mp3");

			localFile = new File(sbLocal.toString());		
		}
		return localFile;
	}
	
	/**
	 * Everything is wired only when the current key has an entry. Otherwise the buttons do
	 * nothing, no progress thread exists and no completion listener is set.
	 */
	private void initView(){
		Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if(ring != null){
			Log.e("PlayerDebug", "index=" + ring.getIndex() + ", size=" + MyFavoriteActivity.mapRingtones.size());
			// Pause and stop stay disabled until play() enables them.
			mBtnPause.setEnabled(false);
			mBtnStop.setEnabled(false);
			//play
			mBtnPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!(MyFavoriteActivity.mPlayer == null)){
						play();
					}
				}
			});
			//pause
			mBtnPause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBtnPlay.setEnabled(true);
					mBtnStop.setEnabled(true);
					mBtnPause.setEnabled(false);
					// With this flag set, the next play() resumes with start() instead of loading
					// the data source again.
					mbPause = true;

					if (MyFavoriteActivity.mPlayer.isPlaying())
					{
						MyFavoriteActivity.mPlayer.pause();
					}
				}
			});
			//stop
			mBtnStop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopPlay();
					

				}
			});
			//prev
			mBtnPrev.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// update icon, tile etc
					stopPlay();
					// Returns -1 when the key is first in mIds or absent, which shows the error
					// toast and keeps the current entry.
					int imapid = findPrevRing(miCurMapId);
					if(imapid == -1){
						Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
					}
					else{
						// The key changes before updateView so the new entry's file and duration
						// are loaded before play() uses them.
						miCurMapId = imapid;
						updateView();
						
						if(!(MyFavoriteActivity.mPlayer == null))
							play();
					}
				}
				
			});
			//next
			mBtnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// update icon, tile etc
					stopPlay();
					int imapid = findNextRing(miCurMapId);
					if(imapid == -1){
						Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
					}
					else{
						miCurMapId = imapid;
						updateView();
						
						if(!(MyFavoriteActivity.mPlayer == null))
							play();
					}
				}
			});
			//set as
			mBtnSetAs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopPlay();
					// Dialog id 1 is the only one onCreateDialog builds.
					AlertDialog dialog = onCreateDialog(1);
					dialog.show();
				}
			});
			//set contact
			mBtnSetContact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopPlay();
					Intent intent = new Intent();
					// A missing file becomes an empty path, which matches no MediaStore row and
					// leads to the warning toast.
					String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
					GenUtil.systemPrint("strTmp = " + strTmp);
					Cursor cursor = 
						getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,  MediaStore.Audio.Media.DATA + "=?",  
								new String[]{ strTmp } , null);
					GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						// Column 0 is read as the media row id. Id 42, for example, becomes
						// EXTERNAL_CONTENT_URI/42, which ChooseContactActivity receives as intent
						// data.
						int id = cursor.getInt(0); 
						cursor.close();
						Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id + "");
						intent.setData(localUri);
						intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
						startActivity(intent);				
					}else{
						String strMsg = getResources().getString(R.string.warning);
						Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
					}
				}
			});
			//进度条线程
			mProgressThread = new Thread(new Runnable()
			{
				// Polls the shared player, so the elapsed display keeps updating after playback
				// stops.
				@Override
				public void run()
				{
					// Polls once started until interrupted at destroy, reading the shared player once a
					// second; it assumes MyFavoriteActivity.mPlayer stays non-null for the life of
					// the thread.
					while (!Thread.currentThread().isInterrupted())
					{
						// The position is reported in whole seconds: 75300 ms becomes 75 before
						// formatting. Message what 1 carries the formatted text to MyHandler.
						int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
						Message message = new Message();
						message.what = 1;
						if (mstrCurTotalTime.length() > 0)
						{
							message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
						}
						else
						{
							message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
						}

						mMyHandler.sendMessage(message);

						try
						{
							// An interrupt from onDestroy during the sleep ends the loop through
							// the break below; otherwise the while check ends it.
							Thread.sleep(1000);
						} catch (InterruptedException ie)
						{
							break;
						} catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
				}
			});
			//	音乐播放结束
			MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				// Runs when a track ends. reset() returns the player to idle so a later play() may
				// call setDataSource, and message 2 rewinds the display to "0:0/total".
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					try
					{
						MyFavoriteActivity.mPlayer.reset();

						mBtnPause.setEnabled(false);
						mBtnStop.setEnabled(false);
						mBtnPlay.setEnabled(true);

						mMyHandler.sendEmptyMessage(2);
					} catch (Exception ex)
					{

					}
				}			
			});
		}
	}
	
	/**
	 * Button states change on the calling thread, but the player calls run on a new thread so
	 * prepare() does not block the UI. A paused player is resumed; otherwise the current file is
	 * loaded, started and its total time recorded.
	 */
	private void play(){
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (mbPause)
					{
						//	恢复播放
						MyFavoriteActivity.mPlayer.start();

						mbPause = false;
					}
					else
					{
						//	播放
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();

						//	设置当前播放文件的持续时间
						int iduration = MyFavoriteActivity.mPlayer.getDuration();
						// A negative duration is clamped to 0 so the formatted total is zero
						// seconds.
						if (iduration < 0)
							iduration = 0;
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
					}
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}).start();

		// The progress thread is started only when it is not alive; later calls leave the running
		// one alone.
		if (mProgressThread != null && !mProgressThread.isAlive())
			mProgressThread.start();
	}
	
	/**
	 * Clears the pause flag, restores the idle button states and returns the shared player to
	 * idle. Prev/next, set-as, contact assignment, the back key and getCurPlayerDuration all
	 * depend on the player being idle afterwards.
	 */
	private void stopPlay(){
		mbPause = false;
		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		if (MyFavoriteActivity.mPlayer.isPlaying())
		{
			MyFavoriteActivity.mPlayer.stop();
		}
		// reset() runs even when nothing is playing, which also covers paused or only prepared
		// players.
		MyFavoriteActivity.mPlayer.reset();
	}
	
	/**
	 * Visibility is decided from the entry's own index against the map size, not from mIds
	 * positions. With 5 entries, index 1 hides prev and index 5 hides next. An empty map hides
	 * both.
	 */
	private void updateView(){
		if(MyFavoriteActivity.mapRingtones.size() > 0){
			Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if(curRing	!= null){
				if(curRing.getIndex() <= 1)
					mBtnPrev.setVisibility(View.GONE);
				else
					mBtnPrev.setVisibility(View.VISIBLE);
				if(curRing.getIndex() < MyFavoriteActivity.mapRingtones.size())
					mBtnNext.setVisibility(View.VISIBLE);
				else
					mBtnNext.setVisibility(View.GONE);
				updateRingInfo(curRing);
			}
		}
		else{
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}
	}
	
	private void updateRingInfo(Ringtone curRing){
		// Extraction is tried on every view update. If it fails, the expected path is still kept
		// so later checks can test it with exists().
		mIvRingIcon	.setBackgroundResource(curRing.getIconId());
		
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		if (file == null)
			file = getFile(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		Log.e("PlayerDebug", "file=" + file.getAbsolutePath());
		if (file.exists()) {
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			
			// Reading the duration also stops any playback through stopPlay, then message 2 shows
			// "0:0/total".
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Finds the key's position in mIds by linear search and returns the following key. With mIds
	 * [7,3,9], 3 gives 9, while 9 or an absent key gives -1.
	 */
	private int findNextRing(int imapid){
		int res = -1;
		int index = -1;
		for(int i=0; i<MyFavoriteActivity.mIds.size(); i++){
			if(MyFavoriteActivity.mIds.get(i) == imapid){
				index = i;
				break;
			}
		}
		if(index > -1 && index < MyFavoriteActivity.mIds.size()-1){
			res = MyFavoriteActivity.mIds.get(index+1);
		}
		return res;
	}	

	/**
	 * Mirror of findNextRing: with mIds [7,3,9], 3 gives 7, while 7 or an absent key gives -1.
	 */
	private int findPrevRing(int imapid){
		int res = -1;
		int index = -1;
		for(int i=0; i<MyFavoriteActivity.mIds.size(); i++){
			if(MyFavoriteActivity.mIds.get(i) == imapid){
				index = i;
				break;
			}
		}
		if(index > 0 && index < MyFavoriteActivity.mIds.size()){
			res = MyFavoriteActivity.mIds.get(index-1);
		}
		return res;
	}
	
	/**
	 * Row chosen in the set-as dialog: 0 ringtone, 1 notification, 2 alarm, as mapped in the OK
	 * handler. It resets to 0 each time the dialog is built.
	 */
	private int miType;
	/**
	 * Loads the current file into the shared player only to read its length, then resets the
	 * player. Only IllegalStateException and IOException are caught; either yields "", so the
	 * display shows nothing after the slash.
	 */
	private String getCurPlayerDuration()
	{
		try
		{
			//	设置播放器获取音乐文件信息，获取播放时间
			stopPlay();

			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			int iDuration = MyFavoriteActivity.mPlayer.getDuration();

			MyFavoriteActivity.mPlayer.reset();
			return OtherUtil.FormatDuration(iDuration / 1000);
		} catch (java.lang.IllegalStateException ie)
		{
			//get fail
			MyFavoriteActivity.mPlayer.reset();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Menu ids offering the same two actions as the set-as and set-contact buttons.
	 */
	public static final int MENU_SETAS = 10;
	public static final int MENU_ASSIGN	= 11;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		menu.add(Menu.NONE, MENU_SETAS, 0, R.string.menu_setas);
		menu.add(Menu.NONE, MENU_ASSIGN, 1, R.string.menu_assign);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each branch repeats the matching button handler, including stopping playback first.
		super.onOptionsItemSelected(item);

		switch (item.getItemId())
		{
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
				Cursor cursor = 
					getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,  MediaStore.Audio.Media.DATA + "=?",  
							new String[]{ strTmp } , null);
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					int id = cursor.getInt(0); 
					cursor.close();
					Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id + "");
					intent.setData(localUri);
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
		// Returns true for every item, handled or not.
		return true;
	}
	
	//	对话框
	@Override
	protected AlertDialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
			case 1:
				// Starts with the first row, ringtone, checked.
				miType = 0;
				dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.ring_picker_title)
				.setSingleChoiceItems(R.array.ring_types, miType,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Only records the row; nothing is applied until OK is pressed.
								miType = whichButton;

							}
						}).setPositiveButton(R.string.btn_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										GenUtil.systemPrint("miType 1 = " + miType);
										// Maps the row to a RingtoneManager type. Each branch
										// checks that the current file is an existing regular file
										// before registering it, and a toast reports the outcome.
										switch (miType) {
											case 0:
												//	对话框确定键按下事件处理
												File file = mCurMP3File;
												GenUtil.systemPrint("file name input = " + file);
												if (file != null && file.isFile() && file.exists()) {
													GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
													Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000).show();
												}else
													Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
												break;
											case 1:
												//	对话框确定键按下事件处理
												file = mCurMP3File;
												if (file != null && file.isFile() && file.exists()){
													Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000).show();//Notification
												}else
													Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
												break;
											case 2:
												//	对话框确定键按下事件处理
												file = mCurMP3File;
												if (file != null && file.isFile() && file.exists()){
													Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000).show();
												}else
													Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
												break;
										}
									}

								}).setNegativeButton(R.string.btn_cancel,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												// 点击事件没处理

											}
										}).create();
				break;
		}
		return dialog;
	}
	
	/**
	 * Reports success only when MediaStore returned a Uri, which is then made the system default
	 * for the type.
	 */
	private boolean addAndSetRingtone(int mapId, int iType) {
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		boolean bRes = false;
        Uri mUri = addRingtone(mapId, iType);
        if (mUri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(this, iType, mUri);
            bRes = true;
        }
        return bRes;
    }

	/**
	 * Adds a ringtone to audio media, replacing any existing entry for the same file.
	 */
	private Uri addRingtone(int imapId, int iType) {
		try {
			// A separate copy per type gives each type its own path and MediaStore row.
			File mCurMP3File1 = getMp3File(iType, mCurMP3File);
			// A copy that failed or was never made ends the attempt with null.
			if (!mCurMP3File1.exists()) {
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
			Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, mCurMP3File1.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle(iType));
			values.put(MediaStore.MediaColumns.SIZE, mCurMP3File1.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			// Exactly one category flag is set true for the three handled types, and music is
			// always false. Any other type sets no flags.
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
			// The content Uri is chosen from the copy's path, so internal and external files use
			// their matching tables.
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());

			String strLocalPath = mCurMP3File1.getAbsolutePath();
			// Removes any row for the same path first, so repeated settings leave a single row.
			getContentResolver().delete(uri,
					MediaStore.MediaColumns.DATA + "=?", new String[]{ strLocalPath });
			Uri mUri = null;
			mUri = getContentResolver().insert(uri, values);
			return mUri;
		} catch (Exception e) {
			// Any failure, such as a missing map entry, surfaces as null and makes
			// addAndSetRingtone return false.
			return null;
		}
	}
	
	/**
	 * 返回mp3文件
	 */
	public File getMp3File(int type, File fileInput) {
		// Builds /sdcard or /data, then /SapidRingtone/<app_name>/<type>_set/ plus the input's
		// file name, and copies the input there only when the target is missing. For example, an
		// alarm with Soft_Bell5.mp3 gives
		// /sdcard/SapidRingtone/<app_name>/alarms_set/Soft_Bell5.mp3. A type without a case
		// returns the input file itself.
		File fileoutput = null;
		String strDir;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {  
			strDir = "/sdcard";//	直接在sdcard上	
		} else {
			strDir = "/data";
		}
		String strAppName = getResources().getString(R.string.app_name);
		strDir += "/SapidRingtone/" + strAppName;
		String strTmp = "";

			switch (type) {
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
				fileoutput = fileInput;
				break;
			}
			GenUtil.systemPrint("strTmp = " + strTmp);
		// strTmp stays empty only in the default case, where the input is returned unchanged.
		if (!strTmp.equals("")) {
			if(!FileUtil.fileExist(strTmp))
			{
				try {
					// Copy errors are only printed; the returned File may then not exist, which
					// addRingtone checks.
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
	 * 创建目录
	 */
	public void createFolder(String strFoldPath)
	{
		// Folder creation failures are logged and ignored; the later copy or existence check
		// exposes them.
		try
		{
			//创建文件夹
			FileUtil.createFolders(strFoldPath);
			GenUtil.systemPrint("created strFoldPath = " + strFoldPath);
		} catch (Exception ex)
		{
			ex.printStackTrace();
			GenUtil.systemPrint("falied strFoldPath = " + strFoldPath);
		}
	}
	
	//	进度更新
	class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					//	设置进度
					if (null != mTvTimePairs)
					{
						// Combines the elapsed text from the progress thread with the stored
						// total, giving "elapsed/total".
						mTvTimePairs.setText((String) msg.obj + "/" + mstrCurTotalTime);
					}
					break;
				case 2:
					//	停止播放复位
					if (null != mTvTimePairs)
					{
						mTvTimePairs.setText("0:0/" + mstrCurTotalTime);
					}
					break;
			}
			super.handleMessage(msg);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back stops playback before the default handling closes the activity, because the player
		// outlives this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			stopPlay();		
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy()
	{
		// The interrupt ends the progress thread; removing all handler messages drops updates
		// already queued, so none reach the destroyed views.
		if (mProgressThread != null)
			mProgressThread.interrupt();
		mMyHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
