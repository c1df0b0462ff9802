/*
 * Plays one ringtone from a favorites collection kept in static fields of MyFavoriteActivity:
 * mapRingtones maps a key to a Ringtone, mIds gives the prev/next order, and mPlayer is one
 * MediaPlayer shared with that activity. onCreate reads the key, initView wires the buttons and
 * the progress thread, and updateView copies the ringtone's raw resource to a storage file
 * (mCurMP3File) and probes its length. play() prepares or resumes the shared player on a worker
 * thread, while a once-started progress thread posts the position every second to MyHandler, which
 * writes the time label on the UI thread. "Set as" copies the file into a per-type folder,
 * replaces its MediaStore row and makes it the system default; "assign" finds the file's
 * MediaStore row and hands its URI to ChooseContactActivity.
 */
package com.lordevel;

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

	/**
	 * Key into MyFavoriteActivity.mapRingtones of the ringtone on screen; it starts from the
	 * "map_id" extra and changes on prev/next.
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

	/**
	 * File released for the current ringtone by updateRingInfo, or null when the release failed;
	 * play() uses it as the data source, and set-as and assign use its path.
	 */
	private File mCurMP3File;

	/**
	 * Index chosen in the set-as dialog: 0 ringtone, 1 notification, 2 alarm. onCreateDialog
	 * resets it to 0, the single-choice listener updates it and the OK listener reads it.
	 */
	private int miType;
	private MyHandler mMyHandler;
	/**
	 * Set by the pause button so the next play() resumes with start() instead of loading the file
	 * again; stopPlay and a resume clear it.
	 */
	private boolean mbPause = false;
	/**
	 * Formatted total length shown after the slash in the time label; updateRingInfo and the play
	 * thread write it, MyHandler reads it.
	 */
	private String mstrCurTotalTime = "";
	/**
	 * Created in initView, started by the first play() and interrupted in onDestroy.
	 */
	private Thread mProgressThread = null;

	private AdView adView;

	/** Called when the activity is first created. */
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

		// The banner is added only when the splash list has at least four entries; the entry at
		// index 3 is passed as this screen's ad unit id.
		if (SplashActivity.mAdsList.size() > 3) {
			String sAds = SplashActivity.mAdsList.get(3);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}

		// Falls back to 0 when the extra is missing; if no ringtone has this key, initView and
		// updateView return early and no button gets a listener.
		miCurMapId = getIntent().getIntExtra("map_id", 0);

		// Handler() binds to the calling thread's looper, so creating it here in onCreate makes
		// messages from worker threads run on the UI thread. It must exist before updateView,
		// because updateRingInfo sends it a message.
		mMyHandler = new MyHandler();

		initView();
		updateView();

		GenUtil.systemPrint("miType initialized miType = " + miType);

		// Starts playback on entry whenever the shared player exists.
		if (null != MyFavoriteActivity.mPlayer) {
			play();
		}
	}

	/**
	 * Reads the ringtone's raw resource into a buffer sized by available() and filled by one read,
	 * then writes it to the path from getFile only if no file is there yet. It returns the file
	 * whether it was just written or already existed.
	 */
	private File releaseRingtone(int imapId, int iType) {
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id="
				+ localRing.getRingoneId());
		InputStream isr = getResources().openRawResource(
				localRing.getRingoneId());
		byte[] arrFile = null;
		FileOutputStream fos = null;

		try {
			arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();

			File localFile = getFile(imapId, iType);

			// A file left by an earlier visit is reused as is, so it is neither rewritten nor
			// scanned again.
			if (!localFile.exists()) {
				GenUtil.systemPrint("new file, will create "
						+ localFile.getName());
				if (!localFile.getParentFile().exists()) {
					localFile.getParentFile().mkdirs();
				}

				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				fos.close();

				// The scan gives the new path a MediaStore row; the assign-to-contact lookup later
				// queries MediaStore by exactly this path.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
			} else {
				GenUtil.systemPrint("old file, will not create "
						+ localFile.getName());
			}

			return localFile;
		} catch (Exception e) {
			if (null != isr) {
				try {
					isr.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				if (null != fos) {
					try {
						fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}

		// Null is returned when reading or writing fails; updateRingInfo then leaves the views empty.
		return null;

	}

	/**
	 * Builds <base>/SapidRingtone/<app_name>/<type folder>/<title with spaces as
	 * underscores><key>.mp3, where base is the app's files dir when OtherUtil.hasStorage() is
	 * false and external storage otherwise. Example: title "Soft Bell", TYPE_RINGTONE, key 5 gives
	 * ".../ringtones/Soft_Bell5.mp3".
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
		sbLocal.append("/SapidRingtone/" + strAppName);
		
		switch (iType) {
		case RingtoneManager.TYPE_RINGTONE:
			sbLocal.append("/ringtones/");
			break;

		case RingtoneManager.TYPE_NOTIFICATION:
			sbLocal.append("/notifications/");
			break;

		case RingtoneManager.TYPE_ALARM:
			sbLocal.append("/alarms/");
			break;

		}

		Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(iIndex);
		
		// An unknown key yields null, which the caller receives as its file.
		if (localRingtone == null) {
			return null;
		}

		sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
		sbLocal.append(iIndex);
		sbLocal.append(".mp3");// 添加mp3后缀

		return new File(sbLocal.toString());

	}

	/**
	 * Returns before wiring anything when the key has no ringtone. Pause and stop start disabled
	 * because nothing is playing yet.
	 */
	private void initView() {
		Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if (null == ring) {
			return;
		}
		Log.e("zxl", "index=" + ring.getIndex() + ", size="
				+ MyFavoriteActivity.mapRingtones.size());

		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);

		mBtnPlay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (null != MyFavoriteActivity.mPlayer) {
					play();
				}
			}
		});

		// Marks the pause so play() resumes instead of reloading, and enables play and stop for
		// the next step.
		mBtnPause.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				mBtnPlay.setEnabled(true);
				mBtnStop.setEnabled(true);
				mBtnPause.setEnabled(false);
				mbPause = true;
				if (MyFavoriteActivity.mPlayer.isPlaying()) {
					MyFavoriteActivity.mPlayer.pause();
				}
			}
		});

		mBtnStop.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				stopPlay();
			}
		});

		// stopPlay resets the shared player first, because play() calls setDataSource, which
		// MediaPlayer accepts only in its idle state.
		mBtnPrev.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				stopPlay();

				// -1 means the current key is missing from mIds or is already first; the key is
				// then left unchanged.
				int imapid = findPrevRing(miCurMapId);
				if (imapid == -1) {
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				} else {
					miCurMapId = imapid;
					updateView();

					if (null != MyFavoriteActivity.mPlayer) {
						play();
					}

				}
			}
		});

		mBtnNext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				stopPlay();
				int imapid = findNextRing(miCurMapId);
				if (imapid == -1) {
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				} else {
					miCurMapId = imapid;
					updateView();

					if (null != MyFavoriteActivity.mPlayer) {
						play();
					}

				}
			}
		});

		// Playback stops before the dialog, and the dialog is built fresh through
		// onCreateDialog(1) on each click rather than through showDialog.
		mBtnSetAs.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				stopPlay();

				AlertDialog dialog = onCreateDialog(1);
				dialog.show();
			}
		});

		// Looks up the MediaStore row whose DATA column equals the released file's path; a null
		// file queries an empty path. The value in the first column of the first match is appended
		// to the external audio URI and sent as the intent data. With no match, a warning toast is
		// shown instead.
		mBtnSetContact.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				stopPlay();

				Intent intent = new Intent();

				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);

				Cursor cursor = getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
						MediaStore.MediaColumns.DATA + "=?",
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
					intent.setClass(MyPlayerActivity.this,
							ChooseContactActivity.class);
					startActivity(intent);
				} else {
					String strMsg = getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
				}

			}
		});

		// Each second it reads the player position in milliseconds, turns it into whole seconds
		// and posts a what=1 message whose obj is the formatted time. Example: 65400 ms gives 65
		// seconds for OtherUtil.FormatDuration. An interrupt during sleep lands in the catch and
		// ends run(), which onDestroy relies on.
		mProgressThread = new Thread(new Runnable() {
			public void run() {
				// 启点播放线程(实时显示)
				while (true) {
					int iMilliseconds = MyFavoriteActivity.mPlayer
							.getCurrentPosition();

					Message message = new Message();
					message.what = 1;
					if (mstrCurTotalTime.length() > 0) {
						message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
					} else {
						message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
					}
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

		// On completion the shared player is reset to idle so the next play() can set its data
		// source again. The buttons return to the stopped state and message 2 shows "0:0/total".
		MyFavoriteActivity.mPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					public void onCompletion(MediaPlayer mediaPlayer) {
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
	 * The buttons switch to the playing state at once on the UI thread, while the blocking
	 * setDataSource/prepare runs on a new thread. Failures there are only printed, so the buttons
	 * stay in the playing state.
	 */
	private void play() {
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
		new Thread(new Runnable() {
			public void run() {
				// 启点播放线程
				try {
					if (mbPause) {
						MyFavoriteActivity.mPlayer.start();
						mbPause = false;
					} else {
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File
								.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();

						int iduration = MyFavoriteActivity.mPlayer
								.getDuration();
						// getDuration returns -1 when no length is known; clamping turns that into
						// 0 seconds before formatting.
						if (iduration < 0)
							iduration = 0;
						mstrCurTotalTime = OtherUtil
								.FormatDuration(iduration / 1000);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		// A Thread can be started only once, so the progress thread is started on the first play
		// and then keeps running until the activity is destroyed; later plays skip it because
		// isAlive() is true.
		if (!(mProgressThread == null || mProgressThread.isAlive())) {
			mProgressThread.start();
		}

	}

	/**
	 * stop() runs only while playing, but reset() always runs, leaving the player idle for the
	 * next setDataSource. Clearing mbPause makes the next play() load the file rather than resume.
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
	 * Prev is hidden when the ringtone's own index is at most 1, and next when that index reaches
	 * the collection size, so getIndex is read as a 1-based position. Example: size 10, index 1
	 * hides prev and shows next; index 10 hides next.
	 */
	private void updateView() {
		if (MyFavoriteActivity.mapRingtones.size() > 0) {
			Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if (curRing == null) {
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
	 * The file is always released as TYPE_RINGTONE and stored even when null. The labels and total
	 * time change only when the file exists. getCurPlayerDuration stops and resets the player as a
	 * side effect.
	 */
	private void updateRingInfo(Ringtone curRing) {
		mIvRingIcon.setBackgroundResource(curRing.getIconId());

		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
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
	 * Linear search of mIds for the key, returning the key after it. Example: mIds [4, 7, 9] with
	 * key 7 gives 9; key 9 or a missing key gives -1.
	 */
	private int findNextRing(int imapid) {
		int iindex = -1;
		for (int i = 0; i < MyFavoriteActivity.mIds.size(); i++) {
			if (MyFavoriteActivity.mIds.get(i) == imapid) {
				iindex = i;
				break;
			}
		}

		if (iindex > -1 && iindex < MyFavoriteActivity.mIds.size() - 1) {
			int mapID = MyFavoriteActivity.mIds.get(iindex + 1);
			return mapID;
		} else {
			return -1;
		}
	}

	/**
	 * Mirror of findNextRing: with mIds [4, 7, 9], key 7 gives 4, while key 4 (position 0) or a
	 * missing key gives -1.
	 */
	private int findPrevRing(int imapid) {
		int iindex = -1;
		for (int i = 0; i < MyFavoriteActivity.mIds.size(); i++) {
			if (MyFavoriteActivity.mIds.get(i) == imapid) {
				iindex = i;
				break;
			}
		}

		if (iindex > 0 && iindex < MyFavoriteActivity.mIds.size()) {
			int mapID = MyFavoriteActivity.mIds.get(iindex - 1);
			return mapID;
		} else {
			return -1;
		}
	}

	/**
	 * Borrows the shared player to measure the file: stop/reset, load, prepare, read the length in
	 * ms, then reset again so it is idle for play(). Example: 30500 ms gives 30 seconds to format.
	 * It returns "" on failure and is called only after updateRingInfo has confirmed the file
	 * exists.
	 */
	private String getCurPlayerDuration() {
		try {
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File
					.getAbsolutePath());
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

	// ***** OptionMenu *****//
	// Set As. . .
	public static final int MENU_SETAS = 10;

	// Assign to contact. . .
	public static final int MENU_ASSIGN = 11;

	/**
	 * Menu.NONE (0) and Menu.FIRST (1) are the order values, so "set as" is listed before
	 * "assign".
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, MENU_SETAS, Menu.NONE, R.string.menu_setas);
		menu.add(0, MENU_ASSIGN, Menu.FIRST, R.string.menu_assign);

		return true;
	}

	/**
	 * Each item repeats its button's action; the method returns true for every item, including
	 * unknown ones.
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

		// Same MediaStore lookup by path as the assign button, with the same warning when no row
		// matches.
		case MENU_ASSIGN:
			stopPlay();
			Intent intent = new Intent();

			String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
			GenUtil.systemPrint("strTmp = " + strTmp);

			Cursor cursor = getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { strTmp }, null);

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

	/**
	 * Only id 1 builds a dialog; any other id returns null. The set-as button and menu call this
	 * directly, so each showing gets a new dialog.
	 */
	@Override
	protected AlertDialog onCreateDialog(int id) {
		AlertDialog dialog = null;

		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.ring_picker_title);

			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// Save the ring type you pick and set it as default
					GenUtil.systemPrint("miType 1 = " + miType);
					// Choices 0, 1 and 2 match the order of R.array.ring_types as ringtone,
					// notification and alarm. The success toast is shown only when
					// addAndSetRingtone succeeds.
					switch (miType) {
					case 0:
						File file0 = mCurMP3File;
						GenUtil.systemPrint("file name input = "
								+ file0);

						// The file must exist as a regular file before it is copied and
						// registered; otherwise the failure toast is shown without calling
						// addAndSetRingtone.
						if (file0 != null && file0.isFile() && file0.exists()) {
							GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
									+ RingtoneManager.TYPE_RINGTONE);

							Toast.makeText(MyPlayerActivity.this,
									addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000)
									.show();
						} else {
							Toast.makeText(MyPlayerActivity.this,
									R.string.tip_set_ring_failed, 1000).show();
						}

						break;

					case 1:
						File file1 = mCurMP3File;

						if (file1 != null && file1.isFile() && file1.exists()) {

							Toast.makeText(MyPlayerActivity.this,
									addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000)
									.show();
						} else {
							Toast.makeText(MyPlayerActivity.this,
									R.string.tip_set_notification_failed, 1000)
									.show();
						}

						break;

					case 2:
						File file = mCurMP3File;

						if (file != null && file.isFile() && file.exists()) {

							Toast.makeText(MyPlayerActivity.this,
									addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000)
									.show();
						} else {
							Toast.makeText(MyPlayerActivity.this,
									R.string.tip_set_alarm_failed, 1000)
									.show();
						}

						break;
					}
				}

			};

			// Reset so that the preselected item 0 agrees with miType, even if an earlier dialog
			// left a different choice.
			miType = 0;

			builder.setSingleChoiceItems(R.array.ring_types, miType,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							miType = which;
						}
					}).setPositiveButton(R.string.btn_ok, listener)
					.setNegativeButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
								}
							});

			dialog = builder.create();
			break;

		default:
			break;
		}

		return dialog;
	}

	/**
	 * Succeeds only when addRingtone returns a URI for an inserted MediaStore row; that URI then
	 * becomes the system default for the given type.
	 */
	private boolean addAndSetRingtone(int mapId, int iType) {
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
				+ RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);

		boolean bRes = false;

		Uri localUri = addRingtone(mapId, iType);

		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, iType, localUri);

			bRes = true;
		}

		return bRes;
	}

	/**
	 * Copies the file into the type's *_set folder and registers that copy. Exactly one of
	 * IS_ALARM, IS_NOTIFICATION or IS_RINGTONE is true for the three known types, and IS_MUSIC is
	 * false. Any exception, including a null mCurMP3File, ends in a null return.
	 */
	private Uri addRingtone(int imapId, int iType) {
		Uri localUri = null;

		try {

			File mCurMP3File1 = getMp3File(iType, mCurMP3File);
			if (!mCurMP3File1.exists()) {
				return null;
			}

			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
					+ RingtoneManager.TYPE_RINGTONE);

			Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);

			ContentValues localContentValues = new ContentValues();
			localContentValues.put(MediaStore.MediaColumns.DATA,
					mCurMP3File1.getAbsolutePath());
			localContentValues.put(MediaStore.MediaColumns.TITLE,
					ringtone.getTitle(iType));
			localContentValues.put(MediaStore.MediaColumns.SIZE,
					Long.valueOf(mCurMP3File1.length()));
			localContentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");

			if (iType == RingtoneManager.TYPE_ALARM) {
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_ALARM, Boolean.valueOf(true));
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, Boolean.valueOf(false));
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, Boolean.valueOf(false));
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_MUSIC, Boolean.valueOf(false));
			} else if (iType == RingtoneManager.TYPE_NOTIFICATION) {
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_ALARM,
						Boolean.valueOf(false));
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
						Boolean.valueOf(true));
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE,
						Boolean.valueOf(false));
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_MUSIC, Boolean.valueOf(false));
			} else if (iType == RingtoneManager.TYPE_RINGTONE) {
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_ALARM,
						Boolean.valueOf(false));
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
						Boolean.valueOf(false));
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE,
						Boolean.valueOf(true));
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_MUSIC, Boolean.valueOf(false));

				GenUtil.systemPrint("TYPE_RINGTONE inside");
			}

			// getContentUriForPath picks the internal or external audio table from the path.
			Uri localUri1 = MediaStore.Audio.Media
					.getContentUriForPath(mCurMP3File1.getAbsolutePath());
			String declareSongDir = mCurMP3File1.getAbsolutePath();

			// Deleting any row with the same path before inserting keeps one row per file, even
			// when the same ringtone is set more than once.
			getContentResolver().delete(localUri1,
					"_data=?", new String[] { declareSongDir });
			localUri = getContentResolver().insert(localUri1,
					localContentValues);

		} catch (Exception e) {

		}
		return localUri;
	}

	/**
	 * Target is "/sdcard" when external storage is mounted, else "/data", then
	 * SapidRingtone/<app_name>/<type>_set/ plus the input's name. Example: alarm with
	 * ".../ringtones/Soft_Bell5.mp3" gives
	 * "/sdcard/SapidRingtone/<app_name>/alarms_set/Soft_Bell5.mp3". An unknown type returns the
	 * input file unchanged.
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
		strDir += "/SapidRingtone/" + strAppName;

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

		// strTmp is empty only in the default branch. The copy runs only when the target is
		// missing, and the target File is returned even if the copy failed, so addRingtone's
		// exists() check decides.
		if (!strTmp.equals("")) {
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

	/**
	 * Failures are logged and ignored; a missing folder shows up later as a failed copy and a
	 * missing target file.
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
		// Interrupting wakes the progress thread from sleep into its catch, which returns and ends
		// the loop.
		if (mProgressThread != null) {
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key stops and resets the shared player before default handling closes the
		// activity, so the sound does not go on after leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * what=1 carries the formatted position in obj and shows "position/total"; what=2 shows
	 * "0:0/total". Any other code changes nothing.
	 */
	class MyHandler extends Handler {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 定时更新界面
			case 1:
				if (mTvTimePairs != null) {
					mTvTimePairs.setText((String) msg.obj + "/"
							+ mstrCurTotalTime);
				}
				break;

            case 2:
            	if (mTvTimePairs != null) {
					mTvTimePairs.setText("0:0" + "/"
							+ mstrCurTotalTime);
				}
                break;
		
			}
			super.handleMessage(msg);
		}

	}
}
