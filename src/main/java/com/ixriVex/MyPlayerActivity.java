/*
 * Plays one ringtone from the shared MyFavoriteActivity collections and lets the user set it as
 * the ringtone, notification or alarm sound, or hand it to a contact picker. onCreate reads the
 * map id and wires the controls in initView(). updateView() then copies the ringtone's raw
 * resource to a file, stores it in mCurMP3File and shows its name, size and duration. Playback
 * uses the static MyFavoriteActivity.mPlayer: play() loads or resumes it on a worker thread,
 * stopPlay() resets it, and a polling thread posts the position to MyHandler for the time label.
 * Setting a sound copies the file into a per-type folder, registers it with MediaStore and passes
 * the returned URI to RingtoneManager.
 */
package com.ixriVex;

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

	private TextView mTvTitle;
	private TextView mTvSize;
	private ImageView mIvRingIcon;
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
	 * True after Pause, so the next play() calls start() to resume instead of reloading the file;
	 * stopPlay() clears it.
	 */
	private boolean mbPause = false;
	/**
	 * Formatted total length, which MyHandler appends after the slash; it stays empty until a
	 * duration is read, so the label then ends with the slash.
	 */
	private String mstrCurTotalTime = "";
	/**
	 * Created in initView() and started by the first play(); it stays null if initView() returns
	 * early for an unknown map id.
	 */
	private Thread mProgressThread = null;
	
    private MyHandler mMyHandler;
    
    private AdView adView;
    
    /**
     * Key into MyFavoriteActivity.mapRingtones and an entry of MyFavoriteActivity.mIds; Prev and
     * Next replace it with a neighbour.
     */
    private int miCurMapId;
    /**
     * Copy of the current ringtone written by releaseRingtone(); play(), set-as and
     * set-for-contact all read this path.
     */
    private File mCurMP3File;
    /**
     * Position picked in the type dialog, 0 to 2; the OK handler maps it to a RingtoneManager
     * type.
     */
    private int miType;
    
    /**
     * Menu item ids, matched in onOptionsItemSelected().
     */
    public static final int MENU_SETAS = 10;
	public static final int MENU_ASSIGN = 11;
	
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
		mBtnStop =  (ImageButton) findViewById(R.id.btn_stop);
		
		mBtnPrev =  (ImageButton) findViewById(R.id.btn_prev);
		mBtnNext =  (ImageButton) findViewById(R.id.btn_next);
		
		mBtnSetAs = (Button) findViewById(R.id.btn_setas);
		mBtnSetContact = (Button) findViewById(R.id.btn_setcontact);
		
		/* Get the ads id and set the ads */
		int iIndex = 3;
		// The banner uses the fourth id in SplashActivity.mAdsList; with three or fewer ids no ad
		// view is added.
		if (SplashActivity.mAdsList.size() > iIndex){
			String sAds = SplashActivity.mAdsList.get(iIndex);	
			Log.v("SplashActivity", "sAds  = " + sAds );
			adView = new AdView(MyPlayerActivity.this, AdSize.BANNER, sAds );
			
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}
		
		Intent i = getIntent();
		// A missing extra gives 0, which is then looked up like any other id.
		miCurMapId = i.getIntExtra("map_id", 0);
		
		mMyHandler = new MyHandler();
		
		initView();
		// updateView() fills mCurMP3File, so it must run before the play() below, which hands that
		// path to the player.
		updateView();
		
		
		GenUtil.systemPrint("miType initialized miType = " + miType  );
		
		// run on background
		if (MyFavoriteActivity.mPlayer != null){	
			// Starts playback at once when the shared player exists, so opening the screen plays
			// the selected ringtone.
			play();
		}
  }

	/**
	 * Copies the raw resource of the ringtone to storage if it is not there yet.
	 * @param imapId
	 * @param iType
	 * @return the file, or null on failure
	 */
	private File releaseRingtone(int imapId, int iType){	
		Ringtone localRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
	    InputStream isr = getResources().openRawResource(localRing.getRingoneId());
	    FileOutputStream out = null;
	    try
	    {
	      // Reads the whole raw resource into memory, sized by available(), before deciding
	      // whether a copy is needed.
	      byte[] arrFile = new byte[isr.available()];
	      isr.read(arrFile);
	      isr.close();

	      // here copy the music to the storage
	      File localFile = getFile(imapId, iType);
	      // An existing file is reused unchanged, so the resource is written only once; the name
	      // includes the map id, so two ringtones with one title get separate files.
	      if (!localFile.exists()){
	    	  GenUtil.systemPrint( "new file, will create " + localFile.getName()  );
	    	  if (!localFile.getParentFile().exists())
	    		  localFile.getParentFile().mkdirs();
	    	  	
	    	  out = new FileOutputStream(localFile);
	    	  out.write(arrFile);
	    	  out.flush();
	    	  out.close();
	    	  // Broadcasting a scan request for the new file asks the media scanner to pick it up,
	    	  // so the MediaStore query behind "set for contact" can find it.
	    	  sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
	      }
	      else{
	    	  GenUtil.systemPrint( "old file, will not create " + localFile.getName()  );
	      }
	      return localFile;
	    }
	    catch (Exception e){
	    	// Any exception, including a failed write, ends here; both streams are closed quietly
	    	// and the method falls through to return null.
	    	if (isr != null){
	    		try {
					isr.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	    	}
	    	
	    	if (out != null){
	    		try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	    	}
	    } 
	    
	    return null;
	}
	/**
	   * get temp local file in card
	   * @return the file, or null if the ringtone is unknown
	   */
	  private File getFile(int iIndex, int iType){

		  // Builds root + "/SapidRingtone/" + app name + type folder + title + id + ".mp3"; for
		  // example TYPE_RINGTONE, title "Soft Bell" and id 4 give .../ringtones/Soft_Bell4.mp3.
		  StringBuffer sbLocal = new StringBuffer();
		  File localFile;
		  // Without external storage, the file goes under the app's files folder instead.
		  if (!OtherUtil.hasStorage()){
			  localFile = getFilesDir();
		  } else {
			  localFile = Environment.getExternalStorageDirectory();
		  }
		  sbLocal.append(localFile.getAbsolutePath());
		  String strAppName = getResources().getString(R.string.app_name);
		  sbLocal.append("/SapidRingtone/"+strAppName); 
		  // Any other type adds no separator, so the title is joined straight onto the app name.
		  switch(iType){
		  case RingtoneManager.TYPE_RINGTONE: // ringtone
			  sbLocal.append("/ringtones/");
			  break;
		  case RingtoneManager.TYPE_NOTIFICATION: // notification
			  sbLocal.append("/notifications/");
			  break;
		  case RingtoneManager.TYPE_ALARM: // alarm
			  sbLocal.append("/alarms/");
			  break;
			default:
				break;
		  }
		  
		  Ringtone localRingtone = (Ringtone) MyFavoriteActivity.mapRingtones.get(iIndex); 
		  if (localRingtone == null)
			  return null;
		  sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
		  sbLocal.append(iIndex);
		  sbLocal.append(".mp3");
		  return new File(sbLocal.toString());
	  }

	private void initView() {
		// Returns before wiring any control when the id is not in the map, leaving the buttons
		// without listeners and mProgressThread null.
		Ringtone ring = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if (ring != null)
			Log.e("zxl", "index=" + ring.getIndex() + ", size="
					+ MyFavoriteActivity.mapRingtones.size());
		else
			return;

		// Nothing is playing yet, so only Play starts enabled.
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
				// Pause enables Play and Stop and disables itself; play() reverses this.
				mBtnPlay.setEnabled(true);
				mBtnStop.setEnabled(true);
				mBtnPause.setEnabled(false);
				mbPause = true;
				if (MyFavoriteActivity.mPlayer.isPlaying())
					MyFavoriteActivity.mPlayer.pause();
			}
		});

		mBtnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				stopPlay();
			}
		});

		mBtnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// STOP ORIGINAL PLAYER
				stopPlay();

				// stopPlay() resets the player first so play() can load the new file; -1 means
				// there is no earlier entry, and the current ringtone stays.
				int imapid = findPrevRing(miCurMapId);
				if (imapid == -1) {
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				} else {
					miCurMapId = imapid;
					updateView();
					if (MyFavoriteActivity.mPlayer != null)
						play();
				}
			}
		});

		mBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// STOP ORIGINAL PLAYER

				stopPlay();

				// -1 means there is no later entry or the current id is not in the list; the
				// current ringtone then stays.
				int imapid = findNextRing(miCurMapId);
				if (imapid == -1) {
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				} else {
					miCurMapId = imapid;
					updateView();
					if (MyFavoriteActivity.mPlayer != null)
						play();
				}
			}
		});

		mBtnSetAs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// onCreateDialog() is called directly, so each press builds a fresh dialog with
				// the choice reset to 0.
				stopPlay();
				AlertDialog dialog = onCreateDialog(1);
				dialog.show();

			}
		});

		mBtnSetContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				stopPlay();
				Intent intent = new Intent();
				// A null file is queried as an empty path.
				final String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);
				// Looks up the MediaStore row whose _data column equals the copied file's path;
				// the first column is read as the row id.
				Cursor cursor = getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
						"_data=?", new String[] { strTmp }, null);
				// column _id

				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				// With a match, the row id is appended to the external audio content URI (id 57
				// gives .../audio/media/57) and passed as the intent data to
				// ChooseContactActivity.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					int id = cursor.getInt(0);
					cursor.close();

					Uri localUri = Uri
							.withAppendedPath(
									MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
									"" + id);
					intent.setData(localUri);
					intent.setClass(MyPlayerActivity.this,
							ChooseContactActivity.class);
					startActivity(intent);
				} else {
					// No row means the file is not indexed yet, for example when the scan
					// requested in releaseRingtone() has not finished; the user gets the warning
					// text instead.
					String strMsg = getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
				}
			}
		});

		// Polls the shared player once a second and posts the position to the handler, because the
		// text view can only be touched on the main thread. The loop ends when the thread is
		// interrupted in onDestroy(), and the thread is started at most once from play().
		mProgressThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					// The position in milliseconds is cut to whole seconds, so 65400 becomes 65
					// before formatting; message 1 carries the text.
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

		// After a clip ends the player is reset to idle, so the next Play loads the file again;
		// message 2 redraws the label as 0:0 over the total.
		MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer paramMediaPlayer) {
				try {
					MyFavoriteActivity.mPlayer.reset();
					// return to the initial state
					mBtnPause.setEnabled(false);
					mBtnStop.setEnabled(false);
					mBtnPlay.setEnabled(true);

					mMyHandler.sendEmptyMessage(2);
				} catch (Exception localException) {
				}
			}
		});
	}

	private void play() {
		// The buttons switch on the calling thread before the worker runs, so a second tap on Play
		// is blocked at once.
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Resume path: the data source is still set from the earlier load, so start()
					// continues from the pause point.
					if (mbPause) {
						MyFavoriteActivity.mPlayer.start();
						mbPause = false;
					} else {
						// The load path relies on stopPlay() or the completion listener having
						// reset the player, since setDataSource() is only valid on an idle player;
						// prepare() blocks, which is why this runs off the main thread.
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
						int iduration = MyFavoriteActivity.mPlayer.getDuration();
						// A negative duration is clamped to 0 so the total shows zero; 185000 ms,
						// for example, passes 185 s to FormatDuration.
						if (iduration < 0) {
							iduration = 0;
						}
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// The isAlive() check keeps a later play() from starting the running progress thread a
		// second time.
		if (mProgressThread != null) {
			if (!mProgressThread.isAlive()) {
				mProgressThread.start();
			}
		}
	}

	private void stopPlay() {
		// Clearing mbPause makes the next play() reload the file rather than resume.
		mbPause = false;
		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		// stop() is called only while playing, and reset() always follows so the player is idle
		// and ready for a new setDataSource().
		if (MyFavoriteActivity.mPlayer.isPlaying()) {
			MyFavoriteActivity.mPlayer.stop();
		}
		MyFavoriteActivity.mPlayer.reset();
	}

	private void updateView() {
		// With 3 ringtones, index 1 hides Prev and index 3 hides Next; an empty map hides both.
		if (MyFavoriteActivity.mapRingtones.size() > 0) {
			Ringtone curRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if (curRing != null) {
				if (curRing.getIndex() <= 1) {
					mBtnPrev.setVisibility(View.GONE);
				} else
					mBtnPrev.setVisibility(View.VISIBLE);
				if (curRing.getIndex() < MyFavoriteActivity.mapRingtones.size()) {
					mBtnNext.setVisibility(View.VISIBLE);
				} else
					mBtnNext.setVisibility(View.GONE);
				updateRingInfo(curRing);
			}
		} else {
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}

	}

	private void updateRingInfo(Ringtone curRing) {
		// The icon is set before the file is copied, so it changes even when the copy fails.
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		// This always releases the TYPE_RINGTONE copy; the type-specific copies are made later by
		// getMp3File().
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		// releaseRingtone() returns null on failure; the view is then left as it was.
		if (file == null)
			return;
		mCurMP3File = file;
		Log.e("zxl", "file=" + file.getAbsolutePath());
		if (file.exists()) {
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			
			// getCurPlayerDuration() resets the shared player, so any clip already loaded is
			// dropped here; message 2 then shows 0:0 over the new total.
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}
	}

	private int findNextRing(int imapid) {
		int iCurIndex = -1;
		// Linear search for the position of imapid in mIds; iCurIndex stays -1 if the id is
		// absent.
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex).intValue() == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}

		int ret = -1;
		// Example: with mIds [5, 9, 12], id 9 gives 12; id 12 is last and gives -1, as does an id
		// not in the list.
		if (iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1) {
			ret = MyFavoriteActivity.mIds.get(iCurIndex + 1).intValue();
		} else
			ret = -1;

		return ret;
	}

	private int findPrevRing(int imapid) {
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex).intValue() == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}

		int ret = -1;
		// With the same list, id 9 gives 5; id 5 is first and gives -1.
		if (iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size()) {
			ret = MyFavoriteActivity.mIds.get(iCurIndex - 1).intValue();
		} else
			ret = -1;

		return ret;
	}

	private String getCurPlayerDuration() {
		try {
			// make sure initial
			stopPlay();
			// After stopPlay() leaves the player idle, prepare() runs only to read the length
			// (185000 ms gives 185 s), and reset() returns it to idle for play().
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();

			int iDuration = MyFavoriteActivity.mPlayer.getDuration();
			MyFavoriteActivity.mPlayer.reset();

			return OtherUtil.FormatDuration(iDuration / 1000);
		} catch (IllegalStateException e) {
			// A wrong player state resets the player; both failures return an empty string,
			// leaving the total blank in the label.
			MyFavoriteActivity.mPlayer.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		super.onCreateOptionsMenu(paramMenu);
		// Order values 0 and 1 place Set as before Assign.
		paramMenu.add(0, MENU_SETAS, 0, R.string.menu_setas);
		paramMenu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem paramMenuItem) {
		super.onOptionsItemSelected(paramMenuItem);
		// Offers the same two actions as the Set as and Set for contact buttons in initView().
		switch (paramMenuItem.getItemId()) {
		case MyPlayerActivity.MENU_SETAS: {
			stopPlay();

			AlertDialog dialog = onCreateDialog(1);
			dialog.show();
			break;
		}
		case MyPlayerActivity.MENU_ASSIGN:
			stopPlay();

			Intent intent = new Intent();
			final String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
			GenUtil.systemPrint("strTmp = " + strTmp);
			Cursor cursor = getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
					"_data=?", new String[] { strTmp }, null);
			// column _id

			GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getInt(0);
				cursor.close();

				Uri localUri = Uri.withAppendedPath(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
				intent.setData(localUri);
				intent.setClass(this, ChooseContactActivity.class);
				startActivity(intent);
			} else {
				String strMsg = getResources().getString(R.string.warning);
				Toast.makeText(this, strMsg, 5000).show();
			}
			break;
		default:
			break;
		}
		return true;
	}
    
	@Override
	protected AlertDialog onCreateDialog(int iParam) {
		switch(iParam){
		case 1:					
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.ring_picker_title);
			
			// Reset on every build, so the first item starts checked and OK sees 0 unless the user
			// picks another row.
			miType = 0;
            builder.setSingleChoiceItems(R.array.ring_types, miType, new DialogInterface.OnClickListener(){
        		public void onClick(DialogInterface paramDialogInterface, int paramInt){
        			// Only records the choice; nothing is applied until OK.
        			miType = paramInt;				
        			}
        	});
        	
			builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface paramDialogInterface, int paramInt)
				{
					
					GenUtil.systemPrint("miType 1 = " + miType);
					
					// Positions 0, 1 and 2 map to TYPE_RINGTONE, TYPE_NOTIFICATION and TYPE_ALARM;
					// each case needs the copied file to exist and shows a success or failure
					// toast based on addAndSetRingtone().
					switch(miType){
					case 0:  //RingtoneManager.TYPE_RINGTONE: 
						File file = mCurMP3File;
						GenUtil.systemPrint("file name input = " + file);
						if (file != null && file.isFile() && file.exists()){
							//Add info to media storage
							
							GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
		    				Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000).show();
						}
						else
					        Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
						break;
					case 1: 
						file = mCurMP3File;
						if (file != null && file.isFile() && file.exists()){
							//Add info to media storage
		    				Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000).show();
						}
						else
					        Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
						break;
					case 2: 
						file = mCurMP3File;
						if (file != null && file.isFile() && file.exists()){
							//Add info to media storage
		    				Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000).show();
						}
						else
					        Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
						break;
					}
				}
			});
			// Cancel does nothing beyond closing the dialog.
			builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface paramDialogInterface, int paramInt){
					}
				});
			
			return builder.create();
		}
		// Only id 1 is handled; any other id gives null.
		return null;
	}
	
	
	private boolean addAndSetRingtone(int mapId, int iType){
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		// A null URI means the copy or the MediaStore insert failed, so the default sound is left
		// unchanged.
		Uri localUri = addRingtone(mapId, iType);
		if (localUri == null)
			return false;
		// Makes the inserted entry the system default for this type.
		RingtoneManager.setActualDefaultRingtoneUri(MyPlayerActivity.this, iType, localUri);
		return true;
	}
	
	/**
	 * add underlying ringtone info 
	 */
	private Uri addRingtone(int imapId, int iType){
		try{	
			// Copies the current file into the type's _set folder; the local name hides the field
			// of the same name for the rest of the method.
			File mCurMP3File = getMp3File(iType, MyPlayerActivity.this.mCurMP3File);
			// A failed copy leaves no file, so null is returned.
			if (!mCurMP3File.exists()) {
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
			
			Ringtone ringtone = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
		
		    ContentValues contentValues = new ContentValues();
		    contentValues.put(MediaStore.MediaColumns.DATA, mCurMP3File.getAbsolutePath());
		    contentValues.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle(iType));
		    contentValues.put(MediaStore.MediaColumns.SIZE, mCurMP3File.length());
		    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		    
		    // For each of the three known types only its matching flag is true and IS_MUSIC is
		    // false; any other type adds none of these flags.
		    if ( iType == RingtoneManager.TYPE_ALARM)
		    {
		    	contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
			    contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			    contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			    contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
		    }
		    else if ( iType == RingtoneManager.TYPE_NOTIFICATION){
		    	contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
			    contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			    contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			    contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
		    }
		    else if ( iType == RingtoneManager.TYPE_RINGTONE){
		    	contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
			    contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			    contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			    contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
			    
			    GenUtil.systemPrint("TYPE_RINGTONE inside");
		    }
		    
		    
		    // Deleting rows with the same path before inserting keeps one MediaStore entry per
		    // file when the user sets the same sound again.
		    Uri uri = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File.getAbsolutePath());
		    final String strTmp = mCurMP3File.getAbsolutePath();
		    // delete first
		    getContentResolver().delete(uri, MediaStore.Audio.Media.DATA + "=?", new String[] { strTmp });
		    // add the info
		    return getContentResolver().insert(uri, contentValues);
		} catch (Exception localException){}
		
		// Any exception in the lookup, copy or insert is swallowed and reported as null.
		return null;
	}
  
    
  
    /**
     * Copies the file into the folder for the given type, unless it is already there.
     * @param type
     * @param fileInput
     * @return: file
     */
    public File getMp3File(int type,File fileInput){
    	String strDir;
    	// Uses fixed roots: /sdcard when external storage is mounted, otherwise /data.
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
    		strDir = "/sdcard";
    	} else {
	        strDir = "/data";
    	}
    	
    	String strAppName = getResources().getString(R.string.app_name);
    	strDir +=   "/SapidRingtone/"+strAppName;
    	File fileoutput = null;
    	String strTmp = "";
        // Example: TYPE_ALARM and input Soft_Bell4.mp3 give /sdcard/SapidRingtone/<app
        // name>/alarms_set/Soft_Bell4.mp3.
        switch(type){
        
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
	    	// Any other type leaves strTmp empty, so the input file is returned as is and nothing
	    	// is copied.
	    	fileoutput = fileInput;
        	break;
        }
        
        GenUtil.systemPrint("strTmp = " + strTmp);
        
        if (!strTmp.equals("")){
           // An existing target is kept, so each type gets at most one copy; a failed copy is only
           // printed, and the File is still returned for the caller's exists() check.
           if (!FileUtil.fileExist(strTmp)){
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
    
    
    public void createFolder(String strFoldPath){
		
		try {
			// Folder errors are printed and swallowed, so getMp3File() goes on to the copy
			// regardless.
			FileUtil.createFolders(strFoldPath);
			GenUtil.systemPrint("created strFoldPath = " + strFoldPath);
		} catch (Exception e) {
			e.printStackTrace();
			GenUtil.systemPrint("falied strFoldPath = " + strFoldPath);
		}
	}
    
	/**
	 * Bound to the thread that creates it, the main thread in onCreate(), so the progress thread
	 * can update the label through it.
	 */
	class MyHandler extends Handler {
		
		public void handleMessage(Message paramMessage) {
			switch (paramMessage.what) {
			// What 1 carries the formatted position; what 2 resets the display to 0:0 over the
			// total.
			case 1:
				if (mTvTimePairs != null) {
					mTvTimePairs.setText((String)paramMessage.obj + "/" + mstrCurTotalTime);
				}
				break;
			case 2:
				if (mTvTimePairs != null) {
					mTvTimePairs.setText("0:0" + "/" + mstrCurTotalTime);
				}
				break;
			}
			super.handleMessage(paramMessage);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		if (mProgressThread != null) {
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops and resets the shared static player before the default handling closes the
		// screen, since the player is not released here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// STOP THE PLAY
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}
}
