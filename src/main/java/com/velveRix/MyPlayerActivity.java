/*
 * Shows one ringtone from the shared MyFavoriteActivity.mapRingtones and plays it through the
 * shared static MyFavoriteActivity.mPlayer, with controls to step through the list, set the sound
 * as default ringtone, notification or alarm, or hand it to a contact picker. onCreate reads the
 * map key, initView wires every control and builds a progress thread, and updateView then
 * updateRingInfo copy the ring's raw resource into a file kept in mCurMP3File, which playback, the
 * set-as dialog and the contact query all read. The progress thread posts what=1 messages each
 * second and MyHandler writes position and total into the time label, while what=2 resets it to
 * zero. Setting a default copies the file into a per-type folder, re-registers it in MediaStore
 * and passes the new URI to RingtoneManager.
 */
package com.velveRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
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
	 * Checked row of the set-as dialog; the OK handler maps 0, 1 and 2 to ringtone, notification
	 * and alarm.
	 */
	private int miType;
	private ImageView mIvRingIcon;
	private TextView mTvTitle;
	private TextView mTvTitle1;
	private TextView mTvSize;
	private TextView mTvTimePairs;
	private ImageButton mBtnPlay;
	private ImageButton mBtnPause;
	private ImageButton mBtnStop;
	private ImageButton mBtnPrev;
	private ImageButton mBtnNext;
	private Button mBtnSetAs;
	private Button mBtnSetContact;
	/**
	 * Key into mapRingtones for the ring on screen; the prev and next buttons replace it.
	 */
	private int miCurMapId;
	/**
	 * Set by the pause button so the next play() resumes with start() instead of loading the file
	 * again; stopPlay clears it.
	 */
	private boolean mbPause = false;
	/**
	 * Copied file of the current ring, set by updateRingInfo; null when the copy failed.
	 */
	private File mCurMP3File;

	/**
	 * Formatted total length shown after the slash in the time label, filled by
	 * getCurPlayerDuration and again by play().
	 */
	private String mstrCurTotalTime = "";

	private MyHandler mMyHandler;

	/**
	 * Built in initView only when the ring key exists; if it stays null, play() does not start any
	 * progress updates.
	 */
	private Thread mProgressThread = null;
	public final static int MENU_SETAS = 10;
	public final static int MENU_ASSIGN = 11;
	private AdView adView;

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
		
		// Entry 3 of the shared ad list belongs to this screen; the banner is added only when the
		// list holds at least four entries.
		final int iIndex = 3;
		if (SplashActivity.mAdsList.size() > iIndex) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity","sAds  = " + sAds);
			adView = new AdView(MyPlayerActivity.this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}

		// Falls back to key 0 when the intent carries no map_id.
		miCurMapId = getIntent().getIntExtra("map_id", 0);
		// Must exist before updateView, because updateRingInfo posts message 2 through it.
		mMyHandler = new MyHandler();
		initView();
		updateView();
		GenUtil.systemPrint("miType initialized miType = " + miType);
		// Starts playback at once whenever the shared player exists.
		if (MyFavoriteActivity.mPlayer != null) {
			play();
		}
	}

	/**
	 * Copies the raw ringtone resource to storage unless the file already exists.
	 * 
	 * @param imapId
	 *            key in mapRingtones
	 * @param iType
	 *            1, 2 or 4 {@link
	 *            android.media.RingtoneManager#TYPE_RINGTONE},
	 *            {@link android.media.RingtoneManager#TYPE_NOTIFICATION},
	 *            {@link android.media.RingtoneManager#TYPE_ALARM}.
	 * @return file obj, or null on failure
	 */
	private File releaseRingtone(int imapId, int iType) {
		// Looks up the ring by key; its raw resource id picks the bytes that are copied.
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("trace", "ring=" + localRing.getIndex() + ", raw id="
				+ localRing.getRingoneId());
		InputStream isr = getResources().openRawResource(
				localRing.getRingoneId());
		FileOutputStream fos = null;
		File localFile = null;
		try {
			// The buffer is sized by available() and filled with a single read call.
			byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();
			localFile = getFile(imapId, iType);

			// An existing file is left untouched, so later visits reuse the copy and skip both the
			// write and the scan request.
			if (!localFile.exists()) {
				GenUtil.systemPrint("new file, will create " + localFile.getName());
				// Creates the folder chain first, since FileOutputStream does not create missing
				// parent folders.
				if (!localFile.getParentFile().exists()) {
					localFile.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				fos.close();
				// The scan request asks the media scanner to pick up the new file, so the
				// MediaStore query behind the contact button can find it.
				MediaScannerConnection.scanFile(this,
						new String[] { localFile.getAbsolutePath() }, null, null);
			} else {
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
			// Any failure returns null, which updateRingInfo checks before using the file.
			localFile = null;
		}
		return localFile;
	}

	/**
	 * Builds the storage path for the ringtone file.
	 * 
	 * @param iIndex
	 *            key in mapRingtones
	 * @param iType
	 *            {@link android.media.RingtoneManager#TYPE_RINGTONE}
	 *            {@link android.media.RingtoneManager#TYPE_NOTIFICATION}
	 *            {@link android.media.RingtoneManager#TYPE_ALARM}
	 * @return the file, or null if there is no ringtone for the index
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		// Uses the app's internal files folder when OtherUtil reports no storage, otherwise the
		// external storage root.
		if (!OtherUtil.hasStorage()) {
			localFile = getFilesDir();
		} else {
			localFile = Environment.getExternalStorageDirectory();
		}
		sbLocal.append(localFile.getAbsolutePath());

		String strAppName = getResources().getString(R.string.app_name);
		// Example: title "Happy Bell", key 7, TYPE_RINGTONE gives
		// <root>/SapidRingtone/<app_name>/ringtones/Happy_Bell7.mp3, with spaces turned into
		// underscores.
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
		// Any other type appends no folder or slash, so the title follows the app name directly.
		default:
		}

		File file;

		Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(iIndex);
		if (localRingtone == null) {
			file = null;
		} else {
			sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
			sbLocal.append(iIndex);
			sbLocal.append(".mp3");
			file = new File(sbLocal.toString());
		}
		return file;
	}

	private void initView() {
		
		Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		// Listeners, the progress thread and the completion listener are all set up only when the
		// key maps to a ring.
		if (ring != null) {
			Log.e("trace", "index=" + ring.getIndex() + ", size="
					+ MyFavoriteActivity.mapRingtones.size());

			// Nothing is playing yet, so only play, prev and next start enabled.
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

					mBtnPlay.setEnabled(true);
					mBtnStop.setEnabled(true);
					mBtnPause.setEnabled(false);
					// Marks the pause so the play button resumes from the current position.
					mbPause = true;

					if (MyFavoriteActivity.mPlayer.isPlaying()) {
						MyFavoriteActivity.mPlayer.pause();
					}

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
					// stopPlay resets the shared player first, so play() can set a new data source
					// for the other ring.
					stopPlay();

					int imapid = findPrevRing(miCurMapId);

					// findPrevRing gives -1 at the first entry of mIds or for an unknown key; only
					// a toast is shown and the ring stays.
					if (imapid == -1) {
						Toast.makeText(MyPlayerActivity.this, "error", 1000)
								.show();
					} else {
						miCurMapId = imapid;
						// Copies the new ring's file and reloads its duration before playback
						// starts.
						updateView();

						if (MyFavoriteActivity.mPlayer != null) {
							play();
						}
					}
				}
			});

			mBtnNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					stopPlay();

					// findNextRing gives -1 at the last entry of mIds or for an unknown key.
					int imapid = findNextRing(miCurMapId);

					if (imapid == -1) {
						Toast.makeText(MyPlayerActivity.this, "error", 1000)
								.show();
					} else {
						miCurMapId = imapid;
						updateView();

						if (MyFavoriteActivity.mPlayer != null) {
							play();
						}
					}
				}
			});

			mBtnSetAs.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					stopPlay();

					// Dialog id 1 is the only id onCreateDialog builds.
					AlertDialog dialog = onCreateDialog(1);
					dialog.show();
				}
			});

			mBtnSetContact.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					stopPlay();
					Intent intent = new Intent();
					int id = 0;
					// Looks up the copied file in MediaStore by its path; an empty path is passed
					// when no file exists.
					String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
					GenUtil.systemPrint("strTmp = " + strTmp);
					Cursor cursor = getContentResolver().query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
							"_data" + "=?", new String[] { strTmp }, null);// search
					GenUtil.systemPrint("cursor.getCount = "
							+ cursor.getCount());
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						// The first column's int becomes the row id appended to the audio content
						// URI, e.g. id 42 gives the URI ending in /42, which is handed to
						// ChooseContactActivity.
						id = cursor.getInt(0);
						cursor.close();
						Uri localUri = Uri.withAppendedPath(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
						intent.setData(localUri);
						intent.setClass(MyPlayerActivity.this,
								ChooseContactActivity.class);
						startActivity(intent);
					} else {
						// Shown when no MediaStore row has this path.
						String strMsg = getResources().getString(R.string.warning);
						Toast.makeText(MyPlayerActivity.this, strMsg,
								5000).show();
					}

				}
			});

			mProgressThread = new Thread(new Runnable() {

				@Override
				public void run() {

					// Polls about once a second until the thread is interrupted at destroy, so
					// play() starts this thread at most once per activity.
					while (true) {
						// Reads the position in milliseconds; e.g. 65000 becomes 65 seconds before
						// FormatDuration turns it into text for the label.
						int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
						Message message = new Message();
						message.what = 1;
						if (mstrCurTotalTime.length() > 0) {
							message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
						} else {
							message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
						}
						// Views are touched only by MyHandler, never from this background thread.
						mMyHandler.sendMessage(message);
						try {
							Thread.sleep(1000);
						} catch (Exception localException) {
							break;
						}
					}
				}
			});
			
			// Registered on the shared player, so it fires for any file it finishes; it resets the
			// player, restores the buttons and posts message 2 to show zero progress.
			MyFavoriteActivity.mPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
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
		}// if
	}

	private void play() {
		// Buttons switch to the playing state at once, before the background thread loads the
		// file.
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);

		// Loading and prepare() run on a new thread so the synchronous prepare does not block the
		// UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// After a pause the player already holds the file, so only start() is needed;
					// otherwise the file is loaded and prepared from the idle state.
					if (mbPause) {
						MyFavoriteActivity.mPlayer.start();
						mbPause = false;

					} else {
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File
								.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
						int iduration = MyFavoriteActivity.mPlayer.getDuration();
						// A negative duration is clamped to 0, which formats as zero seconds.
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

		if (mProgressThread != null) {
			if (!(mProgressThread.isAlive())) {
				mProgressThread.start();
			}
		}

	}

	private void stopPlay() {
		mbPause = false;
		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);

		// stop() only while playing; reset() always runs so the player returns to idle and accepts
		// setDataSource again.
		if (MyFavoriteActivity.mPlayer.isPlaying()) {
			MyFavoriteActivity.mPlayer.stop();
		}
		MyFavoriteActivity.mPlayer.reset();
	}

	private void updateView() {

		if (MyFavoriteActivity.mapRingtones.size() > 0) {
			Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if (curRing != null) {
				// Ring indexes appear 1-based here: with 5 rings, index 1 hides prev, index 5
				// hides next, indexes 2 to 4 show both.
				if (curRing.getIndex() <= 1) {
					mBtnPrev.setVisibility(View.GONE);
				} else {
					mBtnPrev.setVisibility(View.VISIBLE);
				}

				// These visibility rules use getIndex, while the prev and next buttons walk the
				// order in mIds.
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

	private void updateRingInfo(Ringtone curRing) {

		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		// Always copies into the ringtones folder; the set-as choices later copy this file into
		// their own per-type folders.
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		Log.e("trace", "file=" + file);
		if (file != null && file.exists()) {
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			// Loads the file into the shared player only to read its length, which stops any
			// current playback.
			mstrCurTotalTime = getCurPlayerDuration();
			// Resets the label to zero progress over the new total.
			mMyHandler.sendEmptyMessage(2);
		}

	}

	private int findNextRing(int imapid) {
		int result = -1;
		int iCurIndex = -1;
		// Linear search for the key's position in mIds; the first match wins.
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}
		// Example: mIds [4, 9, 2] gives 2 as next of 9, and -1 as next of 2 or of an unknown key.
		if (iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1) {
			result = MyFavoriteActivity.mIds.get(iCurIndex + 1);
		}
		return result;
	}

	private int findPrevRing(int imapid) {
		int result = -1;
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}
		// With mIds [4, 9, 2], prev of 9 is 4, while prev of 4 or of an unknown key is -1.
		if (iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size()) {
			result = MyFavoriteActivity.mIds.get(iCurIndex - 1);
		}
		return result;
	}

	private String getCurPlayerDuration() {
		try {

			// Stops and resets the player so setDataSource is called on an idle player.
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			// prepare() runs synchronously on the calling thread; the reset afterwards leaves the
			// player idle for play().
			MyFavoriteActivity.mPlayer.prepare();
			int iDuration = MyFavoriteActivity.mPlayer.getDuration();
			MyFavoriteActivity.mPlayer.reset();

			// Example: 185000 ms becomes 185 seconds before formatting.
			return OtherUtil.FormatDuration(iDuration / 1000);
		} catch (IllegalStateException e) {
			MyFavoriteActivity.mPlayer.reset();
		} catch (IOException localIOException1) {
			localIOException1.printStackTrace();
		}
		// An empty string means the length could not be read, and the label then shows only the
		// position part.
		return "";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(Menu.NONE, MENU_SETAS, Menu.NONE, R.string.menu_setas);
		// Order NONE + 1 places assign after set-as in the menu.
		menu.add(Menu.NONE, MENU_ASSIGN, Menu.NONE + 1, R.string.menu_assign);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case MENU_SETAS:
			// Playback stops before the dialog opens, as with the set-as button.
			stopPlay();
			AlertDialog dialog = onCreateDialog(1);
			dialog.show();
			break;
		case MENU_ASSIGN:
			stopPlay();
			Intent intent = new Intent();
			int id = 0;
			// Same MediaStore lookup by path as the contact button in initView.
			String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
			GenUtil.systemPrint("strTmp = " + strTmp);
			Cursor cursor = getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data" + "=?",
					new String[] { strTmp }, null);// search
			GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				id = cursor.getInt(0);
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
		}
		return true;
	}

	@Override
	protected AlertDialog onCreateDialog(int id) {
		AlertDialog.Builder localBuilder;
		switch (id) {
		case 1:
			localBuilder = new AlertDialog.Builder(MyPlayerActivity.this)
					.setIcon(android.R.drawable.ic_dialog_alert).setTitle(
							R.string.ring_picker_title);
			// Reset each time the dialog is built, matching the preselected row 0, so pressing OK
			// without a choice sets the ringtone.
			miType = 0;
			localBuilder.setSingleChoiceItems(R.array.ring_types, miType,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							miType = which;
						}
					});
			localBuilder.setPositiveButton(R.string.btn_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							File file;
							GenUtil.systemPrint("miType 1 = " + miType);
							switch (miType) {
							case 0:
								file = mCurMP3File;
								GenUtil.systemPrint("file name input = "
										+ file);
								// The file checks come first, so addAndSetRingtone runs only for
								// an existing regular file; any failure shows the failed toast.
								if (file != null && file.isFile() && file.exists()
										&& addAndSetRingtone(miCurMapId,
												RingtoneManager.TYPE_RINGTONE)) {
									GenUtil
											.systemPrint("RingtoneManager.TYPE_RINGTONE = "
													+ RingtoneManager.TYPE_RINGTONE);
									Toast
											.makeText(
													MyPlayerActivity.this,
													R.string.tip_set_ring_success,
													1000).show();
								} else {
									Toast
											.makeText(
													MyPlayerActivity.this,
													R.string.tip_set_ring_failed,
													1000).show();
								}
								break;
							case 1:
								file = mCurMP3File;
								if (file != null && file.isFile() && file.exists()
										&& addAndSetRingtone(miCurMapId,
												RingtoneManager.TYPE_NOTIFICATION)) {
									Toast
											.makeText(
													MyPlayerActivity.this,
													R.string.tip_set_notification_success,
													1000).show();
								} else {
									Toast
											.makeText(
													MyPlayerActivity.this,
													R.string.tip_set_notification_failed,
													1000).show();
								}
								break;
							case 2:
								file = mCurMP3File;
								if (file != null && file.isFile() && file.exists()
										&& addAndSetRingtone(miCurMapId,
												RingtoneManager.TYPE_ALARM)) {
									Toast
											.makeText(
													MyPlayerActivity.this,
													R.string.tip_set_alarm_success,
													1000).show();
								} else {
									Toast
											.makeText(
													MyPlayerActivity.this,
													R.string.tip_set_alarm_failed,
													1000).show();
								}

								break;
							default:
							}
						}
					});
			localBuilder.setNegativeButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});

			return localBuilder.create();
		default:
			// Any id other than 1 yields null.
			return null;
		}
	}

	private boolean addAndSetRingtone(int iIndex, int iType) {
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
				+ RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		boolean b = false;
		// Reports success only when addRingtone got a URI back from the MediaStore insert.
		Uri localUri = addRingtone(iIndex, iType);
		if (localUri != null) {
			// Makes the new MediaStore entry the system default for the chosen type.
			RingtoneManager.setActualDefaultRingtoneUri(this, iType, localUri);
			b = true;
		}
		return b;
	}

	private Uri addRingtone(int imapid, int iType) {
		Uri uri = null;
		try {
			// Copies mCurMP3File into the per-type folder, so each type registers its own path.
			File mp3File = getMp3File(iType, mCurMP3File);
			if (!mp3File.exists()) {
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
					+ RingtoneManager.TYPE_RINGTONE);
			Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapid);
			ContentValues localContentValues = new ContentValues();
			localContentValues.put(MediaStore.Audio.Media.DATA, mp3File.getAbsolutePath());
			localContentValues.put(MediaStore.Audio.Media.TITLE, ringtone
					.getTitle(iType));
			localContentValues.put(MediaStore.Audio.Media.SIZE, Long
					.valueOf(mp3File.length()));
			localContentValues.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
			// Only the flag of the chosen type is true and IS_MUSIC is false, so the entry is
			// listed under that type alone.
			if (iType == RingtoneManager.TYPE_ALARM) {
				localContentValues.put(MediaStore.Audio.Media.IS_ALARM, Boolean
						.valueOf(true));
				localContentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean
						.valueOf(false));
				localContentValues.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean
						.valueOf(false));
				localContentValues.put(MediaStore.Audio.Media.IS_MUSIC, Boolean
						.valueOf(false));
			} else if (iType == RingtoneManager.TYPE_NOTIFICATION) {
				localContentValues.put(MediaStore.Audio.Media.IS_ALARM, Boolean
						.valueOf(false));
				localContentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean
						.valueOf(true));
				localContentValues.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean
						.valueOf(false));
				localContentValues.put(MediaStore.Audio.Media.IS_MUSIC, Boolean
						.valueOf(false));
			} else if (iType == RingtoneManager.TYPE_RINGTONE) {
				localContentValues.put(MediaStore.Audio.Media.IS_ALARM, Boolean
						.valueOf(false));
				localContentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean
						.valueOf(false));
				localContentValues.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean
						.valueOf(true));
				localContentValues.put(MediaStore.Audio.Media.IS_MUSIC, Boolean
						.valueOf(false));
				GenUtil.systemPrint("TYPE_RINGTONE inside");
			}
			Uri uri1 = MediaStore.Audio.Media
					.getContentUriForPath(mp3File.getAbsolutePath());
			String absolutePath = mp3File.getAbsolutePath();
			// Removes any earlier row with the same path before inserting, so repeating set-as
			// leaves a single row for the file.
			getContentResolver().delete(uri1,
					MediaStore.Audio.Media.DATA + "=?", new String[] { absolutePath });

			uri = getContentResolver().insert(uri1, localContentValues);
		} catch (Exception e) {
		}
		// Stays null on any exception, which the dialog reports with the failed toast.
		return uri;
	}

	public File getMp3File(int type, File fileInput) {
		String strDir;
		// Uses /sdcard when external storage is mounted, otherwise /data.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			strDir = "/sdcard";
		} else {
			strDir = "/data";
		}

		String strAppName = getResources().getString(R.string.app_name);
		strDir = strDir + "/SapidRingtone/" + strAppName;

		File fileoutput = null;

		// output
		String strTmp = "";
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			strDir += "/ringtones_set/";
			// Example: a notification with input Happy_Bell7.mp3 gives
			// /sdcard/SapidRingtone/<app_name>/notifications_set/Happy_Bell7.mp3.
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
			// Other types return the input file unchanged, with no copy.
			fileoutput = fileInput;
		}
		GenUtil.systemPrint("strTmp = " + strTmp);
		if (!strTmp.equals("")) {
			// Copies only when the target is absent; a failed copy is only printed, and
			// addRingtone's exists check then returns null.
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
	 * Folder creation failures are printed and swallowed, so callers go on regardless.
	 */
	public void createFolder(String strFoldPath) {
		try {
			FileUtil.createFolders(strFoldPath);
			GenUtil.systemPrint("created strFoldPath = " + strFoldPath);
		} catch (Exception localIOException) {
			localIOException.printStackTrace();
			GenUtil.systemPrint("falied strFoldPath = " + strFoldPath);
		}
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back stops playback before the default handling closes the activity.
			stopPlay();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mProgressThread != null) {
			// Interrupting makes the progress thread's sleep throw, which ends its loop.
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * Created on the main thread in onCreate, so its messages update the views there rather than
	 * on the progress thread.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				if (mTvTimePairs != null) {
					// Shows the formatted position, a slash, then the stored total.
					mTvTimePairs.setText((String) msg.obj + "/"
							+ mstrCurTotalTime);
				}
				break;
			case 2:
				if (mTvTimePairs != null) {
					// Shows zero progress over the total after a new file or a finished playback.
					mTvTimePairs.setText("0:0/" + mstrCurTotalTime);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

}
