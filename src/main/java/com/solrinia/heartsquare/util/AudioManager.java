/*
 * Routes all recording and playback through one shared player object, which is created on the
 * first getInstance call. The constructor registers this object as the player's play listener.
 * When playback stops, onPlayStopped reports the id last stored by playFileWithId to the single
 * PlaybackListener set through setListener. Recording calls and the record listener pass straight
 * through to the player.
 */
package com.solrinia.heartsquare.util;

import android.content.Context;
import android.text.TextUtils;

import com.solrinia.core.util.Logger;

public class AudioManager implements AudioRecordPlayer.PlayListener {

    private static AudioManager instance;

    private AudioRecordPlayer player;

    /**
     * Id of the last file started with playFileWithId. playResource leaves it unchanged, so when a
     * resource finishes, the previous file's id is reported.
     */
    private int currentId;

    /**
     * Only one playback listener is kept. Setting another replaces it, and setting null silences
     * finish callbacks.
     */
    private PlaybackListener listener;

    public interface PlaybackListener {
        public void onFinished(int id);
    }

    public static AudioManager getInstance() {
        if (instance == null) {
            instance = new AudioManager();
        }
        return instance;
    }

    private AudioManager() {
        player = new AudioRecordPlayer();
        player.setPlayListener(this);
    }

    public void setRecordListener(AudioRecordPlayer.RecordListener listener) {
        player.setRecordListener(listener);
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public boolean startRecording(String path) {
        return player.startRecording(path);
    }

    public boolean stopRecording(String stopType) {
        return player.stopRecordingAndNotify(stopType);
    }

    public boolean playResource(Context context, int audioResId) {
        boolean rvt = false;
        // A null context only logs and returns false; a valid one passes the player's result
        // through.
        if (context == null) {
            Logger.d("AudioManager", "invalid context");
        } else {
            rvt = player.playResource(context, audioResId);
        }
        return rvt;
    }

    public boolean playFileWithId(Context ctx, String path, int id) {
        boolean ret = false;
        // An empty path returns false before currentId is touched, so a later finish callback
        // still reports the earlier id.
        if (TextUtils.isEmpty(path)) {
            ret = false;
        } else {
            // The id is stored even when playFile then returns false.
            currentId = id;
            ret = player.playFile(ctx, path);
        }
        return ret;
    }

    public int getAudioDuration(String path) {
        // -1 is returned for an empty path.
        int rvt = -1;
        if (CommonUtils.isEmpty(path)) {
            Logger.d("AudioManager", "invalid path");
        } else {
            rvt = player.getAudioDuration(path);
        }
        return rvt;
    }

    public boolean stopPlaying() {
        return player.stopPlaying();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public String getCurrentPath() {
        return player.getCurFilePath();
    }

    public void setMaxDuration(int maxDuration) {
        player.setMaxDuration(maxDuration);
    }

    @Override
    public void onPlayStopped(String filePath) {
        // The stopped path is not used. The listener gets the stored id instead, and nothing is
        // reported while no listener is set.
        if (listener != null) {
            listener.onFinished(currentId);
        }
    }

}
