/*
 * Plays one bundled ringtone at a time from a catalogue held in static fields of
 * MyFavoriteActivity (mapRingtones, mIds and the shared mPlayer), and lets the user make it the
 * ringtone, notification or alarm, or pass it to a contact chooser. In onCreate and on each
 * Prev/Next step, updateView looks up the ring for miCurMapId, copies its raw resource to a
 * storage file through releaseRingtone and getFile, and measures its length by preparing the
 * shared player. Playback runs on a worker thread, while a second thread polls the position once a
 * second and posts messages to MyHandler, which writes "position/total" into the time label.
 * Setting a default copies the file into a per-type folder through getMp3File, replaces any
 * MediaStore row for that path with a new one, and hands the new row's URI to RingtoneManager.
 */
package com.jalsaRix;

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
import java.util.ArrayList;

public class MyPlayerActivity extends Activity{
	/**
	 * Created in onCreate on the main thread, so messages posted from the playback and progress
	 * threads are handled on the UI thread.
	 */
	private MyHandler mMyHandler;
	
	/**
	 * Key into MyFavoriteActivity.mapRingtones and a value searched for in mIds; taken from the
	 * "map_id" extra (0 if absent) and replaced by Prev/Next.
	 */
	private int miCurMapId;
	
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
	
	public static final int MENU_SETAS = 10;
	public static final int MENU_ASSIGN = 11;

	
	private AdView adView;
	
	/**
	 * The storage copy of the current ring made by releaseRingtone, or null when that copy failed;
	 * it is the source for playing, measuring, setting defaults and the contact lookup.
	 */
	private File mCurMP3File;
	
	/**
	 * Set by the Pause button so the next play() resumes with start() instead of loading the file
	 * again; cleared by that resume and by stopPlay.
	 */
	private boolean mbPause = false;
	
	// progress
	private String mstrCurTotalTime;
	/**
	 * Built in initView and started by play() when not alive, so a second play() while it runs
	 * leaves the same thread polling; interrupted in onDestroy.
	 */
	private Thread mProgressThread = null;
	
	/**
	 * Index picked in the type list of the dialog: 0 ringtone, 1 notification, 2 alarm, as the OK
	 * handler's switch reads it.
	 */
	private int miType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_media);

		mstrCurTotalTime = "";
		
		mIvRingIcon = (ImageView) findViewById(R.id.iv_media_icon);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvSize = (TextView) findViewById(R.id.tv_size);
		mTvTitle1 = (TextView)findViewById(R.id.tv_title1);
		
		mTvTimePairs = (TextView) findViewById(R.id.tv_timepair);
		mBtnPlay = (ImageButton) findViewById(R.id.btn_play);
		mBtnPause = (ImageButton) findViewById(R.id.btn_pause);
		mBtnStop = (ImageButton) findViewById(R.id.btn_stop);
		mBtnPrev = (ImageButton) findViewById(R.id.btn_prev);
		mBtnNext = (ImageButton) findViewById(R.id.btn_next);
		
		mBtnSetAs = (Button) findViewById(R.id.btn_setas);
		mBtnSetContact = (Button) findViewById(R.id.btn_setcontact);
		// Entry 3 of SplashActivity.mAdsList is the ad unit for this screen; when the list has 3
		// or fewer entries no banner is added.
		int iIndex = 3;
		if(SplashActivity.mAdsList.size() > iIndex)
		{
			String sAds =  SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity","sAds  = " +sAds);
			//广告
			adView = new AdView(this, AdSize.BANNER,sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}

		miCurMapId = getIntent().getIntExtra("map_id", 0);

		mMyHandler = new MyHandler();
		
		// initView wires the listeners and the progress thread for the starting ring; updateView
		// then copies the file and fills the labels, which both play() and the duration shown
		// need.
		initView();
		updateView();

		GenUtil.systemPrint("miType initialized miType = " + miType);
		
		// Playback starts on open only when the shared player already exists.
		if(MyFavoriteActivity.mPlayer != null)
		{
			play();
		}
	}
	
	/**
	 * Reads the ring's whole raw resource into memory, then writes it to getFile's path only when
	 * nothing exists there yet, so a reused file keeps its earlier content; any exception closes
	 * open streams and returns null.
	 */
	private File releaseRingtone(int mapId, int type) {

		File localFile;
		Ringtone localRing =  MyFavoriteActivity.mapRingtones.get(mapId);
		Log.e("zxl","ring="+localRing.getIndex()+", raw id="+localRing.getRingoneId());
		InputStream isr = this.getResources().openRawResource(localRing.getRingoneId());
		FileOutputStream fos = null;
		try {
			// The buffer is sized from available() and filled by a single read call.
			byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();
			localFile = getFile(mapId, type);
			if (!localFile.exists())
			{
				GenUtil.systemPrint("new file, will create " + localFile.getName());
				// mkdirs builds the whole folder chain the first time a type folder is used.
				if(!localFile.getParentFile().exists())
				{
					localFile.getParentFile().mkdirs();
				}
				
				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				fos.close();
				// The scan-file broadcast is sent only after a new file is written, so a
				// reused file triggers no scan.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
			}
			else
			{
				GenUtil.systemPrint("old file, will not create " + localFile.getName());
			}
		} catch (Exception e1) {
			if(null != isr)
			{
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(null != fos)
			{
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Null tells callers the copy failed; updateRingInfo checks for it.
			localFile = null;
		}
		
		return localFile;
	}

	/**
	 * Builds the target path as base folder, "/SapidRingtone/", app name, a type folder, the title
	 * with spaces turned into underscores, the mapId and ".mp3". Example: title "Soft Bell", mapId
	 * 7, TYPE_RINGTONE gives <root>/SapidRingtone/<app name>/ringtones/Soft_Bell7.mp3. Other types
	 * add no type folder, and the method returns null when mapId has no ring.
	 */
	private File getFile(int mapId, int type) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		// Uses the app's private files folder when OtherUtil.hasStorage() is false, otherwise the
		// external storage root.
		if (!OtherUtil.hasStorage()) {
			localFile = getFilesDir();
		} else {
			localFile = Environment.getExternalStorageDirectory();
		}
		sbLocal.append(localFile.getAbsolutePath());
		
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/"+strAppName);
		
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			sbLocal.append("/ringtones/");
			break;

		case RingtoneManager.TYPE_NOTIFICATION:
			sbLocal.append("/notifications/");
			break;

		case RingtoneManager.TYPE_ALARM:
			sbLocal.append("/alarms/");
			break;
		default:
			break;
		}

		Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(mapId);
		if (localRingtone == null)
			return null;
		
		sbLocal.append(localRingtone.getTitle(type).replace(" ", "_"));
		// Appending mapId keeps rings with the same title in separate files.
		sbLocal.append(mapId);
		sbLocal.append(".mp3");
		
		return new File(sbLocal.toString());
	}
	//初始化ＵＩ　的各种控件
	private void initView(){
		final Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if(ring==null) return;
		Log.e("zxl","index="+ring.getIndex()+", size="+MyFavoriteActivity.mapRingtones.size());
		
		// Starts with only Play enabled, the same state stopPlay leaves.
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);		
		
		mBtnPlay.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
				if(MyFavoriteActivity.mPlayer != null) {
					play();
				}
			}
		});
		
		mBtnPause.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mBtnPlay.setEnabled(true);
				mBtnStop.setEnabled(true);
				mBtnPause.setEnabled(false);
				// The flag is set before pausing so the next play() resumes from the paused
				// position.
				mbPause = true;
				if (MyFavoriteActivity.mPlayer.isPlaying())
					MyFavoriteActivity.mPlayer.pause();
			}
		});
		
		mBtnStop.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				stopPlay();

			}
			
		});
		
		mBtnPrev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stopping and resetting first puts the shared player back in the idle state,
				// where play() can give it the next file as its data source.
				stopPlay();

				// -1 means the current id is first in mIds or missing from it; a toast is shown
				// and the ring stays the same.
				int imapid = findPrevRing(miCurMapId);
				if(imapid==-1){
			    	 Toast.makeText(MyPlayerActivity.this, "error", 1000)
						.show();
				}else{
					miCurMapId = imapid;
					updateView();
					if(MyFavoriteActivity.mPlayer != null)
					{
						play();
					}
				}
			}
		});
		
		mBtnNext.setOnClickListener((new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stopPlay();
				int imapid = findNextRing(miCurMapId);
				if(imapid==-1){
			    	 Toast.makeText(MyPlayerActivity.this, "error", 1000)
						.show();
				}else{
					miCurMapId = imapid;
					updateView();
					if(MyFavoriteActivity.mPlayer != null)
					{
						play();
					}
				}
			}
		}));
		
		mBtnSetAs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
				// An empty path matches no MediaStore row, so a failed copy ends in the warning
				// toast.
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);
				// Finds the MediaStore audio row whose DATA column equals the copy's path; the
				// scan requested in releaseRingtone is what lets the system index that file.
				Cursor cursor = getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
						MediaStore.Audio.Media.DATA + "=?",
						new String[] { strTmp }, null);
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// Column 0 of the row is used as its id, and that id appended to the audio
					// content URI becomes the intent data for ChooseContactActivity.
					int id = cursor.getInt(0);
					cursor.close();
					Uri localUri = Uri.withAppendedPath(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
									+ id);
					intent.setData(localUri);
					intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
					startActivity(intent);
				} else {
					String strMsg = getResources().getString(
							R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000)
							.show();
				}
			}
		});
		//用于更新播放器界面的时间
		mProgressThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop ends on the interrupt flag, or through the return in the catch when an
				// interrupt arrives during sleep.
				while (!Thread.currentThread().isInterrupted()) {
					int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
					Message message = new Message();
					message.what = 1;
					
					if (mstrCurTotalTime.length() > 0)
						message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
					else
						message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
					mMyHandler.sendMessage(message);
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}
			}
		});
		//设置监听用的　=》当前的声音　播完时完成的事件的监听
		MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				try {
					MyFavoriteActivity.mPlayer.reset();
					mBtnPause.setEnabled(false);
					mBtnStop.setEnabled(false);
					mBtnPlay.setEnabled(true);
					
					mMyHandler.sendEmptyMessage(2);
				} catch (Exception e) {
				}
			}
			
		});
		
	}
	//播放声音
	private void play(){
		
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
		
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (mbPause) {
						MyFavoriteActivity.mPlayer.start();
						
						mbPause = false;
					} else {
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
						
						int iduration = MyFavoriteActivity.mPlayer.getDuration();
						// A negative duration is clamped to 0 before formatting.
						if( iduration < 0 )
							iduration = 0;
						// Integer division drops the milliseconds: 65400 ms becomes 65 seconds.
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			
			}
		});
		thread.start();

		
		if (mProgressThread != null && !mProgressThread.isAlive()) {
			mProgressThread.start();
		}	
	}
	//播放结束
	private void stopPlay(){
		mbPause = false;
		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		if (MyFavoriteActivity.mPlayer.isPlaying())
			MyFavoriteActivity.mPlayer.stop();
		// reset runs even when nothing is playing, so a paused or prepared player also goes back
		// to idle.
		MyFavoriteActivity.mPlayer.reset();
				
	}
	//更新界面
	private void updateView(){
		if (MyFavoriteActivity.mapRingtones.size() > 0) {
			Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if(curRing == null) return;
			if (curRing.getIndex() <= 1)
				mBtnPrev.setVisibility(View.GONE);
			else
				mBtnPrev.setVisibility(View.VISIBLE);

			if (curRing.getIndex() < MyFavoriteActivity.mapRingtones.size())
				mBtnNext.setVisibility(View.VISIBLE);
			else
				mBtnNext.setVisibility(View.GONE);
			updateRingInfo(curRing);
		}else{
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}

	}
	//更新界面显示的内容
	private void updateRingInfo(final Ringtone curRing){
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		final File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		Log.e("zxl","file=" + file);
		if(file != null && file.exists()){
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			// getCurPlayerDuration stops and resets the shared player, so any sound playing ends
			// here.
			mstrCurTotalTime = getCurPlayerDuration();
			
			mMyHandler.sendEmptyMessage(2);
		}
	}
	/**
	 * Searches mIds in order for imapid and returns the id after it, or -1 when imapid is absent
	 * or last. Example: mIds [4, 9, 2] gives 2 for 9 and -1 for 2.
	 */
	private int findNextRing(int imapid){
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}
		int iAAA = -1;
		if(iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1)
			iAAA = MyFavoriteActivity.mIds.get(iCurIndex + 1);
		return iAAA;
	}
	/**
	 * Mirror of findNextRing: with mIds [4, 9, 2], 9 gives 4, while 4 or an absent id gives -1.
	 */
	private int findPrevRing(int imapid){
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}
		int iBBB = -1;
		if (iCurIndex >0 && iCurIndex < MyFavoriteActivity.mIds.size())
			iBBB = MyFavoriteActivity.mIds.get(iCurIndex - 1);
		
		return iBBB;
	}
	//获取时间
	private String getCurPlayerDuration(){
		try {
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			int iDuration = MyFavoriteActivity.mPlayer.getDuration();
			
			MyFavoriteActivity.mPlayer.reset();
			return OtherUtil.FormatDuration(iDuration / 1000);
			
			
		} catch (IllegalStateException e) {
			MyFavoriteActivity.mPlayer.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The menu repeats the Set-as and contact buttons; its two item ids are dispatched in
		// onOptionsItemSelected.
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
		// Same flow as the contact button: look up the copy's MediaStore row, then open
		// ChooseContactActivity with its URI, or show the warning toast.
		case MENU_ASSIGN:
			stopPlay();
			Intent intent = new Intent();
			String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
			GenUtil.systemPrint("strTmp = " + strTmp);
			Cursor cursor = getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
					MediaStore.Audio.Media.DATA + "=?",
					new String[] { strTmp }, null);
			GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getInt(0);
				cursor.close();
				Uri localUri = Uri.withAppendedPath(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
								+ id);
				intent.setData(localUri);
				intent.setClass(this, ChooseContactActivity.class);
				startActivity(intent);
			} else {
				String strMsg = getResources().getString(
						R.string.warning);
				Toast.makeText(this, strMsg, 5000)
						.show();
			}
			break;
		default:
		}
		return true;
	}	
	@Override
	protected AlertDialog onCreateDialog(int iParam) {
		AlertDialog dialog = null;
		switch(iParam)
		{
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)  
			.setIcon(android.R.drawable.ic_dialog_alert)  
			.setTitle(R.string.ring_picker_title);  
			// Resetting to 0 opens the list on the first type, and OK pressed without touching the
			// list uses it.
			miType = 0;  
			builder.setSingleChoiceItems(R.array.ring_types, miType,   
					new DialogInterface.OnClickListener()  
			{  
				public void onClick(DialogInterface dialog, int which)   
				{
					miType = which;
				}
			})  
			.setPositiveButton(R.string.btn_ok,  
					new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which)   
				{
					GenUtil.systemPrint("miType 1 = " + miType);
					// Each case checks that mCurMP3File is an existing regular file, then asks
					// addAndSetRingtone for the matching type and shows the success or failure
					// toast for that type.
					switch(miType)
					{  
					case 0:
						File file = mCurMP3File;
						GenUtil.systemPrint("file name input = " + file);	
						if (file != null && file.isFile() && file.exists()) {
							GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = 1");
							// The literal 1 equals RingtoneManager.TYPE_RINGTONE.
							// The success toast shows only when addAndSetRingtone returns true.
							if (addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE))
								Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_success, 1000)
								.show(); 
							else
								Toast.makeText(MyPlayerActivity.this,
										R.string.tip_set_ring_failed, 1000).show();
						} else {
							Toast.makeText(MyPlayerActivity.this,
									R.string.tip_set_ring_failed, 1000).show();
						} 
						break;  
					case 1:  
						file = mCurMP3File;  
						if (file != null && file.isFile() && file.exists()) {
							if (addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION))
								Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_success, 1000)
										.show();
							else
								Toast.makeText(MyPlayerActivity.this,
										R.string.tip_set_notification_failed, 1000).show();
						} else
							Toast.makeText(MyPlayerActivity.this,
									R.string.tip_set_notification_failed, 1000).show();
						break;  
					case 2:  
						file = mCurMP3File;
						if (file != null && file.isFile() && file.exists()) {
							if (addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM))
								Toast.makeText(MyPlayerActivity.this,
										R.string.tip_set_alarm_success,
										1000).show();
							else
								Toast.makeText(MyPlayerActivity.this,
										R.string.tip_set_alarm_failed,
										1000).show();
						} else
							Toast.makeText(MyPlayerActivity.this,
									R.string.tip_set_alarm_failed,
									1000).show();
						break;  
					}  
				}  
			})
			.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
				
			});
			dialog = builder.create();  
		
			break;
		default:
			break;
		}
		return dialog;
	}
	
	// add song to ringtone library and use
	private boolean addAndSetRingtone(int mapId, int iType) {
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = 1");
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		boolean bRes = false;
		Uri localUri = addRingtone(mapId, iType);
		if(localUri!=null)
		{
			RingtoneManager.setActualDefaultRingtoneUri(this, iType, localUri);
			bRes =  true; 
		}
		return bRes;
	}

	/**
	 * Copies the file into its per-type folder through getMp3File, describes it in ContentValues,
	 * deletes any MediaStore rows with the same path and inserts a new row. It returns the
	 * inserted URI, or null when the copy is missing or anything throws.
	 */
	private Uri addRingtone(int imapId, int iType) {
		Uri localUri = null;
		try {

			File mCurMP3File1 = getMp3File(iType, mCurMP3File);
			if (!mCurMP3File1.exists()) {
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = 1");
			Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DATA,
					mCurMP3File1.getAbsolutePath());
			contentValues.put(MediaStore.MediaColumns.TITLE,
					ringtone.getTitle(iType));
			contentValues.put(MediaStore.MediaColumns.SIZE, mCurMP3File1.length());
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			// For each of the three known types exactly one of the alarm, notification and
			// ringtone flags is true, and IS_MUSIC is false.
			if (iType == RingtoneManager.TYPE_ALARM) {
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
			} else if (iType == RingtoneManager.TYPE_NOTIFICATION) {
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
			} else if (iType == RingtoneManager.TYPE_RINGTONE) {
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
				GenUtil.systemPrint("TYPE_RINGTONE inside");
			}
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1
					.getAbsolutePath());
			String entry =mCurMP3File1.getAbsolutePath();
			// Deleting first means repeating the action for the same path leaves one row rather
			// than adding another.
			getContentResolver().delete(uri,
					MediaStore.Audio.Media.DATA+"=?", new String[] { entry });
			localUri = getContentResolver().insert(uri,  
				
					contentValues);
			return localUri;
		} catch (Exception e) {
		}
		return localUri;
	}

	/**
	 * Chooses /sdcard when external storage is mounted, otherwise /data, then adds SapidRingtone,
	 * the app name and a "_set" folder for the type, and copies the input there under its own
	 * name. Example: alarm and Soft_Bell7.mp3 give /sdcard/SapidRingtone/<app
	 * name>/alarms_set/Soft_Bell7.mp3. Unknown types return the input file unchanged. This root is
	 * chosen separately from getFile's.
	 */
	public File getMp3File(int type, File fileInput) {
		String strDir = "";
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			strDir = "/sdcard";
		else
			strDir = "/data";

		String strAppName = getResources().getString(R.string.app_name);
		strDir += ("/SapidRingtone/"+strAppName);
		File fileoutput = null;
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
		if (strTmp.equals(""))
			;
		else {
			// The copy happens only when the target is missing, so an older copy with the same
			// name is reused; a failed copy is printed, and addRingtone then finds no file and
			// returns null.
			if (!FileUtil.fileExist(strTmp))
				try {
					FileUtil.copyFile(fileInput.getAbsolutePath(), strTmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			fileoutput = new File(strTmp);
		}
		return fileoutput;
	}

	/**
	 * Folder errors are printed and dropped; the copy into the folder then fails instead.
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
	
	/**
	 * what=1 shows msg.obj and the total as "position/total", what=2 shows "0:0/total", and other
	 * codes leave the label as it is.
	 */
	class MyHandler extends Handler{		
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				if(mTvTimePairs!=null){
					mTvTimePairs.setText((String) msg.obj + "/"+mstrCurTotalTime);
				}
				break;
				
			case 2:	
				if(mTvTimePairs!=null){
					mTvTimePairs.setText("0:0/"+mstrCurTotalTime);
				}
				break;
				
			case 3:				
				break;
			}
			super.handleMessage(msg);
		}
	}
	@Override
	protected void onDestroy() {
		// Interrupting ends the progress loop; the shared player is not stopped here.
		if (mProgressThread != null)
			mProgressThread.interrupt();
		super.onDestroy();
	}
	//停止播放
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops and resets the shared player before the default key handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
