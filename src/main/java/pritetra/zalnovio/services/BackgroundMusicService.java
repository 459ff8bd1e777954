package pritetra.zalnovio.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Binder;
import android.os.IBinder;
import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * Plays the board music and the sound effects of Main, which binds to it. The music follows the
 * "music" setting (off by default), the effects the "sound" setting (on by default), both in the
 * "app_settings" preferences.
 */
public class BackgroundMusicService extends Service {

    private final IBinder binder = new LocalBinder();

    private SharedPreferences settings;
    private boolean isMusicEnabled;
    private boolean isSoundEnabled;

    // board music
    private MediaPlayer musicPlayer;
    private int musicBoardId;

    // effects: raw id -> SoundPool sample id
    private SoundPool soundPool;
    private final SparseIntArray sounds = new SparseIntArray();
    // looped effects by raw id
    private final SparseArray<MediaPlayer> loopPlayers = new SparseArray<MediaPlayer>();

    public class LocalBinder extends Binder {
        public BackgroundMusicService getService() {
            return BackgroundMusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        settings = getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        isMusicEnabled = settings.getBoolean("music", false);
        isSoundEnabled = settings.getBoolean("sound", true);

        soundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        // A sample is loaded on its first playSound, and played as soon as it is loaded.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (status == 0)
                    pool.play(sampleId, 1f, 1f, 1, 0, 1f);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopPlayInBackground();
        for (int i = 0; i < loopPlayers.size(); i++)
            loopPlayers.valueAt(i).release();
        loopPlayers.clear();
        soundPool.release();
        super.onDestroy();
    }

    /**
     * Loops the music of the board (board 1 in the lobby) while the "music" setting is on. The
     * music of board 3 is the raw "board_music_03"; a board without its own plays "board_music_01".
     */
    public void playBoardSound(int boardId) {
        if (musicPlayer != null && musicBoardId == boardId)
            return;
        stopPlayInBackground();
        musicBoardId = boardId;
        if (!isMusicEnabled)
            return;

        int resId = getRawId(String.format("board_music_%02d", boardId));
        if (resId == 0)
            resId = getRawId("board_music_01");
        if (resId == 0)
            return;
        musicPlayer = MediaPlayer.create(this, resId);
        if (musicPlayer != null) {
            musicPlayer.setLooping(true);
            musicPlayer.start();
        }
    }

    /**
     * Stops the board music.
     */
    public void stopPlayInBackground() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    /**
     * Plays an effect once while the "sound" setting is on. priority is SoundPool's (1).
     */
    public void playSound(int resId, int priority) {
        if (!isSoundEnabled)
            return;
        int sampleId = sounds.get(resId);
        if (sampleId == 0)
            sounds.put(resId, soundPool.load(this, resId, priority));
        else
            soundPool.play(sampleId, 1f, 1f, priority, 0, 1f);
    }

    /**
     * Loops an effect until stopSoundWithLoop, while the "sound" setting is on.
     */
    public void playSoundWithLoop(int resId, int priority) {
        if (!isSoundEnabled || loopPlayers.get(resId) != null)
            return;
        MediaPlayer player = MediaPlayer.create(this, resId);
        if (player != null) {
            player.setLooping(true);
            player.start();
            loopPlayers.put(resId, player);
        }
    }

    public void stopSoundWithLoop(int resId) {
        MediaPlayer player = loopPlayers.get(resId);
        if (player != null) {
            player.stop();
            player.release();
            loopPlayers.remove(resId);
        }
    }

    /**
     * Re-reads the settings: the music of the last board starts or stops, looped effects stop when
     * the sound is turned off.
     */
    public void updateSoundSettings() {
        isMusicEnabled = settings.getBoolean("music", false);
        isSoundEnabled = settings.getBoolean("sound", true);

        if (!isSoundEnabled) {
            for (int i = 0; i < loopPlayers.size(); i++) {
                loopPlayers.valueAt(i).stop();
                loopPlayers.valueAt(i).release();
            }
            loopPlayers.clear();
        }

        if (!isMusicEnabled)
            stopPlayInBackground();
        else if (musicPlayer == null && musicBoardId != 0)
            playBoardSound(musicBoardId);
    }

    private int getRawId(String name) {
        return getResources().getIdentifier(name, "raw", getPackageName());
    }
}
