/*
 * Plays bundled ringtones one at a time through the static player MyFavoriteActivity.mPlayer, and
 * lets the user set the current one as ringtone, notification or alarm, or assign it to a contact.
 * onCreate reads the "map_id" extra, which is a key into MyFavoriteActivity.mapRingtones.
 * updateView and updateRingInfo then call releaseRingtone, which copies the raw resource to a file
 * on storage and keeps it in mCurMP3File. Play, the set-as flow and the contact flow all read that
 * file. A background thread posts the playback position once a second to MyHandler, which shows
 * "position/total" on the UI thread. Prev and Next walk the order in MyFavoriteActivity.mIds.
 */
package com.cyvivex;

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
 * Most player state lives in static fields of MyFavoriteActivity, so every method here acts on a
 * player and a ringtone map that other screens also use.
 */
public class MyPlayerActivity extends Activity {
    private ImageButton mBtnPlay;
    private ImageButton mBtnStop;
    private ImageButton mBtnPrev;
    private ImageButton mBtnNext;
    private Button mBtnSetAs;
    private Button mBtnSetContact;
    private ImageButton mBtnPause;
    private ImageView mIvRingIcon;
    private TextView mTvTitle;
    private TextView mTvSize;
    private TextView mTvTitle1;
    private TextView mTvTimePairs;
    
    /**
     * Set only by the pause button. While it is true, play() resumes the prepared player instead
     * of loading the file again. stopPlay clears it.
     */
    private boolean mbPause = false;
    private MyHandler mMyHandler;
    /**
     * Total duration text shown after the slash. It is written by play's worker thread and by
     * updateRingInfo, and read by MyHandler.
     */
    private String mstrCurTotalTime = "";
    /**
     * Created in initView and started by the first play() call.
     */
    private Thread mProgressThread = null;
    /**
     * Volatile because the progress thread reads it while onDestroy sets it on the UI thread.
     */
    private volatile boolean mbDestroyed = false;
    /**
     * Key into MyFavoriteActivity.mapRingtones. It comes from the intent and changes with Prev and
     * Next.
     */
    private int miCurMapId;
    /**
     * The copy written by releaseRingtone, or null if that copy failed. Playback, set-as and
     * contact lookup all use this path.
     */
    private File mCurMP3File;

    /**
     * Item ids for the two options-menu entries, which do the same work as the Set As and Set
     * Contact buttons.
     */
    public static final int MENU_SETAS     = 10;
    public static final int MENU_ASSIGN    = 11;
    
    /**
     * Position picked in the ring type dialog. It is reset to 0 each time the dialog is built.
     */
    private int miType;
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
        
        // The banner uses the ad id at position 3 of SplashActivity.mAdsList. It is added only
        // when that list holds at least four entries.
        int curIndex = 3;
        if(SplashActivity.mAdsList.size() > curIndex) {
        	String sAds = SplashActivity.mAdsList.get(curIndex);
        	Log.v("SplashActivity", "sAds  = " + sAds);
        	adView = new AdView(this, AdSize.BANNER, sAds);
        	LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads);
        	layout.addView(adView);
        	AdRequest re = new AdRequest();
    		adView.loadAd(re);
        }
        
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing.
        miCurMapId = intent.getIntExtra("map_id", 0);
        // The handler must exist before updateView, because updateRingInfo sends it a message.
        mMyHandler = new MyHandler();
        
        // initView must run first. It creates the progress thread that play() starts, and it sets
        // the completion listener.
        initView();
        updateView();
        
        GenUtil.systemPrint("miType initialized miType = " + miType);
        // Playback starts automatically when the screen opens, if the shared player exists.
        if(MyFavoriteActivity.mPlayer != null)
        	play();
    }
    
    /**
     * Created in onCreate, so messages run on the UI thread. Message 1 carries a formatted
     * position in obj; message 2 resets the display to "0:0".
     */
    class MyHandler extends Handler {
    	@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what) {
    			case 1:
    				if(mTvTimePairs != null) {
    					mTvTimePairs.setText((String)msg.obj + "/" + mstrCurTotalTime);
					}
    				break;
    			case 2:
    				if(mTvTimePairs != null) {
    					String strTime = "0:0";
						mTvTimePairs.setText(strTime + "/" + mstrCurTotalTime);
					}
    				break;
    		}
    		super.handleMessage(msg);
    	}
    }
    
    /**
     * Copies the raw resource of ringtone imapId to the path from getFile and returns that file.
     * The file is written only if it does not exist yet. Any exception inside the try closes the
     * streams and returns null.
     */
    private File releaseRingtone(int imapId, int iType) {
    	Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
        Log.e("zxl", "ring="+localRing.getIndex()+", raw id="+localRing.getRingoneId());
        InputStream isr = getResources().openRawResource(
                localRing.getRingoneId());
        FileOutputStream fos = null;
        try {
            // The buffer is sized from available() and filled with a single read.
            byte[] arrFile = new byte[isr.available()];
            isr.read(arrFile);
            isr.close();
            File localFile = getFile(imapId, iType);
            // An existing file is reused as it is, so later calls for the same ringtone skip the
            // write and the media scan.
            if (!localFile.exists()) {
            	GenUtil.systemPrint("new file, will create " + localFile.getName());
                if (!localFile.getParentFile().exists()) {
                	localFile.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(localFile);
                fos.write(arrFile);
                fos.flush();
                fos.close();
    
	    		// This broadcast asks the system to scan the new file, so it can appear in
	    		// the media store. The contact button later looks up this file by its path in the
	    		// media store.
	    		this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile))); 
            } else {
            	GenUtil.systemPrint("old file, will not create " + localFile.getName());
            }
            return localFile;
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
        }
        return null;
    }
    
    /**
     * Builds the target path from several parts. The root is the internal files directory when
     * OtherUtil.hasStorage() is false, otherwise external storage. Then come "/SapidRingtone/",
     * the app name, a folder for the type, the title with spaces turned into underscores, the id
     * and ".mp3". For example, title "Soft Bell", id 7 and TYPE_RINGTONE give
     * ".../SapidRingtone/<app>/ringtones/Soft_Bell7.mp3". Returns null when the id has no
     * ringtone.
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
        
        String strAppName = this.getResources().getString(
        		R.string.app_name);
        sbLocal.append("/SapidRingtone/" + strAppName);

        // For a type not listed here, no folder is added, so the title follows the app name
        // directly.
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
        if (localRingtone == null) {
            return null;
        }
        sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
        sbLocal.append(iIndex);
        sbLocal.append(".mp3");

        localFile = new File(sbLocal.toString());
        return localFile;
    }
    
    /**
     * Wires all buttons, the progress thread and the completion listener. If the current id has no
     * ringtone, it returns before any of these is set up. Pause and Stop start disabled until
     * play() enables them.
     */
    private void initView() {
    	Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
    	if(ring == null)
    		return;
    	Log.e("zxl", "index="+ring.getIndex()+", size="+MyFavoriteActivity.mapRingtones.size());
    	mBtnPause.setEnabled(false);
    	mBtnStop.setEnabled(false);
    	mBtnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MyFavoriteActivity.mPlayer != null)
					play();
			}
    	});
    	mBtnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnPlay.setEnabled(true);
	        	mBtnStop.setEnabled(true);
	        	mBtnPause.setEnabled(false);
	        	// Makes the next play() resume from the paused position instead of reloading the
	        	// file.
	        	mbPause = true;
	        	if(MyFavoriteActivity.mPlayer.isPlaying())
	        		MyFavoriteActivity.mPlayer.pause();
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
				// Stopping resets the player to idle. play() needs that state to call
				// setDataSource for the new ringtone.
				stopPlay();
				// The result is -1 when the current id is first in mIds or not in it at all; the
				// id stays unchanged and a toast is shown.
				int imapid = findPrevRing(miCurMapId);
				if(imapid == -1 ) {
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
			@Override
			public void onClick(View v) {
				// Same flow as Prev, but moving forward. The result is -1 at the end of mIds.
				stopPlay();
				int imapid = findNextRing(miCurMapId);
				if(imapid == -1 ) {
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
			@Override
			public void onClick(View v) {
				stopPlay();
				// Playback is stopped before the type dialog opens. The dialog's OK button does
				// the actual setting.
				AlertDialog dialog = onCreateDialog(1);
	        	dialog.show();
			}
    	});
    	mBtnSetContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
				Intent intent = new Intent();
				// A null file gives an empty path, which should match no media store row, so the
				// warning branch runs.
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);
				// Finds the media store row whose DATA column equals the file path. That row
				// exists only once the scan requested in releaseRingtone has indexed the file.
				Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.AudioColumns.DATA + "=?", new String[]{strTmp}, null);
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				if(cursor.getCount() > 0) {
					cursor.moveToFirst();
					// Column 0 of the row is read as the id and appended to the audio content URI.
					// That URI becomes the data of the intent for ChooseContactActivity.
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
			}
    	});
    	
    	mProgressThread = new Thread(new Runnable() {
    		public void run() {
    			while(!mbDestroyed) {
    				int iMilliseconds = 0;
    				// Runs on a background thread and is started at most once, from the first
    				// play(); it runs until the activity is destroyed and reads the shared player
    				// roughly once per second.
    				// Its position is in milliseconds, so dividing by 1000 gives whole seconds,
    				// for example 83500 gives 83.
    				iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
    				Message message = new Message();
    				message.what = 1;
    				// Both branches format the same whole-second value.
    				if(mstrCurTotalTime.length() > 0) {
    					message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
    				} else {
    					message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
    				}
    				mMyHandler.sendMessage(message);
    				
    				try {
						// The thread ticks once per second. An interrupt from onDestroy ends the
						// sleep early and is caught, and then the loop sees mbDestroyed and exits.
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
    			}
    		}
    	});
    	
    	// When a track ends, the player is reset to idle so the next play() can set a data source.
    	// The buttons go back to the stopped layout, and message 2 shows "0:0".
    	MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				try {
					MyFavoriteActivity.mPlayer.reset();
					mBtnPause.setEnabled(false);
					mBtnStop.setEnabled(false);
					mBtnPlay.setEnabled(true);
					mMyHandler.sendEmptyMessage(2);
				} catch(Exception e) {
					
				}
			}
    	});
    }
    
    /**
     * Button states change at once on the UI thread. The player work runs on a new thread because
     * prepare() blocks. Loading a fresh file needs the player in the idle state, which stopPlay,
     * the completion listener and getCurPlayerDuration leave it in. Exceptions are only printed.
     */
    private void play() {
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
		new Thread(new Runnable() {
			public void run() {
				try {
					if(!mbPause) {
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
						int iduration = MyFavoriteActivity.mPlayer.getDuration();
						// A negative duration is clamped to zero. Dividing by 1000 gives whole
						// seconds, so 125900 ms shows as the format of 125 seconds.
						if(iduration < 0) iduration = 0;
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
					} else {
						MyFavoriteActivity.mPlayer.start();
						mbPause = false;
					}
				} catch (Exception e) {
			        e.printStackTrace();
				}
			}
    	}).start();
		// The progress thread is started only if it is not already running, so repeated play()
		// calls do not start it again.
		if(mProgressThread != null && !mProgressThread.isAlive()) {
			mProgressThread.start();
		}
    }
    
    /**
     * Returns the UI and the shared player to the stopped state. It clears mbPause so the next
     * play() loads from the start, and the reset leaves the player idle, ready for setDataSource.
     */
    private void stopPlay() {
    	mbPause = false;
    	mBtnPlay.setEnabled(true);
    	mBtnPause.setEnabled(false);
    	mBtnStop.setEnabled(false);	    				
		if(MyFavoriteActivity.mPlayer.isPlaying()) {
			MyFavoriteActivity.mPlayer.stop();
		}
		MyFavoriteActivity.mPlayer.reset();
    }
    
    /**
     * Prev is hidden when the ringtone's index is 1 or less. Next is hidden once the index reaches
     * the map size. For example, with 10 ringtones, index 10 hides Next and index 1 hides Prev.
     * The buttons themselves move through mIds order, not through these indexes.
     */
    private void updateView() {
    	if(MyFavoriteActivity.mapRingtones.size() > 0) {
			Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if(curRing != null) {
				if(curRing.getIndex() <= 1)
	    			mBtnPrev.setVisibility(View.GONE);
				else
					mBtnPrev.setVisibility(View.VISIBLE);
				if(curRing.getIndex() < MyFavoriteActivity.mapRingtones.size())
	    			mBtnNext.setVisibility(View.VISIBLE);
				else
					mBtnNext.setVisibility(View.GONE);
				// updateRingInfo writes the file and measures its duration, which resets the
				// shared player.
				updateRingInfo(curRing);
	    	}
		} else {
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}
    }
    
    /**
     * Always writes the ringtone-type copy, whatever type is later chosen. The labels and total
     * time change only when that file exists. getCurPlayerDuration stops any playback as a side
     * effect.
     */
    private void updateRingInfo(Ringtone curRing) {
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		Log.e("zxl", "file="+(file != null ? file.getAbsolutePath() : null));
		if(file != null && file.exists()) {
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}
	}
    
    /**
     * Searches mIds for the id and returns the id after it. For example, with mIds [4, 9, 2], 9
     * gives 2, while 2 or an absent id gives -1.
     */
    private int findNextRing(int imapid) {
    	int Id = -1;
       	int index = -1;
       	for(int i=0;i<MyFavoriteActivity.mIds.size();i++) {
       		if(MyFavoriteActivity.mIds.get(i).intValue() == imapid) {
       			index = i;
       			break;
       		}
       	}
       	if(index > -1 && index < (MyFavoriteActivity.mIds.size()-1)) 
       		Id = MyFavoriteActivity.mIds.get(index + 1).intValue();
        return Id;
    }
    
    /**
     * Mirror of findNextRing, moving backward. With mIds [4, 9, 2], 9 gives 4, while 4 or an
     * absent id gives -1.
     */
    private int findPrevRing(int imapid) {
    	int Id = -1;
       	int index = -1;
       	for(int i=0;i<MyFavoriteActivity.mIds.size();i++) {
       		if(MyFavoriteActivity.mIds.get(i).intValue() == imapid) {
       			index = i;
       			break;
       		}
       	}
       	if(index > 0 && index < MyFavoriteActivity.mIds.size()) 
       		Id = MyFavoriteActivity.mIds.get(index - 1).intValue();
        return Id;
    }
    /**
     * Loads the current file into the shared player only to read its length, then resets it. The
     * result is the formatted seconds, or "" if prepare fails. An IllegalStateException also
     * resets the player; an IOException only prints.
     */
    private String getCurPlayerDuration() {
		int iDuration;
		String strDuration = "";
		try {
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			iDuration = MyFavoriteActivity.mPlayer.getDuration();
			MyFavoriteActivity.mPlayer.reset();
			strDuration = OtherUtil.FormatDuration(iDuration / 1000);
		} catch (IllegalStateException e) {
			MyFavoriteActivity.mPlayer.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strDuration;
	}
    
    /**
     * Adds Set As and Assign entries that run the same code as the two buttons.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
		menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
		return true;
	}
	
	/**
	 * Returns true for every item, including ids it does not handle.
	 */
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
			Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.AudioColumns.DATA + "=?", new String[]{strTmp}, null);
			GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
			if(cursor.getCount() > 0) {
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
    
    /**
     * Only iParam 1 builds a dialog; any other value returns null. Rows 0, 1 and 2 of
     * R.array.ring_types map to ringtone, notification and alarm in the OK handler. Cancel does
     * nothing.
     */
    protected AlertDialog onCreateDialog(int iParam) {
      	AlertDialog dialog = null;
      	switch (iParam) {
      		case 1: {
      			AlertDialog.Builder builder = new AlertDialog.Builder(this)
      	        	.setIcon(android.R.drawable.ic_dialog_alert)
      	        	.setTitle(R.string.ring_picker_title);
      			
      			// Row 0 is preselected each time, so OK without a tap sets the ringtone.
      			miType = 0;
      			builder.setSingleChoiceItems(	
      					R.array.ring_types, miType, 
      					new DialogInterface.OnClickListener() {
      				public void onClick(DialogInterface dialog, int which) {
      					miType = which;
      				}
      			});

	      		builder.setPositiveButton(R.string.btn_ok,
	      				new DialogInterface.OnClickListener() {
	      			public void onClick(DialogInterface dialog, int which) {
	      				File file;
		    			GenUtil.systemPrint("miType 1 = " + miType);
	      				// miType is the position picked in R.array.ring_types
	      				switch (miType) {
	      					case 0: {
	      						file = mCurMP3File;
	      		      			GenUtil.systemPrint("file name input = " + file);
	      		      			// Setting needs mCurMP3File to be an existing regular file;
	      		      			// otherwise the failure toast shows without touching the media
	      		      			// store.
	      		      			if(file != null && file.isFile() && file.exists()) {
	      		      				GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " +
			      							RingtoneManager.TYPE_RINGTONE);
			      					Toast.makeText(
			  	      						MyPlayerActivity.this,
			  	      						addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed,
			  	      						1000).show();
	      		      			} else {
	      		      				Toast.makeText(
	      		      						MyPlayerActivity.this,
	      		      						R.string.tip_set_ring_failed,
	      		      						1000).show();
	      		      			}
	
	      						break;
	      					}
	
	      					case 1: {
	      						file = mCurMP3File;
	      						
	      						if(file != null && file.isFile() && file.exists()) {
			      					Toast.makeText(
			  	      						MyPlayerActivity.this,
			  	      						addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed,
			  	      						1000).show();
	      						} else {
	      							Toast.makeText(
		      								MyPlayerActivity.this,
		      								R.string.tip_set_notification_failed,
		      								1000).show();	
	      						}
	
	      						break;
	      					}
	
	      					case 2: {
	      						file = mCurMP3File;
	      						
	      						if(file != null && file.isFile() && file.exists()) {
			      					Toast.makeText(
			  	      						MyPlayerActivity.this,
			  	      						addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed,
			  	      						1000).show();
	      						} else {
	      							Toast.makeText(
		      								MyPlayerActivity.this,
		      								R.string.tip_set_alarm_failed,
		      								1000).show();	
	      						}
	
	      						break;
	      					}
	      				}
	      			}
	      		});
	      		
	      		

	      		// Cancel
	      		builder.setNegativeButton(R.string.btn_cancel,
	      				new DialogInterface.OnClickListener() {
	      			public void onClick(DialogInterface dialog, int which) {

	      			}
	      		});
	
	      		dialog = builder.create();
      		}
      		
      		break;
      	}
      	
      	return dialog;
      }
    
    /**
     * Returns true only when the media store insert gives a URI. That URI then becomes the system
     * default for iType.
     */
    private boolean addAndSetRingtone(int mapId, int iType) {
    	GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " +
    			RingtoneManager.TYPE_RINGTONE);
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
     * Copies the file into the matching "_set" folder, then writes its media store row with the
     * flags for the type. The result is the new row URI, or null if the copy is missing or any
     * step throws.
     */
    private Uri addRingtone(int imapId, int iType) {
      	Uri localUri1 = null;
      	
      	try {
      		File mCurMP3File1 = getMp3File(iType, mCurMP3File);
      		if (!mCurMP3File1.exists()) {
      			return null;
      		}
      		
	  		GenUtil.systemPrint("addRingtone inside  iType = " + iType);
	  		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " +
	  				RingtoneManager.TYPE_RINGTONE);
      		Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);
      		ContentValues contentValues = new ContentValues();
      		contentValues.put(MediaStore.MediaColumns.DATA, mCurMP3File1.getAbsolutePath());
      		contentValues.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle(iType));
      		contentValues.put(MediaStore.MediaColumns.SIZE, Long.valueOf(mCurMP3File1.length()));
      		contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
      		// Exactly one of the three role flags is true for each known type, and is_music is
      		// false. Any other type adds no flags.
      		if (iType == RingtoneManager.TYPE_ALARM) {
      			contentValues.put("is_alarm", Boolean.valueOf(true));
      			contentValues.put("is_notification", Boolean.valueOf(false));
      			contentValues.put("is_ringtone", Boolean.valueOf(false));
	      		contentValues.put("is_music", Boolean.valueOf(false));
      		} else if (iType == RingtoneManager.TYPE_NOTIFICATION) {
      			contentValues.put("is_alarm", Boolean.valueOf(false));
	      		contentValues.put("is_notification",
	      				Boolean.valueOf(true));
	      		contentValues.put("is_ringtone", Boolean.valueOf(false));
	      		contentValues.put("is_music", Boolean.valueOf(false));
      		} else if (iType == RingtoneManager.TYPE_RINGTONE) {
      			contentValues.put("is_alarm", Boolean.valueOf(false));
		  		contentValues.put("is_notification",
		  				Boolean.valueOf(false));
		  		contentValues.put("is_ringtone", Boolean.valueOf(true));
		  		contentValues.put("is_music", Boolean.valueOf(false));
					GenUtil.systemPrint("TYPE_RINGTONE inside");
	      	}
      		
      		// The row for this path is deleted before the insert, so setting the same file again
      		// replaces its row instead of adding a second one.
      		Uri localUri2 = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());
			String absolutePath = mCurMP3File1.getAbsolutePath();
			// Delete old ringtone info in media store
			getContentResolver().delete(localUri2,
					MediaStore.MediaColumns.DATA + "=?", new String[]{absolutePath});
			// Insert new ringtone info to media store
			localUri1 = getContentResolver().insert(localUri2, contentValues);
      	} catch (Exception localException2) {
      	}

      	return localUri1;
      }
    
    /**
     * Returns the copy of fileInput in the "_set" folder for the type, and copies it only if it is
     * not there yet. The root is the literal "/sdcard" when external storage is mounted, otherwise
     * "/data". For example, ".../ringtones/Soft_Bell7.mp3" with TYPE_NOTIFICATION gives
     * "/sdcard/SapidRingtone/<app>/notifications_set/Soft_Bell7.mp3". An unknown type returns
     * fileInput unchanged.
     */
    public File getMp3File(int type, File fileInput) {
      	String strDir;
  		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
  			strDir = "/sdcard";
  		}
  		else {
  			strDir = "/data";
  		}
  		String strAppName = this.getResources().getString(R.string.app_name);
  		strDir += "/SapidRingtone/" + strAppName;
  		
  		String strFileName = "";
  		String strTmp = "";
  		File fileoutput = null;
      	switch (type) {
	      	case RingtoneManager.TYPE_RINGTONE: {
	      		strDir = strDir + "/ringtones_set/";
	      		strFileName = fileInput.getName();
	      		strTmp = strDir + strFileName;
	      		createFolder(strDir);
	      		break;
	      	}
	      	case RingtoneManager.TYPE_NOTIFICATION: {
	      		strDir = strDir + "/notifications_set/";
	      		strFileName = fileInput.getName();
	      		strTmp = strDir + strFileName;
	      		createFolder(strDir);
	      		break;
	      	}
	      	case RingtoneManager.TYPE_ALARM: {
	      		strDir = strDir + "/alarms_set/";
	      		strFileName = fileInput.getName();
		  		strTmp = strDir + strFileName;
	      		createFolder(strDir);
	      		break;
	      	}
	      	default:{
	      		fileoutput = fileInput;
	      	}
      	}
      	
      	GenUtil.systemPrint("strTmp = " + strTmp);
  		if(!strTmp.equals("")) {
  			if(!FileUtil.fileExist(strTmp)) {
  				try {
  					FileUtil.copyFile(fileInput.getAbsolutePath(), strTmp);
  				} catch (Exception e) {
  					// A failed copy is only printed. The File is still returned, and addRingtone
  					// then sees that it does not exist.
  					e.printStackTrace();
  				}
  			}
  			fileoutput = new File(strTmp);
  		}
      	return fileoutput;
      }
    
    /**
     * Folder creation errors are printed and not thrown, so callers go on to copy either way.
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
     * The flag and the interrupt together end the progress thread. The shared player lives in
     * MyFavoriteActivity's static field and is not released here.
     */
    @Override
    protected void onDestroy() {
    	mbDestroyed = true;
    	if(mProgressThread != null) {
    		mProgressThread.interrupt();
    	}
    	super.onDestroy();
    }
    
    /**
     * Back stops and resets the shared player before the default handling closes the screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}
}
