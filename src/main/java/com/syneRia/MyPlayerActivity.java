/*
 * Plays one entry at a time from the ringtone list shared through MyFavoriteActivity, and lets the
 * user install it as the ringtone, notification or alarm sound, or hand it to a contact picker.
 * The current entry is looked up by map id in MyFavoriteActivity.mapRingtones. releaseRingtone
 * copies its raw resource to a file, and that file path feeds the static
 * MyFavoriteActivity.mPlayer. A background thread polls the player once a second and posts
 * messages to MyHandler, which writes the elapsed and total time on the UI thread. Setting a sound
 * copies the file into a per-type folder, replaces its MediaStore row and points RingtoneManager
 * at the inserted URI.
 */
package com.syneRia;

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
 * The activity owns no player of its own. Every playback call goes through
 * MyFavoriteActivity.mPlayer, so each stop, reset or data-source change here also changes that
 * shared object.
 */
public class MyPlayerActivity extends Activity
{

    /**
     * Stays null unless the ad id list has an entry at position 3. Nothing else in the class reads
     * it after the banner is added.
     */
    private AdView adView;

    private ImageView mIvRingIcon;
    /**
     * mTvTimePairs shows the text "elapsed/total", and its right half always comes from
     * mstrCurTotalTime.
     */
    private TextView mTvTitle, mTvSize, mTvTitle1, mTvTimePairs;
    private ImageButton mBtnPlay, mBtnPause, mBtnStop, mBtnPrev, mBtnNext;
    private Button mBtnSetAs, mBtnSetContact;
    /**
     * The released copy of the current entry, replaced on each updateRingInfo call. It is null
     * when releaseRingtone failed, and play, the contact lookup and the set-as dialog all read it.
     */
    private File mCurMP3File;
    /**
     * miCurMapId is the key into mapRingtones and also a value stored in MyFavoriteActivity.mIds.
     * miType holds the dialog choice, where 0, 1 and 2 map to ringtone, notification and alarm.
     */
    private int miCurMapId, miType;
    /**
     * True only between a pause click and the next play() or stopPlay(). It makes play() resume
     * with start() instead of loading the file again.
     */
    private boolean mbPause = false;
    /**
     * Written from the play worker thread and from updateRingInfo, and read by MyHandler on the UI
     * thread. An empty value leaves the total half of the time text blank.
     */
    private String mstrCurTotalTime = "";
    /**
     * Created in onCreate on the UI thread, so the handler it makes is bound to that thread's
     * looper and its messages run there.
     */
    private MyHandler mMyHandler;
    /**
     * Built in initView only when the current entry exists. play() starts it, and onDestroy
     * interrupts it.
     */
    private Thread mProgressThread = null;

    // menu-item
    public static final int MENU_SETAS = 10;
    /**
     * Item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    public static final int MENU_ASSIGN = 11;
 

    /**
     * The order matters: initView registers listeners and builds the progress thread, then
     * updateView releases the file and reads its duration. play() needs mCurMP3File, so it can
     * only come after updateView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_media);

        // findViewbyId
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

        // init
        int iIndex = 3;
        // The banner id is taken from position 3 of SplashActivity.mAdsList. With a list of three
        // or fewer entries the guard fails and the ad layout stays empty.
        if (SplashActivity.mAdsList.size() > iIndex)
        {
            // Create the adView
            String sAds = SplashActivity.mAdsList.get(iIndex);
            Log.v("SplashActivity", "sAds  = " + sAds);
            adView = new AdView(this, AdSize.BANNER, sAds);
            // Add to Ads LinearLayout.
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
            // Add the adView to it
            layout.addView(adView);
            // Initiate a generic request
            AdRequest request = new AdRequest();
            // Load the ad from the ad server
            adView.loadAd(request);
        }

        // A missing "map_id" extra gives 0. If mapRingtones has no entry for that key, initView
        // wires no buttons and updateView fills no text.
        miCurMapId = getIntent().getIntExtra("map_id", 0);
        mMyHandler = new MyHandler();
        initView();
        updateView();
        GenUtil.systemPrint("miType initialized miType = " + miType);
        // Opening the screen starts playback at once whenever the shared player exists.
        if (MyFavoriteActivity.mPlayer != null)
        {
            play();
        }
    }

    /**
     * Copies the entry's raw resource to the path from getFile and returns that file, or null on
     * any exception. An existing file is reused without rewriting, so one left by an earlier run
     * keeps its old content. The caller in this class always passes TYPE_RINGTONE, so the copy
     * lands in the ringtones folder.
     */
    private File releaseRingtone(int imapId, int iType)
    {
        Ringtone localRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
        Log.e("PlayerDebug", "ring=" + localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
        // The resource id comes from the Ringtone object, and the whole stream is held in one
        // array sized from available() before anything is written.
        InputStream isr = getResources().openRawResource(localRing.getRingoneId());
        FileOutputStream fos = null;
        File localFile;
        try
        {
            byte[] arrFile = new byte[isr.available()];
            isr.read(arrFile);
            isr.close();
            // getFile returns null for an unknown id. The exists() call then throws, and the catch
            // below turns that into a null result.
            localFile = getFile(imapId, iType);
            if (!localFile.exists())
            {
                GenUtil.systemPrint("new file, will create " + localFile.getName());
                // FileOutputStream does not create directories, so the parent chain is made first.
                if (!localFile.getParentFile().exists())
                {
                    localFile.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(localFile);
                fos.write(arrFile);
                fos.flush();
                fos.close();

                // Sending the scan-file broadcast for the new file asks the media scanner
                // to pick it up, so the later _data lookups in MediaStore can find it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
            } else
            {
                GenUtil.systemPrint("old file, will not create " + localFile.getName());
            }
        } catch (Exception e1)
        {
            // On failure both streams are closed if they were opened; errors while closing are
            // only printed.
            if (isr != null)
            {
                try
                {
                    isr.close();
                } catch (IOException e11)
                {
                    e11.printStackTrace();
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                } catch (IOException e11)
                {
                    e11.printStackTrace();
                }
            }
            // A null result makes updateRingInfo skip the text updates and leaves mCurMP3File
            // null.
            localFile = null;
        }
        return localFile;
    }

    /**
     * Builds the base directory (the app files dir when OtherUtil.hasStorage() is false, otherwise
     * the external storage root), then "/SapidRingtone/", the app name, a type folder, the title
     * with spaces turned to underscores, the index and ".mp3". Example: title "Happy Day", index
     * 7, ringtone type gives <root>/SapidRingtone/<app_name>/ringtones/Happy_Day7.mp3. The index
     * keeps entries that share a title apart.
     */
    private File getFile(int iIndex, int iType)
    {
        StringBuffer sbLocal = new StringBuffer();
        // check the sd card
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

        // For a type other than the three listed, no folder is added, so the title follows the app
        // name with no separator.
        switch (iType)
        {
            case RingtoneManager.TYPE_RINGTONE:
            {
                sbLocal.append("/ringtones/");
                break;
            }
            case RingtoneManager.TYPE_NOTIFICATION:
            {
                sbLocal.append("/notifications/");
                break;
            }
            case RingtoneManager.TYPE_ALARM:
            {
                sbLocal.append("/alarms/");
                break;
            }
        }
        // The lookup happens after the directory is built, and an absent id returns null without
        // making a File.
        Ringtone localRingtone = (Ringtone) MyFavoriteActivity.mapRingtones.get(iIndex);
        if (localRingtone == null)
        {
            return null;
        }
        // getTitle receives the type, so the same entry can give different names per folder.
        sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
        sbLocal.append(iIndex);
        sbLocal.append(".mp3");
        return new File(sbLocal.toString());
    }

    private void initView()
    {
        // Every listener below is registered only inside this check. With no current entry the
        // buttons do nothing.
        Ringtone ring = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
        if (ring != null)
        {
            Log.e("PlayerDebug", "index=" + ring.getIndex() + ", size=" + MyFavoriteActivity.mapRingtones.size());
            // Pause and stop start disabled; play() enables them and stopPlay or completion
            // disables them again.
            mBtnPause.setEnabled(false);
            mBtnStop.setEnabled(false);
            // play
            mBtnPlay.setOnClickListener(new View.OnClickListener()
            {
                // Play needs the shared player. Resume versus fresh load is decided inside play()
                // by mbPause.
                @Override
                public void onClick(View view)
                {
                    if (MyFavoriteActivity.mPlayer != null)
                    {
                        play();
                    }
                }
            });
            // pause
            mBtnPause.setOnClickListener(new View.OnClickListener()
            {
                // Setting mbPause makes the next play() call start() on the paused player instead
                // of setting a new data source. pause() is only called while the player is
                // actually playing.
                @Override
                public void onClick(View view)
                {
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
            // stop
            mBtnStop.setOnClickListener(new View.OnClickListener()
            {
                // Stops and resets the player but keeps the current entry and its file.
                @Override
                public void onClick(View view)
                {
                    stopPlay();
                }
            });
            // prev
            mBtnPrev.setOnClickListener(new View.OnClickListener()
            {
                // stopPlay resets the player to idle first, which play() needs before it can set a
                // new data source. When there is no earlier id, a toast shows and miCurMapId stays
                // unchanged.
                @Override
                public void onClick(View view)
                {
                    stopPlay();
                    int imapid = findPrevRing(miCurMapId);
                    if (imapid == -1)
                    {
                        Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
                    } else
                    {
                        miCurMapId = imapid;
                        // update
                        updateView();
                        if (MyFavoriteActivity.mPlayer != null)
                        {
                            play();
                        }
                    }
                }
            });
            // next
            mBtnNext.setOnClickListener(new View.OnClickListener()
            {
                // Mirrors the previous button, using findNextRing. A -1 result, from the last id
                // or one not in mIds, only shows a toast.
                @Override
                public void onClick(View view)
                {
                    stopPlay();
                    int imapid = findNextRing(miCurMapId);
                    if (imapid == -1)
                    {
                        Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
                    } else
                    {
                        miCurMapId = imapid;
                        // update
                        updateView();
                        if (MyFavoriteActivity.mPlayer != null)
                        {
                            play();
                        }
                    }
                }
            });
            // set as-->dialog
            mBtnSetAs.setOnClickListener(new View.OnClickListener()
            {
                // Playback stops before the dialog opens, and a new dialog is built on each click.
                @Override
                public void onClick(View view)
                {
                    stopPlay();
                    AlertDialog dialog = onCreateDialog(1);
                    dialog.show();
                }
            });
            // set as-->activity
            mBtnSetContact.setOnClickListener(new View.OnClickListener()
            {
                // The contact picker receives the MediaStore URI of the current file, not its
                // path, so the file must already be indexed under external audio.
                @Override
                public void onClick(View view)
                {
                    stopPlay();
                    Intent intent = new Intent();
                    // With no file the query searches for an empty _data value.
                    String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
                    GenUtil.systemPrint("strTmp = " + strTmp);
                    // Matches rows whose _data column equals the file's absolute path; the null
                    // projection returns all columns.
                    Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                            "_data=?", new String[] { strTmp }, null);
                    GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
                    // With a match, column 0 of the first row is read as the id and appended to
                    // the external audio URI. With no match, a warning toast shows instead.
                    if (cursor.getCount() > 0)
                    {
                        cursor.moveToFirst();
                        int id = cursor.getInt(0);
                        cursor.close();
                        Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id + "");
                        intent.setData(localUri);
                        intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
                        startActivity(intent);
                    } else
                    {

                        String strMsg = getResources().getString(R.string.warning);
                        Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
                    }
                }
            });
            // progress update thread
            mProgressThread = new Thread(new Runnable()
            {
                // Runs until interrupted, reading the shared player from this background thread
                // and passing the result to the UI thread through mMyHandler.
                @Override
                public void run()
                {
                    // This loop polls the shared player once a second until the thread is
                    // interrupted; each tick posts message 1 so the text view is touched only
                    // on the UI thread.
                    while (!Thread.currentThread().isInterrupted())
                    {
                        // The position is in milliseconds and is cut to whole seconds, so 83500 ms
                        // becomes 83 before formatting.
                        int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
                        Message message = new Message();
                        message.what = 1;
                        if (mstrCurTotalTime.length() > 0)
                        {
                            message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
                        } else
                        {
                            message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
                        }
                        // Message 1 carries the formatted elapsed time in obj. MyHandler adds "/"
                        // and the total.
                        mMyHandler.sendMessage(message);
                        try
                        {
                            // onDestroy's interrupt during this sleep throws here and the break
                            // ends the loop. An interrupt between sleeps is caught by the while
                            // check.
                            Thread.sleep(1000);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            });

            // 事件的处理
            MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                // setOnCompletionListener keeps a single listener, so this replaces any listener
                // set earlier on the shared player.
                @Override
                public void onCompletion(MediaPlayer mediaPlayer)
                {
                    try
                    {
                        // reset returns the player to idle, so the next play() can set the data
                        // source again. Message 2 then puts the elapsed text back to "0:0". Any
                        // exception here is swallowed.
                        MyFavoriteActivity.mPlayer.reset();
                        mBtnPause.setEnabled(false);
                        mBtnStop.setEnabled(false);
                        mBtnPlay.setEnabled(true);
                        // need initial the progress bar here
                        mMyHandler.sendEmptyMessage(2);
                    } catch (Exception e)
                    {
                    }
                }
            });
        }
    }

    private void play()
    {
        // Button states change on the UI thread before the worker starts, so they show "playing"
        // even if loading fails later.
        mBtnPlay.setEnabled(false);
        mBtnPause.setEnabled(true);
        mBtnStop.setEnabled(true);
        // use thread to play
        new Thread(new Runnable()
        {
            // prepare() blocks, so loading runs on its own thread. Exceptions, such as a null
            // mCurMP3File, are only printed.
            @Override
            public void run()
            {
                try
                {
                    // Resume path: a player paused by the pause button continues from its
                    // position, and the flag is cleared.
                    if (mbPause)
                    {
                        MyFavoriteActivity.mPlayer.start();
                        mbPause = false;
                    } else
                    {
                        // Fresh path: the player must be idle here, which stopPlay, completion or
                        // getCurPlayerDuration leave it in.
                        MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
                        MyFavoriteActivity.mPlayer.prepare();
                        MyFavoriteActivity.mPlayer.start();
                        // 更新最大播放的时间
                        int iduration = MyFavoriteActivity.mPlayer.getDuration();
                        // A negative duration is clamped to 0. Otherwise 215000 ms becomes 215
                        // seconds for the total text.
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
        // Starts the progress thread on the first play; later calls see it alive and leave it
        // running.
        if (mProgressThread != null && !mProgressThread.isAlive())
        {
            mProgressThread.start();
        }
    }

    private void stopPlay()
    {
        // Clearing mbPause means the next play() reloads the file from the start instead of
        // resuming.
        mbPause = false;
        mBtnPlay.setEnabled(true);
        mBtnPause.setEnabled(false);
        mBtnStop.setEnabled(false);
        // stop() is called only while playing, and reset() runs every time, so the player always
        // ends idle and ready for setDataSource.
        if (MyFavoriteActivity.mPlayer.isPlaying())
        {
            MyFavoriteActivity.mPlayer.stop();// 停止
        }
        MyFavoriteActivity.mPlayer.reset();// 重置到默认的状态
    }

    private void updateView()
    {
        if (MyFavoriteActivity.mapRingtones.size() > 0)
        {
            Ringtone curRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
            if (curRing != null)
            {
                // getIndex() is treated as a 1-based position. Index 1 or less hides the previous
                // button.
                if (curRing.getIndex() <= 1)
                {
                    mBtnPrev.setVisibility(View.GONE);
                } else
                {
                    mBtnPrev.setVisibility(View.VISIBLE);
                }

                // Next is shown while the index is below the map size. With 5 entries, index 4
                // shows it and index 5 hides it. Actual navigation uses the order of mIds, not
                // getIndex.
                if (curRing.getIndex() < MyFavoriteActivity.mapRingtones.size())
                {
                    mBtnNext.setVisibility(View.VISIBLE);
                } else
                {
                    mBtnNext.setVisibility(View.GONE);
                }
                updateRingInfo(curRing);
            }
        } else
        {
            mBtnPrev.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.GONE);
        }

    }

    private void updateRingInfo(Ringtone curRing)
    {
        mIvRingIcon.setBackgroundResource(curRing.getIconId());// setBackgroundResource
        // The file is always released into the ringtones folder, whatever the later set-as choice.
        // mCurMP3File is replaced even when the result is null.
        File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
        mCurMP3File = file;
        Log.e("PlayerDebug", "file=" + file);
        if (file != null && file.exists())
        {
            // set text
            mTvTitle.setText(file.getName());
            mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
            mTvTitle1.setText(file.getName());
            // The total time is read by preparing the file once on the shared player. Message 2
            // then shows "0:0" over it.
            mstrCurTotalTime = getCurPlayerDuration();
            mMyHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Linear search of mIds for imapid, returning the id after it. Example: with mIds [4, 9, 2], 9
     * gives 2, while 2 or an absent id gives -1.
     */
    private int findNextRing(int imapid)
    {
        int iCurIndex = -1;
        for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++)
        {
            if (MyFavoriteActivity.mIds.get(iIndex) == imapid)
            {
                iCurIndex = iIndex;
                break;
            }
        }
        // The upper bound excludes the last position, so there is no wrap-around to the start.
        if (iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1)
        {
            return MyFavoriteActivity.mIds.get(iCurIndex + 1);
        } else
        {
            return -1;
        }
    }

    /**
     * Same search, returning the id before the match. With [4, 9, 2], 9 gives 4, while 4 (position
     * 0) or an absent id gives -1.
     */
    private int findPrevRing(int imapid)
    {
        int iCurIndex = -1;
        for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++)
        {
            if (MyFavoriteActivity.mIds.get(iIndex) == imapid)
            {
                iCurIndex = iIndex;
                break;
            }
        }
        if (iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size())
        {
            return MyFavoriteActivity.mIds.get(iCurIndex - 1);
        } else
        {
            return -1;
        }
    }

    /**
     * stopPlay clears the player, a synchronous prepare reads the duration, and reset leaves the
     * player idle so play() can load the same file. Example: 30500 ms gives 30 seconds.
     * IllegalStateException resets and returns ""; IOException returns "" without a reset.
     */
    private String getCurPlayerDuration()
    {
        try
        {
            // This also changes button states, so it must run on the UI thread, as updateRingInfo
            // does.
            stopPlay();
            MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
            MyFavoriteActivity.mPlayer.prepare();
            int iDuration = MyFavoriteActivity.mPlayer.getDuration();
            MyFavoriteActivity.mPlayer.reset();
            return OtherUtil.FormatDuration(iDuration / 1000);
        } catch (IllegalStateException e)
        {
            MyFavoriteActivity.mPlayer.reset();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Both items sit in group 0 with order 0 and 1, so "set as" is listed first.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
        menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
        return true;
    }

    /**
     * Each branch repeats the matching button's handler, and every item reports the event as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
            // Same as the set-as button: stop, then build and show a new dialog.
            case MENU_SETAS:
            {
                stopPlay();
                AlertDialog dialog = onCreateDialog(1);
                dialog.show();
                break;
            }
            // Same lookup as the contact button: the file path must have a MediaStore row before
            // ChooseContactActivity opens.
            case MENU_ASSIGN:
            {
                stopPlay();
                Intent intent = new Intent();
                String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
                GenUtil.systemPrint("strTmp = " + strTmp);
                Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                        "_data=?", new String[] { strTmp }, null);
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
                } else
                {
                    String strMsg = getResources().getString(R.string.warning);
                    Toast.makeText(this, strMsg, 5000).show();
                }
                break;
            }
        }
        return true;
    }

    /**
     * Called directly, not through showDialog, so each call builds a new dialog. Any id other than
     * 1 returns null.
     */
    @Override
    protected AlertDialog onCreateDialog(int iParam)
    {
        switch (iParam)
        {
            case 1:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.ring_picker_title);

                // single choice: 0 ringtone, 1 notification, 2 alarm
                miType = 0;
                // miType is set to 0 just before this, so the ringtone option is preselected on
                // each open, and each tap overwrites miType.
                builder.setSingleChoiceItems(R.array.ring_types, miType, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which)
                    {
                        miType = which;
                    }
                })
                // 增加对话框的按钮
                        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
                        {

                            // The stored choice decides the type. The shown file must exist as a
                            // regular file before addAndSetRingtone runs; otherwise the matching
                            // failure toast shows.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which)
                            {
                                GenUtil.systemPrint("miType 1 = " + miType);
                                // Only 0, 1 and 2 are handled, so any other value closes the
                                // dialog with no toast.
                                switch (miType)
                                {
                                    case 0:// ringtone
                                    {
                                        File file = mCurMP3File;
                                        GenUtil.systemPrint("file name input = " + file);
                                        // The success toast is shown once the file check passes
                                        // and addAndSetRingtone succeeds.
                                        if (file != null && file.isFile() && file.exists())
                                        {
                                            GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
                                                    + RingtoneManager.TYPE_RINGTONE);
                                            // The toast is chosen from the boolean result, so a
                                            // failed insert shows the failure text.
                                            Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed,
                                                    1000).show();
                                        } else
                                        {
                                            Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed,
                                                    1000).show();
                                        }
                                        break;
                                    }
                                    case 1:// notification
                                    {
                                        File file = mCurMP3File;
                                        if (file != null && file.isFile() && file.exists())
                                        {
                                            Toast.makeText(MyPlayerActivity.this,
                                                    addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed,
                                                    1000).show();
                                        } else
                                        {
                                            Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed,
                                                    1000).show();
                                        }
                                        break;
                                    }
                                    case 2:// alarm
                                    {
                                        File file = mCurMP3File;
                                        if (file != null && file.isFile() && file.exists())
                                        {
                                            Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed,
                                                    1000).show();
                                        } else
                                        {
                                            Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed,
                                                    1000).show();
                                        }
                                        break;
                                    }
                                }
                            }
                        })
                        // 增加取消按钮点击事件
                        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
                        {
                            // Empty handler; the dialog's buttons dismiss it, and miType keeps
                            // whatever was last tapped.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which)
                            {

                            }
                        });
                return builder.create();
            }
        }
        return null;
    }

    /**
     * 設置系統鈴聲
     */
    private boolean addAndSetRingtone(int mapId, int iType)
    {
        // Reports true only when addRingtone produced a URI. That URI then becomes the system
        // default for iType.
        GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
        GenUtil.systemPrint("addAndSetRingtone iType = " + iType);

        boolean bRes = false;
        Uri localUri = addRingtone(mapId, iType);
        if (localUri != null)
        {
            // iType is passed through unchanged, so the RingtoneManager type constants used as the
            // dialog's targets select which default is replaced.
            RingtoneManager.setActualDefaultRingtoneUri(this, iType, localUri);
            bRes = true;
        }
        return bRes;
    }

    /**
     * 将声音导入到系统
     **/
    private Uri addRingtone(int imapId, int iType)
    {
        // Any exception inside leaves uri null, and the caller reports failure.
        Uri uri = null;
        try
        {
            // Works on a per-type copy of mCurMP3File, not on the released file itself. A missing
            // copy returns null before MediaStore is touched.
            File mCurMP3File1 = getMp3File(iType, mCurMP3File);
            if (!mCurMP3File1.exists())
            {
                return null;
            }
            GenUtil.systemPrint("addRingtone inside  iType = " + iType);
            GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
            Ringtone ringtone = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DATA, mCurMP3File1.getAbsolutePath());
            contentValues.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle(iType));
            contentValues.put(MediaStore.MediaColumns.SIZE, mCurMP3File1.length());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            // Exactly one of the alarm, notification and ringtone flags is set true, and IS_MUSIC
            // is false for all three. For example, the notification type sets only
            // IS_NOTIFICATION.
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

            // getContentUriForPath picks the internal or external audio table from the path's
            // storage location.
            Uri uri1 = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());

            String absolutePath = mCurMP3File1.getAbsolutePath();
            // remove any existing entry for this path before inserting
            getContentResolver().delete(uri1, MediaStore.MediaColumns.DATA + "=?", new String[] { absolutePath });
            // The delete on the same path runs before the insert, so repeating a set leaves one
            // row per path rather than duplicates.
            uri = getContentResolver().insert(uri1, contentValues);
        } catch (Exception e)
        {
        }
        return uri;
    }

    /**
     * Builds "/sdcard" or "/data", then "/SapidRingtone/", the app name, a "<type>_set/" folder
     * and the input's file name. The file is copied only when that path is absent. Example: alarm
     * type with input ".../ringtones/Happy_Day7.mp3" gives
     * /sdcard/SapidRingtone/<app_name>/alarms_set/Happy_Day7.mp3.
     */
    public File getMp3File(int type, File fileInput)
    {
        // The storage choice depends on the mount state, unlike getFile, which asks
        // OtherUtil.hasStorage().
        String strDir;
        // check the sd card
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            strDir = "/sdcard";
        } else
        {
            strDir = "/data";
        }

        // The folder is created before the copy; a creation failure is only logged.
        String strAppName = getResources().getString(R.string.app_name);
        strDir = strDir + "/SapidRingtone/" + strAppName;
        File fileoutput = null;
        String strTmp = "";
        switch (type)
        {
            case RingtoneManager.TYPE_RINGTONE:
            {
                strDir = strDir + "/ringtones_set/";
                strTmp = strDir + fileInput.getName();
                createFolder(strDir);
                break;
            }
            case RingtoneManager.TYPE_NOTIFICATION:
            {
                strDir = strDir + "/notifications_set/";
                strTmp = strDir + fileInput.getName();
                createFolder(strDir);
                break;
            }
            case RingtoneManager.TYPE_ALARM:
            {
                strDir = strDir + "/alarms_set/";
                strTmp = strDir + fileInput.getName();
                createFolder(strDir);
                break;
            }
            default:
                // return origin
                fileoutput = fileInput;
                break;
        }

        GenUtil.systemPrint("strTmp = " + strTmp);
        // An empty strTmp means the default branch ran and the input file is returned unchanged.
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
            // The File is returned even if the copy failed. addRingtone's exists() check then
            // turns that into a null URI.
            fileoutput = new File(strTmp);
        }
        return fileoutput;
    }

    /**
     * Folder failures are printed and not rethrown, so callers go on and fail later at the copy.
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

    /**
     * Bound to the main looper because it is created in onCreate. Both cases write mTvTimePairs
     * with mstrCurTotalTime as the total half.
     */
    class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Message 1 shows msg.obj as the elapsed time; message 2 resets it to "0:0". Other
            // codes leave the text unchanged.
            switch (msg.what)
            {
                case 1:
                {
                    if (mTvTimePairs != null)
                    {
                        mTvTimePairs.setText((String) msg.obj + "/" + mstrCurTotalTime);
                    }
                    break;
                }
                case 2:
                {
                    if (mTvTimePairs != null)
                    {
                        mTvTimePairs.setText("0:0" + "/" + mstrCurTotalTime);
                    }
                    break;
                }
            }
            // Passed on to Handler's own handleMessage after the text is set.
            super.handleMessage(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back stops and resets the shared player before the default handling finishes the
        // activity. Other keys pass straight through.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            stopPlay();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        // The interrupt ends the polling loop at its next check or during its sleep. The shared
        // player is not released here, since MyFavoriteActivity holds it.
        if (mProgressThread != null)
        {
            mProgressThread.interrupt();
        }
        super.onDestroy();
    }

}
