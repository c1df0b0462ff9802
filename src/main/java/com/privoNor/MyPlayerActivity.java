/*
 * Plays and installs bundled audio clips. onCreate reads a map id from the launching intent, and
 * updateView looks that id up in MyFavoriteActivity.mapRingtones, copies the clip's raw resource
 * to an .mp3 file on storage and shows its name, size and duration. All playback goes through the
 * one MediaPlayer kept in MyFavoriteActivity.mPlayer, which play, stopPlay, getCurPlayerDuration
 * and the completion listener load, start and reset in turn. A background thread polls that player
 * each second and posts to MyHandler, which draws the elapsed/total text on the UI thread. The
 * set-as dialog copies the file into a per-type folder, registers it in MediaStore and makes it
 * the system default, while assign finds the file's MediaStore row and passes its URI to
 * ChooseContactActivity.
 */
package com.privoNor;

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

public class MyPlayerActivity extends Activity
{
    /**
     * Menu item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    public static final int MENU_SETAS = 10;
    public static final int MENU_ASSIGN = 11;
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
     * Set by the pause button and cleared by play and stopPlay; while true, play resumes the
     * already prepared player with start() instead of loading the data source again.
     */
    private boolean mbPause = false;
    /**
     * Key into MyFavoriteActivity.mapRingtones for the clip on screen; it starts from the intent
     * extra and changes when prev or next finds a neighbour in mIds.
     */
    private int miCurMapId;
    /**
     * Row picked in the set-as dialog: 0 ringtone, 1 notification, 2 alarm, as the switch in the
     * OK handler reads it.
     */
    private int miType;

    /**
     * Storage copy of the current clip written by releaseRingtone, or null when that copy failed;
     * play, assign, set-as and getCurPlayerDuration all read it.
     */
    private File mCurMP3File;
    /**
     * Formatted total duration drawn after the slash by MyHandler; stays an empty string when no
     * duration could be read.
     */
    private String mstrCurTotalTime = "";
    private Thread mProgressThread = null;

    private AdView adView;
    /**
     * Created in onCreate on the UI thread, so messages posted to it from the progress thread are
     * handled there.
     */
    private MyHandler mMyHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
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

		// Uses the entry at index 3 of the ad unit list filled by SplashActivity; with three or
		// fewer entries no banner is added and adView stays null.
		if (SplashActivity.mAdsList.size() > 3)
		{
			String sAds = SplashActivity.mAdsList.get(3);

			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}

        // Defaults to 0 when the extra is absent; initView and updateView then return early if the
        // map has no entry for that key.
        miCurMapId = getIntent().getIntExtra("map_id", 0);

        // The handler has to exist before updateView runs, because updateRingInfo posts message 2
        // to it.
        mMyHandler = new MyHandler();
        // initView wires the buttons and builds the progress thread, then updateView resolves
        // mCurMP3File; play below needs both.
        initView();
        updateView();
        GenUtil.systemPrint("miType initialized miType = " + miType);

        // Starts playback at once if the shared player exists, using the file that updateView just
        // set.
        if (MyFavoriteActivity.mPlayer != null)
        {
            play();
        }
    }

    // change from raw to mp3
    private File releaseRingtone(int imapId, int iType)
    {
        // Copies the raw resource of the given map entry to the path built by getFile, writing
        // only when that file does not exist yet, so later calls reuse the earlier copy. Returns
        // the file, or null when any step throws, including a null path from getFile; the streams
        // are closed on that failure path.
        Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
        Log.e("MyPlayer", "ring=" + localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
        InputStream isr = getResources().openRawResource(localRing.getRingoneId());
        FileOutputStream fos = null;

        File localFile = null;
        try
        {
            byte[] arrFile = new byte[isr.available()];
            isr.read(arrFile);
            isr.close();

            // The path includes iType, so one clip can have a separate file per type folder;
            // updateRingInfo passes TYPE_RINGTONE.
            localFile = getFile(imapId, iType);

            if (localFile.exists() == false)
            {
                GenUtil.systemPrint("new file, will create " + localFile.getName());

                // mkdirs creates every missing folder on the way to the file.
                if (localFile.getParentFile().exists() == false)
                {
                    localFile.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(localFile);
                fos.write(arrFile);
                fos.flush();
                fos.close();

                // The media scanner is asked to scan the new file so it can appear in MediaStore,
                // which the contact and set-as steps look up by path.
                MediaScannerConnection.scanFile(this, new String[]
                    { localFile.getAbsolutePath() }, null, null);
            }
            else
            {
                GenUtil.systemPrint("old file, will not create " + localFile.getName());
            }
        }
        catch (Exception e)
        {
            // Null tells updateRingInfo that no usable file exists; the info views are then left
            // unchanged.
            localFile = null;
            if (isr != null)
            {
                try
                {
                    isr.close();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
        }
        return localFile;
    }

    private File getFile(int iIndex, int iType)
    {
        // Builds root, a fixed folder, the app name, a type folder, then the title with spaces
        // turned to underscores, the map id and .mp3. For example, a ringtone titled Soft Bell at
        // map id 7 ends in ringtones/Soft_Bell7.mp3; any other type adds no type folder.
        StringBuffer sbLocal = new StringBuffer();
        File localFile = null;
        // Falls back to the app's private files folder when OtherUtil.hasStorage reports false.
        if (OtherUtil.hasStorage() == false)
        {
            localFile = getFilesDir();
        }
        else
        {
            localFile = Environment.getExternalStorageDirectory();
        }

        sbLocal.append(localFile.getAbsolutePath());

        String strAppName = getResources().getString(R.string.app_name);
        sbLocal.append("/SapidRingtone/" + strAppName);

        switch (iType)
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

        // Returns null when the map has no entry for this index, dropping the path built so far.
        Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(iIndex);
        if (localRingtone == null)
        {
            return null;
        }
        sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
        // Appending the map id keeps two clips with the same title from sharing one file.
        sbLocal.append(iIndex);
        sbLocal.append(".mp3");

        localFile = new File(sbLocal.toString());

        return localFile;
    }

    private void initView()
    {
        // Returns before any listener is set when the current id is not in the map, so the buttons
        // do nothing and mProgressThread stays null, which play checks before starting it.
        Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
        if (ring == null)
        {
            return;
        }
        Log.e("MyPlayer", "index=" + ring.getIndex() + ", size=" + MyFavoriteActivity.mapRingtones.size());

        // Pause and Stop start disabled; play, the pause handler, stopPlay and the completion
        // listener flip the three buttons so only the actions valid in the current state stay
        // enabled.
        mBtnPause.setEnabled(false);
        mBtnStop.setEnabled(false);

        mBtnPlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (MyFavoriteActivity.mPlayer != null)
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
                mBtnPlay.setEnabled(true);
                mBtnStop.setEnabled(true);
                mBtnPause.setEnabled(false);

                // mbPause is set before pausing so that the next play resumes from the paused
                // position instead of reloading.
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
                stopPlay();
                // findPrevRing gives -1 when the current id is first in mIds or absent from it.
                int imapid = findPrevRing(miCurMapId);
                if (imapid == -1)
                {
                    Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
                }
                else
                {
                    // The id changes before updateView so the views and mCurMP3File follow the new
                    // clip, and play then loads that file.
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
            @Override
            public void onClick(View v)
            {
                stopPlay();
                // findNextRing gives -1 when the current id is last in mIds or absent from it.
                int imapid = findNextRing(miCurMapId);
                if (imapid == -1)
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
            @Override
            public void onClick(View v)
            {
                stopPlay();
                // Builds the dialog directly rather than through showDialog, so every tap makes a
                // new dialog with miType back at 0.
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
                // An empty path matches no MediaStore row, so a missing file leads to the warning
                // toast.
                String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();

                GenUtil.systemPrint("strTmp = " + strTmp);

                // Looks up the audio row whose DATA column equals the file path; such a row exists
                // once the media scanner has indexed the file or addRingtone has inserted it.
                Cursor cursor = MyPlayerActivity.this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.Audio.Media.DATA + "=?", new String[]
                            { strTmp }, null);

                GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    // Column 0 of the row is read as its id and appended to the external audio
                    // URI, which ChooseContactActivity receives as the intent data.
                    int id = cursor.getInt(0);
                    cursor.close();
                    Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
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

        // Polls the shared player each second and posts message 1 with the elapsed time cut to
        // whole seconds before formatting; for example 65400 ms becomes 65. The loop stops once
        // the thread is interrupted, by onDestroy or during sleep, because the catch sets the
        // interrupt flag again after sleep has cleared it.
        mProgressThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while (!Thread.currentThread().isInterrupted())
                {

                    int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
                    Message message = new Message();
                    message.what = 1;

                    if (mstrCurTotalTime.length() > 0)
                    {
                        message.obj = OtherUtil.FormatDuration((iMilliseconds / 1000));
                    }
                    else
                    {
                        message.obj = OtherUtil.FormatDuration((iMilliseconds / 1000));
                    }

                    // The text goes to the UI thread through the handler; no view is touched from
                    // this thread.
                    mMyHandler.sendMessage(message);

                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });

        // On completion the player is reset so the next play takes the setDataSource path, the
        // buttons return to the idle state, and message 2 draws 0:0 against the total.
        MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                try
                {
                    MyFavoriteActivity.mPlayer.reset();
                    mBtnPause.setEnabled(false);
                    mBtnStop.setEnabled(false);
                    mBtnPlay.setEnabled(true);

                    mMyHandler.sendEmptyMessage(2);
                }
                catch (Exception e)
                {}
            }
        });
    }

    private void play()
    {
        // The buttons change on the caller's thread, while the player work runs on a new thread so
        // that prepare does not block the UI.
        mBtnPlay.setEnabled(false);
        mBtnPause.setEnabled(true);
        mBtnStop.setEnabled(true);

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // After a pause the player still holds its prepared source, so start continues
                    // from where it stopped.
                    if (mbPause == true)
                    {
                        MyFavoriteActivity.mPlayer.start();
                        mbPause = false;
                    }
                    else
                    {
                        // Here the player must be in its reset state, which stopPlay,
                        // getCurPlayerDuration and the completion listener leave it in; any
                        // exception, such as a null mCurMP3File, is printed and the buttons keep
                        // their playing state.
                        MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
                        MyFavoriteActivity.mPlayer.prepare();
                        MyFavoriteActivity.mPlayer.start();

                        int iduration = MyFavoriteActivity.mPlayer.getDuration();

                        // A negative duration is clamped to 0 so the total shows zero.
                        if (iduration < 0)
                        {
                            iduration = 0;
                        }

                        // Replaces the total from getCurPlayerDuration with the one read during
                        // this prepare.
                        mstrCurTotalTime = OtherUtil.FormatDuration((iduration / 1000));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();

        // The progress thread is started at most once per activity; a Thread object cannot be
        // started twice, and once running it is stopped only when the activity is destroyed, so
        // it keeps polling even while nothing plays.
        if (mProgressThread != null && mProgressThread.isAlive() == false)
        {
            mProgressThread.start();
        }
    }

    private void stopPlay()
    {
        // Clearing mbPause makes the next play reload the source; stop runs only while playing,
        // and reset then returns the player to idle from any state.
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

    private void updateView()
    {
        // With an empty map both arrows are hidden and the info views keep what they showed
        // before.
        if (MyFavoriteActivity.mapRingtones.size() > 0)
        {
            Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
            if (curRing == null)
            {
                return;
            }
            // Arrow visibility uses the ring's own getIndex, not its position in mIds: an index of
            // 1 or less hides Prev, and an index equal to or above the map size hides Next. For
            // example, with 5 entries, index 5 hides Next and index 3 shows both.
            if (curRing.getIndex() <= 1)
            {
                mBtnPrev.setVisibility(View.GONE);
            }
            else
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
        else
        {
            mBtnPrev.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.GONE);
        }
    }

    private void updateRingInfo(Ringtone curRing)
    {
        // Sets the icon, then writes or reuses the storage copy and keeps it as mCurMP3File for
        // play, assign and set-as.
        mIvRingIcon.setBackgroundResource(curRing.getIconId());

        File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
        mCurMP3File = file;
        // releaseRingtone can return null, so the result is tested before it is used.
        Log.e("MyPlayer", "file=" + file);
        if (file != null && file.exists())
        {
            mTvTitle.setText(file.getName());
            mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
            mTvTitle1.setText(file.getName());

            // getCurPlayerDuration stops and resets the shared player first, so a clip that was
            // playing stops here; message 2 then draws 0:0 against the new total.
            mstrCurTotalTime = getCurPlayerDuration();
            mMyHandler.sendEmptyMessage(2);
        }
    }

    private int findNextRing(int imapid)
    {
        // Finds the position of imapid in mIds by a linear scan and returns the id after it, or -1
        // when the id is absent or last. For example, with mIds [4, 9, 2], 9 gives 2 and 2 gives
        // -1.
        int iRes = -1;

        int iCurIndex = -1;
        for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++)
        {
            if (MyFavoriteActivity.mIds.get(iIndex).intValue() == imapid)
            {
                iCurIndex = iIndex;

                break;
            }
        }

        if (iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1)
        {
            iRes = MyFavoriteActivity.mIds.get(iCurIndex + 1);
        }

        return iRes;
    }

    private int findPrevRing(int imapid)
    {

        // Mirror of findNextRing: returns the id before imapid, or -1 when it is first or absent;
        // with mIds [4, 9, 2], 9 gives 4 and 4 gives -1.
        int iRes = -1;

        int iCurIndex = -1;
        for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++)
        {
            if (MyFavoriteActivity.mIds.get(iIndex).intValue() == imapid)
            {
                iCurIndex = iIndex;

                break;
            }
        }

        if (iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size())
        {
            iRes = MyFavoriteActivity.mIds.get(iCurIndex - 1);
        }

        return iRes;
    }

    private String getCurPlayerDuration()
    {
        // Reads the duration by loading mCurMP3File into the shared player, preparing it and
        // resetting it again, then returns whole seconds formatted by OtherUtil, or an empty
        // string on failure. stopPlay runs first because setDataSource needs a player in its reset
        // state.
        try
        {
            stopPlay();
            MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
            MyFavoriteActivity.mPlayer.prepare();
            int iDuration = MyFavoriteActivity.mPlayer.getDuration();
            MyFavoriteActivity.mPlayer.reset();
            return OtherUtil.FormatDuration((iDuration / 1000));
        }
        catch (IllegalStateException e)
        {
            // The reset lets later calls start from idle after a failed state change.
            MyFavoriteActivity.mPlayer.reset();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        // These items repeat the Set as and Assign buttons; onOptionsItemSelected runs the same
        // steps as those listeners.
        menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
        menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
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

                // Same lookup as the assign button: the file path must match a MediaStore DATA row
                // before ChooseContactActivity is started.
                Cursor cursor = MyPlayerActivity.this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.Audio.Media.DATA + "=?", new String[]
                            { strTmp }, null);

                GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    int id = cursor.getInt(0);
                    cursor.close();
                    Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
                    intent.setData(localUri);
                    intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
                    startActivity(intent);
                }
                else
                {
                    String strMsg = getResources().getString(R.string.warning);

                    Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
                }
                break;
        }
        return true;
    }

    @Override
    protected AlertDialog onCreateDialog(int id)
    {
        AlertDialog.Builder builder;
        AlertDialog alertDialog;

        // Only id 1 builds a dialog; any other id returns null, and both callers in this class
        // pass 1.
        switch (id)
        {
            // ringtone
            case 1:
                builder = new AlertDialog.Builder(MyPlayerActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.ring_picker_title);

                // Resetting to 0 makes the preselected row and miType agree, so pressing OK
                // without a tap sets a ringtone.
                miType = 0;

                builder.setSingleChoiceItems(R.array.ring_types, miType, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which is the row index in R.array.ring_types, kept until OK is pressed.
                        miType = which;
                    }
                }).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        GenUtil.systemPrint("miType 1 = " + miType);
                        // Each case first checks that mCurMP3File is an existing regular file,
                        // then calls addAndSetRingtone with the matching RingtoneManager type and
                        // shows that type's success or failed tip.
                        switch (miType)
                        {
                            // ringtone ok
                            case 0:
                                File file = mCurMP3File;
                                GenUtil.systemPrint("file name input = " + file);
                                if (file != null && file.isFile() && file.exists())
                                {
                                    GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
                                            + RingtoneManager.TYPE_RINGTONE);
                                    Toast
                                            .makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000)
                                            .show();
                                }
                                else
                                {
                                    Toast
                                            .makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000)
                                            .show();
                                }
                                break;
                            // notification
                            case 1:
                                file = mCurMP3File;
                                if (file != null && file.isFile() && file.exists())
                                {
                                    Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed,
                                            1000).show();
                                }
                                else
                                {
                                    Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed,
                                            1000).show();
                                }
                                break;
                            // alarm
                            case 2:
                                file = mCurMP3File;
                                if (file != null && file.isFile() && file.exists())
                                {
                                    Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000)
                                            .show();
                                }
                                else
                                {
                                    Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000)
                                            .show();
                                }
                                break;
                        }

                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {}
                });

                alertDialog = builder.create();

                break;
            default:
                alertDialog = null;
                break;
        }

        return alertDialog;
    }

    // ringtone
    private boolean addAndSetRingtone(int mapId, int iType)
    {
        GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
        GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
        // Makes the URI inserted by addRingtone the system default for iType; returns false and
        // leaves the default unchanged when addRingtone yields null.
        boolean bRes = false;
        Uri localUri = addRingtone(mapId, iType);
        if (localUri != null)
        {
            RingtoneManager.setActualDefaultRingtoneUri(MyPlayerActivity.this, iType, localUri);
            bRes = true;
        }
        return bRes;
    }

    // ringtone
    private Uri addRingtone(int imapId, int iType)
    {
        // Copies the current file into the per-type folder, replaces any MediaStore row for that
        // copy's path with a new one flagged for iType, and returns the new row's URI; any
        // exception gives null.
        Uri uri = null;
        try
        {
            // This local shadows the field: from here on mCurMP3File means the per-type copy,
            // while this.mCurMP3File is the storage copy it was made from.
            File mCurMP3File = getMp3File(iType, this.mCurMP3File);
            // getMp3File returns the path even when copying failed, so existence is checked before
            // any MediaStore work.
            if (!mCurMP3File.exists())
            {
                return null;
            }
            GenUtil.systemPrint("addRingtone inside  iType = " + iType);
            GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
            Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);
            ContentValues localContentValues = new ContentValues();
            localContentValues.put(MediaStore.MediaColumns.DATA, mCurMP3File.getAbsolutePath());
            localContentValues.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle(iType));
            localContentValues.put(MediaStore.MediaColumns.SIZE, mCurMP3File.length());
            localContentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            // Exactly one of the alarm, notification and ringtone flags is set true and music is
            // false, so the row is marked only as the chosen kind of sound.
            if (iType == RingtoneManager.TYPE_ALARM)
            {
                localContentValues.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
                localContentValues.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
                localContentValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
                localContentValues.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
            }
            else if (iType == RingtoneManager.TYPE_NOTIFICATION)
            {
                localContentValues.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
                localContentValues.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
                localContentValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
                localContentValues.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
            }
            else if (iType == RingtoneManager.TYPE_RINGTONE)
            {
                localContentValues.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
                localContentValues.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
                localContentValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                localContentValues.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
                GenUtil.systemPrint("TYPE_RINGTONE inside");
            }

            // getContentUriForPath picks the internal or external audio table from the path.
            Uri uri1 = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File.getAbsolutePath());

            String absolutePath = mCurMP3File.getAbsolutePath();
            // Any row already holding this path is deleted first, so repeated set-as presses leave
            // one row per copied file.
            this.getContentResolver().delete(uri1, MediaStore.MediaColumns.DATA + "=?", new String[]
                { absolutePath });

            uri = this.getContentResolver().insert(uri1, localContentValues);
        }
        catch (Exception e)
        {

        }
        return uri;
    }

    public File getMp3File(int type, File fileInput)
    {
        // Builds root, a fixed folder, the app name, the type's _set folder and the input's file
        // name, copies the input there when no file exists yet, and returns that path. The root is
        // a fixed string chosen by the external storage state. For example, Soft_Bell7.mp3 as a
        // ringtone maps to ringtones_set/Soft_Bell7.mp3; an unknown type returns fileInput
        // unchanged.
        String strDir = "";

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            strDir = "/sdcard";
        }
        else
        {
            strDir = "/data";
        }

        String strAppName = getResources().getString(R.string.app_name);
        strDir += "/SapidRingtone/" + strAppName;
        File fileoutput = null;
        String strTmp = "";

        switch (type)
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

            default:
                fileoutput = fileInput;
                break;
        }

        GenUtil.systemPrint("strTmp = " + strTmp);
        if (strTmp.equals("") == false)
        {
            // An existing copy is kept as it is, so each name is copied once per type folder.
            if (FileUtil.fileExist(strTmp) == false)
            {
                try
                {
                    // A copy failure is printed and the path is still returned; addRingtone then
                    // checks that it exists.
                    FileUtil.copyFile(fileInput.getAbsolutePath(), strTmp);
                }
                catch (Exception e)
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
        // Wraps FileUtil.createFolders so that a failure is printed and logged but never thrown to
        // getMp3File.
        try
        {
            FileUtil.createFolders(strFoldPath);
            GenUtil.systemPrint("created strFoldPath = " + strFoldPath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            GenUtil.systemPrint("falied strFoldPath = " + strFoldPath);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Interrupting ends the progress loop at its next check or during its sleep.
        if (mProgressThread != null)
        {
            mProgressThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back stops and resets the shared player before the default handling closes the activity,
        // because the player is a static field of MyFavoriteActivity and stays alive after this
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            stopPlay();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the time display on the UI thread: message 1 draws the elapsed string carried in
     * obj, a slash and mstrCurTotalTime, and message 2 draws 0:0 against that total.
     */
    class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    // The view is checked for null before the text is set on it.
                    if (mTvTimePairs != null)
                    {
                        mTvTimePairs.setText(((String) msg.obj) + "/" + mstrCurTotalTime);
                    }

                    break;

                case 2:
                    if (mTvTimePairs != null)
                    {
                        mTvTimePairs.setText("0:0" + "/" + mstrCurTotalTime);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
