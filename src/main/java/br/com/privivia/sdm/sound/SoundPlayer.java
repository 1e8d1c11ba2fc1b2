package br.com.privivia.sdm.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseIntArray;

import br.com.privivia.sdm.R;

/**
 * Singleton sound player.
 */
public class SoundPlayer {

    /**
     * Instance of this class.
     */
    private static SoundPlayer instance;
    /**
     * Handler used to schedule delayed events.
     */
    private Handler handler = null;
    /**
     * Maps sound ids to the raw resources managed by this instance.
     */
    private SparseIntArray soundIds = null;
    /**
     * A media player used to play sounds.
     */
    private MediaPlayer player = null;
    /**
     * A second instance used when the first should not be disturbed.
     */
    private MediaPlayer secondaryPlayer = null;
    /**
     * Application context.
     */
    private Context context;

    /**
     * Private constructor, called only when needed.
     *
     * @param ctx application context
     */
    private SoundPlayer(Context ctx) {
        this.context = ctx;
        handler = new Handler();
        loadSounds();
    }

    /**
     * Gets the singleton instance.
     *
     * @return SoundPlayer instance
     */
    public static SoundPlayer getInstance(Context ctx) {

        //lazy instantiate
        if (instance == null) {
            instance = new SoundPlayer(ctx);
        }
        // Replaces the stored context on every call, so preference reads and sound creation use
        // the most recent caller's context.
        instance.context = ctx;
        return instance;
    }

    /**
     * Load sound definitions.
     */
    private void loadSounds() {
        if (soundIds == null) {
            // Sized above the 32 mappings below.
            soundIds = new SparseIntArray(40);
        }
        // Keys are the sound ids callers pass to play: 1 to 16, and amounts from 1000 to 1000000.
        // Values are raw resource ids. Any id not listed here is silently ignored by play.
        soundIds.put(16, R.raw.tema);
        soundIds.put(15, R.raw.comecar);
        soundIds.put(1, R.raw.boasorte);
        soundIds.put(2, R.raw.cartas);
        soundIds.put(3, R.raw.certa);
        soundIds.put(4, R.raw.certeza01);
        soundIds.put(5, R.raw.certeza02);
        soundIds.put(6, R.raw.certeza03);
        soundIds.put(7, R.raw.colegas);
        soundIds.put(8, R.raw.convidados);
        soundIds.put(9, R.raw.entendeu01);
        soundIds.put(10, R.raw.errou);
        soundIds.put(12, R.raw.tempo01);
        soundIds.put(13, R.raw.vaipular01);
        soundIds.put(14, R.raw.vaiparar02);
        soundIds.put(11, R.raw.ganhoumilhao);
        soundIds.put(1000, R.raw.s1000);
        soundIds.put(2000, R.raw.s2000);
        soundIds.put(3000, R.raw.s3000);
        soundIds.put(4000, R.raw.s4000);
        soundIds.put(5000, R.raw.s5000);
        soundIds.put(10000, R.raw.s10000);
        soundIds.put(20000, R.raw.s20000);
        soundIds.put(30000, R.raw.s30000);
        soundIds.put(40000, R.raw.s40000);
        soundIds.put(50000, R.raw.s50000);
        soundIds.put(100000, R.raw.s100000);
        soundIds.put(200000, R.raw.s200000);
        soundIds.put(300000, R.raw.s300000);
        soundIds.put(400000, R.raw.s400000);
        soundIds.put(500000, R.raw.s500000);
        soundIds.put(1000000, R.raw.s1000000);
    }

    /**
     * Read the value of the preference for Sound FX enabled.
     *
     * @return true if Sound FX is enabled, false otherwise.
     */
    public boolean isSoundFxEnabled() {
        // Defaults to true while the preference has never been set.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_sound_fx_enabled", true);
    }

    /**
     * Play a sound. If the main player already exists and should not be reused, a secondary instance is used.
     *
     * @param soundId       id of the sound to play
     * @param reuseMainInst indicates if main instance should be reused
     * @param loop          indicates if sound should loop until stopped
     * @param listener      instance of a listener that will be notified when playback is complete. Pass {@code null}, if you do not want to register a listener
     */
    public void play(final int soundId, final boolean reuseMainInst, final boolean loop, final OnCompletionListener listener) {

        if (!isSoundFxEnabled()) {
            if (listener != null) {
                //sound fx are disabled, so pretend the sound player has finished playing
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompletion(player);
                    }
                }, 2500);
            }
            Log.i("SdmSoundPlayer", "Sound FX is disabled. Skipping sound " + soundId);
        } else if (soundIds.get(soundId, -1) > 0) {

            MediaPlayer mediaPlayer;
            //Has the main player already been used?
            if (player != null && !reuseMainInst) {

                // The previous secondary player is released before it is replaced.
                if (secondaryPlayer != null) {
                    secondaryPlayer.release();
                }

                //let's use the secondary player to not interrupt main track
                secondaryPlayer = MediaPlayer.create(context, soundIds.get(soundId));
                mediaPlayer = secondaryPlayer;
            } else {

                if (player != null) {
                    player.release();
                }

                //use the main player to play this sound
                player = MediaPlayer.create(context, soundIds.get(soundId));
                mediaPlayer = player;
            }
            // MediaPlayer.create returns null when the sound cannot be created. The resulting
            // NullPointerException is caught below, so the sound is skipped with only a warning.
            try {
                mediaPlayer.setLooping(loop);
                mediaPlayer.start();
                if (listener != null) {
                    mediaPlayer.setOnCompletionListener(listener);
                }
            } catch (Exception e) {
                Log.w("SdmSoundPlayer", "Could not play sound: " + e.getMessage());
            }
        }
    }

    /**
     * Play a sound. It will run asynchronously.
     *
     * @param soundId  id of the sound to be played
     * @param listener instance of a listener that will be notified when playback is complete. Pass {@code null}, if you do not want to register a listener
     */
    public void play(int soundId, OnCompletionListener listener) {
        this.play(soundId, true, false, listener);
    }

    /**
     * Play a sound. It will run asynchronously.
     *
     * @param soundId id of the sound to be played
     */
    public void play(int soundId) {
        play(soundId, null);
    }

    /**
     * Stops the playback of any sound playing.
     */
    public void stop() {
        // Each player is stopped only while it is playing; a player that was created but never
        // started is left alone.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (secondaryPlayer != null && secondaryPlayer.isPlaying()) {
            secondaryPlayer.stop();
        }
    }

    /**
     * Set enabled state of sound FX preference.
     *
     * @param enabled new value for the preference is_sound_fx_enabled
     */
    public void setSoundFxEnabled(boolean enabled) {
        // commit writes the change synchronously, so the next isSoundFxEnabled call sees the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_sound_fx_enabled", enabled).commit();
    }
}
