/*
 * Plays one ringtone from a collection kept in statics on MyFavoriteActivity (mapRingtones, mIds
 * and the shared MediaPlayer mPlayer), lets the user step to the previous or next entry, and can
 * install the sound as ringtone, notification or alarm, or pass it to ChooseContactActivity.
 * Choosing an entry (updateView, then updateRingInfo, then releaseRingtone) copies its raw
 * resource to a storage file kept in mCurMP3File. Playback, the duration probe and every set-as
 * action read that file. Playback starts on a background thread, while a progress thread posts
 * elapsed time each second to MyHandler, which writes "elapsed/total" into the time label. Setting
 * a default copies the file into a per-type folder, registers it in MediaStore and hands the
 * resulting URI to RingtoneManager.
 */
package com.melsaNix;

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
    private ImageButton mBtnPlay;
    private ImageButton mBtnPause;
    private ImageButton mBtnStop;
    private ImageButton mBtnPrev;
    private ImageButton mBtnNext;
    private Button mBtnSetAs;
    private Button mBtnSetContact;
    private TextView mTvTitle;
    private TextView mTvSize;
    private TextView mTvTitle1;
    private TextView mTvTimePairs;
    private ImageView mIvRingIcon;
    /**
     * True after Pause, so the next play() only resumes with start() and does not load the file
     * again; stopPlay clears it.
     */
    private boolean mbPause = false;
    private MyHandler mMyHandler;
    /**
     * Key of the shown ringtone, used both in mapRingtones and as a value in mIds; it comes from
     * the "map_id" intent extra, default 0.
     */
    private int miCurMapId;
    /**
     * Formatted total length shown after the slash in the time label; set by updateRingInfo and by
     * the fresh-start path of play().
     */
    private String mstrCurTotalTime = "";
    public static final int MENU_SETAS = 10;
    public static final int MENU_ASSIGN = 11;
    /**
     * File that releaseRingtone produced for the current entry; it is null when that copy failed.
     */
    private File mCurMP3File;
    /**
     * Built in initView only when the current ringtone exists, so it stays null otherwise.
     */
    private Thread mProgressThread = null;
    /**
     * Row chosen in the set-as dialog; the OK handler reads 0 as ringtone, 1 as notification and 2
     * as alarm.
     */
    private int miType;

    private AdView adView; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_media);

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
        // Index 3 picks the fourth ad unit id, so the banner is added only when
        // SplashActivity.mAdsList holds at least four entries.
        int iIndex = 3;
   
        if (SplashActivity.mAdsList.size() > iIndex) {
            String sAds = SplashActivity.mAdsList.get(iIndex);
            
            Log.v("SplashActivity", "sAds  = " + sAds);
            
            adView = new AdView(this, AdSize.BANNER, sAds); 
            LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads); 
            layout.addView(adView); 
            adView.loadAd(new AdRequest());
        }
        
        miCurMapId = this.getIntent().getIntExtra("map_id", 0);
        
        // The handler must exist before updateView, because updateRingInfo sends it message 2 to
        // reset the time label.
        mMyHandler = new MyHandler();
        initView();
        updateView();
        
        GenUtil.systemPrint("miType initialized miType = " + miType);
        
        // Starts playback at once whenever the shared player exists, without waiting for the Play
        // button.
        if(MyFavoriteActivity.mPlayer!=null)
        	play();
    }

    // Copies the raw resource of the ringtone to storage, unless it is already there
    private File releaseRingtone(int imapId, int iType)
    {
		// The lookup and log assume the map has an entry for imapId; the body below is not reached
		// without one.
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("RingPlayer", "ring="+localRing.getIndex()+", raw id="+localRing.getRingoneId());
    	InputStream isr = getResources().openRawResource(localRing.getRingoneId());
    	FileOutputStream fos = null;
		File localFile;
    	try {
			// Reads the whole resource in one call into a buffer sized by available().
			byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();
			localFile = getFile(imapId, iType);
			// An existing file is kept as is, so later visits to the same entry return the earlier
			// copy without writing it again.
			if(!localFile.exists()){
				GenUtil.systemPrint("new file, will create " + localFile.getName());
				            
                if(!localFile.getParentFile().exists()){
                	localFile.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(localFile);
                fos.write(arrFile);
                fos.flush();
                fos.close();
                // Broadcasting a scan-file intent asks the system to scan the new file, so the
                // new file can appear in the MediaStore query used by the set-contact actions.
                sendBroadcast(new Intent(
            			Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
            } else {
    			GenUtil.systemPrint("old file, will not create " + localFile.getName());
    		}
		} catch (Exception e) {
            Log.e("RingPlayer", "releaseRingtone failed", e);
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
    		// A null result is stored in mCurMP3File by updateRingInfo, which then leaves the
    		// labels unchanged.
    		return null;
		}
		return localFile;
	}
	/**
	 * Builds the path as root + "/SapidRingtone/" + app name + type folder + title with spaces
	 * turned into underscores + index + ".mp3"; for title "Soft Bell", index 5 and TYPE_RINGTONE
	 * that gives ".../SapidRingtone/<app>/ringtones/Soft_Bell5.mp3".
	 */
	private File getFile(int iIndex, int iType) {
        StringBuffer sbLocal = new StringBuffer();
        File localFile;
        // Uses the app's internal files directory when OtherUtil.hasStorage reports no storage,
        // and external storage otherwise.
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
        default:
            break;
        }

        Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(iIndex);
        // Returns null when the map has no entry for iIndex.
        if (localRingtone == null)
            return null;
        sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
        sbLocal.append(iIndex);
        sbLocal.append(".mp3");
        localFile = new File(sbLocal.toString());

        return localFile;
    }
    private void initView() {
    	Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
        // With no ringtone for miCurMapId none of the listeners below are attached, and the
        // progress thread is never built.
        if (ring != null) {
    		Log.e("RingPlayer", "index="+ring.getIndex()+", size="+MyFavoriteActivity.mapRingtones.size());

            // Pause and Stop stay disabled until play() enables them.
            mBtnPause.setEnabled(false);
            mBtnStop.setEnabled(false);

            mBtnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                	// Play does nothing while the shared player is absent.
                	if(MyFavoriteActivity.mPlayer == null)
                		return;
                    play();
                }
            });
            
            mBtnPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mBtnPlay.setEnabled(true);
                    mBtnStop.setEnabled(true);
                    mBtnPause.setEnabled(false);
                    // Setting mbPause makes the next play() resume from the paused position.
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
                    // Stopping first resets the player to idle, so play() can load the next file
                    // as a new data source.
                    stopPlay();
                    // findPrevRing returns -1 at the first entry of mIds or when the id is
                    // missing, which shows the "error" toast.
                    int imapid = findPrevRing(miCurMapId);
                    if (imapid == -1)
                        Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
                    else {
                        miCurMapId = imapid;
                        updateView();
                        if(MyFavoriteActivity.mPlayer!=null)
                        	play();
                    }
                }
            });

            mBtnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    stopPlay();
                    // findNextRing returns -1 at the last entry of mIds or when the id is missing.
                    int imapid = findNextRing(miCurMapId);
                    if (imapid == -1)
                        Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
                    else {
                        miCurMapId = imapid;
                        updateView();
                        if(MyFavoriteActivity.mPlayer!=null)
                        	play();
                    }
                }
            });

            mBtnSetAs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    stopPlay();
                    // onCreateDialog is called directly here, so each click builds a new dialog.
                    AlertDialog dialog = onCreateDialog(1);
                    dialog.show();
                }
            });
            
            mBtnSetContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    stopPlay();
                    Intent intent=new Intent();  
                    String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
                    
                    GenUtil.systemPrint("strTmp = " + strTmp);
                    // Looks up the MediaStore row whose DATA column equals the file path, and so
                    // finds a row only after the media scanner has indexed the file.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                            MediaStore.Audio.Media.DATA + "=?",
                            new String[] {strTmp}, null);
                    GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
                    if(cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // The first column of that row is used as the id and appended to the audio
                        // content URI, for example ".../audio/media/42" for id 42.
                        int id=cursor.getInt(0);
                        cursor.close();
                        Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                "" + id);
                        intent.setData(localUri);  
                        intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);  
                        MyPlayerActivity.this.startActivity(intent);  
                    }
                    else 
                    {
                        // With no matching row the user sees the warning string and no contact
                        // chooser opens.
                        String strMsg = MyPlayerActivity.this.getResources().getString(R.string.warning);
                        Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
                    }
                }
            });

            // Each second it reads the player position and posts message 1 with the elapsed
            // seconds formatted, so 65000 ms is shown as FormatDuration(65).
            mProgressThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends on interrupt, whether the flag is set between passes or the
                    // sleep is interrupted; the sleep clears the flag on exception, hence the
                    // break.
                    while (!Thread.currentThread().isInterrupted()) {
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
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
            });

            // On completion the player is reset to idle, so the next Play loads the file again
            // instead of resuming, and message 2 sets the label back to "0:0/total".
            MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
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
    }
    /**
     * Button states change at once on the calling thread, while loading and starting run on a new
     * background thread.
     */
    private void play(){
        mBtnPlay.setEnabled(false);
        mBtnPause.setEnabled(true);
        mBtnStop.setEnabled(true);

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // A paused player only resumes; otherwise the player must be idle, which
                    // stopPlay, the completion listener and getCurPlayerDuration each ensure by
                    // calling reset.
                    if (mbPause){
                    	MyFavoriteActivity.mPlayer.start();
                        mbPause = false;
                    }
                    else {
                    	MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());

                    	// prepare() loads the file synchronously, which is why this work runs on a
                    	// worker thread.
                    	MyFavoriteActivity.mPlayer.prepare();
                    	MyFavoriteActivity.mPlayer.start();
                        int iduration = MyFavoriteActivity.mPlayer.getDuration();
                        // A negative duration becomes 0, so the label shows FormatDuration(0) as
                        // the total.
                        if (iduration < 0)
                            iduration = 0;
                        mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
                    }
                } catch (Exception e) {
                    // A failure is only printed, and the button states set above stay as they are.
                    e.printStackTrace();
                }
            }
        }).start();

        // The progress thread is started once only; its loop runs until the activity is destroyed,
        // so later calls find it alive and skip the start.
        if (mProgressThread != null && !mProgressThread.isAlive())
            mProgressThread.start();
    }

    /**
     * Clears the pause flag and returns the player to idle; stop() runs only while playing, but
     * reset() runs every time.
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
    private void updateView(){
     //	no ringtone to show if mapRingtones is empty
        if(MyFavoriteActivity.mapRingtones.size()<=0){
        	mBtnPrev.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.GONE);
            return;
        }

     // Ringtone.getIndex is read as a 1-based position, while next and previous navigation walk
     // the order of mIds.
     Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
     if (curRing != null) {
         // With five entries, index 1 hides Prev and shows Next, and index 5 shows Prev and hides
         // Next.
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
}

    private void updateRingInfo(Ringtone curRing) {

         mIvRingIcon.setBackgroundResource(curRing.getIconId());
        	 // The file is always released under the ringtone folder, whatever type the user later
        	 // picks.
        	 File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
        	 mCurMP3File = file;
        	 Log.e("RingPlayer", "file="+file);
            if(file != null && file.exists()){
                 mTvTitle.setText(file.getName());
                 mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
                 mTvTitle1.setText(file.getName());
                 // getCurPlayerDuration stops any current playback as a side effect, because it
                 // loads the file into the shared player to read its length.
                 mstrCurTotalTime = getCurPlayerDuration();
                 // Message 2 shows "0:0/total" for the newly shown entry.
                 mMyHandler.sendEmptyMessage(2);
             }
    }

    /**
     * Linear search of mIds for imapid; with mIds [7, 3, 9], id 3 gives 9, while 9 and any missing
     * id give -1.
     */
    private int findNextRing(int imapid) {
        int iCurIndex = -1;
        for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
            if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
                iCurIndex = iIndex;
                break;
            }
        }
        if (iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1)
            return MyFavoriteActivity.mIds.get(iCurIndex + 1);
        else
            return -1;
    }

    /**
     * With mIds [7, 3, 9], id 3 gives 7, while 7 and any missing id give -1.
     */
    private int findPrevRing(int imapid) {
        int iCurIndex = -1;
        for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
            if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
                iCurIndex = iIndex;
                break;
            }
        }
        if (iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size())
            return MyFavoriteActivity.mIds.get(iCurIndex - 1);
        else
            return -1;
    }

    /**
     * Loads the file into the shared player on the calling thread only to read its length, then
     * resets it; 65000 ms becomes FormatDuration(65).
     */
    private String getCurPlayerDuration() {
        try {
            this.stopPlay();
            MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());

            MyFavoriteActivity.mPlayer.prepare();
            int iduration = MyFavoriteActivity.mPlayer.getDuration();
            MyFavoriteActivity.mPlayer.reset();
            return OtherUtil.FormatDuration(iduration / 1000);
        } catch (IllegalStateException e) {
        	MyFavoriteActivity.mPlayer.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Created in onCreate, so it runs on the main thread and may update views for the worker
     * threads that send it messages.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message paramMessage) {
            switch (paramMessage.what) {
            // Message 1 carries the formatted elapsed time in obj and shows "elapsed/total".
            case 1:
                if (mTvTimePairs != null)
                    mTvTimePairs.setText((String) (paramMessage.obj) + "/" + mstrCurTotalTime);
                break;
            // Message 2 shows zero elapsed against the current total.
            case 2:
                if (mTvTimePairs != null)
                    mTvTimePairs.setText("0:0/" + mstrCurTotalTime);
                break;
            }
            super.handleMessage(paramMessage);
        }

    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
        menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        AlertDialog dialog = null;
        switch(item.getItemId())
        {
        // Same steps as the Set As button: stop playback, then show the type dialog.
        case MENU_SETAS:
            stopPlay();
            dialog = onCreateDialog(1);
            dialog.show();
            break;
        // Same steps as the Set Contact button: find the file's MediaStore row and open the
        // contact chooser with its URI.
        case MENU_ASSIGN:
        {
            stopPlay();
            Intent intent=new Intent();  
            String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
            
            GenUtil.systemPrint("strTmp = " + strTmp);
            Cursor cursor = getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Audio.Media.DATA + "=?",
                    new String[] {strTmp}, null);
            GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                int id=cursor.getInt(0);
                cursor.close();
                Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        "" + id);
                intent.setData(localUri);  
                intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);  
                MyPlayerActivity.this.startActivity(intent);  
            }
            else 
            {
                String strMsg = getResources().getString(R.string.warning);
                Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
            }
        }
       
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }
    
    @Override
    protected AlertDialog onCreateDialog(int id) {
        switch (id) {
        case 1:
            final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.ring_picker_title); 
            // Reset to 0 each time, so the ringtone row is preselected and OK without a change
            // means ringtone.
            miType = 0;
            builder.setSingleChoiceItems(R.array.ring_types, miType,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            miType = which;
                        }
                    }).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            
                            GenUtil.systemPrint("miType 1 = " + miType);
                            // Each case requires mCurMP3File to be an existing regular file before
                            // trying; otherwise the failure toast for that type is shown.
                            switch (miType) {
                            
                            
                            case 0:
                            {
                                File file = mCurMP3File;
                                GenUtil.systemPrint("file name input = " + file);
                                if (file != null && file.isFile() && file.exists()) {
                                  GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
                                  + RingtoneManager.TYPE_RINGTONE);
                                  if (addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE))
                                      Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_success,
                                      1000).show();
                                  else
                                      Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed,
                                      1000).show();
                                } else {
                                  Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed,
                                  1000).show();
                               }
                            } break;
                             
                             case 1: {
                            	 File file = mCurMP3File;
                                 if (file != null && file.isFile() && file.exists()) {
                                     if (addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION))
                                         Toast.makeText(MyPlayerActivity.this,
                                                 R.string.tip_set_notification_success, 1000).show();
                                     else
                                         Toast.makeText(MyPlayerActivity.this,
                                                 R.string.tip_set_notification_failed, 1000).show();
                                 } else {
                                  Toast.makeText(MyPlayerActivity.this,
                                  R.string.tip_set_notification_failed,
                                  1000).show();
                                }
                             } break;
                             
                             case 2: {
                            	 File file = mCurMP3File;
                                 if (file != null && file.isFile() && file.exists()) {
                                   if (addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM))
                                       Toast.makeText(MyPlayerActivity.this,
                                               R.string.tip_set_alarm_success, 1000).show();
                                   else
                                       Toast.makeText(MyPlayerActivity.this,
                                               R.string.tip_set_alarm_failed, 1000).show();
                                 } else {
                                    Toast.makeText(MyPlayerActivity.this,
                                    R.string.tip_set_alarm_failed,
                                    1000).show();
                                }
                             } break;
                             }
                        }
                    }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    });
            return builder.create();
        }
        return null;
    }
 
    /**
     * Returns true only when addRingtone yields a URI, which then becomes the system default for
     * that type.
     */
    private boolean addAndSetRingtone(int index, int type) {
        GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
        GenUtil.systemPrint("addAndSetRingtone iType = " + type);
        boolean bRes = false;
        Uri localUri = addRingtone(index, type);
        if (localUri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(this, type, localUri);
            bRes =  true;
        }
        return bRes;
    }
    /**
     * Copies the current file into the per-type folder, writes a MediaStore row for the copy and
     * returns that row's URI, or null when the copy is missing or any step throws.
     */
    private Uri addRingtone(int index, int iType) {

        Uri uri = null;
        try {
        	File mCurMP3File1 = getMp3File(iType, mCurMP3File);
        	if (!mCurMP3File1.exists()) {
        		return null;
        	}
        	
        	GenUtil.systemPrint("addRingtone inside  iType = " + iType);
            GenUtil
                    .systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
            Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(index);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, mCurMP3File1.getAbsolutePath());
            // The title for the chosen type goes into the row, and of the four flags set below
            // only the one matching the type is true.
            values.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle(iType));
            values.put(MediaStore.MediaColumns.SIZE, mCurMP3File1.length());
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
            } else if (iType == RingtoneManager.TYPE_RINGTONE){
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                GenUtil.systemPrint("TYPE_RINGTONE inside");
            }


            // The content URI is chosen from the file's path, so the same path always maps to the
            // same table.
            Uri localUri = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());
            
                String absolutePath = mCurMP3File1.getAbsolutePath();                      
                // Any row with the same path is deleted before inserting, so setting the same
                // sound again does not leave duplicate rows.
                getContentResolver().delete(localUri, MediaStore.MediaColumns.DATA + "=?", new String[] {absolutePath});
                uri = getContentResolver().insert(localUri, values);
        } catch (Exception e) {
        }
        return uri;
    }
    
    /**
     * The case values 1, 2 and 4 equal RingtoneManager.TYPE_RINGTONE, TYPE_NOTIFICATION and
     * TYPE_ALARM, so callers pass those constants.
     */
    public File getMp3File(int type, File fileInput)
    {
        String strDir;
        // The root is "/sdcard" when external media is mounted and "/data" otherwise.
        if (Environment.getExternalStorageState().
                equals (Environment.MEDIA_MOUNTED)) {
            strDir = "/sdcard";
        }
        else {
            strDir = "/data";
        }
        String strAppName = getResources().getString(R.string.app_name);
        strDir = strDir + "/SapidRingtone/" + strAppName;
        
        final int iRetRing = 1;
        final int iRetNotification = 2;
        final int iRetAlarm = 4;
        
        File fileoutput = null;
        String strTmp = "";
        switch(type)
        {
        case iRetRing:
        {
            strDir = strDir + "/ringtones_set/";
            // For type 2 and an input named "Soft_Bell5.mp3" the target is
            // "/sdcard/SapidRingtone/<app>/notifications_set/Soft_Bell5.mp3".
            strTmp = strDir + fileInput.getName();
            createFolder(strDir);
        }
        break;
        
        case iRetNotification:
        {
            strDir = strDir + "/notifications_set/";
            strTmp = strDir + fileInput.getName();
            createFolder(strDir);
        }
        break;
        
        case iRetAlarm:
        {
            strDir = strDir + "/alarms_set/";
            strTmp = strDir + fileInput.getName();
            createFolder(strDir);
        }
        break;
        
        default:
        {
            // Any other type returns the input file unchanged, with no copy made.
            fileoutput = fileInput;
        }
        break;
        }
        
        
        GenUtil.systemPrint("strTmp = " + strTmp);
        if(!strTmp.equals(""))
        {
            // The copy runs only when the target is missing, so an existing copy is reused.
            if(!FileUtil.fileExist(strTmp))
            {
                try {
                    // A failed copy is only printed, and the returned File then names a missing
                    // path, which makes addRingtone return null.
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
     * Creates the folder path through FileUtil; a failure is only logged, and the later copy into
     * it then fails.
     */
    public void createFolder(String strFoldPath)
    {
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
        // Interrupting ends the progress loop, which otherwise keeps polling the shared player
        // every second.
        if (mProgressThread != null)
            mProgressThread.interrupt();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops and resets the shared player, which belongs to MyFavoriteActivity rather than
        // to this screen, before the default handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            stopPlay();
        }
        return super.onKeyDown(keyCode, event);
    }
}
