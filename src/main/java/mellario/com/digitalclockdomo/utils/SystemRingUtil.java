/*
 * Lists system sounds through RingtoneManager and device audio files through MediaStore, returning
 * Ringtone objects, titles, URIs or MusicInfo records. Each method creates its own RingtoneManager
 * for the stored Context, sets the sound type, walks or indexes the cursor and closes it, so no
 * cursor is shared between calls. RingtoneManager cursor columns 0, 1 and 2 are read as id, title
 * and URI, the positions RingtoneManager names ID_COLUMN_INDEX, TITLE_COLUMN_INDEX and
 * URI_COLUMN_INDEX. The MediaStore cursor is read by column name instead.
 */
package mellario.com.digitalclockdomo.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mellario.com.digitalclockdomo.bean.MusicInfo;

public class SystemRingUtil {
    /**
     * Context used to build every RingtoneManager and to reach the ContentResolver.
     */
    private Context mContext;

    public SystemRingUtil(Context pContext) {
        mContext = pContext;
    }

    //获取系统铃声列表
    public List<Ringtone> getRingToneList(int type) {
        // type is a RingtoneManager TYPE_ constant; one Ringtone is fetched for each cursor row,
        // by position.
        List<Ringtone> mRingList = new ArrayList<Ringtone>();
        // TYPE_ALL:所有系统声音
        // TYPE_ALARM:系统闹钟铃声
        // TYPE_NOTIFICATION:系统通知铃声
        // TYPE_RINGTONE:系统来电铃声
        RingtoneManager mRingtoneManager = new RingtoneManager(mContext);
        // setType must come before getCursor because the type decides which sounds the cursor
        // lists.
        mRingtoneManager.setType(type);
        Cursor mCursor = mRingtoneManager.getCursor();
        // getRingtone(i) looks up the row by position itself, so the loop never moves mCursor.
        for (int i = 0; i < mCursor.getCount(); i++) {
            mRingList.add(mRingtoneManager.getRingtone(i));
        }
        mCursor.close();
        return mRingList;
    }

    //获取系统来电铃声标题列表
    public List<String> getRingToneTitleList() {
        List<String> mRingList = new ArrayList<String>();
        RingtoneManager mRingtoneManager = new RingtoneManager(mContext);
        mRingtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor mCursor = mRingtoneManager.getCursor();
        // moveToFirst returns false for an empty cursor, which leaves the list empty; column 1
        // holds each title.
        if (mCursor.moveToFirst()) {
            do {
                mRingList.add(mCursor.getString(1));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mRingList;
    }


    //获取系统来电铃声列表
    public List<MusicInfo> getAllRingToneList() {
        List<MusicInfo> mRingList = new ArrayList<MusicInfo>();
        RingtoneManager mRingtoneManager = new RingtoneManager(mContext);
        mRingtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor mCursor = mRingtoneManager.getCursor();


        // The cursor starts before the first row, and moveToNext runs before each read, so the
        // loop visits rows 0 through count-1.
        for (int i = 0; i < mCursor.getCount(); i++) {
            mCursor.moveToNext();
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.setmId(mCursor.getInt(0));
            Log.d("music", "id----" + mCursor.getString(0));
            musicInfo.setmTitle(mCursor.getString(1));
            Log.d("music", "title----" + mCursor.getString(1));
            musicInfo.setmUri(mCursor.getString(2));
            Log.d("music", "uri----" + mCursor.getString(2));

            mRingList.add(musicInfo);
        }


        // Logs the system default ringtone URI; this is the only place getSystemDefaultRingtoneUri
        // is called.
        Log.d("music", "1111111uri----" + getSystemDefaultRingtoneUri(mContext));
        mCursor.close();
        return mRingList;
    }


    /**
     * 获取系统默认来电铃声
     *
     * @param context
     * @return
     */
    private Uri getSystemDefaultRingtoneUri(Context context) {
        // getActualDefaultRingtoneUri can return null when no default ringtone is set.
        return RingtoneManager.getActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_RINGTONE);

    }

    //根据position从系统铃声中获取一个铃声
    public Uri getRingtoneUriPath(int pos) {
        Uri uri = null;
        RingtoneManager mRingtoneManager = new RingtoneManager(mContext);
        mRingtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor mCursor = mRingtoneManager.getCursor();
        // pos is a row index in the TYPE_RINGTONE list, the same numbering that
        // getRingToneTitleList and getAllRingToneList follow.
        uri = mRingtoneManager.getRingtoneUri(pos);
        mCursor.close();
        return uri;
    }


    /**
     * 利用ContentProvider扫描手机中的音频
     */
    public List<MusicInfo> getMusicInfos() {

        // Queries all columns of external audio in MediaStore's default sort order. A null cursor
        // makes the method return null rather than an empty list, so callers must handle both
        // cases.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);

        List<MusicInfo> musicInfos = new ArrayList<>();

        if (cursor != null) {

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                MusicInfo musicInfo = new MusicInfo();

                // Columns are looked up by name. DATA holds the file path, which is stored as the
                // MusicInfo URI string.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                Log.d("music", "id****" + id + "title****" + title + "url****" + url);

                musicInfo.setmId(id);
                musicInfo.setmTitle(title);
                musicInfo.setmUri(url);
                musicInfos.add(musicInfo);
            }

            cursor.close();
        } else {
            musicInfos = null;
        }
        return musicInfos;


    }

}
