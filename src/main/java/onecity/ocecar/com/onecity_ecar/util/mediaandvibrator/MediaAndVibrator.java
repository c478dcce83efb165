/*
 * Plays a looping alarm sound from the asset animal/voice.mp3 and a repeating vibration through
 * one lazily created shared instance. initMediaAndVibrator must run before startMedia or
 * startVibrator, because it creates the player and fetches the Vibrator. The static counters num
 * and Vnum count starts not yet matched by a stop. Each stop decrements its counter, and only the
 * call that brings it to zero stops the sound or the vibration.
 */
package onecity.ocecar.com.onecity_ecar.util.mediaandvibrator;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.io.IOException;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;

public class MediaAndVibrator {
    private static MediaAndVibrator mMediaAndVibrator = null;
    public static int num = 0;
    public static int Vnum = 0;
    public Context mContext;
    private MediaPlayer mediaPlayer;
    private AssetManager manager;
    private Vibrator mVibrator;

    private MediaAndVibrator() {

    }

    private MediaAndVibrator(Context context) {
        mContext = context;
    }

    /**
     * 通过双重校验锁的单例模式获取MediaAndVibrator的实例
     * @param context
     * @return
     */
    public static MediaAndVibrator getMediaAndVibrator(Context context) {
        if (mMediaAndVibrator == null) {
            synchronized (String.class) {
                if (mMediaAndVibrator == null) {
                    // Only the first call's context is kept; contexts passed to later calls are
                    // ignored.
                    mMediaAndVibrator = new MediaAndVibrator(context);
                }
            }
        }
        return mMediaAndVibrator;
    }

    public void initMediaAndVibrator() {
        // A second alarm screen replaces the player, so the one that may still ring is released.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        manager = mContext.getResources().getAssets();
        try {
            AssetFileDescriptor assetFileDescriptor = manager.openFd("animal/voice.mp3");
            // The offset and declared length limit playback to the sound's region inside the
            // packaged file.
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getDeclaredLength());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            DebugerUtils.debug("the Mediaplayer is error");
        }

        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void startMedia() {
        DebugerUtils.debug("-----startMedia-------当前num值-----》" + num);
        num++;
        mediaPlayer.start();
        // Restarting on completion loops the sound until it is stopped; each call replaces the
        // previous listener.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                MediaAndVibrator.this.mediaPlayer.start();
            }
        });
    }

    public void startVibrator() {
        Vnum++;
        // Durations are in milliseconds: wait 400, vibrate 800, pause 1200, vibrate 1600; repeat
        // index 2 loops from the 1200 ms pause onward until cancel().
        mVibrator.vibrate(new long[]{400, 800, 1200, 1600}, 2);
    }

    public void stopMidiaPlyer() {
        num--;
        DebugerUtils.debug("-----stopMidiaPlyer-------当前num值-----》" + num);
        if (mContext != null) {
            if (num == 0) {
                // After release the player cannot start again until initMediaAndVibrator builds a
                // new one.
                mediaPlayer.stop();
                mediaPlayer.release();
            } else {
                DebugerUtils.debug("-----stopMidiaPlyer-----不是最后的页面--");
            }
        }
    }

    public void stopVibrator() {
        Vnum--;
        if (mContext != null) {
            // The vibration likewise continues while other starts remain unmatched.
            if (Vnum == 0) {
                mVibrator.cancel();
            } else {
                DebugerUtils.debug("-----stopVibrator-----不是最后的页面--");
            }
        }
    }
}
