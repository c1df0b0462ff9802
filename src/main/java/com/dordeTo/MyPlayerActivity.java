/*
 * Plays one entry of a shared ringtone list through the static player in MyFavoriteActivity, lets
 * the user step to neighbouring entries, and can install the current entry as the ringtone,
 * notification or alarm sound, or pass it to a contact picker. On each selection the entry's raw
 * resource is copied to a file on storage (updateView, then updateRingInfo, releaseRingtone and
 * getFile), and the player, the duration probe and the MediaStore lookups all read that file.
 * Setting a default sound copies the file into a per-type folder (getMp3File), replaces its
 * MediaStore row (addRingtone) and registers the new content URI with RingtoneManager. A
 * background thread polls the player position each second and posts it to MyHandler, which writes
 * "position/total" on the UI thread. Callbacks and threads share mCurMP3File, mbPause,
 * mstrCurTotalTime and the static player.
 */
package com.dordeTo;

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

public class MyPlayerActivity extends Activity
{
	/**
	 * Option-menu item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	public static final int MENU_SETAS = 10;
    public static final int MENU_ASSIGN = 11;
	
	private ImageView mIvRingIcon;
	private TextView mTvTitle, mTvTitle1, mTvSize, mTvTimePairs;
	private ImageButton mBtnPlay, mBtnPause, mBtnStop, mBtnPrev, mBtnNext;
	private Button mBtnSetAs, mBtnSetContact; 
	
    private MyHandler mMyHandler;
	private AdView adView;

	/**
	 * Extracted copy of the current entry, or null when extraction failed. It is read by play,
	 * getCurPlayerDuration, the contact lookup and the set-as dialog.
	 */
	private File mCurMP3File;
	/**
	 * True after Pause, so the next play() resumes with start() instead of loading the file again.
	 * It is cleared by stopPlay and on resume.
	 */
	private boolean mbPause = false;
	/**
	 * miCurMapId is the key into MyFavoriteActivity.mapRingtones for the shown entry. miType is
	 * the row chosen in the set-as dialog: 0 ringtone, 1 notification, 2 alarm.
	 */
	private int miCurMapId, miType;
	/**
	 * Formatted total length shown after the slash; empty until a duration is known.
	 */
	private String mstrCurTotalTime = "";
	/**
	 * Built once in initView and started by the first play(). The isAlive check in play keeps it
	 * from being started a second time.
	 */
	private Thread mProgressThread = null;
	/**
	 * Volatile because onDestroy writes it on the UI thread while the progress loop reads it on
	 * its own thread.
	 */
	private volatile boolean mbDestroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_media);
        
		//init control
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

		// do ads
	    if(SplashActivity.mAdsList.size() > 3){
	    	String sAds = SplashActivity.mAdsList.get(3);
	    	Log.v("SplashActivity", "sAds  = " + sAds);
			// Create the adView
			adView = new AdView(this, AdSize.BANNER, sAds);
	
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
	
			// Add the adView to it
			layout.addView(adView);
	
			// Initiate a generic request to load it with an ad
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
	    }
	    
		// get the index
		miCurMapId = getIntent().getIntExtra("map_id", 0);

		mMyHandler = new MyHandler();

		// update view
		initView();
		updateView(); // ring info etc
		GenUtil.systemPrint("miType initialized miType = " + miType);
		
		// Starts playback at once when the shared player exists.
		if(MyFavoriteActivity.mPlayer != null){
			play();
		}
	}

	/**
	 * Copies the entry's raw resource to the path from getFile and returns that file. Any
	 * exception, including a null from getFile hitting exists(), closes whichever streams are open
	 * and returns null.
	 */
	private File releaseRingtone(int imapId, int iType)
	{
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id="
				+ localRing.getRingoneId());
		InputStream isr = getResources().openRawResource(
				localRing.getRingoneId());
		File localFile;
		FileOutputStream fos = null;
		try
		{
			// The buffer is sized by available() and filled with a single read.
			byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			
			isr.close();
			//create file
			
			localFile = getFile(imapId, iType);
			// An existing file is reused without rewriting, so re-selecting an entry only costs
			// the resource read.
			if (!localFile.exists())
			{
				GenUtil.systemPrint("new file, will create "
						+ localFile.getName());
				if (!localFile.getParentFile().exists())
				{
					localFile.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				fos.close();
				// Asks the media scanner to scan the new file, so it can later be
				// found by its _data path in MediaStore.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(localFile)));
			}
			else
			{
				GenUtil.systemPrint("old file, will not create "
						+ localFile.getName());
			}
		}
		catch (Exception e)
		{
			if(isr != null)
			{
				try
				{
					isr.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
			if(fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
			// Null tells updateRingInfo to leave the labels unchanged.
			localFile = null;
		}
		return localFile;
	}

	/**
	 * Builds <storage root>/SapidRingtone/<app name>/<type folder>/<title with spaces as
	 * underscores><index>.mp3. For example, TYPE_RINGTONE, index 7 and title "Soft Bell" give
	 * .../ringtones/Soft_Bell7.mp3. Any other type adds no folder, so the title follows the app
	 * name directly. Returns null when the index has no entry.
	 */
	private File getFile(int iIndex, int iType)
	{
		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		// Falls back to the app-private files directory when OtherUtil.hasStorage reports no
		// external storage.
		if (!OtherUtil.hasStorage())
		{
			localFile = getFilesDir();
		}
		else
		{
			localFile = Environment.getExternalStorageDirectory();
		}
		sbLocal.append(localFile.getAbsolutePath());
		String strAppName = this.getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/" + strAppName);
		
		switch (iType)
		{
			case RingtoneManager.TYPE_ALARM:
				sbLocal.append("/alarms/");
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				sbLocal.append("/notifications/");
				break;
			case RingtoneManager.TYPE_RINGTONE:
				sbLocal.append("/ringtones/");
				break;
		}
		Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(iIndex);
		if(localRingtone == null)
			return null;
		sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
		sbLocal.append(iIndex);
		sbLocal.append(".mp3");
		File file = new File(sbLocal.toString());
		return file;
	}

	/**
	 * Wires every button, the progress thread and the completion listener, but only when the
	 * current id has an entry.
	 */
	private void initView(){
		Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if(ring == null){
			
		}else{
			Log.e("zxl", "index=" + ring.getIndex()
					+ ", size=" + MyFavoriteActivity.mapRingtones.size());
			// Pause and Stop start disabled. play, Pause and stopPlay then toggle the three
			// buttons so only the meaningful actions are enabled.
			mBtnPause.setEnabled(false);
			mBtnStop.setEnabled(false);
	
			mBtnPlay.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View arg0)
				{
					if(MyFavoriteActivity.mPlayer != null){
						play();
					}
				}}
			);
			mBtnPause.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View arg0)
				{
					mBtnPlay.setEnabled(true);
					mBtnStop.setEnabled(true);
					mBtnPause.setEnabled(false);
					
					// Set before pausing so the next play() resumes with start() instead of
					// calling setDataSource on a player that already holds a source.
					mbPause = true;
					if(MyFavoriteActivity.mPlayer.isPlaying()){
						MyFavoriteActivity.mPlayer.pause();
					}
				}});
	
			mBtnStop.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View arg0)
				{
					stopPlay();
				}});
	
			mBtnPrev.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View arg0)
				{
					// Stops and resets the player first, so play() below can load the new file
					// into an idle player.
					stopPlay();
					
					// -1 means there is no earlier id in mIds, and the current entry stays.
					// Otherwise updateView re-extracts the file before play loads it.
					int imapid = findPrevRing(miCurMapId);
					if(imapid == -1){
						Toast.makeText(MyPlayerActivity.this,
								"error", 1000)
								.show();
					}
					else{
						miCurMapId = imapid;
						updateView();
						if(MyFavoriteActivity.mPlayer != null){
							play();
						}
					}
				}}
			);
			mBtnNext.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View arg0)
				{
					stopPlay();
					
					// Same as Prev, but in the other direction: -1 means the current id is last in
					// mIds or missing from it.
					int imapid = findNextRing(miCurMapId);
					if(imapid == -1){
						Toast.makeText(MyPlayerActivity.this,
								"error", 1000)
								.show();
					}
					else{
						miCurMapId = imapid;
						updateView();
						if(MyFavoriteActivity.mPlayer != null){
							play();
						}
					}
				}}
			);
			
			//set as
			mBtnSetAs.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					//stop playing
					stopPlay();
					// Calls onCreateDialog directly, so a new dialog is built on each click.
					AlertDialog dialog = onCreateDialog(1);
					dialog.show();
				}
			});
			
			//set contact
			mBtnSetContact.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					//stop playing
					stopPlay();
					
					Intent intent = new Intent();
					String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
					GenUtil.systemPrint("strTmp = " + strTmp);
					// look up the media store id of the current file
					Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{strTmp}, null);
					GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
					if(cursor.getCount() > 0){
						cursor.moveToFirst();
						// Column 0 is read as the row id and appended to the external audio URI.
						// For example, id 42 gives .../audio/media/42, which ChooseContactActivity
						// receives as intent data.
						int id = cursor.getInt(0);
						cursor.close();
						Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id + "");
						intent.setData(localUri);
						intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
						startActivity(intent);
					}
					else{
						String strMsg = getResources().getString(R.string.warning);
						Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
					}
				}
			});
			
			// Only created here; play() starts it.
			mProgressThread = new Thread(
	
			new Runnable(){
				@Override
				public void run()
				{
					int iMilliseconds;
					// Loops until the activity is destroyed and sends the position every second.
					// It ends up on the UI thread through MyHandler, because views must not be
					// touched from this thread.
					while (!mbDestroyed)
					{
						// update current time
						iMilliseconds = MyFavoriteActivity.mPlayer
								.getCurrentPosition();
	
						// Message 1 carries the formatted position in seconds, e.g. 65000 ms
						// becomes FormatDuration(65).
						Message message = new Message();
						message.what = 1;
	
						if (mstrCurTotalTime.length() > 0)
							message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
						else
							message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
	
						mMyHandler.sendMessage(message);
	
						// update every second
						try {
							Thread.sleep(1000);
						} catch (Exception e) { e.printStackTrace();}
					}}});
	
			// When a track ends, the player is reset to idle so the next play() can set a source
			// again. Message 2 rewrites the label as 0:0/total.
			MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mediaPlayer)
				{
					try{				
						MyFavoriteActivity.mPlayer.reset();
						mBtnPause.setEnabled(false);
						mBtnStop.setEnabled(false);
						mBtnPlay.setEnabled(true);
						mMyHandler.sendEmptyMessage(2);
					}catch (Exception ex) {
					}}});
		}
	}
	
	/**
	 * Enables Pause and Stop at once, then does the player work on a new thread so prepare() does
	 * not block the UI. A paused player is resumed; otherwise the current file is loaded, prepared
	 * and started, and its total time is recorded. Errors are printed only, and the buttons stay
	 * as set.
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
					if(mbPause){
						MyFavoriteActivity.mPlayer.start();
						mbPause = false;
					}
					else{
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File
								.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
						
						int iduration = MyFavoriteActivity.mPlayer.getDuration();// 毫秒
						if (iduration < 0)
							iduration = 0;
						// Milliseconds to whole seconds, e.g. 83500 becomes 83; a negative
						// duration was clamped to 0 above.
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();

		// The progress thread starts on the first play only; later calls find it alive.
		if(mProgressThread != null && !mProgressThread.isAlive())
			mProgressThread.start();
	}
	
	/**
	 * Clears the pause flag and resets the player to idle, so the next play() loads the file
	 * afresh. It runs before any entry switch, dialog or back navigation.
	 */
	private void stopPlay(){
		mbPause = false;
		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		
		if (MyFavoriteActivity.mPlayer.isPlaying())
			MyFavoriteActivity.mPlayer.stop();
		MyFavoriteActivity.mPlayer.reset();
	}

	/**
	 * Positions are treated as 1-based. Prev is hidden at index 1 or below, and Next is hidden
	 * once the index reaches the map size; with 5 entries, index 5 hides Next and index 1 hides
	 * Prev. Then the file and labels are refreshed.
	 */
	private void updateView(){
		if(MyFavoriteActivity.mapRingtones.size() > 0){
			Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if(curRing != null){
				//set left button
				if(curRing.getIndex() <= 1)
					mBtnPrev.setVisibility(View.GONE);
				else
					mBtnPrev.setVisibility(View.VISIBLE);
				
				//set right button
				if(curRing.getIndex() < MyFavoriteActivity.mapRingtones.size())
					mBtnNext.setVisibility(View.VISIBLE);
				else
					mBtnNext.setVisibility(View.GONE);
	
				//ring info
				updateRingInfo(curRing);
			}
		}
		else{
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Extracts the entry as a ringtone-type file and stores it in mCurMP3File even when null. Only
	 * on success does it fill the title and size, probe the duration and reset the time label
	 * through message 2.
	 */
	private void updateRingInfo(Ringtone curRing){
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		Log.e("zxl", "file=" + file);
		if (file != null && file.exists())
		{
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			
			mTvTitle1.setText(file.getName());
			
			// getCurPlayerDuration stops and resets the shared player, so this ends any playback
			// under way.
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}
	}
	
	//if imapid not found, return -1;
	//if imapid is the last one, return -1
	private int findNextRing(int imapid){
		int iCurIndex = -1;
		for(int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++){
			if(MyFavoriteActivity.mIds.get(iIndex) == imapid){
				iCurIndex = iIndex;
				break;
			}
		}
		if(iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1){
			return MyFavoriteActivity.mIds.get(iCurIndex + 1);
		}
		else{
			return -1;
		}
	}
	
	/**
	 * Mirror of findNextRing that returns the id before imapid. With [4, 9, 2], id 9 gives 4, and
	 * both id 4 and a missing id give -1.
	 */
	private int findPrevRing(int imapid){
		int iCurIndex = -1;
		for(int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++){
			if(MyFavoriteActivity.mIds.get(iIndex) == imapid){
				iCurIndex = iIndex;
				break;
			}
		}
		if(iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size()){
			return MyFavoriteActivity.mIds.get(iCurIndex - 1);
		}
		else{
			return -1;
		}
	}
	
	/**
	 * Reads the length by loading the file into the shared player, taking getDuration in
	 * milliseconds and resetting the player. An IllegalStateException resets the player, and both
	 * caught exceptions return "", which leaves the total blank.
	 */
	private String getCurPlayerDuration()
	{
		try
		{
		stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
		int iDuration = MyFavoriteActivity.mPlayer.getDuration();// 毫秒
		MyFavoriteActivity.mPlayer.reset();
		return OtherUtil.FormatDuration(iDuration / 1000);
	}
		catch(IllegalStateException e){
			MyFavoriteActivity.mPlayer.reset();
		}catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * Two items that repeat the Set-as and Set-contact buttons.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	
        menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
        menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
        return true;
    }
    
    /**
     * Runs the same steps as the matching buttons; unmatched items also return true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch(item.getItemId()) {
        	case MENU_SETAS:
        	{
        		//stop playing
				stopPlay();
        		AlertDialog dialog = onCreateDialog(1);
				dialog.show();
                return true;
        	}
        	case MENU_ASSIGN:
			{
        		//stop when set as contact
        		stopPlay();
        		
				Intent intent = new Intent();
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);
				Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{strTmp}, null);
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					int id = cursor.getInt(0);
					cursor.close();
					Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id + "");
					intent.setData(localUri);
					intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
					startActivity(intent);
				}
				else{
					String strMsg = getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
				}
				
				return true;
			}
        }
        return true;
    }
    
    /**
     * Only id 1 builds a dialog; other ids return null. miType is reset to 0 so the first row is
     * preselected each time. The radio listener records the choice, and OK applies it.
     */
    @Override
	protected AlertDialog onCreateDialog(int id)
	{
		AlertDialog dialog = null;
		switch (id)
		{
			case 1:
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.ring_picker_title);
				
				miType = 0;
                builder.setSingleChoiceItems(R.array.ring_types, miType,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                         
                    	miType = whichButton;
                    }
                })
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                       //do action
                    	GenUtil.systemPrint("miType 1 = " + miType);
                    	// Each case needs the extracted file to exist before addAndSetRingtone
                    	// runs. A false result, or no file, shows the matching failure toast.
                    	switch(miType){
                    		case 0:{
                    			File file = mCurMP3File;
								GenUtil.systemPrint("file name input = " + file);
								if (file != null && file.isFile() && file.exists()
										&& addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE))
								{
									GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
									Toast.makeText(
											MyPlayerActivity.this,
											R.string.tip_set_ring_success, 1000)
											.show();
								}
								else
								{
									Toast.makeText(
											MyPlayerActivity.this,
											R.string.tip_set_ring_failed, 1000)
											.show();
								}
                    		}
                    		break;
                    		case 1:{
                    			File file = mCurMP3File;
								if (file != null && file.isFile() && file.exists()
										&& addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION))
								{
									Toast.makeText(MyPlayerActivity.this,
											R.string.tip_set_notification_success, 1000)
											.show();
								}
								else
								{
									Toast.makeText(
											MyPlayerActivity.this,
											R.string.tip_set_notification_failed, 1000)
											.show();
								}
                    		}
                    		break;
                    		case 2:{
                    			File file = mCurMP3File;
								if (file != null && file.isFile() && file.exists()
										&& addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM))
								{
									Toast.makeText(MyPlayerActivity.this,
											R.string.tip_set_alarm_success, 1000)
											.show();
								}
								else
								{
									Toast.makeText(
											MyPlayerActivity.this,
											R.string.tip_set_alarm_failed, 1000)
											.show();
								}
                    		}
                    		break;
                    	}
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    	/* User clicked Cancel */
                    }
                });
                dialog = builder.create();
		}
		return dialog;
	}
    
	/**
	 * Returns true only when addRingtone produced a content URI, which then becomes the system
	 * default for that type.
	 */
	private boolean addAndSetRingtone(int mapId, int iType)
	{
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		Uri localUri = addRingtone(mapId, iType);
		boolean bRes = false;
		if (localUri != null)
		{
			RingtoneManager.setActualDefaultRingtoneUri(this,
					iType, localUri);
			bRes = true;
		}
		return bRes;
	}
	/**
	 * Copies the file into the per-type folder, then deletes any MediaStore row with the same path
	 * before inserting a new one, so repeated setting leaves one row. The flags mark exactly one
	 * of alarm, notification or ringtone true and music false. Any exception returns null.
	 */
	private Uri addRingtone(int imapId, int iType)
	{
		Uri uri = null;
		try
		{
			File mCurMP3File1 = getMp3File(iType, mCurMP3File);
			if (!mCurMP3File1.exists())
			{
				return null;
			}
			
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
			Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);
			
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("_data", mCurMP3File1.getAbsolutePath());
			localContentValues.put("title", ringtone.getTitle(iType));
			localContentValues.put("_size", Long.valueOf(mCurMP3File1.length()));
			localContentValues.put("mime_type", "audio/mp3");
			
			if (iType == RingtoneManager.TYPE_ALARM)
			{
                localContentValues.put("is_alarm", Boolean.valueOf(true));
                localContentValues.put("is_notification", Boolean.valueOf(false));
                localContentValues.put("is_ringtone", Boolean.valueOf(false));
                localContentValues.put("is_music", Boolean.valueOf(false));
			}
			else if (iType == RingtoneManager.TYPE_NOTIFICATION)
			{
                localContentValues.put("is_alarm", Boolean.valueOf(false));
                localContentValues.put("is_notification", Boolean.valueOf(true));
                localContentValues.put("is_ringtone", Boolean.valueOf(false));
                localContentValues.put("is_music", Boolean.valueOf(false));
			}
			else if (iType == RingtoneManager.TYPE_RINGTONE)
			{
                localContentValues.put("is_alarm", Boolean.valueOf(false));
                localContentValues.put("is_notification", Boolean.valueOf(false));
                localContentValues.put("is_ringtone", Boolean.valueOf(true));
                localContentValues.put("is_music", Boolean.valueOf(false));
                GenUtil.systemPrint("TYPE_RINGTONE inside");
			}
			// getContentUriForPath picks the internal or external audio table from the path.
			Uri localUri = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());
			String strTmp = mCurMP3File1.getAbsolutePath();
			getContentResolver().delete(localUri, "_data=?", new String[]{strTmp});
			uri = getContentResolver().insert(localUri,localContentValues);
		}
		catch (Exception e)
		{
		}
		return uri;
	}
	
	/**
	 * Builds /sdcard or /data, then /SapidRingtone/<app>/<type>_set/ plus the input's file name,
	 * creates the folder, and copies there if nothing is at that path yet. For example, a ringtone
	 * and Soft_Bell7.mp3 give /sdcard/SapidRingtone/<app>/ringtones_set/Soft_Bell7.mp3. Any other
	 * type returns the input itself.
	 */
	public File getMp3File(int type, File fileInput)
	{
		String strDir = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{// 如果外部储存可用
			strDir = "/sdcard";
		}
		else
			strDir = "/data";

		String strAppName = this.getResources().getString(R.string.app_name);
		strDir += "/SapidRingtone/" + strAppName;
		File fileoutput = null;
		String strTmp = "";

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
			default: // no selection
				fileoutput = fileInput;
				break;
		}
		
		//do copy
		GenUtil.systemPrint("strTmp = " + strTmp);
		// A failed copy is only printed, so the returned File may not exist; addRingtone checks
		// exists() for that.
		if (!strTmp.equals(""))
		{
			if(FileUtil.fileExist(strTmp) == false){
				try
				{
					FileUtil.copyFile(fileInput.getAbsolutePath(), strTmp);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			fileoutput = new File(strTmp);
		}

		return fileoutput;
	}
	
	/**
	 * Failures are printed, not thrown. getMp3File carries on, and the copy or the later exists()
	 * check then fails.
	 */
	public void createFolder(String strFoldPath)
	{
		try
		{
			FileUtil.createFolders(strFoldPath);
			GenUtil.systemPrint("created strFoldPath = " + strFoldPath);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			GenUtil.systemPrint("falied strFoldPath = " + strFoldPath);
		}
	}
	
	/**
	 * The progress loop sees the flag within about one sleep interval and exits.
	 */
	@Override
	protected void onDestroy()
	{
		mbDestroyed = true;
		super.onDestroy();
	}

	/**
	 * The back key stops and resets the shared player before the default handling runs.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		//stop playing
			stopPlay();
    	}
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Built in onCreate on the UI thread, so its messages run there and may touch views. Message 1
	 * shows the position the progress thread sent; message 2 shows 0:0 after a new file or a
	 * completed track.
	 */
	class MyHandler extends Handler
	{
	
		@Override
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
				case 1:// update current time
				{
					if (mTvTimePairs != null)
						mTvTimePairs.setText(((String)message.obj) + "/" + mstrCurTotalTime);
				}break;
				case 2:
					if (mTvTimePairs != null)
						mTvTimePairs.setText("0:0" + "/" + mstrCurTotalTime);
					break;
			}
			super.handleMessage(message);
		}
	}
}
