/*
 * Plays one ringtone from the favorites collection held in static fields of MyFavoriteActivity,
 * and lets the user step to the previous or next one, set it as the system ringtone, notification
 * or alarm, or assign it to a contact. The map id from the intent selects a Ringtone. Its raw
 * resource is written to a file, and that file becomes mCurMP3File, which feeds playback, the
 * duration readout, MediaStore lookups and the set-as copies. All playback goes through the shared
 * MyFavoriteActivity.mPlayer. A background thread polls that player's position and posts messages
 * to MyHandler, which updates the elapsed/total text on the main thread. Setting a sound copies
 * the file into a folder for its type, inserts it into MediaStore and makes the new URI the system
 * default.
 */
package com.cyroRo;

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

/**
 * State is shared with MyFavoriteActivity through its static mPlayer, mapRingtones and mIds, so
 * this screen and that one drive the same player object.
 */
public class MyPlayerActivity extends Activity {
	private ImageButton mBtnPlay, mBtnStop, mBtnPause;
	private ImageButton mBtnPrev, mBtnNext;
	private Button mBtnSetAs, mBtnSetContact;
	
	/**
	 * Key into mapRingtones and a value in mIds; the prev and next buttons replace it.
	 */
	private int miCurMapId;
	
	private TextView mTvTitle, mTvSize, mTvTitle1, mTvTimePairs;
	private ImageView mIvRingIcon;
	
	/**
	 * Set by pause so the next play() only resumes; play() and stopPlay() clear it so later plays
	 * reload the file.
	 */
	private boolean mbPause = false;
	private MyHandler mMyHandler;
	/**
	 * File produced by releaseRingtone for the current key, or null when that failed.
	 */
	private File mCurMP3File;
	/**
	 * Formatted total length that MyHandler prints after the slash; it stays empty when the
	 * duration could not be read.
	 */
	private String mstrCurTotalTime = "";
	/**
	 * Created once in initView, started by the first play() and interrupted in onDestroy.
	 */
	private Thread mProgressThread = null;
	
	private AdView adView;
	/**
	 * Position chosen in the set-as dialog list; the OK handler maps 0, 1 and 2 to the ringtone,
	 * notification and alarm types.
	 */
	private int miType;
	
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
		
				
		//	banner ads begin
		
		int iIndex = 3;
		// A banner is added only when the shared ads list has more than four entries; entry 3 is
		// passed to AdView as this screen's ad unit id.
		if(SplashActivity.mAdsList.size() > iIndex){
			String sAds = SplashActivity.mAdsList.get(iIndex);
			
			Log.v("SplashActivity", "sAds  = " + sAds);
			
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}
		
		//banner ads end
		
		
		Intent i = getIntent();
		// Defaults to 0 when the extra is absent; if no ringtone has that key, initView returns
		// early and updateView shows nothing.
		miCurMapId = i.getIntExtra("map_id", 0);
		
		mMyHandler = new MyHandler();
		
		// initView wires listeners before updateView runs, and updateView produces mCurMP3File and
		// the total time that play() needs.
		initView();
		updateView();		
		
		GenUtil.systemPrint("miType initialized miType = " + miType);
		
		// Playback starts as soon as the screen opens.
		if(MyFavoriteActivity.mPlayer != null){
			play();
		}
	}	

	/**
	 * Reads the whole raw resource into memory, then writes it to the path from getFile only if no
	 * file is there yet. An existing file is returned unchanged and is not rescanned. Any
	 * exception, including the one raised when getFile returns null, makes the result null.
	 */
	private File releaseRingtone(int imapId, int iType) {
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		
		Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
		
		InputStream isr = this.getResources().openRawResource(localRing.getRingoneId());
		FileOutputStream fos = null;
		File localFile = null;
		
		try {
			byte[] arrFile = new byte[isr.available()];
			
			isr.read(arrFile);
			isr.close();
			
			localFile = this.getFile(imapId, iType);
			
			// Keeping an existing file means a repeated visit neither rewrites it nor broadcasts
			// another scan.
			if (!localFile.exists()) {
				GenUtil.systemPrint("new file, will create " + localFile.getName());
				
				if(!localFile.getParentFile().exists())
					localFile.getParentFile().mkdirs();
				
				fos = new FileOutputStream(localFile);
				
				fos.write(arrFile);
				fos.flush();
				fos.close();
				
				// Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE for the new file asks the media scanner
				// to scan it. The new file can then be found by the MediaStore DATA query used by
				// the set-contact action.
				this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
			}
			else
				GenUtil.systemPrint("old file, will not create " +localFile.getName());
		} catch (Exception e) {
			// updateRingInfo treats null as "no file" and clears mCurMP3File.
			localFile = null;
			
			if (isr != null)
				try {
					isr.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			
			if (fos != null) {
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
	 * Builds the path base + "/SapidRingtone/" + app name + a type folder + title + key + ".mp3".
	 * The base is the internal files directory when OtherUtil.hasStorage() is false, and external
	 * storage otherwise. Types 1, 2 and 4 are the RingtoneManager ringtone, notification and alarm
	 * values; any other type adds no folder. For example, type 1 with the title "Soft Bell" and
	 * key 7 gives ".../ringtones/Soft_Bell7.mp3".
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile = null;
		
		

		if (!OtherUtil.hasStorage()) {
			localFile = getFilesDir();
						
		} else {
			localFile = Environment.getExternalStorageDirectory();
		}
	
		sbLocal.append(localFile.getAbsolutePath());
		
		
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/"  + strAppName);
		
		switch (iType) {
			case 1:
				sbLocal.append("/ringtones/");
				break;
	
			case 2:
				sbLocal.append("/notifications/");
				break;
	
			case 4:
				sbLocal.append("/alarms/");
				break;		
	
			default:
				break;
			
		}


		Ringtone localRingtone =  MyFavoriteActivity.mapRingtones.get(iIndex);
		
		// With no ringtone under the key there is no title to build a name from, so the caller
		// gets null.
		if (localRingtone == null)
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
	 * Returns before attaching any listener when the current key has no ringtone, so the buttons
	 * then do nothing.
	 */
	private void initView() {
		Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		
		if(ring != null) {
			Log.e("zxl", "index=" + ring.getIndex() + ", size=" + MyFavoriteActivity.mapRingtones.size());			
		} else
			return ;
		
		
		// Only play() enables pause and stop; stopPlay() and the completion listener turn them off
		// again.
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		
		mBtnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(MyFavoriteActivity.mPlayer != null)
					play();
			}
		});
		
		mBtnPause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mBtnPlay.setEnabled(true);
				mBtnStop.setEnabled(true);
				mBtnPause.setEnabled(false);
				
				mbPause = true;
				// mbPause is set even if the player was not playing, so the next play() calls
				// start() without loading the file again.
				if (MyFavoriteActivity.mPlayer.isPlaying()) {
					MyFavoriteActivity.mPlayer.pause();
				}
			}
		});
		
		mBtnStop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				stopPlay();
			}
		});
		
		
		mBtnPrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The player must be reset before the next file is loaded, because play() calls
				// setDataSource, which the MediaPlayer accepts only in its idle state.
				stopPlay();
				// Returns -1 for the first entry or an unknown key; updateView normally hides this
				// button in the first case.
				int imapid = findPrevRing(miCurMapId);
				
				if (imapid == -1) {
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				} else {
					miCurMapId = imapid;
					updateView();
					
					if(MyFavoriteActivity.mPlayer != null) 
						play();					
				}					
			}
		});
		
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				stopPlay();
				int imapid = findNextRing(miCurMapId);
				
				if (imapid == -1) {
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				} else {
					miCurMapId = imapid;
					
					updateView();			
					
					if(MyFavoriteActivity.mPlayer != null) 
						play();
				}					
			}
		});
		
		mBtnSetAs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				stopPlay();
				
				AlertDialog dialog = onCreateDialog(1);
				dialog.show();		
			}
		});
		
		mBtnSetContact.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				stopPlay();
				
				Intent intent = new Intent();
				
				// With no file the query uses an empty path, which matches no row and leads to the
				// warning toast.
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
								
				GenUtil.systemPrint("strTmp = " + strTmp);
				// A row exists only after the media scanner has indexed the file, which
				// releaseRingtone requests. The value in the first column becomes the id appended
				// to the audio content URI.
				Cursor cursor =
						getContentResolver().query(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.DATA + "=?",
								new String[] { strTmp }, null);
				
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					int id = cursor.getInt(0);
											
					cursor.close();
					
					Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);				
					
					intent.setData(localUri);
					// The contact screen receives the sound as the intent's data URI.
					intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
					startActivity(intent);				
					
				} else {
					String strMsg = getResources().getString(R.string.warning);
					
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
				}
				
				
			}
		});
		
		
		// Polls the shared player once per second and posts message 1 with the elapsed time to the
		// handler. The loop runs until the thread is interrupted. Both branches format the same value.
		mProgressThread = new Thread(new Runnable() {
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					// 获取当前播放时间
					int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
					
					Message message = new Message();
					message.what = 1;
					if (mstrCurTotalTime.length() > 0) {
						// Milliseconds are cut to whole seconds before formatting, so 75400 ms
						// becomes 75.
						message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
					} else {
						message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
					}
					mMyHandler.sendMessage(message);
					
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
						// An interrupt during sleep throws and clears the interrupt flag, so this
						// break is what ends the loop when onDestroy interrupts the thread while
						// it sleeps.
						break;
					}
				}
			}
		});
		
		
		// On completion the player is reset to idle, so the next play() can load the file again,
		// and message 2 shows zero elapsed time.
		MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {			
			public void onCompletion(MediaPlayer paramMediaPlayer) {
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
	
	
	/**
	 * Updates the buttons at once, then starts or resumes the player on a new thread so that
	 * prepare() does not block the caller. A fresh start also stores the formatted total time.
	 * Exceptions are only printed, so the buttons stay in the playing state.
	 */
	private void play() {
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
						
						int iduration = MyFavoriteActivity.mPlayer.getDuration();
						// getDuration can return a negative value when no length is known; that
						// value is shown as zero.
						if (iduration < 0)
							iduration = 0;
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}						
		}).start();
		
		
		// The progress thread starts on the first play; later calls skip it while it is still
		// running.
		if (mProgressThread != null &&  !mProgressThread.isAlive())
			mProgressThread.start();
	}

	/**
	 * Resets the player whatever its state, which leaves it idle for the next setDataSource, and
	 * clears mbPause so the next play loads the file from the start.
	 */
	private void stopPlay() {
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
	 * Shows prev only when the ring's own index is above 1, and next only while that index is
	 * below the map size. This assumes indexes run from 1 to the size; with 5 rings, index 1 hides
	 * prev and index 5 hides next. It uses Ringtone.getIndex, not the position in mIds.
	 */
	private void updateView() {
		if (MyFavoriteActivity.mapRingtones.size() > 0) {
			Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
			
			if (curRing != null) {
				if (curRing.getIndex() <= 1) {
					mBtnPrev.setVisibility(View.GONE);
				} else {
					mBtnPrev.setVisibility(View.VISIBLE);
				}
				
				if (curRing.getIndex() < MyFavoriteActivity.mapRingtones.size()) {
					mBtnNext.setVisibility(View.VISIBLE);
				} else {
					mBtnNext.setVisibility(View.GONE);
				}
				
				updateRingInfo(curRing);
			}
		} else {
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}
	}

	/**
	 * Releases the current ringtone to a file, which always uses the ringtone type, and makes it
	 * the current file. Then it shows the file's name, size and total time. When releaseRingtone
	 * returns null, the current file is cleared and nothing else is shown.
	 */
	private void updateRingInfo(Ringtone curRing) {
		// The icon is set before the release, so it is shown even when the file cannot be
		// produced.
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		
		mCurMP3File = file;
		
		if (file == null)
			return;
		
		Log.e("zxl", "file=" + file.getAbsolutePath());
				
		if(file.exists()){
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			// getCurPlayerDuration stops and resets the shared player, so it must not run while a
			// sound is meant to keep playing; the callers start play() only afterwards.
			mstrCurTotalTime = getCurPlayerDuration();
			
			// Message 2 resets the readout to zero elapsed time with the new total.
			mMyHandler.sendEmptyMessage(2);
		}
	}
	
	// 查询下一首铃声
	private int findNextRing(int imapid) {
		// Linear search for the key's position in mIds; for mIds [3, 8, 5], key 8 gives 5, while
		// key 5 or a missing key gives -1.
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex).intValue() == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}
		
		int iNextRingId = -1;
		
		if (iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1)
			iNextRingId = MyFavoriteActivity.mIds.get(iCurIndex + 1);
		
		return iNextRingId;
	}
	
	/**
	 * Mirror of findNextRing; for mIds [3, 8, 5], key 8 gives 3, while key 3 or a missing key
	 * gives -1.
	 */
	private int findPrevRing(int imapid) {
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex).intValue() == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}
		
		int iPreRingId = -1;
		
		if (iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size())
			iPreRingId = MyFavoriteActivity.mIds.get(iCurIndex - 1);
		
		return iPreRingId;
	}
	
	/**
	 * Borrows the shared player to read the length: it stops and resets it, loads and prepares the
	 * current file, reads the duration and resets it back to idle. The result is "" when prepare
	 * fails.
	 */
	private String getCurPlayerDuration() {
		String strCurTotalTime = "";
		try {
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			int iduration = MyFavoriteActivity.mPlayer.getDuration();			
			MyFavoriteActivity.mPlayer.reset();
			// For example, 95000 ms is passed on as 95 seconds.
			strCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
		} catch (IllegalStateException e) {
			MyFavoriteActivity.mPlayer.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return strCurTotalTime;
	}
	
	
	/**
	 * Menu ids for two items that repeat the set-as and set-contact buttons.
	 */
	static public final int MENU_SETAS = 10;
	static public final int MENU_ASSIGN = 11;
	
	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		super.onCreateOptionsMenu(paramMenu);
		
		paramMenu.add(0, MENU_SETAS, 0, R.string.menu_setas);
		paramMenu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
		// Both items follow the same steps as the matching buttons; the method always returns
		// true.
		super.onOptionsItemSelected(paramMenuItem);
		
		switch (paramMenuItem.getItemId()) {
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
					getContentResolver().query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.DATA + "=?",
							new String[] { strTmp }, null);
			
			GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getInt(0);
										
				cursor.close();
				
				Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);				
				
				intent.setData(localUri);
				intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
				startActivity(intent);				
				
			} else {
				String strMsg = getResources().getString(R.string.warning);
				
				Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
			}
			break;
		}
		
		
		return true;
	}
	
	@Override
	protected AlertDialog onCreateDialog(int iParam) {
		AlertDialog dialog;
		
		switch(iParam) {
		
		case 1:        // 设为铃声
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setTitle(R.string.ring_picker_title);
			
			// Resetting to 0 keeps the stored choice equal to the item that is preselected when
			// the user taps OK without picking one.
			miType = 0;
			
			builder.setSingleChoiceItems(
					R.array.ring_types, 
					miType, 
					new DialogInterface.OnClickListener() {            // 列表选项
						
						public void onClick(DialogInterface paramDialogInterface,	int paramInt) {
							// paramInt is the list position that was tapped.
							miType =  paramInt;						
						}
						
					}
			);
			
			
			builder.setPositiveButton(R.string.btn_ok,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface paramDialogInterface,
								int paramInt) {

							GenUtil.systemPrint("miType 1 = " + miType);							switch (miType) {

							case 0: {

								

								File file = mCurMP3File;
								GenUtil.systemPrint("file name input = " + file);
								// With no readable regular file, the failure toast is shown and
								// MediaStore is left untouched.
								if (file != null && file.isFile() && file.exists()) {
									GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
									if (addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE))
										Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_success, 1000).show();
									else
										Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
								} else {
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
								}
							}
								break;

							case 1: {
								File file = mCurMP3File;
								if (file != null && file.isFile() && file.exists()) {
									if (addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION))
										Toast.makeText(MyPlayerActivity.this,  R.string.tip_set_notification_success, 1000).show();
									else
										Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
								} else {
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
								}
							}
								break;

							case 2: {
								File file = mCurMP3File;
								if (file != null && file.isFile() && file.exists()) {
									if (addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM))
										Toast.makeText(MyPlayerActivity.this,  R.string.tip_set_alarm_success, 1000).show();
									else
										Toast.makeText(MyPlayerActivity.this,  R.string.tip_set_alarm_failed, 1000).show();
								} else {
									Toast.makeText(MyPlayerActivity.this,  R.string.tip_set_alarm_failed, 1000).show();
								}
							}
								break;

							default:
								break;
							}
						}
					});

				builder.setNegativeButton(R.string.btn_cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface paramDialogInterface, int paramInt) {
							}
						});

				dialog = builder.create();
			  break;
						
		default:
			dialog = null;
			break;
		}
		
		return dialog;
	}
	
	/**
	 * Succeeds only when addRingtone returned a MediaStore URI; that URI then becomes the system
	 * default for iType.
	 */
	private boolean addAndSetRingtone(int mapId, int iType) {
		boolean bRes = false;
		
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		Uri localUri = addRingtone(mapId, iType);
		
		if(localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, iType, localUri);
			bRes = true;
		}
		
		
		return bRes;
	}
	
	// 插入铃声到系统
	private Uri addRingtone(int imapId, int iType) {
		// Copies the current file into the folder for its type, fills in the MediaStore columns
		// with exactly one of the alarm, notification and ringtone flags true for the three known
		// types, and inserts the row. Any exception returns null.
		Uri uri = null;
		try {
			
			
			// For types other than the three known ones, getMp3File returns the input file itself.
			File mCurMP3File1 = getMp3File(iType, mCurMP3File);
			if (!mCurMP3File1.exists()) {
				return null;
			}
			
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
			Ringtone ringtone =  MyFavoriteActivity.mapRingtones.get(imapId);
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DATA, mCurMP3File1.getAbsolutePath());
			contentValues.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle(iType));
			contentValues.put(MediaStore.MediaColumns.SIZE, mCurMP3File1.length());
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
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

			// The audio table, internal or external, is chosen from the file path.
			Uri localUri = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());
			String absPath = mCurMP3File1.getAbsolutePath();
			// Deleting any row with the same path first keeps repeated set-as actions from leaving
			// duplicate rows.
			this.getContentResolver().delete(localUri,
					MediaStore.MediaColumns.DATA + "=?", new String[] { absPath });
			uri = this.getContentResolver().insert(localUri, contentValues);
		} catch (Exception e) {

		}
		return uri;
	}
	
	
	/**
	 * Builds a per-type copy path from the mount state, the app name and the input's file name.
	 * For a notification with a mounted card and the input Soft_Bell7.mp3, this gives
	 * "/sdcard/SapidRingtone/<app name>/notifications_set/Soft_Bell7.mp3". The copy is made only
	 * when the target is absent, so an earlier copy is reused.
	 */
	public File getMp3File(int type, File fileInput) {
		String strDir;
		File fileoutput = null;
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
            
			strDir = "/sdcard";
		} else {
			strDir = "/data";
		}
		
		String strAppName = getResources().getString(R.string.app_name);
		strDir = strDir + "/SapidRingtone/" + strAppName;
		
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
			
		default :
			// For other types strTmp stays empty, so nothing is copied and the input file is
			// returned.
			fileoutput = fileInput;
	    }
		
		GenUtil.systemPrint("strTmp = " + strTmp);
		if (!strTmp.equals("")) {
		
			
	        if (!FileUtil.fileExist(strTmp)) {
	        	
	            try {
	                FileUtil.copyFile(fileInput.getAbsolutePath(), strTmp);
	            } catch (Exception e) {
					// A failed copy is only printed; the returned File may then not exist, which
					// addRingtone checks.
					e.printStackTrace();
				}
	        }
	        
	        fileoutput = new File(strTmp);
		} 
		
		return fileoutput;
	}
	
	public void createFolder(String strFoldPath) {
		try {
			// A failure here is only logged; the copy into the folder then fails and addRingtone
			// returns null.
			FileUtil.createFolders(strFoldPath);
			GenUtil.systemPrint("created strFoldPath = " + strFoldPath);
		} catch (Exception e) {
			e.printStackTrace();
			GenUtil.systemPrint("falied strFoldPath = " + strFoldPath);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The shared player is stopped and reset before the screen closes, so playback ends
			// with it.
			stopPlay();
		} 
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Ends the polling loop; the shared player is not released here.
		if (mProgressThread != null)
			mProgressThread.interrupt();
		super.onDestroy();
	}
	
	
	/**
	 * Created in onCreate on the main thread, so its messages run there and may update views.
	 * Message 1 carries the elapsed time in obj, and message 2 resets the readout to zero.
	 */
	class MyHandler extends Handler {
		public void handleMessage(Message paramMessage) {
			switch(paramMessage.what){
			case 1 :
				if (mTvTimePairs != null) {
					// Shows the text as elapsed, a slash, then the total, for example the
					// formatted 75 seconds followed by the stored total.
					mTvTimePairs.setText((String)paramMessage.obj + "/" + mstrCurTotalTime);
				}
				break;
				
			case 2:
				if (mTvTimePairs != null) {
					mTvTimePairs.setText("0:0" + "/" + mstrCurTotalTime);
				}
				
				break;
				
			default:
				break;
			}
			
			super.handleMessage(paramMessage);
		}
	}
}
