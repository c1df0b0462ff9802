/*
 * Plays one bundled tune from the ringtone list held in MyFavoriteActivity's static fields, lets
 * the user step to neighbouring entries, and can install the current tune as the default ringtone,
 * notification or alarm, or pass it to a contact picker. onCreate reads the map_id extra.
 * updateView then calls updateRingInfo, which calls releaseRingtone to copy the raw resource to a
 * file on storage; that file is kept in mCurMP3File and is what every later step uses. play()
 * loads that path into the shared MediaPlayer on a background thread, while a second thread posts
 * the position each second to MyHandler, which writes "position/total" on screen. Setting a
 * default copies the file into a type-specific folder, inserts it into MediaStore and passes the
 * new URI to RingtoneManager. The pause flag and the total-time string are written and read from
 * several threads.
 */
package com.ixdeNo;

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

public class MyPlayerActivity extends Activity
{

    /**
     * Views are found once in getViews and then used by the listeners, the handler and the
     * enable/disable logic of play and stopPlay.
     */
    private ImageView mIvRingIcon;
    private TextView mTvTitle;
    private TextView mTvSize;
    private TextView mTvTitle1;
    private Button mBtnSetContact;
    private Button mBtnSetAs;
    private ImageButton mBtnPlay;
    private ImageButton mBtnPause;
    private ImageButton mBtnStop;
    private ImageButton mBtnPrev;
    private ImageButton mBtnNext;
    private MyHandler mMyHandler;
    /**
     * Set by the pause button and read by play's background thread: true means resume the prepared
     * player, while false means load the file again from scratch.
     */
    private boolean mbPause = false;
    /**
     * Formatted total length of the current tune, written by updateRingInfo and by play's thread
     * and read by MyHandler. While it is empty the display shows only the position before the
     * slash.
     */
    private String mstrCurTotalTime = "";
    /**
     * Created in initView and started at most once, from play; onDestroy interrupts it.
     */
    private Thread mProgressThread = null;
    private TextView mTvTimePairs;
    /**
     * Key into MyFavoriteActivity.mapRingtones for the tune on screen. It starts from the map_id
     * extra and is replaced when the user presses prev or next.
     */
    private int miCurMapId;
    /**
     * File on storage for the current tune, or null when releaseRingtone failed. The play, set-as
     * and set-contact paths all read it.
     */
    private File mCurMP3File;

    /**
     * Index of the choice in the set-as dialog: 0 is ringtone, 1 is notification and 2 is alarm.
     */
    private int miType;
    /**
     * Menu item ids, matched in onOptionsItemSelected.
     */
    public final static int MENU_SETAS = 10;
    public final static int MENU_ASSIGN = 11;

    /**
     * Banner shown only when SplashActivity.mAdsList holds an entry at index 3.
     */
    private AdView adView;

	/** Called when the activity is first created. */
    protected void onCreate(Bundle savedInstanceState)
    {
		// The layout must be set before getViews, because findViewById returns null until the
		// content view exists.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_media);

		getViews();

        // The banner needs at least four entries in the list (size greater than 3) so that get(3)
        // is in range; with fewer entries no ad view is created.
        int iIndex = 3;
        if (SplashActivity.mAdsList.size() > iIndex)
        {
            String sAds = SplashActivity.mAdsList.get(iIndex);
            Log.v("SplashActivity", "sAds  = " + sAds);
            adView = new AdView(this, AdSize.BANNER, sAds);
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
            layout.addView(adView);
            adView.loadAd(new AdRequest());
        }

		// With no extra the key defaults to 0; if 0 is not in mapRingtones, initView wires no
		// listeners and updateView shows no tune.
		miCurMapId = getIntent().getIntExtra("map_id", 0);
		mMyHandler = new MyHandler();

		// initView attaches the listeners and builds the progress thread. updateView then creates
		// mCurMP3File, which the play() call below needs.
		initView();
        updateView();

        GenUtil.systemPrint("miType initialized miType = " + miType);
        // When the shared player exists, the tune starts at once as the screen opens.
        if (MyFavoriteActivity.mPlayer != null)
        {
            play();
        }
	}



    /**
     * Turns the raw resource of the ringtone under imapId into a file at the path from getFile,
     * writing it only if that file does not exist yet. The whole resource is read into memory in
     * one buffer sized by available(). The write happens only for a new file, so an existing file
     * on storage is reused as is. It returns the File whether it was just written or already
     * there.
     */
    private File releaseRingtone(int imapId, int iType)
    {
        Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
        Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
        InputStream isr = getResources().openRawResource(localRing.getRingoneId());
        FileOutputStream fos = null;
        File localFile;
        try
        {
            // The buffer is sized from available() and filled with a single read call; the whole
            // stream is then closed before any file work starts.
            byte[] arrFile = new byte[isr.available()];
            isr.read(arrFile);
            isr.close();

            localFile = getFile(imapId, iType);
            // An existing file is kept, so its contents are never rewritten from the resource.
            if(!localFile.exists())
            {
                GenUtil.systemPrint("new file, will create " + localFile.getName());
                // Parent folders are created on demand, so the first file of each type makes its
                // whole folder chain.
                if (! localFile.getParentFile().exists())
                {
                    localFile.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(localFile);
                fos.write(arrFile);
                fos.flush();
                fos.close();

                // The scan-file broadcast for the new file asks the media scanner
                // to pick up the new file, so the MediaStore query in the set-contact handlers can
                // find it by path.
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(localFile)));
            } else {
                GenUtil.systemPrint("old file, will not create " + localFile.getName());
            }

        } catch (Exception e){
            if (null != isr)
                try {
                    isr.close();
                } catch (IOException e1)
                {
                    e1.printStackTrace();
                }

            if (null != fos)
                try {
                    fos.close();
                } catch (IOException e1)
                {
                    e1.printStackTrace();
                }
                // On any failure the method returns null, which updateRingInfo checks for.
                localFile = null;



        }

        return localFile;
    }

    /**
     * Builds the storage path for a tune: root, then "/SapidRingtone/" plus the app name, then a
     * folder for the type, then the title with spaces turned into underscores, then the map id,
     * then ".mp3". For example, a ringtone titled "Soft Bell" under id 5 gives
     * ".../SapidRingtone/<app name>/ringtones/Soft_Bell5.mp3". It returns null when the id has no
     * entry in mapRingtones.
     */
    private File getFile(int iIndex, int iType)
    {
        StringBuffer sbLocal = new StringBuffer();
        File localFile;
        if (! OtherUtil.hasStorage())
        {
            // Without storage the file goes under the app's files folder, and the rest of the path
            // is built under it exactly as for external storage.
            localFile = getFilesDir();
        } else {
            localFile = Environment.getExternalStorageDirectory();
        }

        sbLocal.append(localFile.getAbsolutePath());
        String strAppName = this.getResources().getString(R.string.app_name);
        sbLocal.append("/SapidRingtone/" + strAppName);

        // For a type other than these three, no folder segment is added, and the title is appended
        // straight after the app name.
        switch(iType)
        {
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
        if (null == localRingtone)
        {
            localFile = null;
        } else {
            // The title comes from getTitle(iType), so one tune can get a different file name for
            // each type.
            sbLocal.append(localRingtone.getTitle(iType).replace(" ","_"));
            sbLocal.append(iIndex);
            sbLocal.append(".mp3");
            localFile = new File(sbLocal.toString());
        }
        return localFile;
    }

	private void getViews()
    {
		mIvRingIcon = (ImageView) findViewById(R.id.iv_media_icon);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvSize = (TextView) findViewById(R.id.tv_size);
		mTvTitle1 = (TextView) findViewById(R.id.tv_title1);
        mTvTimePairs = (TextView)findViewById(R.id.tv_timepair);
		mBtnPlay = (ImageButton) findViewById(R.id.btn_play);
		mBtnPause = (ImageButton) findViewById(R.id.btn_pause);
		mBtnStop = (ImageButton) findViewById(R.id.btn_stop);
		mBtnPrev = (ImageButton) findViewById(R.id.btn_prev);
		mBtnNext = (ImageButton) findViewById(R.id.btn_next);
		mBtnSetAs = (Button) findViewById(R.id.btn_setas);
		mBtnSetContact = (Button) findViewById(R.id.btn_setcontact);
	}

    private void initView()
    {
        // Everything below, listeners and progress thread included, is set up only when the
        // starting id is in the map.
        Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
        if (null != ring)
        {
            Log.e("zxl", "index=" + ring.getIndex() + ", size=" + MyFavoriteActivity.mapRingtones.size());

            // Nothing is playing yet, so only Play is left enabled at first.
            mBtnPause.setEnabled(false);
            mBtnStop.setEnabled(false);

            mBtnPlay.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Play does nothing when the shared player is null.
                    if (null != MyFavoriteActivity.mPlayer)
                    {
                        play();
                    }
                }
            });

            mBtnPause.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Marking the pause lets the next play() resume the player with start()
                    // instead of loading the file again.
                    mBtnPlay.setEnabled(true);
                    mBtnStop.setEnabled(true);
                    mBtnPause.setEnabled(false);
                    mbPause = true;
                    if (MyFavoriteActivity.mPlayer.isPlaying())
                    {
                        MyFavoriteActivity.mPlayer.pause();
                    }
                }
            });

            mBtnStop.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    stopPlay();
                }
            });


            mBtnPrev.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Playback is stopped and the player reset before moving. The new tune's file
                    // is then loaded by updateView, and play() starts it with a fresh data source.
                    stopPlay();
                    // A -1 result means the current id is first in mIds or is not in it at all;
                    // the view is left unchanged and an error toast is shown.
                    int imapid = findPrevRing(miCurMapId);
                    if (-1 == imapid)
                    {
                        Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
                    } else {
                        miCurMapId = imapid;
                        updateView();
                        if (null != MyFavoriteActivity.mPlayer)
                        {
                            play();
                        }
                    }
                }
            });

            mBtnNext.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    stopPlay();
                    int imapid = findNextRing(miCurMapId);
                    if (-1 == imapid)
                    {
                        Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
                    } else {
                        miCurMapId = imapid;
                        updateView();
                        if (null != MyFavoriteActivity.mPlayer)
                        {
                            play();
                        }
                    }
                }
            });

            mBtnSetAs.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    stopPlay();
                    // Same dialog as the MENU_SETAS menu item.
                    AlertDialog dialog = onCreateDialog(1);
                    dialog.show();
                }
            });

            mBtnSetContact.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    stopPlay();
                    Intent intent = new Intent();
                    // A null file is searched as the empty path, which finds no row, so the
                    // warning toast is shown.
                    String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
                    GenUtil.systemPrint("strTmp = " + strTmp);
                    // The file is looked up in the external audio table by its full path; the
                    // media scan started in releaseRingtone is what lets a newly written file be
                    // found here.
                    Cursor cursor = getContentResolver().query( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            null,
                            MediaStore.Audio.Media.DATA + "=?",
                            new String[]{
                                    strTmp
                            },
                            null);

                    GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());

                    if (cursor.getCount() > 0)
                    {
                        cursor.moveToFirst();

                        // Column 0 is read as the row id and appended to the audio content URI,
                        // and the result is handed to ChooseContactActivity as the intent data.
                        int id = cursor.getInt(0);
                        cursor.close();

                        Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                "" + id);
                        intent.setData(localUri);
                        intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
                        startActivity(intent);
                    } else {
                        String strMsg = MyPlayerActivity.this.getResources().getString(R.string.warning);
                        Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
                    }
                }
            });

            // The progress thread reads the shared player every second until it is interrupted at
            // destroy; it is created once here and only started from play(), so it starts at most
            // once per activity.
            mProgressThread = new Thread(new Runnable()
            {
                public void run()
                {
                    while(!Thread.currentThread().isInterrupted())
                    {
                        // Each pass reads the shared player's position in milliseconds, converts
                        // it to whole seconds, and posts the formatted text as message 1, so the
                        // handler updates the view on the thread it was created on.
                        int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
                        Message message = new Message();
                        message.what = 1;
                        if (mstrCurTotalTime.length() > 0)
                        {
                            message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
                        } else {
                            message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
                        }
                        mMyHandler.sendMessage(message);
                        try {
                            // If the sleep is interrupted, the caught exception clears the
                            // interrupt flag; setting it again here is what ends the loop after
                            // onDestroy calls interrupt.
                            Thread.sleep(1000);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            });

            // When a tune ends, the player is reset and the buttons go back to the stopped state.
            // Message 2 then shows the position as zero next to the total.
            MyFavoriteActivity.mPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer)
                        {
                            try
                            {

                                MyFavoriteActivity.mPlayer.reset();

                                mBtnPause.setEnabled(false);
                                mBtnStop.setEnabled(false);
                                mBtnPlay.setEnabled(true);
                                mMyHandler.sendEmptyMessage(2);
                            } catch (Exception e)
                            {
                            }
                        }
                    });
        }
    }

    /**
     * Sets the buttons to the playing state at once, then does the player work on a new thread so
     * prepare() does not block the UI. A paused player is only resumed; otherwise the current file
     * is set as the data source, prepared and started, and the total time is worked out again. Any
     * exception is printed and swallowed, and the buttons keep the playing state.
     */
    private void play()
    {
        mBtnPlay.setEnabled(false);
        mBtnPause.setEnabled(true);
        mBtnStop.setEnabled(true);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    if (mbPause)
                    {
                        MyFavoriteActivity.mPlayer.start();
                        mbPause = false;
                    } else {
                        MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
                        MyFavoriteActivity.mPlayer.prepare();
                        MyFavoriteActivity.mPlayer.start();
                        int iduration = MyFavoriteActivity.mPlayer.getDuration();
                        // A negative duration is clamped to 0, which formats as a zero length.
                        // Otherwise, for example, 185000 ms becomes 185 seconds before formatting.
                        if (iduration < 0)
                        {
                            iduration = 0;
                        }
                        mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
                    }

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();

        // The progress thread is started only while it is not alive, so repeated plays share the
        // one polling loop.
        if (null != mProgressThread && !mProgressThread.isAlive())
        {
            mProgressThread.start();
        }
    }

    /**
     * Returns the shared player to its idle state whether or not it was playing: stop only applies
     * while it is playing, and reset always runs. The pause flag is cleared too, so the next
     * play() loads the file again.
     */
    private void stopPlay()
    {
        mbPause = false;
        mBtnPlay.setEnabled(true);
        mBtnPause.setEnabled(false);
        mBtnStop.setEnabled(false);
        if (MyFavoriteActivity.mPlayer.isPlaying())
        {
            MyFavoriteActivity.mPlayer.stop();
        }
        MyFavoriteActivity.mPlayer.reset();
    }
	
	/**
	 * Shows or hides prev and next based on the ringtone's own index against the map size, then
	 * reloads the tune's details. With 3 entries, index 1 hides prev, index 3 hides next, and
	 * index 2 shows both. An empty map hides both buttons.
	 */
	private void updateView()
    {
        if (MyFavoriteActivity.mapRingtones.size() > 0)
        {
            Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
            if (null != curRing)
            {
                if (curRing.getIndex() <= 1)
                {
                    mBtnPrev.setVisibility(View.GONE);
                } else {
                    mBtnPrev.setVisibility(View.VISIBLE);
                }

                if (curRing.getIndex() < MyFavoriteActivity.mapRingtones.size())
                {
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
     * Sets the icon, makes sure the tune's file exists through releaseRingtone, and stores it as
     * mCurMP3File. Only when the file exists are the name, the size and the total time shown. The
     * total time comes from getCurPlayerDuration, which stops any current playback.
     */
    private void updateRingInfo(Ringtone curRing)
    {
        mIvRingIcon.setBackgroundResource(curRing.getIconId());
        File file = this.releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
        mCurMP3File=file;
        Log.e("zxl", "file=" +file);
        if (null != file && file.exists())
        {
            mTvTitle.setText(file.getName());
            mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
            mTvTitle1.setText(file.getName());
            mstrCurTotalTime = getCurPlayerDuration();
            mMyHandler.sendEmptyMessage(2);
        }
    }
	
	/**
	 * Finds imapid in MyFavoriteActivity.mIds by a linear search and returns the id after it. It
	 * returns -1 when imapid is last or is not found. With mIds [4, 7, 9], 7 gives 9 and 9 gives
	 * -1.
	 */
	private int findNextRing(int imapid)
    {
        int iCurIndex = -1;
        for(int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++)
        {
            if (imapid == MyFavoriteActivity.mIds.get(iIndex))
            {
                iCurIndex = iIndex;
                break;
            }
        }
        if(iCurIndex > -1 
        		&& iCurIndex < (MyFavoriteActivity.mIds.size()-1))
        {
            return MyFavoriteActivity.mIds.get(iCurIndex+1);
        }
       return -1;
	}
	
	/**
	 * Mirror of findNextRing that returns the id before imapid. It returns -1 when imapid is first
	 * (position 0) or is not found. With mIds [4, 7, 9], 7 gives 4 and 4 gives -1.
	 */
	private int findPrevRing(int imapid)
    {
        int iCurIndex = -1;
        for(int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++)
        {
            if (imapid == MyFavoriteActivity.mIds.get(iIndex))
            {
                iCurIndex = iIndex;
                break;
            }
        }
        if(iCurIndex > 0
        	&& iCurIndex < MyFavoriteActivity.mIds.size())
        {
            return MyFavoriteActivity.mIds.get(iCurIndex-1);
        }
         return -1;
	}

    // 1: update the playback position, 2: show position as zero
    class MyHandler extends Handler
    {
        /**
         * The handler is built in onCreate with the no-argument constructor, so it runs on the
         * main thread's looper. That lets the worker threads change the time text safely through
         * it.
         */
        @Override
        public void handleMessage(android.os.Message paramMessage)
        {
            switch (paramMessage.what)
            {
                case 1:
                    if (null != mTvTimePairs)
                    {
                        mTvTimePairs.setText((String) paramMessage.obj + "/" + mstrCurTotalTime);
                    }
                    break;

                case 2:
                    if (null != mTvTimePairs)
                    {
                        mTvTimePairs.setText("0:0/" + mstrCurTotalTime);
                    }
                    break;
            }
            super.handleMessage(paramMessage);
        }
    }

    /**
     * Reads the tune's length by loading mCurMP3File into the shared player, preparing it and then
     * resetting it. Because of that, it stops any current playback first. An IllegalStateException
     * resets the player, and an IOException only prints the trace; both return the empty string.
     */
    private String getCurPlayerDuration()
    {
        String str;
        try
        {
            stopPlay();
            MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
            MyFavoriteActivity.mPlayer.prepare();
            int iDuration = MyFavoriteActivity.mPlayer.getDuration();
            MyFavoriteActivity.mPlayer.reset();
            str = OtherUtil.FormatDuration(iDuration / 1000);
        } catch (IllegalStateException e)
        {
            MyFavoriteActivity.mPlayer.reset();
            str = "";
            return str;
        } catch (IOException e)
        {
            str = "";
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Adds the two items with order 0 and 1, so set-as always comes before assign.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
        menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);

        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Both items stop playback first and then follow the same path as the matching button in
        // initView.
        super.onOptionsItemSelected(item);

        switch (item.getItemId())
        {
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
                Cursor cursor = getContentResolver().query( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null,
                        MediaStore.Audio.Media.DATA + "=?",
                        new String[]{
                                strTmp
                        },
                        null);

                GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());

                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();

                    int id = cursor.getInt(0);
                    cursor.close();

                    Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            "" + id);
                    intent.setData(localUri);
                    intent.setClass(this, ChooseContactActivity.class);
                    startActivity(intent);
                } else {
                    String strMsg = this.getResources().getString(R.string.warning);
                    Toast.makeText(this, strMsg, 5000).show();
                }
                break;
        }
        return true;
    }

    /**
     * Only iParam 1 builds a dialog; any other value returns null. Each call resets the choice to
     * 0, so the ringtone item is preselected every time the dialog opens.
     */
    protected AlertDialog onCreateDialog(int iParam)
    {
        AlertDialog dialog = null;
        switch (iParam)
        {
            case 1:

                AlertDialog.Builder builder =
                        new AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(R.string.ring_picker_title);

                miType = 0;
                builder.setSingleChoiceItems(R.array.ring_types, miType,
                new android.content.DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog,int which)
                    {
                        // Only the stored index changes here; nothing is applied until OK is
                        // pressed.
                        miType = which;
                    }
                })
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog,int which)
                        {
                            GenUtil.systemPrint("miType 1 = " + miType);
                            // Choices 0, 1 and 2 follow the order of the ring_types array and map
                            // to ringtone, notification and alarm; the success toast is shown only
                            // when addAndSetRingtone returns true.
                            switch (miType)
                            {

                                case 0:
                                    File file = mCurMP3File;
                                    GenUtil.systemPrint("file name input = " + file);
                                    // The current file must be an existing regular file; otherwise
                                    // the failure toast is shown without touching MediaStore.
                                    if (file != null && file.isFile() && file.exists())
                                    {
                                        GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
                                        Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE)
                                                ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000)
                                                .show();
                                    } else {
                                        Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000)
                                                .show();
                                    }
                                    break;

                                case 1:

                                    file = mCurMP3File;
                                    if (file != null && file.isFile() && file.exists())
                                    {
                                        Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION)
                                                ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000)
                                                .show();
                                    } else {
                                        Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000)
                                                .show();
                                    }
                                    break;

                                case 2:
                                    file = mCurMP3File;
                                    if (file != null && file.isFile() && file.exists())
                                    {

                                        Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM)
                                                ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000)
                                                .show();
                                    } else {
                                        Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000)
                                                .show();
                                    }
                                    break;
                            }

                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
                dialog = builder.create();
                    break;

        }
        return dialog;
    }

    /**
     * Returns true only when addRingtone produced a URI. That URI is then set as the system
     * default for iType through RingtoneManager.
     */
    private boolean addAndSetRingtone(int mapId, int iType)
    {
        GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
        GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
        boolean bRes = false;
        Uri localUri = addRingtone(mapId, iType);
        if (localUri != null)
        {
            RingtoneManager.setActualDefaultRingtoneUri(this, iType, localUri);
            bRes = true;
        }
        return bRes;
    }

        /**
         * Copies the current file into the folder for its type, then registers the copy in
         * MediaStore with the title for that type and flags marking it as alarm, notification or
         * ringtone, never as music. It returns the inserted URI, or null when the copy is missing
         * or any step throws.
         */
        private Uri addRingtone(int imapId, int iType)
        {
            Uri uri = null;
            try {
                // For a type with no folder case in getMp3File, the current file itself is used
                // instead of a copy.
                File mCurMP3File1 = getMp3File(iType, mCurMP3File);
                if (!mCurMP3File1.exists())
                {
                    return null;
                }


                GenUtil.systemPrint("addRingtone inside  iType = " + iType);
                GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
                Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);

                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DATA, mCurMP3File1.getAbsolutePath());
                contentValues.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle(iType));
                contentValues.put(MediaStore.MediaColumns.SIZE, mCurMP3File1.length());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                if (iType == RingtoneManager.TYPE_ALARM)
                {
                    contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
                    contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                    contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);

                } else if (iType == RingtoneManager.TYPE_NOTIFICATION)
                {
                    contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
                    contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                    contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
                } else if (iType == RingtoneManager.TYPE_RINGTONE)
                {
                    contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
                    contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
                    GenUtil.systemPrint("TYPE_RINGTONE inside");
                }

                Uri localContentUri = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());

                String strPath = mCurMP3File1.getAbsolutePath();
                // Any row already stored for the same path is deleted before the insert, so
                // setting the same tune again replaces its row instead of adding another one.
                getContentResolver().delete(localContentUri, MediaStore.Audio.Media.DATA
                        + "=?", new String[]{ strPath });

                uri = getContentResolver().insert(localContentUri, contentValues);
            } catch (Exception err) {
            }
            return uri;
        }

    /**
     * Maps a tune file to its copy for a type: "/sdcard" when external storage is mounted, else
     * "/data", then "/SapidRingtone/" plus the app name, then ringtones_set, notifications_set or
     * alarms_set, then the input's name. For example, an alarm for "Soft_Bell5.mp3" becomes
     * "/sdcard/SapidRingtone/<app name>/alarms_set/Soft_Bell5.mp3". The copy is made only if it
     * does not exist yet; a failed copy is only logged.
     */
    public File getMp3File(int type, File fileInput)
    {
        File fileoutput = null;
        String strTmp="";
        String strDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            strDir = "/sdcard";
        }
        else
        {
            strDir = "/data";
        }
        String strAppName = this.getResources().getString(R.string.app_name);
        strDir += "/SapidRingtone/" + strAppName;
        switch(type)
        {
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

            // For any other type the path stays empty, so the copy step is skipped and the input
            // file is returned unchanged.
            default:
                fileoutput = fileInput;
                break;
        }

        GenUtil.systemPrint("strTmp = " + strTmp);

        if (!strTmp.equals(""))
        {
            if (!FileUtil.fileExist(strTmp))
            {
                try
                {
                    FileUtil.copyFile(fileInput.getAbsolutePath(), strTmp);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            fileoutput = new File(strTmp);
        }
        return fileoutput;
    }

    /**
     * Folder errors are logged and swallowed; getMp3File goes on to the copy, which then fails
     * inside its own catch.
     */
    public void createFolder(String strFoldPath)
    {
        try
        {
            FileUtil.createFolders(strFoldPath);
            GenUtil.systemPrint("created strFoldPath = " + strFoldPath);
        } catch (Exception e)
        {
            e.printStackTrace();
            GenUtil.systemPrint("falied strFoldPath = " + strFoldPath);
        }
    }

    protected void onDestroy()
    {
        // Stops the progress loop, which reads the shared player every second, so it does not
        // outlive the screen.
        if (null != mProgressThread)
        {
            mProgressThread.interrupt();
        }
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back stops playback on the shared player before the normal back handling; the
            // progress thread runs until the activity is destroyed.
            stopPlay();
        }
        return super.onKeyDown(keyCode, event);
    }

}
