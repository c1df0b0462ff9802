/*
 * Plays one ringtone from the favorites collection held in static fields of MyFavoriteActivity,
 * and lets the user page through that list, set the sound as ringtone, notification or alarm, or
 * send it to a contact picker. onCreate wires the controls in initView, then updateView copies the
 * current raw resource to a file through releaseRingtone and getFile and reads its length with a
 * dry prepare. play drives the shared MediaPlayer on a worker thread, while a polling thread posts
 * the position to MyHandler, which alone updates the time label on the UI thread. Because every
 * path reuses that one player, stopPlay or a reset must return it to idle before any new
 * setDataSource. Setting a type copies the file into a per-type folder, replaces its MediaStore
 * row and makes the new row the system default.
 */
package com.Cyrilin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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
	/**
	 * Item ids given to the options menu, matched again in onOptionsItemSelected.
	 */
	public static final int MENU_SETAS = 10;
	public static final int MENU_ASSIGN = 11;
	private ImageView mIvRingIcon;
	private TextView mTvTitle, mTvSize, mTvTitle1, mTvTimePairs;
	private ImageButton mBtnPlay, mBtnPause, mBtnStop, mBtnPrev, mBtnNext;
	private Button mBtnSetAs, mBtnSetContact;
	private int miCurMapId; // map index
	private File mCurMP3File;
	/**
	 * Tells play whether to resume the paused player or load the file again from the start;
	 * stopPlay clears it.
	 */
	private boolean mbPause = false;
	private MyHandler mMyHandler;
	/**
	 * Total length shown after the slash in the time label; the worker thread in play and
	 * updateRingInfo write it, and MyHandler reads it on the UI thread.
	 */
	private String mstrCurTotalTime = "";
	/**
	 * Built in initView and started at most once, by the first play; onDestroy interrupts it.
	 */
	private Thread mProgressThread = null;
	private AdView adView ;
	/**
	 * Index of the choice in the set-as dialog: 0 ringtone, 1 notification, 2 alarm.
	 */
	private int miType;
	/**
	 * Binds the views and adds an ad banner when the splash list holds at least four entries,
	 * using the fourth as the ad unit id. It then reads the ringtone key from the "map_id" extra
	 * (default 0), shows that ringtone and starts it playing at once when the shared player
	 * exists.
	 */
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
		if (SplashActivity.mAdsList.size() > 3) {
			String sAds = SplashActivity.mAdsList.get(3);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
			layout.addView(adView);
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
		}  
		miCurMapId = getIntent().getIntExtra("map_id", 0);
		mMyHandler = new MyHandler();
		initView();
		updateView();
		GenUtil.systemPrint("miType initialized miType = " + miType);
		// initView and updateView must run first, since play uses mCurMP3File and the enabled
		// states they set.
		if(MyFavoriteActivity.mPlayer != null )
			play();
	}

	/**
	 * Copies the raw resource of the ringtone under imapId to the path from getFile and returns
	 * that file, or null when any step throws. A file already present is kept, so opening the same
	 * ringtone again does not rewrite it.
	 */
	private File releaseRingtone(int imapId, int iType) {
		File file = null;
		Ringtone ring = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("zxl", "ring=" + ring.getIndex() + ", raw id="
				+ ring.getRingoneId());
		InputStream input = getResources().openRawResource(
				ring.getRingoneId());
		FileOutputStream fos = null;
		try {
			// The buffer is sized by available(), and the resource is read in one call.
			byte[] bytes = new byte[input.available()];
			input.read(bytes);
			input.close();
			file = getFile(imapId, iType);
			if (!file.exists()) {
				GenUtil.systemPrint("new file, will create " + file.getName());
				if (!file.getParentFile().exists())
					file.getParentFile().mkdirs();
				fos = new FileOutputStream(file);
				fos.write(bytes);
				fos.flush();
				fos.close();
				// Asks the system to scan the new file, so it can get a MediaStore row. The
				// set-contact lookup by path depends on that row.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.fromFile(file)));
			} else {
				GenUtil.systemPrint("old file, will not create " + file.getName());
			}
		} catch (Exception e) {
			file = null;
			if (input != null) {
				try {
					input.close();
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
		}
		return file;
	}

	/**
	 * Builds the storage path for a ringtone: the app files dir when OtherUtil.hasStorage() is
	 * false, otherwise external storage, then SapidRingtone/<app name>/<type folder>/. It returns
	 * null when the key has no ringtone.
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer sb = new StringBuffer();
		File baseDir;
		if (!OtherUtil.hasStorage())
			baseDir = getFilesDir();
		else
			baseDir = Environment.getExternalStorageDirectory();
		sb.append(baseDir.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
		sb.append("/SapidRingtone/" + strAppName);
		switch (iType) {
		case RingtoneManager.TYPE_RINGTONE:
			sb.append("/ringtones/");
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			sb.append("/notifications/");
			break;
		case RingtoneManager.TYPE_ALARM:
			sb.append("/alarms/");
			break;
		}
		Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(iIndex);
		if (ringtone == null){
			return null;
		}
		// The title for that type, with spaces turned to underscores, is followed by the key, so
		// title "Bird Song" with key 7 as a ringtone gives .../ringtones/Bird_Song7.mp3.
		sb.append(ringtone.getTitle(iType).replace(" ", "_"));
		sb.append(iIndex);
		sb.append(".mp3");
		return new File(sb.toString());
	}

	/**
	 * Sets the handlers on the controls, builds the progress thread and sets the completion
	 * listener on the shared player. With no ringtone for the current key it returns first, and
	 * none of these are set.
	 */
	private void initView() {
		Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if(ring == null){
			return;
		}
		Log.e("zxl", "index=" + ring.getIndex() + ", size="
				+ MyFavoriteActivity.mapRingtones.size());

		// Until play runs, only Play is enabled.
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		mBtnPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (MyFavoriteActivity.mPlayer != null)
					play();
			}
		});
		mBtnPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mBtnPlay.setEnabled(true);
				mBtnStop.setEnabled(true);
				mBtnPause.setEnabled(false);
				mbPause = true;
				if (MyFavoriteActivity.mPlayer.isPlaying())
					MyFavoriteActivity.mPlayer.pause();
			}
		});
		mBtnStop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				stopPlay();
			}
		});
		mBtnPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Playback stops before the key changes, so the next play loads the new file
				// rather than resuming the old one.
				stopPlay();
				// The key stays the same and an "error" toast shows when the current id is the
				// first in mIds or is not in it.
				int imapid = findPrevRing(miCurMapId);
				if (imapid == -1) {
					Toast.makeText(MyPlayerActivity.this, "error",
							1000).show();
					return;
				}
				miCurMapId = imapid;
				updateView();
				if (MyFavoriteActivity.mPlayer != null)
					play();

			}
		});
		mBtnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
				int imapid = findNextRing(miCurMapId);
				if (imapid == -1) {
					Toast.makeText(MyPlayerActivity.this, "error",
							1000).show();
					return;
				}
				miCurMapId = imapid;
				updateView();
				if (MyFavoriteActivity.mPlayer != null)
					play();
			}
		});
		mBtnSetAs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
				AlertDialog dialog = onCreateDialog(1);
				dialog.show();
			}
		});
		mBtnSetContact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
				Intent intent = new Intent();
				// With no current file, the MediaStore lookup runs with an empty path and falls
				// through to the warning toast.
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);
				Cursor cursor = getContentResolver().query(
						Audio.Media.EXTERNAL_CONTENT_URI, null, MediaColumns.DATA + "=?",
						new String[] { strTmp }, null);
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// The first column of the first match is taken as the row id and appended to
					// the external audio URI, which ChooseContactActivity receives as the intent
					// data.
					int id = cursor.getInt(0);
					cursor.close();
					Uri ringtoneUri = Uri.withAppendedPath(
							Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
					intent.setData(ringtoneUri);
					intent.setClass(MyPlayerActivity.this,
							ChooseContactActivity.class);
					startActivity(intent);
				} else {
					String strMsg = getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
				}
			}
		});
		// Polls the shared player once a second and sends message 1 with the elapsed whole
		// seconds, so 65400 ms is passed to FormatDuration as 65. The loop ends only when the
		// sleep is interrupted, which onDestroy does.
		mProgressThread = new Thread(new Runnable() {
			public void run() {
				while (true) {
					Message message;
					int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
					message = new Message();
					message.what = 1;
					if (mstrCurTotalTime.length() > 0)
						message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
					else
						message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
					mMyHandler.sendMessage(message);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		});
		// When a track ends, the player is reset to idle, the buttons return to the stopped state,
		// and message 2 shows the label as zero over the total.
		MyFavoriteActivity.mPlayer.setOnCompletionListener(new OnCompletionListener() {
			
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

	/**
	 * Sets the buttons to the playing state at once, then either resumes a paused player or loads,
	 * prepares and starts mCurMP3File on a background thread, so the blocking prepare stays off
	 * the UI thread. Errors there are only logged.
	 */
	private void play() {
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {					
					if (mbPause) {// resume play
						MyFavoriteActivity.mPlayer.start();
						mbPause = false;
					} else {// start from the beginning and re-get the duration
						int iDuration;
						MyFavoriteActivity.mPlayer
								.setDataSource(mCurMP3File.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
						// A negative duration is clamped to 0 before it is turned into seconds for
						// the label.
						iDuration = MyFavoriteActivity.mPlayer.getDuration();
						if (iDuration < 0)
							iDuration = 0;
						mstrCurTotalTime = OtherUtil
								.FormatDuration(iDuration / 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// A Thread can be started only once, so the progress thread is started here only while it
		// is not alive.
		if (mProgressThread != null && !mProgressThread.isAlive())
			mProgressThread.start();
	}

	/**
	 * Puts the player and buttons in the stopped state. reset() always runs, even when nothing is
	 * playing, so the player is idle and can take a new data source.
	 */
	private void stopPlay() {
		mbPause = false;
		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		if (MyFavoriteActivity.mPlayer.isPlaying())
			MyFavoriteActivity.mPlayer.stop();
		MyFavoriteActivity.mPlayer.reset();
	}

	/**
	 * Shows the current ringtone and sets the Prev and Next buttons from its index, which these
	 * checks treat as running from 1 to the list size. With 5 ringtones, index 1 hides Prev, and
	 * index 5 hides Next. An empty list hides both, and a missing key changes nothing.
	 */
	private void updateView() {
		if (MyFavoriteActivity.mapRingtones.size() > 0) {
			Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if (curRing == null){
				return;
			}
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
		} else {
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the icon, then copies the file under the ringtone folder type; the notification and
	 * alarm copies are made later, by getMp3File. When the copy fails, mCurMP3File becomes null
	 * and the text and time label keep their old values.
	 */
	private void updateRingInfo(Ringtone curRing) {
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
			// getCurPlayerDuration stops any playback as a side effect; message 2 then resets the
			// label to zero over the new total.
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}

	}

	// find next ring
	private int findNextRing(int imapid) {
		// Looks up imapid in mIds by a linear search and returns the id after it, or -1 when
		// imapid is absent or last. With mIds [4, 9, 12], 9 gives 12 and 12 gives -1.
		boolean bFound = false;
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				bFound = true;
				iCurIndex = iIndex;
				break;
			}
		}
		if (!bFound)
			return -1;
		if (iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1)
			return MyFavoriteActivity.mIds.get(iCurIndex + 1);
		else
			return -1;
	}

	// find prev ring
	private int findPrevRing(int imapid) {
		// Returns the id before imapid in mIds, or -1 when it is absent or first. With [4, 9, 12],
		// 9 gives 4 and 4 gives -1.
		boolean bFound = false;
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				bFound = true;
				iCurIndex = iIndex;
				break;
			}
		}
		if (!bFound)
			return -1;
		if (iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size())
			return MyFavoriteActivity.mIds.get(iCurIndex - 1);
		else
			return -1;
	}

	// Duration
	private String getCurPlayerDuration() {
		// Reads the file length by preparing the player without starting it, and returns it
		// formatted from whole seconds, so 125000 ms is passed as 125. It returns "" on an I/O or
		// state error.
		int iDuration;
		try {
			// stopPlay resets the player first, because setDataSource is allowed only from the
			// idle state.
			stopPlay();
			MyFavoriteActivity.mPlayer
					.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			iDuration = MyFavoriteActivity.mPlayer.getDuration();
			// The reset after reading leaves the player idle again, so a later play can set the
			// same source.
			MyFavoriteActivity.mPlayer.reset();
			return OtherUtil.FormatDuration(iDuration / 1000);
		} catch (IllegalStateException e) {
			// After a state error the player is reset so later calls find it idle; the method then
			// returns "".
			MyFavoriteActivity.mPlayer.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Created in onCreate on the UI thread, so it updates the time label there for the polling
	 * thread and the completion listener. Message 1 shows "elapsed/total", and message 2 shows
	 * "0:0/total".
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (null != mTvTimePairs) {
					mTvTimePairs.setText((String) msg.obj + "/"
							+ mstrCurTotalTime);
				}
				break;
			case 2:
				if (null != mTvTimePairs) {
					mTvTimePairs.setText("0:0/" + mstrCurTotalTime);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Adds the two menu items in order: set as, then assign to contact.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
		menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);

		return true;
	}

	/**
	 * Mirrors the Set As and Set Contact buttons: both stop playback first, and the assign path
	 * repeats the MediaStore lookup by file path. Every item is reported as handled.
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
			Cursor cursor = getContentResolver()
					.query(Audio.Media.EXTERNAL_CONTENT_URI, null, MediaColumns.DATA + "=?",
							new String[] { strTmp }, null);
			GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getInt(0);
				cursor.close();
				Uri ringtoneUri = Uri.withAppendedPath(
						Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
				intent.setData(ringtoneUri);
				intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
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

	/**
	 * Builds a new dialog on every call, since callers invoke this directly and show the result;
	 * only id 1 is handled, and other ids return null.
	 */
	@Override
	protected AlertDialog onCreateDialog(int iParam) {
		AlertDialog dialog = null;
		switch (iParam) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert).setTitle(
							R.string.ring_picker_title);
			// The choice resets to the first entry each time, so the dialog opens with ringtone
			// selected whatever was picked before.
			miType = 0;
			builder.setSingleChoiceItems(R.array.ring_types, miType,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							miType = which;
						}
					})
					.setPositiveButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									GenUtil.systemPrint("miType 1 = " + miType);
									File file;
									// The chosen entry maps to a RingtoneManager type. A missing
									// or non-file mCurMP3File gives the failure toast without
									// touching MediaStore.
									switch (miType) {
									case 0:// Ringtone
										file = mCurMP3File;
										GenUtil.systemPrint("file name input = " + file);
										if (file != null && file.isFile() && file.exists()) {
											GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
											Toast
													.makeText(
															MyPlayerActivity.this,
															addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed,
															1000)
													.show();
										} else {
											Toast
													.makeText(
															MyPlayerActivity.this,
															R.string.tip_set_ring_failed,
															1000)
													.show();
										}
										break;
									case 1:// Notification
										file = mCurMP3File;
										if (file != null && file.isFile() && file.exists()) {
											Toast
													.makeText(
															MyPlayerActivity.this,
															addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed,
															1000)
													.show();
										} else {
											Toast
													.makeText(
															MyPlayerActivity.this,
															R.string.tip_set_notification_failed,
															1000)
													.show();
										}
										break;
									case 2:// Alarm
										file = mCurMP3File;
										if (file != null && file.isFile() && file.exists()) {
											Toast
													.makeText(
															MyPlayerActivity.this,
															addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed,
															1000)
													.show();
										} else {
											Toast
													.makeText(
															MyPlayerActivity.this,
															R.string.tip_set_alarm_failed,
															1000)
													.show();
										}
										break;
									}
								}
							})
					.setNegativeButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
			dialog = builder.create();
			break;
		}

		return dialog;
	}

	// add and set ringertone
	private boolean addAndSetRingtone(int mapId, int iType) {
		// Returns true only when addRingtone produced a MediaStore URI, which then becomes the
		// system default for iType.
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		Uri localUri;
		boolean added = false;
		localUri = addRingtone(mapId, iType);
		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(MyPlayerActivity.this,
					iType, localUri);
			added = true;
		}
		return added;
	}

	// add ringertone
	private Uri addRingtone(int imapId, int iType) {
		// Copies the current file into the folder for iType and registers the copy in MediaStore
		// with the title for that type. It returns the new row's URI, or null when the copy is
		// missing or any step throws.
		Uri localUri = null;
		try {
			File fileInput = getMp3File(iType, mCurMP3File);
			if (!fileInput.exists()) {
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
			Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DATA, fileInput
					.getAbsolutePath());
			contentValues.put(MediaStore.MediaColumns.TITLE, ringtone
					.getTitle(iType));
			contentValues.put(MediaStore.MediaColumns.SIZE, fileInput.length());
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
	// is_ringtone is_alarm is_notification is_music
			if (iType == RingtoneManager.TYPE_ALARM) {
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
				contentValues
						.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
			} else if (iType == RingtoneManager.TYPE_NOTIFICATION) {
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
				contentValues
						.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
			} else if (iType == RingtoneManager.TYPE_RINGTONE) {
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
				contentValues
						.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
				GenUtil.systemPrint("TYPE_RINGTONE inside");
			}
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(fileInput
					.getAbsolutePath());
			String absolutePath = fileInput.getAbsolutePath();
			// Any existing row for the same path is deleted first, so setting the same sound again
			// replaces its row rather than adding a second one.
			getContentResolver().delete(uri,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { absolutePath });
			localUri = getContentResolver().insert(uri, contentValues);

		} catch (Exception localException) {
		}
		return localUri;
	}

	// get MP3 file
	public File getMp3File(int type, File fileInput) {
		// Returns the copy of fileInput in the folder for type, and makes the folder and copy when
		// they are missing. With type 2 and Bird_Song7.mp3, the result is
		// /sdcard/SapidRingtone/<app name>/notifications_set/Bird_Song7.mp3, or under /data when
		// external storage is not mounted. Other types return fileInput itself.
		String strDir;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			strDir = "/sdcard";
		} else {
			strDir = "/data";
		}
		String strAppName = getResources().getString(R.string.app_name);
		strDir = strDir + "/SapidRingtone/" + strAppName;
		File fileoutput = null;
		String strTmp = "";
		// type is a RingtoneManager.TYPE_* value
		switch (type) {
		case 1:
			strDir = strDir + "/ringtones_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;
		case 2:
			strDir = strDir + "/notifications_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;
		case 4:
			strDir = strDir + "/alarms_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;
		default:
			fileoutput = fileInput;
			break;
		}
		GenUtil.systemPrint("strTmp = " + strTmp);
		if (!strTmp.equals("")) {
			// An existing copy is reused. A failed copy is only logged, and the returned path may
			// not exist, which addRingtone checks.
			if (!FileUtil.fileExist(strTmp)) {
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

	// create folder
	public void createFolder(String strFoldPath) {
		// Makes the folder path, logging any failure without throwing, so the copy that follows
		// reports the error.
		try {
			FileUtil.createFolders(strFoldPath);
			GenUtil.systemPrint("created strFoldPath = " + strFoldPath);
		} catch (Exception e) {
			e.printStackTrace();
			GenUtil.systemPrint("falied strFoldPath = " + strFoldPath);
		}
	}

	/**
	 * Back stops playback before the default handling closes the activity, so the shared player
	 * does not keep sounding.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Interrupting the sleep ends the polling loop, and removing queued messages stops label
	 * updates after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		if (mProgressThread != null)
			mProgressThread.interrupt();
		mMyHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
