/*
 * Plays one ringtone, picked by key from the shared list in MyFavoriteActivity, on that class's
 * shared MediaPlayer. It also lets the user step to the neighbouring ringtones, set the sound as
 * ringtone, notification or alarm, or pass it to a contact picker. onCreate reads the "map_id"
 * extra, wires the buttons in initView, then updateView copies the raw resource to a file on
 * storage, keeps it in mCurMP3File and reads its duration. play() starts playback on a worker
 * thread and starts the progress thread, which posts the elapsed time to MyHandler for the time
 * label. Setting a sound copies the file into a "_set" folder, replaces its MediaStore row and
 * makes the new URI the system default for the chosen type.
 */
package com.obnofen;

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
 * initView calls setOnCompletionListener on MyFavoriteActivity.mPlayer with no null check, so the
 * shared player must exist before this screen opens on a valid key.
 */
public class MyPlayerActivity extends Activity {
	private ImageView mIvRingIcon;
	private TextView mTvTitle, mTvSize;
	private TextView mTvTitle1, mTvTimePairs;
	private ImageButton mBtnPlay, mBtnPause, mBtnStop, mBtnPrev, mBtnNext;
	private Button mBtnSetAs, mBtnSetContact;
	
	/**
	 * Option menu ids, handled in onOptionsItemSelected; MENU_ASSIGN is the next value after
	 * MENU_SETAS.
	 */
	public static final int MENU_SETAS = Menu.FIRST + 9;
	public static final int MENU_ASSIGN = MENU_SETAS + 1;
	
	/**
	 * Key into mapRingtones, not a position in it; it is 0 when the intent has no "map_id", and
	 * prev/next replace it with a neighbour taken from mIds.
	 */
	private int miCurMapId = 0;
	/**
	 * Set by the pause button and read by play() to choose between resuming with start() alone and
	 * loading mCurMP3File from scratch; stopPlay clears it.
	 */
	private boolean mbPause = false;
	/**
	 * Formatted total length shown after the slash by MyHandler; written by updateRingInfo and by
	 * play's worker thread, and empty when the duration could not be read.
	 */
	private String mstrCurTotalTime = "";
	/**
	 * Extracted copy of the current ringtone, or null when extraction failed; play, set-as and
	 * set-contact all read it.
	 */
	private File mCurMP3File;
	/**
	 * Built in initView and started by play() only when it is not alive; onDestroy interrupts it.
	 */
	private Thread mProgressThread = null;
	
	/**
	 * Created only when the splash ads list has more than three entries; otherwise it stays null
	 * and no banner is added.
	 */
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_media);
		
		//--- basic initialize
		mIvRingIcon = (ImageView) this.findViewById(R.id.iv_media_icon);
		mTvTitle = (TextView) this.findViewById(R.id.tv_title);
		mTvSize= (TextView) this.findViewById(R.id.tv_size);
		mTvTitle1 = (TextView) this.findViewById(R.id.tv_title1);
		mTvTimePairs = (TextView) this.findViewById(R.id.tv_timepair);
		mBtnPlay = (ImageButton) this.findViewById(R.id.btn_play);
		mBtnPause = (ImageButton) this.findViewById(R.id.btn_pause);
		mBtnStop = (ImageButton) this.findViewById(R.id.btn_stop);
		mBtnPrev = (ImageButton) this.findViewById(R.id.btn_prev);
		mBtnNext = (ImageButton) this.findViewById(R.id.btn_next);
		mBtnSetAs = (Button) this.findViewById(R.id.btn_setas);
		mBtnSetContact = (Button) this.findViewById(R.id.btn_setcontact);
		
		// Index 3 takes the fourth entry of the ads list; the size check skips the banner for
		// shorter lists.
		int iIndex = 3;
		if(SplashActivity.mAdsList.size() > iIndex) {
			String sAds =SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity","sAds  = " + sAds);
			//AdMob
			adView = new AdView(this, AdSize.BANNER, sAds);
			//向layout中添加广告
			LinearLayout layout = (LinearLayout) this.findViewById(R.id.layout_ads);
			layout.addView(adView);
			//启动广告请求:
			AdRequest request = new AdRequest();
			adView.loadAd(request);
		}
		
		miCurMapId = this.getIntent().getIntExtra("map_id", 0);
		// The handler must exist before initView and updateView, because updateRingInfo sends
		// message 2 through it; it is created on the UI thread, so its messages run there.
		mMyHandler = new MyHandler();
		initView();
		
		updateView();
		
		GenUtil.systemPrint("miType initialized miType = " + miType);
		// When the shared player exists, playback of the freshly extracted file starts as soon as
		// the screen opens.
		if (MyFavoriteActivity.mPlayer != null) {
			play();
		}
	}
	
	/**
	 * @param imapId 是真正的key，而不是顺序
	 */
	private File releaseRingtone(int imapId, int iType){  
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("ringlog","ring="+localRing.getIndex()+", raw id="+localRing.getRingoneId());
        // The whole raw resource is read into one array sized by available(). It is written out
        // only when the target file does not exist yet, so a later visit to the same key reuses
        // the earlier copy.
        InputStream isr = this.getResources().openRawResource(localRing.getRingoneId());
        FileOutputStream fos = null;
        File localFile;
        try {
        	byte[] arrFile = new byte[isr.available()];
        	isr.read(arrFile);
    	    isr.close();
    	    
    		// getFile returns null for a key with no ringtone; the exists() call then throws and
    		// the catch turns the result into null.
    		localFile = getFile(imapId, iType);
    		if (!localFile.exists()) {
    			GenUtil.systemPrint("new file, will create " + localFile.getName());
    			// On first use this creates the whole SapidRingtone/<app name>/<type> folder
    			// chain.
    			if (!localFile.getParentFile().exists()) {
    				localFile.getParentFile().mkdirs();
    			}
    		    fos = new FileOutputStream(localFile);
    		    fos.write(arrFile);
				fos.flush();
				fos.close();
				// The scan-file broadcast asks the media scanner to scan the new file so it can
				// later be found by its DATA path.
				this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
		       			 Uri.fromFile(localFile))); 
    		} else {
    			// An existing file is neither rewritten nor rescanned.
    			GenUtil.systemPrint("old file, will not create " + localFile.getName());
    		}
        } catch (Exception e) {
    		// On any failure the caller receives null; updateRingInfo checks for it.
    		localFile = null;
        	if  (isr != null) {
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
    	}
	    return localFile;  
    }
	
	/**
	 * Builds the extraction path. The root is the internal files dir when OtherUtil.hasStorage()
	 * is false, else external storage. Example: TYPE_RINGTONE, title "My Song", key 7 gives
	 * <root>/SapidRingtone/<app_name>/ringtones/My_Song7.mp3. Any other type adds no subfolder, so
	 * the name follows the app name with no slash.
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		if( !OtherUtil.hasStorage()) {
            localFile = getFilesDir();
        } else {
            localFile = Environment.getExternalStorageDirectory();
        }
		sbLocal.append(localFile.getAbsolutePath());
		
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
		}
		Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(iIndex);
		File file;
		if  (localRingtone == null){
			file = null;
		} else {
			// Spaces become underscores, and the key is appended so two ringtones with the same
			// title still get different file names.
			sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
			sbLocal.append(iIndex);
			sbLocal.append(".mp3");
			file =  new File(sbLocal.toString());
		}
		return file;
	}
	
	private void initView() {
		Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		// An unknown key leaves every button without a listener and the progress thread unbuilt.
		if (localRingtone == null) {
			return;
		}
		Log.e("ringlog","index="+localRingtone.getIndex()+", size="+MyFavoriteActivity.mapRingtones.size());
		
		// Starting state: only play is enabled until play() runs.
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
				
				// The flag is set even when the player was not playing, so the next play() calls
				// start() without setting a data source.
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
		
		mBtnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// stopPlay resets the player to idle first, which setDataSource in play() needs
				// for the new file.
				stopPlay();
				// findPrevRing gives -1 at the first id or for an unknown key; the toast is then
				// shown and the key and view stay as they were.
				int imapid = findPrevRing(miCurMapId);
				if (imapid == -1) {
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				} else {
					miCurMapId = imapid;
					updateView();
					
					if (MyFavoriteActivity.mPlayer != null) {
						play();
					}
				}
			}
		});
		
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
				// -1 here means the current key is the last one in mIds or is not in it.
				int imapid = findNextRing(miCurMapId);
				if (imapid == -1) {
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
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
			public void onClick(View v) {
				// Playback is stopped and the player reset before the type dialog opens.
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
				// With no extracted file the path is empty, which matches no MediaStore row and
				// leads to the warning toast.
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);
				// The row is found by its DATA path only after the media scanner has handled the
				// broadcast sent when the file was extracted.
				Cursor cursor = getContentResolver().
						query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
								null, 
								MediaStore.Audio.Media.DATA + "=?", 
								new String[] { strTmp }, 
								null);
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// The first column is used as the row id and appended to the audio content
					// URI; for example, id 42 gives .../audio/media/42, which becomes
					// ChooseContactActivity's intent data.
					int id = cursor.getInt(0);
					cursor.close();
					Uri basesUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI; //"content://media/external/audio/media";
					Uri uri = Uri.withAppendedPath(basesUri, "" + id);
					intent.setData(uri);
					intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
					startActivity(intent);
				}
				else{
					String strMsg = MyPlayerActivity.this.getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
				}
			}
		});
		
		// Polls the shared player once a second and posts the elapsed time to the handler, which
		// does the view update on the UI thread. The loop exits when the thread is interrupted and
		// is started at most once, from play().
		mProgressThread = new Thread(new Runnable() {
			@Override
			public void run() {
				int iMilliseconds;
				Message message;
		    	while (true) {
		    		iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
		        	
		    		message = new Message();
		    		message.what = 1; // elapsed time update
		    		if (mstrCurTotalTime.length() > 0) {
		    			// Milliseconds are cut to whole seconds before formatting, e.g. 65400 ms
		    			// becomes 65.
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
		
		//监听音频播放完的代码，这是用系统自带播放器的样式播放音频文件播放完后触发事件
	    MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	    	@Override
	    	public void onCompletion(MediaPlayer arg0) {
	    		try {
	    			// reset returns the player to idle so the next play() can set a data source.
	    			// The buttons go back to the stopped state and message 2 shows 0:0 against the
	    			// total.
	    			MyFavoriteActivity.mPlayer.reset();
	    			mBtnPause.setEnabled(false);
	    			mBtnStop.setEnabled(false);
	    			mBtnPlay.setEnabled(true);
	    			mMyHandler.sendEmptyMessage(2); // reset time display
	    		} catch (Exception e) {
	    		}
	    	}
	    });
	}
	
	private void play() {
		// The buttons switch to the playing state at once, before the worker thread has prepared
		// anything; exceptions in that thread are only printed.
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
	        	try {
	        		if (mbPause){
		        		MyFavoriteActivity.mPlayer.start();
		        		mbPause = false;
		        	} else {
	        			// prepare() is synchronous and runs on this worker thread, keeping the UI
	        			// thread free while the file loads.
	        			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
		    			MyFavoriteActivity.mPlayer.prepare();
		    			MyFavoriteActivity.mPlayer.start();
		    			int iduration = MyFavoriteActivity.mPlayer.getDuration();
		    			// A negative duration is clamped to 0, so the total shows a zero length.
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
		if (mProgressThread != null && !mProgressThread.isAlive()) {
			mProgressThread.start();
		}
	}
	
	/**
	 * Clears the pause flag so the next play() reloads the file; stop() is called only while
	 * playing, and reset() always runs, leaving the player idle.
	 */
	private void stopPlay(){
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
	 * An empty map hides both arrows and leaves the info unchanged. The ringtone's own index is
	 * treated as a 1-based position: with 5 ringtones, index 1 hides prev and index 5 hides next.
	 * Navigation itself follows the order in mIds.
	 */
	private void updateView() {
		if (MyFavoriteActivity.mapRingtones.size() <= 0) {
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
			return;
		}
		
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
	}
	
	private void updateRingInfo(Ringtone curRing) {
		//显示歌曲的信息
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		// The file is always extracted into the ringtones folder, whatever type it is later set
		// as.
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		Log.e("ringlog","file="+file);
		if (file != null && file.exists()) {
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			
			// getCurPlayerDuration stops any current playback before preparing this file to read
			// its length.
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2); // reset time display
		}
	}
	
	/**
	 * Linear search for the key in mIds, returning the next id or -1 when the key is absent or
	 * last; with mIds [4, 9, 2], key 9 gives 2 and key 2 gives -1.
	 */
	private int findNextRing(int imapid) {
		int iIndex, iRes;
		int iCurIndex = -1;
		for (iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex ++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}
		if (iCurIndex > -1 
			&& iCurIndex < MyFavoriteActivity.mIds.size() - 1) {
			iRes = MyFavoriteActivity.mIds.get(iCurIndex + 1);
		} else {
			iRes = -1;
		}
		return iRes;
	}
	
	/**
	 * Same search, returning the previous id; with mIds [4, 9, 2], key 9 gives 4, and key 4 or an
	 * unknown key gives -1.
	 */
	private int findPrevRing(int imapid) {
		int iIndex, iRes;
		int iCurIndex = -1;
		for (iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex ++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}
		if (iCurIndex > 0 
			&& iCurIndex < MyFavoriteActivity.mIds.size()) {
			iRes = MyFavoriteActivity.mIds.get(iCurIndex - 1);
		} else {
			iRes = -1;
		}
		return iRes;
	}
	
	/**
	 * what 1 shows "elapsed/total" and what 2 shows "0:0/total"; the total is read when the
	 * message is handled, so it picks up later changes to mstrCurTotalTime.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: { // elapsed time update
					if (mTvTimePairs != null) {
						mTvTimePairs.setText((String)msg.obj + "/" + mstrCurTotalTime);
					}
				}
				break;
				
				case 2: { // reset time display
					if (mTvTimePairs != null) {
						mTvTimePairs.setText("0:0/" + mstrCurTotalTime);
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Prepares the current file only to read its length, then resets. It returns "" on
	 * IOException, or on IllegalStateException after resetting. updateRingInfo calls it only after
	 * checking that mCurMP3File exists.
	 */
	private String getCurPlayerDuration() {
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
	
	private MyHandler mMyHandler;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The two menu items repeat the set-as and set-contact buttons.
		menu.add(Menu.NONE, MENU_SETAS, Menu.NONE, R.string.menu_setas);
		menu.add(Menu.NONE, MENU_ASSIGN, Menu.NONE + 1, R.string.menu_assign);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Each branch does the same as the matching button; every item returns true.
		switch (item.getItemId()) {
			case MENU_SETAS: //设置当前播放音乐
				stopPlay();
				
				AlertDialog dialog = onCreateDialog(1);
				dialog.show();
				
				break;
				
			case MENU_ASSIGN: //指定当前播放音乐
				stopPlay();
				
				Intent intent = new Intent();
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);
				Cursor cursor = getContentResolver().
						query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
								null, 
								MediaStore.Audio.Media.DATA + "=?", 
								new String[] { strTmp }, 
								null);
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					int id = cursor.getInt(0);
					cursor.close();
					Uri basesUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI; //"content://media/external/audio/media";
					Uri uri = Uri.withAppendedPath(basesUri, "" + id);
					intent.setData(uri);
					intent.setClass(this, ChooseContactActivity.class);
					startActivity(intent);
				}
				else{
					String strMsg = this.getResources().getString(R.string.warning);
					Toast.makeText(this, strMsg, 5000).show();
				}
				break;
		}
		return true;
	}
	
	/**
	 * Position selected in the ring_types list: 0 ringtone, 1 notification, 2 alarm, as mapped in
	 * the OK handler.
	 */
	private int miType;
	
	@Override
	protected AlertDialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.ring_picker_title);
			// TYPE_RINGTONE is 1, so this preselects position 0 and resets the choice each time
			// the dialog is built.
			miType = RingtoneManager.TYPE_RINGTONE - 1;
			builder.setSingleChoiceItems(R.array.ring_types, miType,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							miType = which;
						}
					}).setPositiveButton(R.string.btn_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							GenUtil.systemPrint("miType 1 = " + miType);
							File file;
							// The mapping is spelled out because position plus one would give 3
							// for alarm, while TYPE_ALARM is 4.
							switch (miType) {
							case 0:
								file = mCurMP3File;
								GenUtil.systemPrint("file name input = "
										+ file);
								if (file != null && file.isFile() && file.exists()) {
									GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = 1");
									Toast.makeText(MyPlayerActivity.this,
											addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000).show();
								} else {
									Toast.makeText(MyPlayerActivity.this,
											R.string.tip_set_ring_failed, 1000).show();
								}
								break;

							case 1:
								file = mCurMP3File;
								if (file != null && file.isFile() && file.exists()) {
									Toast.makeText(MyPlayerActivity.this,
											addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000).show();
								} else {
									Toast.makeText(MyPlayerActivity.this,
											R.string.tip_set_notification_failed, 1000).show();
								}
								break;

							case 2:
								file = mCurMP3File;
								if (file != null && file.isFile() && file.exists()) {
									Toast.makeText(MyPlayerActivity.this,
											addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000).show();
								} else {
									Toast.makeText(MyPlayerActivity.this,
											R.string.tip_set_alarm_failed, 1000).show();
								}
								break;
							}
						}
					}).setNegativeButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							/* User clicked Cancel */
						}
					});
			dialog = builder.create();
			break;
		}
		return dialog;
	}
	
	/**
	 * Returns true only when the MediaStore insert produced a URI. The callers show a success
	 * toast only for that result.
	 */
	private boolean addAndSetRingtone(int mapId, int iType) {
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
				+ RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		boolean bRes = false;
		// A null URI from addRingtone means no default is changed and false is returned.
		Uri uri = addRingtone(mapId, iType);
		if (uri != null) {
			// Changing the system default needs the WRITE_SETTINGS permission.
			RingtoneManager.setActualDefaultRingtoneUri(MyPlayerActivity.this,
					iType, uri);
			bRes = true;
		}
		return bRes;
	}
	
	/**
	 * @function 加入铃音
	 * */
	private Uri addRingtone(int imapId, int iType) {
		Uri uri = null;
		try {
			// Copies the current file into the type's "_set" folder, or reuses an existing copy
			// there; a missing copy ends with null.
			File file = getMp3File(iType, mCurMP3File);
			if (!file.exists()) {
				return null;
			}

			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
					+ RingtoneManager.TYPE_RINGTONE);

			Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(imapId);

			// Add to media store
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			// The row title is the ringtone's title for this type.
			values.put(MediaStore.MediaColumns.TITLE, localRingtone.getTitle(iType));
			values.put(MediaStore.MediaColumns.SIZE, file.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			// Exactly one IS_ flag is set, so the row is listed only by the picker for that type.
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

			// Any row with the same path is deleted before the insert, so setting the same sound
			// again replaces the row instead of adding another; any failure returns null.
			Uri newUri = MediaStore.Audio.Media
					.getContentUriForPath(file.getAbsolutePath());
			String sWhere = MediaStore.Audio.Media.DATA + "=?";
			this.getContentResolver().delete(newUri, sWhere,
					new String[] { file.getAbsolutePath() });

			uri = this.getContentResolver().insert(newUri, values);
		} catch (Exception e) {
			uri = null;
		}
		return uri;
	}
	
	/**
	 * @function get our ringtone, and copy to sdcard
	 */
	public File getMp3File(int type, File fileInput) {
		// The root is /sdcard when external storage is mounted, else /data. Example:
		// TYPE_NOTIFICATION with My_Song7.mp3 gives
		// /sdcard/SapidRingtone/<app_name>/notifications_set/My_Song7.mp3. Other types return the
		// input file unchanged.
		String strDir;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			strDir = File.separator + "sdcard";
		} else {
			strDir = File.separator + "data";
		}
		
		String strAppName = this.getResources().getString(
				R.string.app_name);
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
		if (!strTmp.equals("")) {
			// The copy runs only when the target is absent; a failed copy is only printed, and the
			// returned File is then caught by addRingtone's exists() check.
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
	 * Folder creation failures are only printed, so the later copy or exists() check has to catch
	 * them.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops and resets the shared player before the normal key handling closes the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mProgressThread != null) {
			// The interrupt makes the progress thread's sleep throw, which ends its loop.
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}

}
