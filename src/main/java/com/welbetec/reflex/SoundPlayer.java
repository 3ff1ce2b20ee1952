/*
 * Wraps a SoundPool that plays on the music stream. loadSfx maps a caller ID to the pool's sample
 * ID, play looks that ID up and returns a stream ID, and stop takes that stream ID.
 */
package com.welbetec.reflex;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {

    private HashMap<Integer, Integer> soundPoolMap;
    private SoundPool soundPool;
    private Context context;
    private int streamVolume;

    public SoundPlayer(Context context) {
        this.context = context;
        initSounds(context);
    }

    private void initSounds(Context theContext) { 
         soundPool =  new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
         soundPoolMap = new HashMap<Integer, Integer>(); 
         AudioManager mgr = (AudioManager)theContext.getSystemService(Context.AUDIO_SERVICE);
         streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    } 

    public void loadSfx(int raw, int ID) { 
         // The caller's ID is also passed as the load priority.
         soundPoolMap.put(ID, soundPool.load(context, raw, ID)); 
    } 

    public int play(int uID, int uLoop) {
        // An ID that was never loaded gives null from the map, and unboxing it throws
        // NullPointerException. A uLoop of -1 repeats forever.
        return soundPool.play(soundPoolMap.get(uID), streamVolume, streamVolume, 1, uLoop, 1f);
    }

    /**
     * Expects the stream ID returned by play, not the ID given to loadSfx.
     */
    public void stop(int uID) {
        soundPool.stop(uID);
    }

}
