/*
 * Shows and plays one ringtone from the list held in MyFavoriteActivity, steps to the previous or
 * next entry, and lets the user make it the default ringtone, notification or alarm sound, or pass
 * it to ChooseContactActivity. Every action works on the static player MyFavoriteActivity.mPlayer
 * and on mCurMP3File. mCurMP3File is the copy that updateRingInfo writes out of the raw resource
 * whenever the current map id changes. Playback is prepared on a short-lived thread, while a
 * long-lived progress thread posts the position each second to MyHandler, which writes the time
 * label on the UI thread. Setting a default copies the file into a per-type folder, records it in
 * MediaStore and hands the new URI to RingtoneManager.
 */
package com.calmeTix;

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

    private AdView adView; // 广告条实例

    /**
     * Created in onCreate on the main thread, so its messages are handled there; the progress
     * thread and the completion listener reach the time label only through it.
     */
    private MyHandler mMyHandler;
    /**
     * Set by the pause button so the next play() resumes the prepared player with start() instead
     * of loading the file again; stopPlay and a resumed play clear it.
     */
    private boolean mbPause = false;
    /**
     * Key into MyFavoriteActivity.mapRingtones for the ringtone on screen; the Prev and Next
     * buttons replace it with a neighbour taken from MyFavoriteActivity.mIds.
     */
    private int miCurMapId;
    /**
     * Row picked in the set-as dialog: 0 ringtone, 1 notification, 2 alarm, matching the three
     * cases the OK button handles.
     */
    private int miType;

    public static final int MENU_SETAS = Menu.FIRST + 9;
    public static final int MENU_ASSIGN = Menu.FIRST + 10;

    /**
     * Copy of the current ringtone written by releaseRingtone; it is null when that copy failed,
     * and then the play, set-as and contact actions have no file to use.
     */
    private File mCurMP3File;
    /**
     * Formatted length of the current file, written by updateRingInfo and by the play thread and
     * read by MyHandler; it is empty until a duration has been measured.
     */
    private String mstrCurTotalTime = "";

    // player progress
    private Thread mProgressThread = null;// 播放进度条线程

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

        // Slot 3 of SplashActivity.mAdsList holds this screen's banner ad unit; with fewer than
        // four entries no banner is added and adView stays null.
        int iIndex = 3;
        if (SplashActivity.mAdsList.size() > iIndex) {
            String sAds = SplashActivity.mAdsList.get(iIndex);
            Log.v("SplashActivity", "sAds  = " + sAds);

            adView = new AdView(this, AdSize.BANNER, sAds); // 横幅
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
            layout.addView(adView);
            AdRequest request = new AdRequest();
            adView.loadAd(request);
        }

        // A missing extra gives id 0; if that id has no entry in mapRingtones, initView wires no
        // listeners and updateView leaves the ringtone labels untouched.
        miCurMapId = getIntent().getIntExtra("map_id", 0);
        mMyHandler = new MyHandler();

        // initView must run before updateView: it installs the completion listener and creates the
        // progress thread, and updateView then writes the file and measures its length through the
        // same player.
        initView();

        updateView();

        GenUtil.systemPrint("miType initialized miType = " + miType);

        // Starts playback at once; play() also starts the progress thread that initView created.
        if (MyFavoriteActivity.mPlayer != null) {
            // we need play music
            play();
        }

    }

    /**
     * Writes the raw resource of ringtone imapId to the path from getFile and returns that File,
     * or null when any step inside the try throws. An existing file is kept as it is, so a
     * repeated visit reuses the first copy and sends no scan broadcast. The resource is read into
     * one array sized by available(), using a single read() call.
     */
    private File releaseRingtone(int imapId, int iType) {
        File localFile = null;
        Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
        Log.e("devlog", "ring=" + localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
        InputStream isr = this.getResources().openRawResource(localRing.getRingoneId());
        FileOutputStream fos = null;
        try {
            byte[] arrFile = new byte[(int) isr.available()];
            isr.read(arrFile);
            isr.close();
            localFile = getFile(imapId, iType);
            if (!localFile.exists()) { // do not delete exited file
                GenUtil.systemPrint("new file, will create " + localFile.getName());
                // mkdirs creates every missing level, for example SapidRingtone, the app folder
                // and the type folder, on the first copy.
                if (!localFile.getParentFile().exists()) {
                    localFile.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(localFile);
                fos.write(arrFile);
                fos.flush();
                fos.close();
                // send broadcast to notice UI
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile));
                // The scan broadcast asks the media scanner to index the new file so MediaStore
                // gets a row for it, which the contact action later looks up by path.
                sendBroadcast(localIntent);
            } else {
                GenUtil.systemPrint("old file, will not create " + localFile.getName());
            }
        } catch (Exception e1) {
            // Returning null makes updateRingInfo skip the labels and leaves mCurMP3File null.
            localFile = null;
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return localFile;
    }

    /**
     * Builds the copy's path as storage root + /SapidRingtone/<app name> + type folder + title +
     * map id + .mp3. For example, a type-1 ringtone whose title is "Soft Bell" with id 7 ends in
     * /ringtones/Soft_Bell7.mp3. Returns null when iIndex has no entry in mapRingtones.
     */
    private File getFile(int iIndex, int iType) {
        StringBuffer sbLocal = new StringBuffer();
        File localFile;
        // Falls back to the app's files folder when OtherUtil reports no external storage.
        if (!OtherUtil.hasStorage()) {
            localFile = getFilesDir();
        } else {
            localFile = Environment.getExternalStorageDirectory();
        }

        sbLocal.append(localFile.getAbsolutePath());
        String strAppName = getResources().getString(R.string.app_name);
        sbLocal.append("/SapidRingtone/" + strAppName);
        // Only types 1, 2 and 4, which are the RingtoneManager ringtone, notification and alarm
        // constants, add a subfolder.
        switch (iType) {
        case 1:
            sbLocal.append("/ringtones/");
            break;
        case 2:
            sbLocal.append("/notifications/");
            break;
        case 4:
            sbLocal.append("/alarms/");
            break;
        }
        Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(iIndex);
        if (localRingtone == null) {
            localFile = null;
        } else {
            sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
            // Appending the id keeps two ringtones with the same title from sharing one file.
            sbLocal.append(iIndex);
            sbLocal.append(".mp3");
            localFile = new File(sbLocal.toString());
        }
        return localFile;
    }

    /**
     * Wires the buttons, the progress thread and the completion listener for the current ringtone;
     * all of it is skipped when miCurMapId has no entry, so mProgressThread then stays null.
     */
    private void initView() {
        Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
        if (null != ring) {
            Log.e("devlog", "index=" + ring.getIndex() + ", size=" + MyFavoriteActivity.mapRingtones.size());
            // Only Play starts enabled; play(), pause, stopPlay and the completion listener then
            // keep exactly one of Play or Pause enabled at a time.
            mBtnPause.setEnabled(false);
            mBtnStop.setEnabled(false);
            mBtnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (null != MyFavoriteActivity.mPlayer) {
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
                    // Marks the paused state so the next play() calls start() rather than
                    // setDataSource, which MediaPlayer rejects on a player that already holds a
                    // source.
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
                    // Stopping first resets the player to idle, so play() can load the neighbour's
                    // file with setDataSource.
                    stopPlay();
                    int imapid = findPrevRing(miCurMapId);
                    // -1 means the current id is first in mIds or is not in it at all.
                    if (imapid == -1) {
                        Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
                    } else {
                        // updateView copies and measures the new file before play() reads
                        // mCurMP3File.
                        miCurMapId = imapid;
                        updateView();
                        if (null != MyFavoriteActivity.mPlayer) {
                            play();
                        }
                    }
                }
            });
            mBtnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopPlay();
                    int imapid = findNextRing(miCurMapId);
                    // -1 means the current id is last in mIds or is missing from it.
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
            mBtnSetAs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopPlay();
                    // Stops playback before the type dialog opens; onCreateDialog(1) builds a
                    // fresh dialog on each click.
                    AlertDialog dialog = onCreateDialog(1);
                    dialog.show();
                }
            });

            mBtnSetContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopPlay();
                    Intent intent = new Intent();
                    // An empty path matches no MediaStore row, so a missing copy ends in the
                    // warning toast.
                    String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
                    GenUtil.systemPrint("strTmp = " + strTmp);
                    // Looks up the MediaStore row whose _data column equals the copy's path; that
                    // row is what the scan requested in releaseRingtone is there to create.
                    Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { strTmp }, null);
                    GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // Column 0 is taken as the row id and appended to the external audio URI,
                        // forming the content URI passed to ChooseContactActivity.
                        int id = cursor.getInt(0);
                        cursor.close();
                        Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
                        intent.setData(localUri);
                        intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
                        MyPlayerActivity.this.startActivity(intent);
                    } else {
                        String strMsg = getResources().getString(R.string.warning);
                        Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
                    }

                }

            });
            // Polls the shared player once a second and posts message 1 with the elapsed time,
            // e.g. a position of 83500 ms becomes FormatDuration(83) before it reaches the
            // handler. The loop ends when the thread is interrupted in onDestroy.
            mProgressThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (!Thread.currentThread().isInterrupted()) {
                        int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
                        Message message = new Message();
                        message.what = 1;
                        if (mstrCurTotalTime.length() > 0) {
                            message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
                        } else {
                            message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
                        }
                        // Views may only be touched on the UI thread, so the text goes through
                        // mMyHandler instead of being set here.
                        mMyHandler.sendMessage(message);
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Needed because sleep() clears the interrupted flag when it throws,
                            // so the while test alone would keep looping after onDestroy
                            // interrupts the thread.
                            break;
                        }

                    }
                }

            });
            // Registered on the shared player, so it replaces any completion listener set on that
            // player before.
            MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        // Reset returns the player to idle so the next play() can call
                        // setDataSource again with the same file.
                        MyFavoriteActivity.mPlayer.reset();
                        mBtnPause.setEnabled(false);
                        mBtnStop.setEnabled(false);
                        mBtnPlay.setEnabled(true);

                        // Resets the label to zero elapsed time over the stored total.
                        mMyHandler.sendEmptyMessage(2);

                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Updates the buttons at once, then does the slow player work on a new thread. With mbPause
     * set it resumes the paused player; otherwise it loads mCurMP3File, prepares, starts and
     * stores the total length. Exceptions in that thread are only printed.
     */
    private void play() {
        mBtnPlay.setEnabled(false);
        mBtnPause.setEnabled(true);
        mBtnStop.setEnabled(true);
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (mbPause) {
                        MyFavoriteActivity.mPlayer.start();
                        mbPause = false;
                    } else {
                        MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
                        MyFavoriteActivity.mPlayer.prepare();
                        MyFavoriteActivity.mPlayer.start();
                        // Negative values from getDuration are clamped to 0; for example, 95400 ms
                        // is then formatted as FormatDuration(95).
                        int iduration = MyFavoriteActivity.mPlayer.getDuration();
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
        // The progress thread is created once in initView and started by the first play(); the
        // isAlive check keeps later calls from starting it again while it runs.
        if (mProgressThread != null && !mProgressThread.isAlive()) {
            mProgressThread.start();
        }
    }

    /**
     * Returns the shared player to idle and the buttons to the stopped layout; clearing mbPause
     * makes the next play() load the file from scratch. Reset runs even when nothing is playing,
     * so it also discards a paused or prepared state.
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
     * Shows Prev only when the ringtone's index is above 1, and Next only while the index is below
     * the map size. For example, with 5 ringtones, index 1 hides Prev and index 5 hides Next.
     * These tests use Ringtone.getIndex, while the Prev and Next buttons step through
     * MyFavoriteActivity.mIds.
     */
    private void updateView() {
        if (MyFavoriteActivity.mapRingtones.size() > 0) {
            Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
            if (null != curRing) {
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
        } else {
            mBtnPrev.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.GONE);
        }
    }

    /**
     * Always copies under the ringtone type, whatever type is later chosen in the dialog;
     * getMp3File makes the per-type copy from this file.
     */
    private void updateRingInfo(Ringtone curRing) {
        mIvRingIcon.setBackgroundResource(curRing.getIconId());
        File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
        mCurMP3File = file;
        Log.e("devlog", "file=" + (file == null ? null : file.getAbsolutePath()));
        if (file != null && file.exists()) {
            mTvTitle.setText(file.getName());
            mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
            mTvTitle1.setText(file.getName());
            // Loads the file into the shared player to read its length, which through stopPlay
            // also stops anything playing.
            mstrCurTotalTime = getCurPlayerDuration();
            mMyHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Runs on the main thread's looper because it is built in onCreate. Message 1 carries the
     * formatted elapsed time in obj and shows it over mstrCurTotalTime; message 2 has no payload
     * and shows 0:0 as the elapsed part.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                if (mTvTimePairs != null) {
                    mTvTimePairs.setText((String) msg.obj + "/" + mstrCurTotalTime);
                }
                break;
            case 2:
                if (mTvTimePairs != null) {
                    mTvTimePairs.setText("0:0" + "/" + mstrCurTotalTime);
                }
                break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Linear search for imapid in MyFavoriteActivity.mIds that returns the id after it. For
     * example, with mIds [4, 9, 2] and imapid 9 the result is 2, while 2 or an absent id give -1.
     * Only the first match counts.
     */
    private int findNextRing(int imapid) {
        int iRes = -1;
        int iCurIndex = -1;

        // find the index
        for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
            if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
                iCurIndex = iIndex;
                break;
            }
        }
        if (iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1) {
            iRes = MyFavoriteActivity.mIds.get(iCurIndex + 1);
        }
        return iRes;
    }

    /**
     * Mirror of findNextRing: with mIds [4, 9, 2], 9 gives 4, while 4 or an absent id give -1
     * because the match must lie past position 0.
     */
    private int findPrevRing(int imapid) {
        int iRes = -1;
        int iCurIndex = -1;

        // find the index
        for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
            if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
                iCurIndex = iIndex;
                break;
            }
        }
        if (iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size()) {
            iRes = MyFavoriteActivity.mIds.get(iCurIndex - 1);
        }
        return iRes;
    }

    /**
     * Measures the current file by preparing it on the shared player and resetting it right after,
     * returning "" on an IllegalStateException or IOException. Because it calls stopPlay first,
     * anything playing stops and mbPause is cleared. An IllegalStateException also resets the
     * player; an IOException is only printed.
     */
    private String getCurPlayerDuration() {
        String strRes = "";
        try {
            stopPlay();
            MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
            MyFavoriteActivity.mPlayer.prepare();
            int iduration = MyFavoriteActivity.mPlayer.getDuration();
            MyFavoriteActivity.mPlayer.reset();

            // Integer division drops the milliseconds: 83900 ms becomes FormatDuration(83).
            strRes = OtherUtil.FormatDuration(iduration / 1000);
        } catch (IllegalStateException e) {
            MyFavoriteActivity.mPlayer.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strRes;
    }

    /*
     * (non Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu items repeat the Set-as and Set-contact buttons with the same steps.
        menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
        menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);

        return true;
    }

    /*
     * (non Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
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
        // Same steps as the contact button: stop, find the copy's MediaStore row by path, then
        // open ChooseContactActivity with its content URI or show the warning.
        case MENU_ASSIGN:
            stopPlay();
            Intent intent = new Intent();
            String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
            GenUtil.systemPrint("strTmp = " + strTmp);
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { strTmp }, null);
            GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int id = cursor.getInt(0);
                cursor.close();
                Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
                intent.setData(localUri);
                intent.setClass(this, ChooseContactActivity.class);
                startActivity(intent);
            } else {
                String strMsg = getResources().getString(R.string.warning);
                Toast.makeText(this, strMsg, 5000).show();
            }
            break;
        }
        return true;
    }

    /*
     * (non Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected AlertDialog onCreateDialog(int iParam) {
        // Only id 1 builds a dialog and any other id returns null; both callers here pass 1.
        AlertDialog dialog = null;
        switch (iParam) {
        case 1:
            AlertDialog.Builder builder = new AlertDialog.Builder(MyPlayerActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.ring_picker_title);
            // Reset to the first row each time so the checked row and miType agree when the dialog
            // opens.
            miType = 0;
            builder.setSingleChoiceItems(R.array.ring_types, miType, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    miType = i;
                }
            }).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    GenUtil.systemPrint("miType 1 = " + miType);
                    // Rows 0, 1 and 2 of R.array.ring_types map to TYPE_RINGTONE,
                    // TYPE_NOTIFICATION and TYPE_ALARM; the toast reports whether
                    // addAndSetRingtone produced a URI.
                    switch (miType) {
                    case 0:
                        File file = mCurMP3File;
                        GenUtil.systemPrint("file name input = " + file);
                        // The isFile and exists checks rule out a missing copy or a directory
                        // before anything is written.
                        if (file != null && file.isFile() && file.exists()) {
                            GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
                            Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000).show();
                        } else {
                            Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
                        }
                        break;
                    case 1:
                        File fileNotification = mCurMP3File;
                        if (fileNotification != null && fileNotification.isFile() && fileNotification.exists()) {
                            Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000).show();
                        } else {
                            Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
                        }
                        break;
                    case 2:
                        File fileAlarm = mCurMP3File;
                        if (fileAlarm != null && fileAlarm.isFile() && fileAlarm.exists()) {
                            Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000).show();
                        } else {
                            Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
                        }
                        break;
                    }
                }
            }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            dialog = builder.create();
            break;

        }
        return dialog;
    }

    // ringtone: RingtoneManager type (1 ringtone, 2 notification, 4 alarm)
    private boolean addAndSetRingtone(int imapId, int ringtone) {
        // Succeeds only when addRingtone returns a MediaStore URI, which
        // setActualDefaultRingtoneUri then makes the system default for that type; that call needs
        // permission to write system settings.
        GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
        GenUtil.systemPrint("addAndSetRingtone iType = " + ringtone);
        boolean result = false;
        Uri uri = addRingtone(imapId, ringtone);
        if (null != uri) {
            RingtoneManager.setActualDefaultRingtoneUri(this, ringtone, uri);
            result = true;
        }

        return result;
    }

    /**
     * Makes the per-type copy through getMp3File, then replaces any MediaStore row for that path
     * with one whose flags mark only the chosen use. Returns the inserted row's URI, or null if
     * the copy is absent or any step throws.
     */
    private Uri addRingtone(int imapId, int ringtone) {
        Uri result = null;
        try {
            File f = getMp3File(ringtone, mCurMP3File);
            // f is the copy in the *_set folder; if copying failed it does not exist and nothing
            // is recorded.
            if (!f.exists()) {
                return null;
            }
            GenUtil.systemPrint("addRingtone inside  iType = " + ringtone);
            GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);

            Ringtone ringTing = MyFavoriteActivity.mapRingtones.get(imapId);

            ContentValues values = new ContentValues();

            values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, ringTing.getTitle(ringtone));
            values.put(MediaStore.MediaColumns.SIZE, f.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            // For each of the three types passed in here exactly one flag is true, so the sound is
            // listed for a single use, and IS_MUSIC false keeps it out of music lists.
            if (ringtone == RingtoneManager.TYPE_ALARM) {
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            } else if (ringtone == RingtoneManager.TYPE_NOTIFICATION) {
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            } else if (ringtone == RingtoneManager.TYPE_RINGTONE) {
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                GenUtil.systemPrint("TYPE_RINGTONE inside");
            }

            // getContentUriForPath picks the internal or external audio table from where the path
            // lies.
            Uri filesTableUri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
            // delete the same file record so it is not listed twice
            final String filePath = f.getAbsolutePath();
            getContentResolver().delete(filesTableUri, "_data=?", new String[] { filePath });
            // insert the values into the provider
            result = getContentResolver().insert(filesTableUri, values);

        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Returns a copy of fileInput inside a per-type *_set folder under /sdcard or /data, copying
     * it only when that path is not already taken; other types return fileInput itself. For
     * example, type 2 and Soft_Bell7.mp3 give /sdcard/SapidRingtone/<app
     * name>/notifications_set/Soft_Bell7.mp3 when storage is mounted. A failed copy is only
     * printed, so the returned File may not exist, which addRingtone checks.
     */
    public File getMp3File(int type, File fileInput) {
        // put the mp3 file to sdcard.
        String strDir = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            strDir = "/sdcard";
        } else {
            strDir = "/data";
        }
        String strAppName = getResources().getString(R.string.app_name);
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
        // strTmp stays empty only in the default case, where the input file is returned unchanged.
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
     * Failures are printed and swallowed; a missing folder shows up later as a failed copy in
     * getMp3File.
     */
    public void createFolder(String strFoldPath) {
        // 创建文件夹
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
        // Interrupting ends the progress loop, either at the while test or through the sleep
        // exception; the shared player itself is left as it is.
        if (mProgressThread != null) {
            mProgressThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops and resets the shared player before the default back handling runs, so the
        // sound does not keep playing after leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopPlay();
        }
        return super.onKeyDown(keyCode, event);
    }

}
