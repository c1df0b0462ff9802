/*
 * Plays one ringtone at a time from a shared favorites collection and lets the user make it the
 * system ringtone, notification or alarm, or pass it to a contact picker. Each ringtone lives as a
 * raw resource: updateRingInfo copies the current one to storage through releaseRingtone and
 * getFile, and that copy, held in mCurMP3File, is what the shared MyFavoriteActivity.mPlayer plays
 * and what the set-as and contact actions use. play starts playback on a worker thread, a progress
 * thread reports elapsed time through MyHandler, and stopPlay resets the shared player before
 * track changes, dialogs and leaving. Prev and next walk the ordered id list
 * MyFavoriteActivity.mIds. Setting a type copies the file again into a per-type folder, replaces
 * its MediaStore row and makes it the system default for that type.
 */
package com.elleRia;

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
 * the activity for the mp3 playing.
 * 
 */

public class MyPlayerActivity extends Activity
{
    private boolean mbPause = false;     // whether playback is paused and should resume on play
    /**
     * Formatted total length shown after the slash in the time label. updateRingInfo sets it from
     * getCurPlayerDuration, play's worker thread overwrites it, and MyHandler reads it. It stays
     * empty until a duration is known.
     */
    private String  mstrCurTotalTime = "";
    
    private ImageButton mBtnPlay;
    private ImageButton mBtnPause;
    private ImageButton mBtnStop;
    private TextView mTvTimePairs;
    private ImageButton mBtnPrev;
    private ImageButton mBtnNext;
    private Button mBtnSetAs;
    private Button mBtnSetContact;
    private ImageView mIvRingIcon;
    private TextView mTvTitle;
    private TextView mTvSize;
    private TextView mTvTitle1;
    
    /**
     * Storage copy of the current ringtone, replaced by updateRingInfo on every track change. It
     * is null when releaseRingtone failed. The contact actions then query MediaStore with an empty
     * path, and the set-as dialog shows its failure toast.
     */
    private File mCurMP3File;
    /**
     * Key into MyFavoriteActivity.mapRingtones for the ringtone on screen. It comes from the
     * "map_id" extra, defaults to 0, and is changed only by the prev and next buttons.
     */
    private int miCurMapId;
    private MyHandler mMyHandler;
    /**
     * Option menu ids, offset from Menu.FIRST. onCreateOptionsMenu adds them and
     * onOptionsItemSelected switches on them.
     */
    public static final int MENU_SETAS = Menu.FIRST + 9;
    public static final int MENU_ASSIGN = Menu.FIRST + 10;
    /**
     * Built in initView only when the current id has a ringtone. Otherwise it stays null, and play
     * skips starting it.
     */
    private Thread mProgressThread = null;
    /**
     * Choice in the set-as dialog, read by its OK handler as 0 ringtone, 1 notification, 2 alarm.
     * It is reset to 0 each time the dialog is built.
     */
    private int miType;

    /**
     * Created only when the ads list has a fourth entry. Otherwise it stays null.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_media);
        
        // 初始化各组件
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

        // ads
        int iIndex = 3;
        // The banner uses the entry at position 3 of the list SplashActivity filled. With fewer
        // than four entries, no banner is added to layout_ads.
        if (SplashActivity.mAdsList.size() > iIndex)
        {
            String sAds = SplashActivity.mAdsList.get(iIndex);
            Log.v("SplashActivity", "sAds  = " + sAds);
            adView = new AdView(this, AdSize.BANNER, sAds);
            LinearLayout layoutAd = (LinearLayout)findViewById(R.id.layout_ads);
            layoutAd.addView(adView);
            adView.loadAd(new AdRequest());
        }
        
        // 获取传入的值
        Intent intent = getIntent();
        // A missing extra gives id 0, which is looked up like any other key. If no ringtone exists
        // under the id, initView wires nothing and updateView leaves the labels as they are.
        miCurMapId = intent.getIntExtra("map_id", 0);
        mMyHandler = new MyHandler();
        
        // initView wires the listeners and builds mProgressThread, then updateView copies the file
        // and reads its length. play below needs both mCurMP3File and mProgressThread, so this
        // order matters.
        initView();
        updateView();
        GenUtil.systemPrint("miType initialized " + "miType = " + miType );
        // mbPause is still false here, so play loads mCurMP3File and starts it from the beginning
        // as soon as the screen opens.
        if (MyFavoriteActivity.mPlayer != null)
        {
            play();
        }
        
    }
    
    /**
     * 释放铃声资源
     */
    private File releaseRingtone(int imapId, int iType)
    {
        // Copies the ringtone's raw resource to the path from getFile and returns that file, or
        // null on any exception. A file already at that path is kept as is, so later visits reuse
        // the first copy and never refresh it from the resource.
        Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
        Log.e("trace", "ring="+localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
        InputStream isr = this.getResources().openRawResource(localRing.getRingoneId());
        File localFile = null;
        FileOutputStream fos = null;
        try
        {
            // available() is taken as the full resource length, and a single read() fills the
            // buffer. The input stream is closed before the output file is opened.
            byte[] arrFile = new byte[isr.available()];
            isr.read(arrFile);
            isr.close();
            localFile = getFile(imapId, iType);
            // Only a newly written file is announced to the media scanner. The contact lookup by
            // _data can find the file only once the scanner has indexed it.
            if (!localFile.exists())
            {
                
                GenUtil.systemPrint("new file, will create " + localFile.getName());
                if (!localFile.getParentFile().exists())
                {
                    localFile.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(localFile);
                fos.write(arrFile);
                fos.flush();
                fos.close();
                // 将扫描铃声的广播发出去，将该铃声添加进系统中的铃声数据库。
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
            }
            else 
            {
                GenUtil.systemPrint("old file, will not create " + localFile.getName());
            }
        } catch (Exception e)
        {
            // On failure the streams are closed where opened, and null is returned. updateRingInfo
            // then sets mCurMP3File to null and skips the label update.
            if (isr != null )
            {
                try {
                    isr.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if(fos != null )
            {
                try {
                    fos.close();
                    } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            localFile = null;
        }
        return localFile;
    }

    /**
     * Builds <storage>/SapidRingtone/<app_name>/<type dir>/<title><index>.mp3, with spaces in the
     * title turned into underscores. Example: title "My Song", index 3, ringtone type gives
     * .../ringtones/My_Song3.mp3. Falls back to the app's files folder when there is no storage.
     * An unknown type adds no type directory. Returns null when the index has no ringtone.
     */
    private File getFile(int iIndex, int iType)
    {
        StringBuffer sbLocal = new StringBuffer();
        File localFile;
            if (!OtherUtil.hasStorage())
            {
                localFile = getFilesDir();
            } else
            {
                localFile = Environment.getExternalStorageDirectory();
            }
            sbLocal.append(localFile.getAbsolutePath());
            String strAppName = getResources().getString(R.string.app_name);
            sbLocal.append("/SapidRingtone/" + strAppName);
        // The only caller passes TYPE_RINGTONE, so copies made by this class land under
        // ringtones/. Any other type value would add no subfolder.
        switch (iType)
        {
            case RingtoneManager.TYPE_NOTIFICATION:
                sbLocal.append("/notifications/");
                break;
            case RingtoneManager.TYPE_RINGTONE:
                sbLocal.append("/ringtones/");
                break;
            case RingtoneManager.TYPE_ALARM:
                sbLocal.append("/alarms/");
                break;
        }

        Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(iIndex);
        File file;
        if(localRingtone == null)
        {
            file = null;
        }
        else
        {
            // The title is requested for the given type. Appending the map index keeps two
            // ringtones with the same title from sharing one file.
            sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
            sbLocal.append(iIndex);
            sbLocal.append(".mp3");
            file = new File(sbLocal.toString());
        }
        return file;
    }
    
    private void initView()
    {
        // Listeners, the progress thread and the completion listener are set up only when the
        // current id maps to a ringtone. Otherwise the buttons do nothing.
        Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
        if (ring != null)
        {
            Log.e("trace", "index="+ring.getIndex()+", size="+MyFavoriteActivity.mapRingtones.size());
            // Nothing is playing yet, so pause and stop start disabled. play and stopPlay switch
            // these three buttons between the playing and stopped states.
            mBtnPause.setEnabled(false);
            mBtnStop.setEnabled(false);
            
            mBtnPlay.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // If pause was pressed before, play resumes at the paused position. Otherwise
                    // it reloads mCurMP3File and starts from the beginning.
                    if (MyFavoriteActivity.mPlayer != null)
                    {
                        play();
                    }
                }
            });
            
            mBtnPause.setOnClickListener(new View.OnClickListener()
            {
                
                public void onClick(View v)
                {
                    mBtnPlay.setEnabled(true);
                    mBtnStop.setEnabled(true);
                    mBtnPause.setEnabled(false);
                    // The flag is set before pausing so the next play call resumes with start()
                    // instead of loading the file again. Stop stays enabled so the user can still
                    // reset from the paused state.
                    mbPause = true;
                    if (MyFavoriteActivity.mPlayer.isPlaying())
                    {
                        MyFavoriteActivity.mPlayer.pause();
                    }
                }
            });
            
            mBtnStop.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    stopPlay();
                }
            });
            
            mBtnPrev.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Stopping first resets the shared player and clears mbPause, so the play call
                    // below loads the new file rather than resuming the old one.
                    stopPlay();
                    // findPrevRing returns -1 when the id is first in mIds or not found. In that
                    // case the current ringtone stays and an error toast shows.
                    int imapid = findPrevRing(miCurMapId);
                    if(imapid == -1)
                    {
                        Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
                    }
                    else
                    {
                        miCurMapId = imapid;
                        updateView();
                        if (MyFavoriteActivity.mPlayer != null)
                        {
                            play();
                        }
                    }
                    
                }
            });
            
            mBtnNext.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    stopPlay();
                    // findNextRing returns -1 when the id is last in mIds or not found. In that
                    // case nothing changes except the toast.
                    int imapid = findNextRing(miCurMapId);
                    
                    if(imapid == -1)
                    {
                        Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
                    }
                    else
                    {
                        miCurMapId = imapid;
                        updateView();
                        if (MyFavoriteActivity.mPlayer != null)
                        {
                            play();
                        }
                    }

                }
            });
            
            mBtnSetAs.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Playback is stopped and reset before the type dialog opens.
                    // onCreateDialog(1) builds a new dialog on each click, with the choice reset
                    // to ringtone.
                    stopPlay();
                    AlertDialog dialog = onCreateDialog(1);
                    dialog.show();
                }
            });
            
            mBtnSetContact.setOnClickListener(new View.OnClickListener()
            {
                
                public void onClick(View v)
                {
                    stopPlay();
                    Intent intent = new Intent();
                    // The current copy is looked up in the external audio MediaStore by its _data
                    // path. A file the scanner has not indexed yet, or a null file queried as an
                    // empty path, gives no rows and shows the warning toast.
                    String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
                    GenUtil.systemPrint("strTmp = " + strTmp);
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?",
                            new String[] {strTmp}, null); // 在medialibrary 中查找对应文件的ID。
                    GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
                    if (cursor.getCount() > 0)
                    {
                        cursor.moveToFirst();
                        // The first column of the row is taken as the media id. The content Uri
                        // built from it is the intent data for ChooseContactActivity.
                        int id = cursor.getInt(0);
                        cursor.close();
                        Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id
                                + "");
                        intent.setData(localUri);
                        intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        String strMsg = getResources().getString(R.string.warning);
                        Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
                    }
                }
            });
            
            
            
            // Polls the shared player once a second and posts message 1 with the elapsed time. The
            // loop ends when the thread is interrupted at destroy, and the thread is started at most once, from play().
            mProgressThread = new Thread(new Runnable()
            {
                public void run()
                {
                    while (true)
                    {
                        // The shared player is read from this background thread. The label itself
                        // changes only on the main thread, through message 1 to mMyHandler.
                        int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
                        Message message = new Message();
                        message.what = 1;
                        if (mstrCurTotalTime.length() > 0)
                        {
                            // The position is cut to whole seconds before formatting. For example,
                            // 65400 ms gives 65 seconds.
                            message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
                        } else
                        {
                            message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
                        }
                        mMyHandler.sendMessage(message);
                        try
                        {
                            // An interrupt during sleep throws here and ends the loop. onDestroy
                            // relies on this to stop the thread.
                            Thread.sleep(1000);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            });
            
            // The player keeps a single completion listener, so this one replaces any set before.
            // When a track ends, the player is reset, the buttons return to the stopped state, and
            // message 2 shows zero elapsed time.
            MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                public void onCompletion(MediaPlayer mp)
                {
                    try
                    {
                        MyFavoriteActivity.mPlayer.reset();
                        mBtnPause.setEnabled(false);
                        mBtnStop.setEnabled(false);
                        mBtnPlay.setEnabled(true);
                        mMyHandler.sendEmptyMessage(2);
                    } catch (Exception ex)
                    {
                    }
                }
            });
        }

    }
    
    private void play() 
    {
        // The buttons switch to the playing state at once, before the worker thread has loaded
        // anything.
        mBtnPlay.setEnabled(false);
        mBtnPause.setEnabled(true);
        mBtnStop.setEnabled(true);

        // prepare() blocks, so each call loads and starts the file on a new thread. Any exception
        // there is only printed.
        new Thread(new Runnable()
        {
            
            public void run()
            {
                try
                {
                    // Only the pause button sets mbPause. stopPlay clears it, and so does this
                    // branch after resuming the paused track.
                    if (mbPause)
                    {
                        MyFavoriteActivity.mPlayer.start();
                        mbPause = false;
                    } else
                    {
                        MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
                        MyFavoriteActivity.mPlayer.prepare();
                        MyFavoriteActivity.mPlayer.start();
                        int iduration = MyFavoriteActivity.mPlayer.getDuration();
                        // A negative duration is treated as 0, so the total is formatted from 0
                        // seconds.
                        if (iduration < 0)
                        {
                            iduration = 0;
                        }
                        // This replaces the total from updateRingInfo with the length reported by
                        // the playing player, cut to whole seconds.
                        mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
        
        // The thread is started on the first play. Later calls find it alive and skip the start.
        if (mProgressThread != null && (!mProgressThread.isAlive()))
        {
            mProgressThread.start();
        }

    }
    
    private void stopPlay()
    {
        // Returns to a clean stopped state. mbPause is cleared so the next play reloads the file,
        // and reset() puts the player in the idle state that setDataSource requires.
        mbPause = false;
        mBtnPlay.setEnabled(true);
        mBtnPause.setEnabled(false);
        mBtnStop.setEnabled(false);

        // stop() is called only while playing, but reset() below runs in every case.
        if (MyFavoriteActivity.mPlayer.isPlaying())
        {
            MyFavoriteActivity.mPlayer.stop();
        }
        MyFavoriteActivity.mPlayer.reset();
    }
    
    private void updateView()
    {
        // Prev and next are hidden based on the ringtone's own getIndex, not its position in mIds.
        // An index of 1 or less hides prev, and an index equal to or above the map size hides
        // next. For example, with 5 ringtones, index 5 hides next and index 1 hides prev.
        if(MyFavoriteActivity.mapRingtones.size() > 0)
        {
            Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
            if (curRing != null)
            {

                if (curRing.getIndex() <= 1)
                {
                    mBtnPrev.setVisibility(View.GONE);

                } else
                {
                    mBtnPrev.setVisibility(View.VISIBLE);
                }

                if (curRing.getIndex() < MyFavoriteActivity.mapRingtones.size())
                {
                    mBtnNext.setVisibility(View.VISIBLE);
                }
                else
                {
                    mBtnNext.setVisibility(View.GONE);
                }
                updateRingInfo(curRing);
            }
        }
        else
        {
            mBtnPrev.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.GONE);
        }

    }
    
    private void updateRingInfo(Ringtone curRing)
    {
        // The icon is set first, then the raw resource is copied to storage. If the copy fails,
        // mCurMP3File becomes null and the text labels keep the previous ringtone's values.
        mIvRingIcon.setBackgroundResource(curRing.getIconId());
        File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
        mCurMP3File = file;
        Log.e("trace", "file="+file);
        if (file != null && file.exists())
        {
            mTvTitle.setText(file.getName());
            mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
            mTvTitle1.setText(file.getName());
            // getCurPlayerDuration stops and resets the shared player to read the length, so any
            // playback in progress ends here. Message 2 then shows 0:0 before the new total.
            mstrCurTotalTime = getCurPlayerDuration();
            mMyHandler.sendEmptyMessage(2);
        }
    }
    
    /**
     * Created in onCreate with no looper given, so it runs on the main thread. Worker threads
     * therefore change mTvTimePairs only through it. Message 1 carries the formatted elapsed time
     * in obj, message 2 shows a fixed zero, and both append mstrCurTotalTime.
     */
    class MyHandler extends Handler
    {
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                case 1:
                    if (mTvTimePairs != null)
                    {
                        mTvTimePairs.setText((String) message.obj + "/" + mstrCurTotalTime);
                    }
                    break;
                case 2:
                    if (mTvTimePairs != null)
                    {
                        mTvTimePairs.setText("0:0" + "/" + mstrCurTotalTime);
                    }
                    break;
            }
            super.handleMessage(message);
        }
    }
    
    private int findNextRing( int imapid)
    {
        // A linear scan finds the id's position in mIds, and the id after it is returned, or -1
        // when the id is last or absent. For example, with mIds [4, 7, 9], id 7 gives 9 and id 9
        // gives -1.
        int iNext = -1;
        int iCurIndex = -1;
        for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++)
        {
            if (MyFavoriteActivity.mIds.get(iIndex) == imapid)
            {
                iCurIndex = iIndex;
                break;
            }
        }
        
        if ((iCurIndex > -1) && (iCurIndex < MyFavoriteActivity.mIds.size() - 1))
        {
            iNext = MyFavoriteActivity.mIds.get(iCurIndex + 1);
        }
        
        return iNext;
    }
    
    private int findPrevRing(int imapid)
    {
        // Works like findNextRing in the other direction: position 0 or an absent id gives -1.
        // With mIds [4, 7, 9], id 7 gives 4 and id 4 gives -1.
        int iPrev = -1;
        
        int iCurIndex = -1;
        for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++)
        {
            if (MyFavoriteActivity.mIds.get(iIndex) == imapid)
            {
                iCurIndex = iIndex;
                break;
            }
        }
        
        if ((iCurIndex > 0) && (iCurIndex < MyFavoriteActivity.mIds.size()))
        {
            iPrev = MyFavoriteActivity.mIds.get(iCurIndex - 1);
        }
        return iPrev;
    }

    private String getCurPlayerDuration()
    {
        // Loads mCurMP3File into the shared player only to read its length in milliseconds, then
        // resets the player. The result is formatted as whole seconds, so 183500 ms becomes 183.
        // stopPlay runs first to put the player into idle before setDataSource.
        try
        {
            stopPlay();
            MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
            MyFavoriteActivity.mPlayer.prepare();
            int iDuration = MyFavoriteActivity.mPlayer.getDuration();
            MyFavoriteActivity.mPlayer.reset();
            return OtherUtil.FormatDuration(iDuration / 1000);

        } catch (IllegalStateException e)
        {
            // An IllegalStateException resets the player so later loads start from idle. Both
            // caught cases return an empty total.
            MyFavoriteActivity.mPlayer.reset();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Adds the same two actions the buttons offer: set-as in order 0 and assign-to-contact in
        // order 1.
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
        menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);
        
        // Both cases repeat the button handlers. Set-as opens the type dialog, and assign looks
        // the file up in MediaStore for ChooseContactActivity. True is returned for every item,
        // handled or not.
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
                Cursor cursor = getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?",
                        new String[] {strTmp}, null);
                GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    int id = cursor.getInt(0);
                    cursor.close();
                    Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id + "");
                    intent.setData(localUri);
                    intent.setClass(this, ChooseContactActivity.class);
                    startActivity(intent);
                }
                else
                {
                    String strMsg = getResources().getString(R.string.warning);
                    Toast.makeText(this, strMsg, 5000).show();
                }
                break;
        }
        return true;
    }
    
    @Override
    protected AlertDialog onCreateDialog(int iParam)
    {
        // Only id 1 builds a dialog, and any other id returns null. The click handlers call this
        // directly rather than through showDialog, so each request builds and shows a new dialog.
        AlertDialog dialog = null;
        AlertDialog.Builder builder1 = null;

        switch (iParam)
        {
            case 1:
                // Resetting the choice preselects the first list entry each time. Each tap in the
                // list then updates miType before OK is pressed.
                miType = 0;
                builder1 = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.ring_picker_title);
                builder1.setSingleChoiceItems(R.array.ring_types,
                        miType, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                    miType = which;
                            }
                        }).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        GenUtil.systemPrint("miType 1 = " + miType );
                        
                        // The choice index is read in the order of R.array.ring_types: 0 ringtone,
                        // 1 notification, 2 alarm. Each case checks that the copy exists as a file
                        // before calling addAndSetRingtone, and shows the matching success or
                        // failure toast.
                        switch (miType)
                        {
                            case 0: 
                            {
                                File file = mCurMP3File;
                                GenUtil.systemPrint("file name input = " + file);
                                
                                if (file != null && file.isFile() && file.exists())
                                {
                                    GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE );
                                    Toast.makeText(
                                            MyPlayerActivity.this,
                                            addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed,
                                            1000).show();
                                }
                                else
                                {
                                    Toast.makeText(MyPlayerActivity.this,
                                            R.string.tip_set_ring_failed, 1000).show();
                                }
                            }
                               break;
                            case 1:
                            {
                                File file = mCurMP3File;
                                if (file != null && file.isFile() && file.exists())
                                {
                                    Toast.makeText(
                                            MyPlayerActivity.this,
                                            addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed,
                                            1000).show();
                                }
                                else
                                {
                                    Toast.makeText(MyPlayerActivity.this,
                                            R.string.tip_set_notification_failed, 1000).show();
                                }
                            }
                               break;
                            case 2:
                            {
                                File file = mCurMP3File;
                                if (file != null && file.isFile() && file.exists())
                                {
                                    Toast.makeText(MyPlayerActivity.this,
                                            addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000).show();
                                }
                                else
                                {
                                    Toast.makeText(MyPlayerActivity.this,
                                            R.string.tip_set_alarm_failed, 1000).show();
                                }
                               
                            }
                                break;
                        }
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                dialog = builder1.create();
                break;
        }
        return dialog;
    }

    private boolean addAndSetRingtone(int mapId, int iType)
    {
        // Registers the file for the type through addRingtone. If that returns a row Uri, the file
        // becomes the system default for the type through
        // RingtoneManager.setActualDefaultRingtoneUri. Otherwise the result is false.
        boolean bRes =false;
        
        GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE );
        GenUtil.systemPrint("addAndSetRingtone iType = " + iType );
        
        Uri localUri = addRingtone(mapId, iType);
        if (localUri != null)
        {
            RingtoneManager.setActualDefaultRingtoneUri(this, iType, localUri);
            
            bRes = true;
        }
        return bRes;
    }
    
    private Uri addRingtone(int imapId, int iType)
    {
        // Copies the current file into the per-type folder, then replaces its MediaStore row. Any
        // row with the same _data path is deleted before the insert, so setting the same file
        // again does not add a second row. Any exception gives null.
        Uri uri1 = null;
        try
        {
            // getMp3File returns the per-type copy, creating it when no file exists at that path.
            // The exists check below catches a failed copy.
            File mCurMP3File1 = getMp3File(iType, mCurMP3File);
            if (!mCurMP3File1.exists())
            {
                return null;
            }
            
            GenUtil.systemPrint("addRingtone inside  iType = " + iType );
            GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE );
            
            Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DATA, mCurMP3File1.getAbsolutePath());
            contentValues.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle(iType));
            contentValues.put(MediaStore.MediaColumns.SIZE, mCurMP3File1.length());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            // For each known type, only its matching flag is true and IS_MUSIC is false. Any other
            // type value sets no flags at all.
            if(iType == RingtoneManager.TYPE_ALARM)
            {
                contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
                contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
            }
            else if(iType == RingtoneManager.TYPE_NOTIFICATION)
            {
                contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
                contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
            }
            else if(iType == RingtoneManager.TYPE_RINGTONE)
            {
                contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
                contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
                GenUtil.systemPrint("TYPE_RINGTONE inside");
            }
            // The audio table is chosen from the path, and both the delete and the insert use that
            // same table Uri.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());
            String strPath = mCurMP3File1.getAbsolutePath();
            getContentResolver().delete(uri, "_data=?", 
                    new String[] {strPath});
            uri1 = getContentResolver().insert(uri, contentValues);
        } catch (Exception e)
        {
        }
        return uri1;
    }

    public File getMp3File(int type, File fileInput)
    {
        // Builds <root>/SapidRingtone/<app_name>/<type>_set/<input file name>, with the root
        // chosen by whether external storage is mounted. The method creates the folder and copies
        // the input there when no file exists at that path. For example, ringtone type with
        // My_Song3.mp3 gives .../ringtones_set/My_Song3.mp3. Any other type returns the input file
        // itself.
        String strDir = "";
        String strAppName = "";

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            strDir = "/sdcard";
        } else
        {
            strDir = "/data";
        }
        strAppName = getResources().getString(R.string.app_name);
        strDir = strDir + "/SapidRingtone/" + strAppName;

        File fileoutput = null;
        String strTmp = "";
        switch (type)
        {
            case RingtoneManager.TYPE_NOTIFICATION:
                strDir = strDir + "/notifications_set/";
                strTmp = strDir + fileInput.getName();
                createFolder(strDir);
                break;
            case RingtoneManager.TYPE_RINGTONE:
                strDir = strDir + "/ringtones_set/";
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
        if (!strTmp.equals(""))
        {
            // An existing copy is reused as is. A failed copy is only printed, and the returned
            // File may then name a path that does not exist.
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

    public void createFolder(String strFoldPath)
    {
        // Errors are printed and swallowed, and getMp3File goes on to copy whether or not the
        // folder was made.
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

    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Back stops and resets the shared player before the default handling, so playback ends
        // along with the screen.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            stopPlay();
        }
        
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        // Interrupting the progress thread ends its loop through the exception thrown from its
        // sleep.
        if (mProgressThread != null)
        {
            mProgressThread.interrupt();
        }
        super.onDestroy();
    }
    
    
}
