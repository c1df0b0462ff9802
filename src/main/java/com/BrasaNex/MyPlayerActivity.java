/*
 * Plays one ringtone from a collection held in MyFavoriteActivity statics: mapRingtones keyed by
 * map id, mIds for the order, and a shared MediaPlayer. It also lets the user make that ringtone
 * the default ringtone, notification or alarm, or pass it to a contact chooser. On open and on
 * each prev/next step, updateView calls updateRingInfo, which writes the raw resource to a file
 * through releaseRingtone and stores it in mCurMP3File; play, the duration probe and the set and
 * contact actions all read that field. Playback runs on a worker thread, and a progress thread
 * posts the position every second to MyHandler, which updates the time label on the UI thread.
 * Setting a default copies the file into a per-type "_set" folder, replaces its MediaStore row and
 * passes the new row's URI to RingtoneManager.
 */
package com.BrasaNex;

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
	
	/**
	 * Menu item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	public static final int MENU_SETAS = 10;
	public static final int MENU_ASSIGN = 11;
	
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
	 * Key into MyFavoriteActivity.mapRingtones for the ringtone on screen; it starts from the
	 * "map_id" extra and changes on prev/next.
	 */
	private int miCurMapId;
	/**
	 * File written by releaseRingtone for the current ringtone, or null when writing failed; the
	 * set actions report failure when it is null.
	 */
	private File mCurMP3File;
	/**
	 * Set by Pause so the next play() resumes with start() instead of loading the file again;
	 * stopPlay clears it.
	 */
	private boolean mbPause = false;
	/**
	 * Formatted total length shown after the slash in the time label, filled by
	 * getCurPlayerDuration and again by play().
	 */
	private String mstrCurTotalTime = "";

	/**
	 * Created in initView, started once by the first play() and interrupted in onDestroy.
	 */
	private Thread mProgressThread = null;
	private AdView adView;
	/**
	 * Choice from the set-as dialog: 0 ringtone, 1 notification, 2 alarm, as matched by the OK
	 * handler's switch.
	 */
	private int miType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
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
		
		// The banner is added only when the list loaded by SplashActivity has at least four
		// entries; entry 3 is passed to the AdView as this screen's ad unit.
		if((SplashActivity.mAdsList.size() > 3))
		{
			String sAds = SplashActivity.mAdsList.get(3);
			
			Log.v("SplashActivity", "sAds  = " + sAds);
			
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}
	
		Intent intent = getIntent();
		// A missing extra gives map id 0; if no ringtone is stored under that id, initView returns
		// early and no button listeners are attached.
		miCurMapId = intent.getIntExtra("map_id", 0);
		// The handler must exist before updateView, because updateRingInfo sends message 2 to it.
		mMyHandler = new MyHandler();
		initView();
		updateView();
		
		GenUtil.systemPrint("miType initialized miType = " + miType); 
		
		// Starts playback as soon as the screen opens, provided the shared player exists.
		if(MyFavoriteActivity.mPlayer != null)
		{
			play();
		}
	}
	
	//release ring into sdcard
	private File releaseRingtone(int imapId, int iType) {
		// Copies the whole raw resource into memory and writes it to the path from getFile, but
		// only when no file is there yet, so later visits reuse the earlier copy. Any exception
		// makes the result null, and updateRingInfo then stops before filling the labels.
		Ringtone localRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("ringdbg", "ring=" + localRing.getIndex() 
				+ ", raw id=" + localRing.getRingoneId());
		
		InputStream isr = getResources().openRawResource(
				localRing.getRingoneId());
		File localFile = null;
		FileOutputStream fos = null;
		try {
			byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();
			localFile = getFile(imapId, iType);
			if(!localFile.exists()) {
				GenUtil.systemPrint("new file, will create " + localFile.getName());
				if(!localFile.getParentFile().exists()) {
					localFile.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				fos.close();
				
				// This broadcast asks the media scanner to scan the new file so it
				// shows up in MediaStore. The contact and assign actions depend on that by
				// querying it with "_data=?".
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile));
				sendBroadcast(intent);
			}
			else {
				GenUtil.systemPrint("old file, will not create " + localFile.getName());
			}
		}
		catch(Exception e) {
			localFile = null;
			if(isr != null) {
				try {
					isr.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		
		return localFile;
	}



	/**
	 * Builds storage root + "/SapidRingtone/" + app name + type folder + title with spaces turned
	 * to underscores + map id + ".mp3". Example: type ringtone, title "Old Bell", id 7 gives
	 * ".../ringtones/Old_Bell7.mp3". The root is getFilesDir() when OtherUtil.hasStorage() is
	 * false and external storage otherwise; an unknown type adds no folder, and a missing map
	 * entry returns null.
	 */
	private File getFile(int iIndex, int iType){
		StringBuffer sbLocal = new StringBuffer();
		File localFile = null;
		if (!OtherUtil.hasStorage())
			localFile = getFilesDir();
		else
			localFile = Environment.getExternalStorageDirectory();
		sbLocal.append(localFile.getAbsolutePath());
		String appName = this.getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/" + appName);
		
		switch(iType){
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
		Ringtone localRingtone = (Ringtone) MyFavoriteActivity.mapRingtones.get(iIndex);
		if(localRingtone == null)
			return null;
		sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
		sbLocal.append(iIndex);
		sbLocal.append(".mp3");
		localFile = new File(sbLocal.toString());
		
		return localFile;
	}
	
	
	/**
	 * Attaches the button, progress and completion listeners for the ringtone chosen by
	 * miCurMapId, and returns before any of them when the map has no entry for it. Pause and Stop
	 * start disabled; play() and stopPlay toggle the three transport buttons.
	 */
	private void initView()
	{
		Ringtone ring = null;
		ring = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if(ring == null)
			return;
		
		Log.e("ringdbg", "index=" + ring.getIndex() 
				+ ", size=" + MyFavoriteActivity.mapRingtones.size());
		
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		
		mBtnPlay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(MyFavoriteActivity.mPlayer != null)
				{
					play();	
				}
			}
			
		});
		
		// Pause keeps the player's loaded source and sets mbPause, so play() resumes from the same
		// position.
		mBtnPause.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mBtnPlay.setEnabled(true);
				mBtnStop.setEnabled(true);
				mBtnPause.setEnabled(false);
				mbPause = true;
				if(MyFavoriteActivity.mPlayer.isPlaying())	
					MyFavoriteActivity.mPlayer.pause();	
			}
			
		});
		
		mBtnStop.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MyPlayerActivity.this.stopPlay();
			}
			
		});
		
		// Prev and Next stop first because play() sets a new data source, which the shared player
		// accepts only after stopPlay's reset. findPrevRing returns -1 at the start of mIds or
		// when the current id is absent, and then only a toast is shown.
		mBtnPrev.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MyPlayerActivity.this.stopPlay();
				int imapid = findPrevRing(miCurMapId);
				if(imapid == -1)
				{
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				}else{
					miCurMapId = imapid;
					// updateView writes the new file and sets mCurMP3File before play() reads it.
					updateView();
					if(MyFavoriteActivity.mPlayer != null)
					{
						play();
					}
				}
			}
			
		});
		
		
		mBtnNext.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MyPlayerActivity.this.stopPlay();
				int imapid = findNextRing(miCurMapId);
				if(imapid == -1)
				{
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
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
		
		
		mBtnSetAs.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MyPlayerActivity.this.stopPlay();
				
				AlertDialog localDialog = MyPlayerActivity.this.onCreateDialog(1);
				localDialog.show();
			}
			
		});
		
		// Looks up the current file's MediaStore row by its _data path; such a row exists only
		// once the scan requested in releaseRingtone has indexed the file. On a match, the first
		// column's value is taken as the row id and appended to the external audio URI, which
		// ChooseContactActivity receives as intent data; otherwise a warning toast is shown.
		mBtnSetContact.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MyPlayerActivity.this.stopPlay();
				Intent intent = new Intent();
				
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);
				Cursor cursor = MyPlayerActivity.this.getContentResolver().query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] {strTmp}, null);
	
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					int id = cursor.getInt(0);
					cursor.close();
	
					Uri localUri = Uri.withAppendedPath(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
					
					intent.setData(localUri);
					intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
					
					MyPlayerActivity.this.startActivity(intent);
				}
				else
				{
					String strMsg = MyPlayerActivity.this.getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
				}
			}
			
		});
		
		
		// Once a second it reads the shared player's position in whole seconds, formats it and
		// posts message 1 so MyHandler updates the label on the UI thread. Example: a position of
		// 65400 ms becomes 65 before formatting. The loop ends only when sleep throws, as it does
		// after onDestroy's interrupt.
		mProgressThread = new Thread(new Runnable(){

			@Override
			public void run() {
				while(true)
				{
					int iCur = MyFavoriteActivity.mPlayer.getCurrentPosition() / 1000;
					
					Message msg = new Message();
					msg.what = 1;
					
					if(mstrCurTotalTime.length() > 0)
					{
						msg.obj = OtherUtil.FormatDuration(iCur);
					}
					else
					{
						msg.obj = OtherUtil.FormatDuration(iCur);
					}
					
					mMyHandler.sendMessage(msg);
					try
					{
						Thread.sleep(1000);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						return;
					}
				}
			}
			
		});
		
		// When a track finishes, the player is reset so the next play() may set a data source
		// again, the buttons return to the stopped state, and message 2 zeroes the elapsed part of
		// the label. Exceptions are swallowed, and this replaces any earlier completion listener
		// on the shared player.
		MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer mp) {
				try
				{
					MyFavoriteActivity.mPlayer.reset();
					mBtnPause.setEnabled(false);
					mBtnStop.setEnabled(false);
					mBtnPlay.setEnabled(true);
					mMyHandler.sendEmptyMessage(2);
				}
				catch(Exception e)
				{
					
				}
			}
			
		});
		

	}
	
	/**
	 * Switches the buttons on the calling thread, then starts the shared player on a new thread,
	 * so prepare() runs off the UI thread. With mbPause set it only resumes; otherwise it loads
	 * mCurMP3File and stores the formatted total length, with a negative getDuration clamped to 0.
	 * Failures, including a null current file, are only printed.
	 */
	private void play()
	{
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				try
				{
					if(mbPause)
					{
						MyFavoriteActivity.mPlayer.start();
						mbPause = false;
					}
					else
					{
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
						
						int iduration = MyFavoriteActivity.mPlayer.getDuration();
						
						if(iduration < 0)
							iduration = 0;
						
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
		

		//Start showing the playback progress.
		if(mProgressThread != null) 
		{
			// A Thread object can be started only once, so this thread is started the first time
			// play() runs and left running after that. It runs until the screen is destroyed and
			// sends a position update every second.
			if(!mProgressThread.isAlive())
				mProgressThread.start();
		}
		
	}
	
	/**
	 * reset() runs whether or not the player was playing, which returns it to idle so a later
	 * setDataSource is allowed; clearing mbPause makes the next play() load the file again.
	 */
	private void stopPlay()
	{
		mbPause = false;
		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		
		if(MyFavoriteActivity.mPlayer.isPlaying() )
			MyFavoriteActivity.mPlayer.stop();
		
		MyFavoriteActivity.mPlayer.reset();
	}
	
	/**
	 * Prev is hidden when the current ringtone's getIndex() is 1 or less, and Next when the index
	 * reaches the map size. Example with 5 ringtones: index 1 shows only Next, index 5 only Prev,
	 * index 3 both. An empty map hides both.
	 */
	private void updateView()
	{
		if(MyFavoriteActivity.mapRingtones.size() > 0)
		{
			Ringtone curRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if(curRing != null)
			{
				if(curRing.getIndex() <= 1)
				{
					mBtnPrev.setVisibility(View.GONE);
				}
				else
				{
					mBtnPrev.setVisibility(View.VISIBLE);
				}
				
				if(curRing.getIndex() < MyFavoriteActivity.mapRingtones.size())
				{
					mBtnNext.setVisibility(View.VISIBLE);
				}
				else
				{
					mBtnNext.setVisibility(View.GONE);
				}
				
				updateRingInfo(curRing);
			}
		}
		else
		{
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the icon and writes the file. When the file exists, it shows its name and size,
	 * measures its length with getCurPlayerDuration (which stops any current playback) and sends
	 * message 2 to show zero elapsed over the new total.
	 */
	private void updateRingInfo(Ringtone curRing)
	{
		
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		
		// The file is always written out under the ringtone folder, whatever type is later chosen.
		// updateRingInfo stops here when the result is null.
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		if(file == null)
			return;
		Log.e("ringdbg", "file=" + file.getAbsolutePath());
		
		if(file.exists())
		{
			mTvTitle.setText(file.getName());	
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			
			mTvTitle1.setText(file.getName());
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}
	
	}
	
	/**
	 * Linear search of mIds for the first position holding imapid, then returns the id after it,
	 * or -1 when the id is absent or last. Example: mIds [4, 9, 2] and imapid 9 give 2, while
	 * imapid 2 gives -1.
	 */
	private int findNextRing(int imapid)
	{
		int iPos = -1;
		for(int i=0; i < MyFavoriteActivity.mIds.size(); i++)
		{
			int mapId = MyFavoriteActivity.mIds.get(i);
			
			if(mapId == imapid)
			{
				iPos = i;
				break;
			}
		}
		
		int iReturn = -1;
		if(iPos > -1 && iPos < MyFavoriteActivity.mIds.size() - 1)
		{
			iReturn = MyFavoriteActivity.mIds.get(iPos + 1);
		}
		
		return iReturn;
	}
	
	/**
	 * Same search, but returns the id before the match, or -1 when the id is absent or first.
	 * Example: mIds [4, 9, 2] and imapid 9 give 4, while imapid 4 gives -1.
	 */
	private int findPrevRing(int imapid)
	{
		int iPos = -1;
		for(int i=0; i < MyFavoriteActivity.mIds.size(); i++)
		{
			int mapId = MyFavoriteActivity.mIds.get(i);
			
			if(mapId == imapid)
			{
				iPos = i;
				break;
			}
		}
		
		int iReturn = -1;
		if(iPos > 0 && iPos < MyFavoriteActivity.mIds.size())
		{
			iReturn = MyFavoriteActivity.mIds.get(iPos - 1);
		}
		
		return iReturn;
	}
	
	/**
	 * Loads the current file into the shared player only to read its length, then resets it.
	 * Example: 183500 ms becomes 183 seconds for FormatDuration. On IllegalStateException the
	 * player is reset and "" is returned; an IOException is printed and also yields "".
	 */
	private String getCurPlayerDuration()
	{
		String strResult = "";
		try
		{
			stopPlay();	
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());	
			MyFavoriteActivity.mPlayer.prepare();
			
			int iTmp = MyFavoriteActivity.mPlayer.getDuration();
			
			MyFavoriteActivity.mPlayer.reset();	
			strResult = OtherUtil.FormatDuration(iTmp / 1000);
		}
		catch(IllegalStateException e)
		{
			MyFavoriteActivity.mPlayer.reset();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
		
		return strResult;
	}
	
	/**
	 * Adds the set-as item, then the assign item, in that order.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		
		menu.add(0, MENU_SETAS, 0 ,R.string.menu_setas);
		menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
		return true;
	}

	/**
	 * Menu versions of the Set As and Set Contact buttons, following the same steps; true is
	 * returned for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		super.onOptionsItemSelected(item);
		
		switch(item.getItemId())
		{
			case MENU_SETAS:
			{
				stopPlay();
				AlertDialog localDialog = this.onCreateDialog(1);
				localDialog.show();
				
				break;
			}
			case MENU_ASSIGN:
			{
				stopPlay();
				Intent intent = new Intent();
				
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);
				Cursor cursor = this.getContentResolver().query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] {strTmp}, null);
	
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					int id = cursor.getInt(0);
					cursor.close();
	
					Uri localUri = Uri.withAppendedPath(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
					
					intent.setData(localUri);
					intent.setClass(this, ChooseContactActivity.class);
					
					this.startActivity(intent);
				}
				else
				{
					String strMsg = this.getResources().getString(R.string.warning);
					Toast.makeText(this, strMsg, 5000).show();
				}
				
				break;
			}
		}
		
		return true;
	}
	
	/**
	 * Builds a new dialog on each call for id 1 and returns null for any other id; callers here
	 * show it directly. miType is reset to 0 so that ringtone is preselected every time.
	 */
	@Override
	protected AlertDialog onCreateDialog(int iParam) 
	{
		AlertDialog alertDialog = null;
		
		switch(iParam)
		{
			case 1:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.ring_picker_title);
				
				miType = 0;
				builder.setSingleChoiceItems(R.array.ring_types, miType, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						miType = which;
					}
				});
				
				builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						GenUtil.systemPrint("miType 1 = " + miType);
						// Each choice first checks that the current file is an existing regular
						// file, then registers it and sets it as the default of the matching type,
						// and toasts success or failure.
						switch(miType)
						{
							case 0:
							{
								File mp3file = mCurMP3File;
								GenUtil.systemPrint("file name input = " + mp3file);
								if(mp3file != null && mp3file.isFile() && mp3file.exists()) 
								{
									GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
									if(MyPlayerActivity.this.addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE))
										Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_success, 1000).show();
									else
										Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
									
								}
								else
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
								break;
							}
							case 1:
							{
								File mp3file = mCurMP3File;
								if(mp3file != null && mp3file.isFile() && mp3file.exists()) 
								{
									if(MyPlayerActivity.this.addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION))
										Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_success, 1000).show();
									else
										Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
								}
								else
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
								break;
							}
							case 2:
							{
								File mp3file = mCurMP3File;
								if(mp3file != null && mp3file.isFile() && mp3file.exists()) 
								{
									if(MyPlayerActivity.this.addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM))
										Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_success, 1000).show();
									else
										Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
									
								}
								else
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
								break;
							}
						
						}
					}
				});
				
				builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
					}
				});
				alertDialog = builder.create();
				break;
			}
		}
		
		return alertDialog;
	}
	
	/**
	 * Succeeds only when addRingtone yields a MediaStore URI; RingtoneManager then records that
	 * URI as the system default for iType.
	 */
	private boolean addAndSetRingtone(int mapId, int iType)
	{
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		boolean bRes = false;
		
	    Uri localUri = addRingtone(mapId, iType);
	    if (localUri != null)
	    {
	      RingtoneManager.setActualDefaultRingtoneUri(this, iType, localUri);
	      bRes = true;
	    }
	    return bRes;
	}
	
	/**
	 * Copies the current file into the per-type folder through getMp3File, then fills a MediaStore
	 * row with the path, the type-specific title, size and MIME type. For the three known types it
	 * also sets the matching alarm, notification or ringtone flag true and the others, including
	 * music, false. It returns null when the copy is missing or any exception occurs, including
	 * during delete or insert.
	 */
	private Uri addRingtone(int imapId, int iType)
	{
		File localFile1;
		
		Uri uri = null;
	    try
	    {
	    	File mp3file = mCurMP3File;
			localFile1 = getMp3File(iType, mp3file);
			if (!localFile1.exists())
			{
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
		    GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
			
		    Ringtone ringtone = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
			
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DATA, localFile1.getAbsolutePath());
			contentValues.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle(iType));
			contentValues.put(MediaStore.MediaColumns.SIZE, Long.valueOf(localFile1.length()));
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
	
			if (iType == RingtoneManager.TYPE_ALARM)
			{
			  contentValues.put(MediaStore.Audio.Media.IS_ALARM, Boolean.valueOf(true));
			  contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean.valueOf(false));
			  contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.valueOf(false));
			  contentValues.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(false));
			}
			else if (iType == RingtoneManager.TYPE_NOTIFICATION)
			{
			  contentValues.put(MediaStore.Audio.Media.IS_ALARM, Boolean.valueOf(false));
			  contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean.valueOf(true));
			  contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.valueOf(false));
			  contentValues.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(false));
			}
			else if (iType == RingtoneManager.TYPE_RINGTONE)
			{
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, Boolean.valueOf(false));
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean.valueOf(false));
			  contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.valueOf(true));
			  contentValues.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(false));
		      
			  GenUtil.systemPrint("TYPE_RINGTONE inside");
			}
			
			//Remove any existing media entry for this path before inserting the new one.
			Uri localUri2 = MediaStore.Audio.Media.getContentUriForPath(localFile1.getAbsolutePath());
			String appName = localFile1.getAbsolutePath();
			getContentResolver().delete(localUri2, MediaStore.MediaColumns.DATA + "=?", new String[] {appName});
			uri = getContentResolver().insert(localUri2, contentValues);
	    }catch(Exception e)
	    {
	    	
	    }
	    
	    return uri;
	}


	/**
	 * The target is under "/sdcard" when external storage is mounted and "/data" otherwise, then
	 * the app folder and a per-type "_set" folder, keeping the input file name. Example: alarm
	 * type, mounted storage and input Old_Bell7.mp3 give "/sdcard/SapidRingtone/<app
	 * name>/alarms_set/Old_Bell7.mp3". The copy happens only when no file is there, a failed copy
	 * is printed and the path is still returned, and an unknown type returns the input file
	 * itself.
	 */
	public File getMp3File(int type, File fileInput)
	{
		String strDir = "";
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			strDir = "/sdcard";
		}
		else
		{
			strDir = "/data";
		}
		
		String appName = this.getResources().getString(R.string.app_name);
		strDir += "/SapidRingtone/" + appName;
		String strTmp = "";
		File fileoutput = null;
		switch (type) 
		{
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
		if(!strTmp.equals(""))
		{
			if(!FileUtil.fileExist(strTmp))
			{
				try
				{
					FileUtil.copyFile(fileInput.getAbsolutePath(), strTmp);		
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			
			fileoutput = new File(strTmp);
		}
		return fileoutput;
	}

	/**
	 * Folder creation failures are logged and ignored; they surface later when addRingtone finds
	 * no copied file.
	 */
	public void createFolder(String strFoldPath)
	{
		try 
		{
			FileUtil.createFolders(strFoldPath);
			GenUtil.systemPrint("created strFoldPath = " + strFoldPath);
		} catch (Exception localException)
		{
			localException.printStackTrace();
			GenUtil.systemPrint("falied strFoldPath = " + strFoldPath);
		}
	}
	
	/**
	 * Created in onCreate on the UI thread, so messages from the worker threads are handled there.
	 * Message 1 shows the elapsed text from obj followed by "/" and the total; message 2 shows
	 * "0:0" followed by "/" and the total.
	 */
	class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 1:
				{
					if(mTvTimePairs != null)
						mTvTimePairs.setText((String)msg.obj + "/" + mstrCurTotalTime);
					break;
				}
				
				case 2:
				{
					if(mTvTimePairs != null)
						mTvTimePairs.setText("0:0" + "/" + mstrCurTotalTime);
					break;
				}
			}
			super.handleMessage(msg);
		}
	}
	private MyHandler mMyHandler;
	
	/**
	 * The interrupt makes the progress thread's sleep throw, which ends its loop; if it comes
	 * between sleeps, the next sleep throws at once.
	 */
	@Override
	protected void onDestroy()
	{
		if(mProgressThread != null)
			mProgressThread.interrupt();
		super.onDestroy();
	}
	
	/**
	 * Back stops and resets the shared player before the default key handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}

}
