/*
 * Plays one sound from MyFavoriteActivity's shared ringtone map through the MediaPlayer that
 * MyFavoriteActivity owns, steps through the ids in its shared mIds list, and can install the
 * current sound as ringtone, notification or alarm, or pass it to a contact picker. onCreate reads
 * map_id, and initView wires the buttons and builds the progress poller. updateView then calls
 * updateRingInfo, which copies the raw resource to a file kept in mCurMP3File and measures its
 * length. play() loads that file on a worker thread, so updateView must run before play. Setting a
 * sound runs from the dialog through addAndSetRingtone, addRingtone and getMp3File, which copy the
 * file, insert a MediaStore row and make it the default.
 */
package com.garreVex;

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
	private TextView mTvTitle, mTvSize, mTvTitle1, mTvTimePairs;
	private ImageButton mBtnPlay, mBtnPause, mBtnStop, mBtnPrev, mBtnNext;
	private Button mBtnSetAs, mBtnSetContact;

	/**
	 * miType holds the row picked in the set-as dialog (0, 1 or 2); miCurMapId is the key into
	 * mapRingtones and also the value searched for in mIds.
	 */
	private int miType, miCurMapId;

	/**
	 * When true, the next play() resumes the paused player with start() instead of loading the
	 * file again; pause sets it, and stopPlay and play clear it.
	 */
	private boolean mbPause = false;
	/**
	 * Formatted total length shown after the slash in the time label; it stays empty until a
	 * duration has been measured.
	 */
	private String mstrCurTotalTime = "";
	/**
	 * Created in initView only when the current ring exists, and started at most once by play().
	 */
	private Thread mProgressThread = null;

	/**
	 * Item ids for the two options-menu entries handled in onOptionsItemSelected.
	 */
	public static final int MENU_SETAS = 10;
	public static final int MENU_ASSIGN = 11;
	private MyHandler mMyHandler;
	private File mCurMP3File;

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

		// The ad unit id is read from position 3 of the shared list, so the banner is added only
		// when the list holds at least four entries.
		int iIndex = 3;

		if (SplashActivity.mAdsList.size() > iIndex) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}
		Intent intent = getIntent();
		// A missing extra gives id 0.
		miCurMapId = intent.getIntExtra("map_id", 0);

		mMyHandler = new MyHandler();
		// initView runs first so the listeners exist, then updateView extracts the file that
		// play() needs as its data source.
		initView();
		updateView();
		GenUtil.systemPrint("miType initialized miType = " + miType);
		if (MyFavoriteActivity.mPlayer != null) {
			play();
		} 
	}
	

	/**
	 * Created in onCreate on the main thread, so handleMessage runs there; what=1 carries the
	 * formatted elapsed time in obj, and what=2 resets the label to "0:0/" plus the total.
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				if (mTvTimePairs != null) {
					mTvTimePairs.setText(msg.obj+"/"+mstrCurTotalTime);
				}
				break;
			case 2:
				if (mTvTimePairs != null) {
					mTvTimePairs.setText("0:0/"+mstrCurTotalTime);
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	}

	/**
	 * Reads the whole raw resource into a buffer sized by available(), then writes it to the path
	 * from getFile only when that file does not exist yet, so later visits reuse the earlier copy.
	 * Returns the file whether it was new or old, and null when any step throws. The map lookup
	 * runs before the try, so imapId is expected to be present in mapRingtones.
	 */
	private File releaseRingtone(int imapId, int iType) {

		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id="
				+ localRing.getRingoneId());
		InputStream isr = getResources().openRawResource(
				localRing.getRingoneId());
		
		FileOutputStream fos=null ;
		File localFile ;
		try {
			byte[] arrFile = new byte[isr.available()];// 得到文件的大小
			isr.read(arrFile);// 把文件读到data数组中去
			
			isr.close();
			localFile = getFile(imapId,iType);
			// An existing file is left as it is, so its content stays as first written.
			if(!localFile.exists()){
				
				GenUtil.systemPrint("new file, will create " + localFile.getName());
			
				// Parent folders are created on first use, because the type subfolder may not
				// exist yet.
				if (!localFile.getParentFile().exists()) {
					localFile.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				fos.close();
				// let the media scanner pick up the new file
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
			}else{
				GenUtil.systemPrint("old file, will not create " + localFile.getName());
			}
			
		} catch (Exception e) {
			
			if (isr != null) {
				try {
					isr.close();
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
			// On failure the caller gets null; updateRingInfo checks the result before using it.
			localFile = null;
		}
		return localFile;

	}

	/**
	 * Builds base/SapidRingtone/<app_name>/<type folder>/<title with spaces replaced by
	 * underscores><index>.mp3. For example, TYPE_RINGTONE, title "Bell Tone" and index 5 give
	 * .../SapidRingtone/<app_name>/ringtones/Bell_Tone5.mp3. TYPE_ALL and unknown types add no
	 * type folder, and the result is null when iIndex has no ringtone.
	 */
	private File getFile(int iIndex, int iType) {
		String sDir;
		StringBuffer sbLocal = new StringBuffer();

		File localFile;

		// Falls back to the app's files folder when OtherUtil reports no external storage.
		if (!OtherUtil.hasStorage()) {
			localFile = getFilesDir();
		} else {
			localFile = Environment.getExternalStorageDirectory();
		}

		sbLocal.append(localFile.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/" + strAppName);

		switch (iType) {
		case RingtoneManager.TYPE_RINGTONE:
			sDir = "/ringtones/";
			sbLocal.append(sDir);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			sDir = "/notifications/";
			sbLocal.append(sDir);
			break;
		case RingtoneManager.TYPE_ALARM:
			sDir = "/alarms/";
			sbLocal.append(sDir);
			break;
		case RingtoneManager.TYPE_ALL:
			break;
		}

		Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(iIndex);
		File file = null;
		
		if(localRingtone == null){
			
		}else{
			sbLocal.append(localRingtone.getTitle(iType) .replace(" ", "_"));
			sbLocal.append(iIndex);
			sbLocal.append(".mp3");
			file = new File(sbLocal.toString());	
		}
		
		return file;

	}

	private AdView adView;

	/**
	 * All wiring happens only when the current ring exists; otherwise no listener is set and
	 * mProgressThread stays null, so play() never starts a poller.
	 */
	private void initView() {
		Ringtone ring = MyFavoriteActivity.mapRingtones
				.get(miCurMapId );

		if (ring != null) {
			Log.e("zxl", "index=" + ring.getIndex() + ", size="
					+ MyFavoriteActivity.mapRingtones.size());

			// Pause and stop stay disabled until play() enables them.
			mBtnPause.setEnabled(false);
			mBtnStop.setEnabled(false);

			mBtnPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (MyFavoriteActivity.mPlayer != null) {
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
					// Setting mbPause makes the next play() take the resume branch.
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
			// stopPlay resets the player first so that play() can set a new data source; when
			// there is no previous id, a toast appears and the view stays on the current ring with
			// playback stopped.
			mBtnPrev.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					stopPlay();
					int imapid = findPrevRing(miCurMapId);
					if (imapid == -1) {
						Toast.makeText(MyPlayerActivity.this, "error",
								1000).show();
					} else {
						miCurMapId = imapid;
						updateView();

						if (MyFavoriteActivity.mPlayer != null) {
							play();
						}
					}

				}

			});
			// Same flow as the previous button, using the following id in mIds.
			mBtnNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					stopPlay();
					int imapid = findNextRing(miCurMapId);
					if (imapid == -1) {
						Toast.makeText(MyPlayerActivity.this, "error",
								1000).show();
					} else {
						miCurMapId = imapid;
						updateView();

						if (MyFavoriteActivity.mPlayer != null) {
							play();
						}
					}
				}

			});
			// Playback stops, then a fresh dialog is built by calling onCreateDialog(1) directly
			// on each click.
			mBtnSetAs.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					stopPlay();

					AlertDialog dialog = onCreateDialog(1);
					dialog.show();
				}

			});
			// Looks for the MediaStore row whose DATA column equals the current file's path and
			// uses the row's first column as the id in a content URI for ChooseContactActivity;
			// when no row matches, a warning toast is shown instead.
			mBtnSetContact.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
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
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
						intent.setData(localUri);
						intent.setClass(MyPlayerActivity.this,
								ChooseContactActivity.class);
						startActivity(intent);
					} else {
						String strMsg = getResources().getString(
								R.string.warning);
						Toast.makeText(MyPlayerActivity.this, strMsg,
								5000).show();
					}
				}

			});
			// Polls the shared player once a second and posts what=1 with the elapsed time; the
			// loop ends when the thread is interrupted at destroy, and play() only starts it when
			// not yet alive, so at most one poller runs per activity.
			mProgressThread = new Thread(new Runnable() {

				@Override
				public void run() {

					while (!Thread.currentThread().isInterrupted()) {
						int iMilliseconds = MyFavoriteActivity.mPlayer
								.getCurrentPosition();
						Message message = new Message();
						message.what = 1;
						// Integer division drops milliseconds; for example, 65400 ms is formatted
						// from 65 seconds.
						if (mstrCurTotalTime.length() > 0) {
							message.obj = OtherUtil.FormatDuration(iMilliseconds/1000);
						} else {
							message.obj = OtherUtil.FormatDuration(iMilliseconds/1000);
						}

						mMyHandler.sendMessage(message);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							break;
						}
					}
				}
			});
			// When a track ends, the player is reset so the next play() loads the file again, the
			// buttons return to the stopped state and what=2 resets the label; any exception here
			// is ignored.
			MyFavoriteActivity.mPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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

	}

	/**
	 * The buttons are switched on the calling thread, and the player work runs on a new thread
	 * because prepare() blocks. The resume branch only calls start(); otherwise the player must be
	 * idle for setDataSource, which stopPlay or the completion reset provide. Exceptions are only
	 * printed, so the buttons can show playing even when loading failed.
	 */
	private void play() {

		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);

		new Thread(new Runnable() {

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
						if(iduration< 0){
							iduration = 0;
						}
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration/1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		// Starts the poller only if it is not running, so later play() calls find it alive and
		// skip this.
		if (mProgressThread != null && !mProgressThread.isAlive()) {

			mProgressThread.start();
		}

	}

	/**
	 * Clears the pause flag so the next play() reloads the file; stop() is called only while
	 * playing, but reset() always runs so the player returns to the idle state needed for
	 * setDataSource.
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
	 * Uses the Ringtone's own index: prev is hidden at index 1 or below, and next is hidden once
	 * the index reaches the map size; with 5 entries, index 1 hides prev and index 5 hides next.
	 * With an empty map, both are hidden and no file is extracted.
	 */
	private void updateView() {
		if (MyFavoriteActivity.mapRingtones.size() > 0) {
			Ringtone curRing = MyFavoriteActivity.mapRingtones
					.get(miCurMapId );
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
	 * Stores the extracted file in mCurMP3File even when it is null, so the play and set actions
	 * see the current ring. When the file exists, it fills the labels and measures the duration,
	 * which stops any playback, then shows "0:0/total".
	 */
	private void updateRingInfo(Ringtone curRing) {
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		File file = releaseRingtone( miCurMapId,RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		Log.e("zxl", "file=" + file);
		if (file != null && file.exists()) {
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Linear search for the position of imapid in mIds; returns the id after it, or -1 when imapid
	 * is absent or last. With mIds [7, 3, 9], 3 gives 9 and 9 gives -1.
	 */
	private int findNextRing(int imapid) {
		int iCurIndex = -1;
		int iNextId = -1;

		for (int i = 0; i < MyFavoriteActivity.mIds.size(); i++) {
			if (MyFavoriteActivity.mIds.get(i) == imapid) {
				iCurIndex = i;
				break;
			}

		}
		if (iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1) {

			iNextId = MyFavoriteActivity.mIds.get(iCurIndex + 1);
		}

		return iNextId;

	}

	/**
	 * Same search as findNextRing; position 0 has no predecessor, so with mIds [7, 3, 9], 3 gives
	 * 7 and 7 gives -1.
	 */
	private int findPrevRing(int imapid) {
		int iCurIndex = -1;
		int iPrevId = -1;

		for (int i = 0; i < MyFavoriteActivity.mIds.size(); i++) {
			if (MyFavoriteActivity.mIds.get(i) == imapid) {
				iCurIndex = i;
				break;
			}
		}
		if (iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size()) {

			iPrevId = MyFavoriteActivity.mIds.get(iCurIndex - 1);
		}

		return iPrevId;
	}

	/**
	 * Borrows the shared player: it resets it, loads the current file, prepares it to read the
	 * duration, then resets it back to idle. On IllegalStateException the player is reset, and on
	 * IOException the error is printed; in both cases the result is the empty string.
	 */
	private String getCurPlayerDuration() {

		String istrDuration = "";
		try {
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			int iDuration = MyFavoriteActivity.mPlayer.getDuration();
			MyFavoriteActivity.mPlayer.reset();
			istrDuration = OtherUtil.FormatDuration(iDuration/1000);
		} catch (IllegalStateException e) {
			MyFavoriteActivity.mPlayer.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return istrDuration;
	}

	/**
	 * The menu offers the same two actions as the set-as and set-contact buttons.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
		menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
		return true;
	}

	/**
	 * Repeats the logic of the two buttons and always returns true, so every item counts as
	 * handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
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
					MediaStore.Audio.Media.DATA + "=?", new String[] { strTmp }, null);
			GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getInt(0);
				cursor.close();
				Uri localUri = Uri.withAppendedPath(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
				intent.setData(localUri);
				intent.setClass(MyPlayerActivity.this,
						ChooseContactActivity.class);
				startActivity(intent);
			} else {
				String strMsg = getResources().getString(R.string.warning);
				Toast.makeText(MyPlayerActivity.this, strMsg,
						5000).show();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Only id 1 builds a dialog; any other id returns null. miType is reset to 0 on each build, so
	 * the first row starts selected and a confirm without any tap uses row 0.
	 */
	@Override
	protected AlertDialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		case 1:
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert).setTitle(
							R.string.ring_picker_title);
			miType = 0;
			localBuilder.setSingleChoiceItems(R.array.ring_types,
					miType, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The tapped row is stored here, and the positive button reads it.
							miType = arg1;
						}

					}).setPositiveButton(R.string.btn_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {

							GenUtil.systemPrint("miType 1 = " + miType);
							// Rows 0, 1 and 2 lead to the ringtone, notification and alarm
							// branches, so the branches rely on ring_types listing those types in
							// that order.
							switch (miType) {
							case 0:
								File file = mCurMP3File;
								GenUtil.systemPrint("file name input = "
										+ file);
								// The current file must be a real existing file before any copy or
								// MediaStore work is tried.
								if (file == null || !file.isFile() || !file.exists()) {
									Toast.makeText(MyPlayerActivity.this,
											R.string.tip_set_ring_failed,
											1000).show();
								} else {
									GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
											+ RingtoneManager.TYPE_RINGTONE);
									boolean bRing = addAndSetRingtone(
											miCurMapId,RingtoneManager.TYPE_RINGTONE);
									// The toast reports what addAndSetRingtone returns.
									Toast.makeText(MyPlayerActivity.this,
											bRing ? R.string.tip_set_ring_success
													: R.string.tip_set_ring_failed,
											1000).show();
								}

								break;

							case 1:
								File notify = mCurMP3File;
								if (notify == null || !notify.isFile() || !notify.exists()) {
									Toast.makeText(
											MyPlayerActivity.this,
											R.string.tip_set_notification_failed,
											1000).show();
								} else {

									boolean bNotify = addAndSetRingtone(
											miCurMapId,RingtoneManager.TYPE_NOTIFICATION);
									Toast.makeText(
											MyPlayerActivity.this,
											bNotify ? R.string.tip_set_notification_success
													: R.string.tip_set_notification_failed,
											1000).show();

								}

								break;

							case 2:
								File alarm = mCurMP3File;
								if (alarm == null || !alarm.isFile() || !alarm.exists()) {
									Toast.makeText(MyPlayerActivity.this,
											R.string.tip_set_alarm_failed,
											1000).show();
								} else {

									boolean bAlarm = addAndSetRingtone(
											miCurMapId,RingtoneManager.TYPE_ALARM);
									Toast.makeText(MyPlayerActivity.this,
											bAlarm ? R.string.tip_set_alarm_success
													: R.string.tip_set_alarm_failed,
											1000).show();

								}

								break;

							default:
								break;

							}
						}

					}).setNegativeButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}

					});

			dialog = localBuilder.create();
			break;

		default:
			break;
		}
		return dialog;
	}
	/**
	 * Returns true only when addRingtone produced a URI, after making that URI the system default
	 * for iType.
	 */
	private boolean addAndSetRingtone(int mapId,int iType) {

		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
				+ RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = "
				+ iType);
		boolean bRet = false;
		Uri localUri  = addRingtone(mapId, iType);
		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(MyPlayerActivity.this,
					iType, localUri);

			bRet = true;
		}
		return bRet;
	}
	/**
	 * Copies the current file into the type's _set folder, then builds a MediaStore row with its
	 * path, title, size, MIME type and flags where exactly one of alarm, notification or ringtone
	 * is true and music is false. The old row for the path is deleted before the insert. Any
	 * exception, including a missing map entry, returns null.
	 */
	private Uri addRingtone(int imapId, int iType) {

		Uri localUri = null;
		try {
			File fileInput = getMp3File(iType, mCurMP3File);
			// A failed copy leaves the target missing, which is caught here.
			if (!fileInput.exists()) {
				return null;
			}

			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
					+ RingtoneManager.TYPE_RINGTONE);

			Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);

			ContentValues values = new ContentValues();

			values.put(MediaStore.MediaColumns.DATA,
					fileInput.getAbsolutePath());

			values.put(MediaStore.MediaColumns.TITLE,
					ringtone.getTitle(iType));
			values.put(MediaStore.MediaColumns.SIZE, fileInput.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");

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
			// Chooses the MediaStore content URI that matches where the path lives.
			Uri uri = MediaStore.Audio.Media
					.getContentUriForPath(fileInput.getAbsolutePath());

			// drop any existing media entry for this path before inserting the new one
			getContentResolver().delete(uri, MediaStore.Audio.Media.DATA + "=?",
					new String[] { fileInput.getAbsolutePath() });
			Uri newUri = getContentResolver().insert(uri, values);
			localUri = newUri;
			
		} catch (Exception e) {
		}
		
		return localUri;
	}
	/**
	 * The root is /sdcard when external storage is mounted, otherwise /data; the result is
	 * root/SapidRingtone/<app_name>/<type>_set/ plus the input file's name. For example,
	 * TYPE_ALARM and Bell_Tone5.mp3 give
	 * /sdcard/SapidRingtone/<app_name>/alarms_set/Bell_Tone5.mp3. The copy happens only when the
	 * target is missing, and other types return the input unchanged.
	 */
	public File getMp3File(int type, File fileInput) {

		String strDir;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			strDir = "/sdcard";
		} else {
			strDir = "/data";
		}

		String strTmp="";	
		String strAppName = getResources().getString(R.string.app_name);
		strDir += "/SapidRingtone/" + strAppName;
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
			strTmp = "";
			break;
		}

		GenUtil.systemPrint("strTmp = " + strTmp);
		if (!strTmp.equals("")) {
			if (!FileUtil.fileExist(strTmp)) {
				try { 
					FileUtil.copyFile( fileInput.getAbsolutePath(), strTmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			fileInput = new File(strTmp);
		}
		return fileInput;
	}
	/**
	 * Folder creation errors are only printed and logged, never thrown.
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
	 * Interrupting the poller ends its loop, either through the loop test or through the
	 * InterruptedException raised in sleep.
	 */
	@Override
	protected void onDestroy() {
		if (mProgressThread != null) {
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * Back stops playback and resets the shared player, then the default handling still runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}
}
