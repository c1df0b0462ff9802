/*
 * Plays one bundled ringtone picked by id from a shared map, lets the user step to the
 * neighbouring favourites, and installs the sound as ringtone, notification or alarm, or passes it
 * to a contact picker. For each shown entry, updateView copies the raw resource to a file
 * (releaseRingtone with getFile), keeps it in mCurMP3File and probes its length with the shared
 * static MediaPlayer. play then feeds that file to the same player on a worker thread. A progress
 * thread posts the position once a second to MyHandler, which writes "position/total" on the UI
 * thread. The player must be reset before each new data source, so stopPlay runs before every
 * track change, dialog or contact lookup.
 */
package com.SyvaRio;

import static com.SyvaRio.MyFavoriteActivity.mPlayer;
import static com.SyvaRio.MyFavoriteActivity.mapRingtones;
import static com.SyvaRio.SplashActivity.mAdsList;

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
import android.provider.MediaStore.Audio.Media;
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
	// 设置为铃声
	private Button mBtnSetAs;
	// 设置联系人
	private Button mBtnSetContact;
	// 播放按钮
	private ImageButton mBtnPlay;
	// 暂停按钮
	private ImageButton mBtnPause;
	// 停止按钮
	private ImageButton mBtnStop;
	// 上一首按钮
	private ImageButton mBtnPrev;
	// 下一首按钮
	private ImageButton mBtnNext;

	// 中央的声音图标
	private ImageView mIvRingIcon;
	// title显示
	private TextView mTvTitle;
	// 文件大小
	private TextView mTvSize;
	// 文件名字
	private TextView mTvTitle1;
	// 文件总播放时间
	private TextView mTvTimePairs;

	// 菜单设为铃声
	public static final int MENU_SETAS = Menu.FIRST + 9;
	// 菜单设为联系人
	public static final int MENU_ASSIGN = Menu.FIRST + 10;

	// 主要的handler
	private MyHandler mMyHandler;
	// 当前Media的id
	private int miCurMapId;
	/**
	 * Set by the Pause button; play reads it to resume with start() instead of loading the file
	 * again, and stopPlay clears it.
	 */
	private boolean mbPause = false;
	// 广告的内容
	private AdView adView;
	// 当前的播放进度，用于显示播放进度
	private Thread mProgressThread = null;
	/**
	 * Radio choice in the set-as dialog: 0 ringtone, 1 notification, 2 alarm, as the positive
	 * button's switch reads it; reset to 0 each time the dialog is built.
	 */
	private int miType;

	/**
	 * Formatted total length shown after the slash; written by play's worker thread and by
	 * updateRingInfo, read by MyHandler, and left empty when probing fails.
	 */
	private String mstrCurTotalTime = "";
	/**
	 * File extracted for the current entry, or null when extraction failed; it is the source for
	 * playback, the contact lookup and the set-as copies.
	 */
	private File mCurMP3File;

	/**
	 * The handler is created before initView and updateView because updateRingInfo posts to it;
	 * built any later, that post would throw on a null handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_media);

		// 找到所有的View控件
		mIvRingIcon = (ImageView) this.findViewById(R.id.iv_media_icon);
		mTvTitle = (TextView) this.findViewById(R.id.tv_title);
		mTvSize = (TextView) this.findViewById(R.id.tv_size);
		mTvTitle1 = (TextView) this.findViewById(R.id.tv_title1);
		mTvTimePairs = (TextView) this.findViewById(R.id.tv_timepair);
		mBtnPlay = (ImageButton) this.findViewById(R.id.btn_play);
		mBtnPause = (ImageButton) this.findViewById(R.id.btn_pause);
		mBtnStop = (ImageButton) this.findViewById(R.id.btn_stop);
		mBtnPrev = (ImageButton) this.findViewById(R.id.btn_prev);
		mBtnNext = (ImageButton) this.findViewById(R.id.btn_next);
		mBtnSetAs = (Button) this.findViewById(R.id.btn_setas);
		mBtnSetContact = (Button) this.findViewById(R.id.btn_setcontact);

		// 设置广告----------------------------------------//
		int iIndex = 3;
		// The banner is added only when the list holds at least four units, since index 3 is read.
		if (mAdsList.size() > iIndex) {
			String sAds = mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
			layout.addView(adView);
			AdRequest req = new AdRequest();
			// 广告控件开始加载广告
			adView.loadAd(req);
		}
		// 接收头一个Activity数据
		Intent intent = this.getIntent();
		// A missing extra yields 0; if the map has no entry for that id, initView wires no
		// listeners and updateView leaves the views empty.
		miCurMapId = intent.getIntExtra("map_id", 0);

		mMyHandler = new MyHandler();

		initView();
		updateView();

		GenUtil.systemPrint("miType initialized miType = " + miType);
		
		// 当进入这个声音详细页的时候，自动开始播放
		if (mPlayer != null) {
			// By now updateView has extracted the file and reset the player, so play takes its
			// load-and-start path.
			play();
		}
	}

	/**
	 * Buffers the whole raw resource, then writes it to the getFile path only if nothing is there
	 * yet, so a later visit reuses the earlier copy. Returns that file, or null after any
	 * exception. The map must hold imapId, because localRing is used before the try.
	 */
	private File releaseRingtone(int imapId, int iType) {
		File file = null;
		Ringtone localRing = (Ringtone) mapRingtones.get(imapId);
		Log.e("MyPlayer", "ring=" + localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
		InputStream isr = getResources().openRawResource(localRing.getRingoneId());
		FileOutputStream fos = null;
		try {
			// 获取从raw里面读出的byte[]字节数据
			byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();

			// 求得输出的目前文件地址
			file = getFile(imapId, iType);
			// 只有文件不存在时才写入
			if (!file.exists()) {
				GenUtil.systemPrint("new file, will create " + file.getName());
				// 判断是否文件夹存在
				if (!file.getParentFile().exists()) {
					// 如果文件夹不存在，先创建文件夹
					file.getParentFile().mkdirs();
				}

				// 然后创建文件
				fos = new FileOutputStream(file);
				fos.write(arrFile);
				fos.flush();
				fos.close();
				// The scan-file broadcast asks the system to scan the new file, so that
				// it can be found in the media store (the contact lookup depends on
				// this).
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			} else {
				GenUtil.systemPrint("old file, will not create " + file.getName());
			}
		} catch (Exception e) {
			try {
				if (isr != null) {
					isr.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			file = null;
		}
		return file;
	}

	/**
	 * Builds root/SapidRingtone/<app name>/<type folder>/<title with spaces as
	 * underscores><index>.mp3; for example, type ringtone, title "Soft Bell" and index 7 give
	 * .../ringtones/Soft_Bell7.mp3. The root is the internal files dir when OtherUtil.hasStorage()
	 * is false, otherwise external storage. Any other type adds no type folder, and a missing map
	 * entry gives null.
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		if (!OtherUtil.hasStorage()) {
			localFile = getFilesDir();
		} else {
			localFile = Environment.getExternalStorageDirectory();
		}
		sbLocal.append(localFile.getAbsolutePath());
		// Get the application name
		String strAppName = this.getResources().getString(R.string.app_name);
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
			default:
				break;
		}

		Ringtone localRingtone = (Ringtone) mapRingtones.get(iIndex);
		if(localRingtone == null)
		{
			localFile = null;
		}
		else
		{
			sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
			sbLocal.append(iIndex);
			sbLocal.append(".mp3");
			localFile = new File(sbLocal.toString());
		}
		return localFile;
	}

	/**
	 * Wires every button, the progress thread and the completion listener, but only when the
	 * current id is in the map. Pause and Stop start disabled until play enables them.
	 */
	private void initView() {
		Ringtone ring = (Ringtone) mapRingtones.get(miCurMapId);
		if (ring != null) {
			Log.e("MyPlayer", "index=" + ring.getIndex() + ", size=" + mapRingtones.size());
			
			// 设置按钮默认状态
			mBtnPause.setEnabled(false);
			mBtnStop.setEnabled(false);

			mBtnPlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPlayer != null) {
						play();
					}
				}
			});
			// 为暂停按钮绑定事件
			mBtnPause.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mBtnPlay.setEnabled(true);
					mBtnStop.setEnabled(true);
					mBtnPause.setEnabled(false);
					mbPause = true;
					// mbPause is set even if nothing was playing, so the next Play only calls
					// start() and skips loading a file.
					if (mPlayer.isPlaying()) {
						mPlayer.pause();
					}
				}
			});
			// 为停止按钮绑定事件
			mBtnStop.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					stopPlay();
				}
			});

			// 向前按钮的事件
			mBtnPrev.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					// The reset must come first: updateView then probes the next file's length and
					// play sets a new data source, and both need an idle player.
					stopPlay();

					// Returns -1 when the id is not in mIds or is the first one; a generic toast
					// is shown and the current entry stays.
					int imapid = findPrevRing(miCurMapId);
					if (imapid == -1) {
						Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
					} else { // 设置新的ID
						miCurMapId = imapid;
						updateView();

						if (mPlayer != null) {
							play();
						}
					}
				}
			});
			// 向后按钮的事件
			mBtnNext.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					// Same order as Prev: reset, find the neighbour in mIds, reload the view, then
					// autoplay.
					stopPlay();

					int imapid = findNextRing(miCurMapId);
					if (imapid == -1) {
						Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
					} else { // 设置新的ID
						miCurMapId = imapid;
						updateView();

						if (mPlayer != null) {
							play();
						}
					}
				}
			});

			// 设置为铃声点击事件
			mBtnSetAs.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					stopPlay();
					AlertDialog dialog = onCreateDialog(1);
					dialog.show();
				}
			});

			// 为设置为联系人添加事件
			mBtnSetContact.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					stopPlay();
					Intent intent = new Intent();
					// With no extracted file the path is empty, which matches no row and ends in
					// the warning toast.
					String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
					GenUtil.systemPrint("strTmp = " + strTmp);

					String strWhere = MediaStore.Audio.Media.DATA + "=?";
					String[] strWhereVal = { strTmp };
					// The DATA path must match exactly, so the copy written by releaseRingtone is
					// found only after the system has indexed it.
					Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, strWhere,
							strWhereVal, null);
					GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
					// 当生成的Cursor大于0的时候
					if (cursor.getCount() > 0) {
						// 起始位置移到第一个数据上 ,cursor存有内容，现在将光标移到第一个
						cursor.moveToFirst();
						int id = cursor.getInt(0);
						// 关闭cursor
						cursor.close();

						// 根据cursor信息生成Uri
						Uri localUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, "" + id);
						intent.setData(localUri);
						intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);

						// 开始下一个Activity
						MyPlayerActivity.this.startActivity(intent);
					} else {
						// 媒体库中查不到该文件时给出提示
						String strMsg = getResources().getString(R.string.warning);
						Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
					}
				}
			});

			// 定时更新播放进度的线程
			mProgressThread = new Thread(new Runnable() {
				public void run() {

					while (true) {
						int iMilliseconds = mPlayer.getCurrentPosition();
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
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			});

			// After playback ends, the player is reset so the next Play loads the file again, and
			// message 2 sets the display back to 0:0/total.
			mPlayer.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					try {
						mPlayer.reset();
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

	// 播放
	private void play() {
		// Buttons switch at once; the blocking prepare runs on a new thread so it does not hold
		// the UI thread.
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
		new Thread(new Runnable() {
			public void run() {
				try {
					// Resume path; the other path needs an idle player, which stopPlay,
					// getCurPlayerDuration and the completion listener provide by calling reset.
					if (mbPause) {
						// 如果是在Pause
						mPlayer.start();
						mbPause = false;
					} else {
						mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
						mPlayer.prepare();
						mPlayer.start();

						// Get duration total time
						int iduration = mPlayer.getDuration();
						// A negative (unknown) duration is clamped to 0 before it is formatted.
						if (iduration < 0) {
							iduration = 0;
						}
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
					}
				} catch (Exception e) {
					// Failures are only printed, and the buttons stay in their playing state.
					e.printStackTrace();
				}
			}
		}).start();
		// The progress thread is started on the first play only; after that it is still alive and
		// keeps posting.
		if (mProgressThread != null && !mProgressThread.isAlive()) {
			// 如果没有启动，马上启动
			mProgressThread.start();
		}
	}

	// 停止
	private void stopPlay() {
		// Clearing the flag keeps play from calling start() on a player that reset just left with
		// no data source.
		mbPause = false;
		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		mPlayer.reset();
	}

	/**
	 * <p>
	 * 更新View
	 */
	private void updateView() {

		// Button visibility compares the ringtone's own getIndex with the map size, while stepping
		// follows the order of mIds. With index 1 in a map of 5, Prev is hidden and Next shown;
		// with index 5 of 5, Next is hidden. An empty map hides both, and an id missing from the
		// map changes nothing.
		if (mapRingtones.size() > 0) {
			Ringtone curRing = (Ringtone) mapRingtones.get(miCurMapId);
			if(curRing != null)
			{
				if (curRing.getIndex() <= 1) {
					mBtnPrev.setVisibility(View.GONE);
				} else {
					mBtnPrev.setVisibility(View.VISIBLE);
				}

				if (curRing.getIndex() < mapRingtones.size()) {
					mBtnNext.setVisibility(View.VISIBLE);
				} else {
					mBtnNext.setVisibility(View.GONE);
				}

				// Update Infomation here
				updateRingInfo(curRing);
			}
		} else {
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}

	}

	/**
	 * <p>
	 * 更新Ring的信息
	 */
	private void updateRingInfo(Ringtone curRing) {
		// 设置图标
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		
		// 生成当前路径
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		// Overwritten even with null, so play, the contact lookup and set-as see a failed
		// extraction; the labels then keep the previous entry's text.
		mCurMP3File = file;
		Log.e("MyPlayer", "file=" + file);
		if (file != null && file.exists()) {
			// 设置标题名
			mTvTitle.setText(file.getName());
			// 设置文件大小
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			// 设置底部的标题名
			mTvTitle1.setText(file.getName());
			// Probing resets the shared player, which also stops anything that was playing.
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}
	}

	// 找到下一个铃声
	private int findNextRing(int imapid) {
		// Linear search for the first equal id, then returns the next one; with mIds [4, 9, 2], id
		// 9 gives 2, while id 2 or an absent id gives -1.
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			// 找到于当前相等的
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				// 记录目前的Index
				iCurIndex = iIndex;
				break;
			}
		}
		// 如果找到了并且不是最后一个
		if (iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1) {
			// 返回新的ID
			return MyFavoriteActivity.mIds.get(iCurIndex + 1);
		} else {
			// 否则返回-1
			return -1;
		}
	}

	// 找到上一个铃声
	private int findPrevRing(int imapid) {
		// Mirror of findNextRing; with mIds [4, 9, 2], id 9 gives 4, while id 4 or an absent id
		// gives -1.
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			// 找到于当前相等的
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				// 记录目前的Index
				iCurIndex = iIndex;
				break;
			}
		}
		// 如果找到了并且不是第一个
		if (iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size()) {
			// 返回新的ID
			return MyFavoriteActivity.mIds.get(iCurIndex - 1);
		} else {
			// 否则返回-1
			return -1;
		}
	}

	// 找到当前播放器的总时间
	private String getCurPlayerDuration() {

		// Loads the file into the shared player only to read its length, then resets it, leaving
		// the player idle. Returns "" on IllegalStateException or IOException, so the display then
		// shows "0:0/" with no total.
		try {
			stopPlay();
			mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			mPlayer.prepare();
			int iDuration = mPlayer.getDuration();
			mPlayer.reset();
			return OtherUtil.FormatDuration(iDuration / 1000);
		} catch (IllegalStateException e) {
			// 状态出错时重置播放器
			mPlayer.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	// 下面是菜单的处理事件--------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The two items use ids FIRST+9 and FIRST+10 in order 0 and 1.
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
		menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Runs the same steps as the two buttons; returns true for every item, handled or not.
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {

			// 设置为铃声的菜单
			case MENU_SETAS: {
				stopPlay();
				AlertDialog dialog = onCreateDialog(1);
				dialog.show();
				break;
			}

			// 设置为联系人的菜单
			case MENU_ASSIGN: {
				stopPlay();
				Intent intent = new Intent();
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);

				String strWhere = MediaStore.Audio.Media.DATA + "=?";
				String[] strWhereVal = { strTmp };
				Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, strWhere,
						strWhereVal, null);
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				// 当生成的Cursor大于0的时候
				if (cursor.getCount() > 0) {

					// 起始位置移到第一个数据上
					cursor.moveToFirst();
					int id = cursor.getInt(0);
					cursor.close();

					Uri localUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, "" + id);
					intent.setData(localUri);
					intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
					MyPlayerActivity.this.startActivity(intent);
				} else {
					// 媒体库中查不到该文件时给出提示
					String strMsg = getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
				}
				break;
			}
		}
		return true;
	}

	/**
	 * Only id 1 builds a dialog; any other id returns null, which the callers would then show.
	 */
	@Override
	protected AlertDialog onCreateDialog(int dialogId) {
		AlertDialog dialogDetails = null;

		switch (dialogId) {
			case 1:
				AlertDialog.Builder builder = new AlertDialog.Builder(MyPlayerActivity.this)
						.setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.ring_picker_title);

				// Reset so each new dialog starts on the first item rather than the last choice.
				miType = 0;
				
				builder.setSingleChoiceItems(R.array.ring_types, miType, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						miType = whichButton;
					}
				}).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						GenUtil.systemPrint("miType 1 = " + miType);
						switch (miType) {
							case 0:
								File file = mCurMP3File;
								GenUtil.systemPrint("file name input = " + file);
								// The && order means no media-store write happens unless the
								// extracted file exists as a regular file.
								if (file != null && file.isFile() && file.exists()
										&& addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE)) {
									GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = 1");
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_success,
											1000).show();
								} else {
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000)
											.show();
								}
								break;
							case 1:
								File fileNotification = mCurMP3File;
								if (fileNotification != null && fileNotification.isFile() && fileNotification.exists()
										&& addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION)) {
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_success,
											1000).show();
								} else {
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed,
											1000).show();
								}
								break;
							case 2:
								File fileAlarm = mCurMP3File;
								if (fileAlarm != null && fileAlarm.isFile() && fileAlarm.exists()
										&& addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM)) {
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_success, 1000)
											.show();
								} else {
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed,
											1000).show();
								}
								break;
						}
					}
				}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});

				dialogDetails = builder.create();

				break;
		}
		return dialogDetails;
	}

	// 添加铃声到系统中
	private boolean addAndSetRingtone(int mapId, int iType) {
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = 1");
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		// True only when addRingtone inserted a media row; that row's URI then becomes the system
		// default for the given type.
		boolean bRes = false;
		
		Uri localUri = addRingtone(mapId, iType);
		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(MyPlayerActivity.this, iType, localUri);
			bRes = true;
		}

		return bRes;
	}

	/**
	 * Copies the current file into a per-type folder, replaces any media row for that copy's path
	 * with a new one flagged for this type only, and returns the new URI. Returns null when the
	 * copy is missing or any step throws.
	 */
	private Uri addRingtone(int imapId, int iType) {
		Uri uri = null;
		try {
			// A null mCurMP3File throws inside getMp3File and ends here as a null result.
			File mCurMP3File1 = getMp3File(iType, mCurMP3File);
			if (!mCurMP3File1.exists()) {
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = 1");
			Ringtone ringtone = (Ringtone) mapRingtones.get(imapId);
			ContentValues values = new ContentValues();
			// 使用复制之后的文件路径
			values.put(MediaColumns.DATA, mCurMP3File1.getAbsolutePath());
			values.put(MediaColumns.TITLE, ringtone.getTitle(iType));
			values.put(MediaColumns.SIZE, mCurMP3File1.length());
			values.put(MediaColumns.MIME_TYPE, "audio/mp3");
			// For each of the three types exactly one flag is true, and music is false in every
			// branch.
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

			// getContentUriForPath picks the internal or external audio table from the path.
			Uri newUri = Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());
			// 先删除已有的记录再插入
			String where = MediaStore.MediaColumns.DATA + "=?";
			// Deleting first means setting the same sound twice leaves one row for that path, not
			// two.
			getContentResolver().delete(newUri, where, new String[] { mCurMP3File1.getAbsolutePath() });

			uri = getContentResolver().insert(newUri, values);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	/**
	 * For example, storage mounted, app name "X", type alarm and input Soft_Bell7.mp3 give
	 * /sdcard/SapidRingtone/X/alarms_set/Soft_Bell7.mp3. The copy is made only when that path is
	 * free; a failed copy is printed and the File is still returned, and addRingtone checks that
	 * it exists. Any other type returns the input unchanged.
	 */
	public File getMp3File(int type, File fileInput) {
		String strDir;
		// SD卡不可用时使用/data
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			strDir = "/sdcard";
		} else {
			strDir = "/data";
		}
		// 得到应用程序名字
		String strAppName = this.getResources().getString(R.string.app_name);
		strDir = strDir + "/SapidRingtone/" + strAppName;

		File fileoutput = null;
		String strTmp = "";
		switch (type) {
			case RingtoneManager.TYPE_RINGTONE:
				strDir = strDir + "/ringtones_set/";
				strTmp = strDir + fileInput.getName();
				createFolder(strDir);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				strDir = strDir + "/notifications_set/";
				strTmp = strDir + fileInput.getName();
				createFolder(strDir);
				break;
			case RingtoneManager.TYPE_ALARM:
				strDir = strDir + "/alarms_set/";
				strTmp = strDir + fileInput.getName();
				createFolder(strDir);
				break;
			default:
				fileoutput = fileInput;
				break;
		}
		GenUtil.systemPrint("strTmp = " + strTmp);
		// Empty only for the default branch, where fileoutput already holds the input.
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

	// Create the path
	public void createFolder(String strFoldPath) {
		// Failures are only logged; the copy into the folder then fails later.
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
		// If the interrupt lands between sleeps, the flag stays set and the next sleep throws at
		// once, so the loop still ends.
		if (mProgressThread != null) {
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// The player is a static field of MyFavoriteActivity and outlives this screen, so it
			// is stopped and reset before the default back handling.
			case KeyEvent.KEYCODE_BACK:
				stopPlay();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 主要的handler
	class MyHandler extends Handler {
		/**
		 * Created in onCreate on the UI thread, so the progress and reset messages update the
		 * label there; what 1 shows the posted position with the total, and what 2 shows zero with
		 * the total.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// 设置当前播放进度时间
					if (mTvTimePairs != null) {
						mTvTimePairs.setText((String) msg.obj + "/" + mstrCurTotalTime);
					}
					break;
				case 2:
					// 重置播放进度时间
					if (mTvTimePairs != null) {
						mTvTimePairs.setText("0:0/" + mstrCurTotalTime);
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}
}
