/*
 * Holds at most one MediaPlayer for the process through a lazily created singleton. Each start
 * method first calls stopMusic, so starting new audio releases the previous player before the next
 * is created. The player can loop the bundled alarm sound, loop a ringtone Uri, or play one region
 * of an asset file once.
 */
package mellario.com.digitalclockdomo.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.File;

import mellario.com.digitalclockdomo.R;

public class MusicPlayUtil {
    private  MediaPlayer mMediaPlayer;
    private File musicFile;

    private static MusicPlayUtil instance = null;

    private MusicPlayUtil(){}

    public static MusicPlayUtil getInstance(){
        if (instance == null){
            synchronized (MusicPlayUtil.class){
                if (instance == null){
                    instance = new MusicPlayUtil();
                }
            }
        }
        return instance;
    }

    private String musicPath = "/sdcard/ftpdata/Apologize.mp3";

    public MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }

    public void playMusic(final Context context){
        stopMusic();
        try {
            // MediaPlayer.create returns an already prepared player, or null on failure, in which
            // case nothing plays.
            mMediaPlayer = MediaPlayer.create(context, R.raw.alarm_ring);
            if (mMediaPlayer != null){
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void startRing(Uri uri, final Context context){
        stopMusic();
        try {
            // A null uri only stops whatever was playing.
            if (uri != null){
                mMediaPlayer = MediaPlayer.create(context, uri);
                if (mMediaPlayer != null){
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.start();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void startRes(AssetFileDescriptor assetFileDescriptor){
        stopMusic();
        try {
            if (assetFileDescriptor != null){
                mMediaPlayer = new MediaPlayer();
                // Offset and length limit playback to the descriptor's region, so one asset inside
                // a packed file plays alone; this player is prepared synchronously and does not
                // loop.
                mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),assetFileDescriptor.getStartOffset(),assetFileDescriptor.getLength());
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void stopMusic(){
        // A player that is currently playing is stopped first. Any player is then released and
        // the reference cleared.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public Uri getSystemDefaultRingtoneUri(Context context) {
        return RingtoneManager.getActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_RINGTONE);
    }

    public boolean isPlaying(){
        // False when no player is held, for example after stopMusic.
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }
}
