/*
 * Records microphone audio to a file and plays back files or raw resources through one MediaPlayer
 * and one MediaRecorder, with a single status field as the gate. Recording and playback can each
 * start only from READY: startRecording moves to RECORDING and playFile or playResource move to
 * PLAYING. The stop methods and the platform callbacks release the native object and return to
 * READY. The instance registers itself as the listener on whichever player or recorder it creates,
 * so completion, error and max-duration events come back here and are turned into stop calls and
 * listener notifications. Failures are reported by a false or -1 return, with the reason kept in
 * errorCode.
 */
package com.solrinia.heartsquare.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.solrinia.core.util.Logger;

import java.io.File;

public class AudioRecordPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    private static final String TAG = "AudioUtil";

    public enum AudioStatus {
        ERROR,
        READY,
        RECORDING,
        PLAYING
    }

    private MediaPlayer player;
    private MediaRecorder recorder;

    /**
     * Written on failed start and stop calls and never reset to ERROR_NONE on success, so it holds
     * the most recent failure rather than the result of the last call.
     */
    private ErrorHelper.ErrorCode errorCode = ErrorHelper.ErrorCode.ERROR_NONE;

    /**
     * READY is the only state from which recording or playback may start, so a recording and a
     * playback never run at the same time through one instance.
     */
    private AudioStatus status = AudioStatus.READY;

    private PlayListener playListener;

    private RecordListener recordListener;

    /**
     * In milliseconds: 1000*10 is 10000 ms, or 10 seconds. It is read when startRecording
     * configures the recorder, so a change affects only the next recording. It is also passed as
     * the stop time when the limit is hit.
     */
    public int maxDuration = 1000*10;//max duration for recording

    /**
     * Set only by playFile and cleared by stopPlaying; playResource leaves it null, so
     * onPlayStopped receives null for resource playback.
     */
    private String curFilePath;
    public interface PlayListener{
        void onPlayStopped(String filePath);
    }

    public interface RecordListener{
        void onRecordStarted(long startTimeMs);
        /**
         * stopTimeMs is the wall-clock time when stopRecordingAndNotify calls this, but
         * maxDuration or 0 when the recorder's info callback calls it.
         */
        void onRecordStopped(String stopType,long stopTimeMs);
    }


    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * Checks run in this order: a usable path, then READY status, then that the file is absent. An
     * existing file is refused rather than overwritten.
     */
    public boolean startRecording(File destFile) {
        if (destFile == null || CommonUtils.isEmpty(destFile.getAbsolutePath())) {
            errorCode = ErrorHelper.ErrorCode.INVALID_PARAMS;
            return false;
        }

        if (status != AudioStatus.READY) {
            Logger.info(TAG, "audio not under ready status!");
            errorCode = ErrorHelper.ErrorCode.NOT_SUPPORT;
            return false;
        }

        if (FileUtils.exists(destFile)) {
            Logger.info(TAG, "file already exists!");
            errorCode = ErrorHelper.ErrorCode.ALREADY_EXISTS;
            return false;
        }

        // The file is created before the recorder opens it, and the catch block below deletes it
        // again if any recorder step fails.
        if (FileUtils.createFile(destFile.getAbsolutePath()) == null) {
            Logger.error(TAG, "failed to create file");
            errorCode = ErrorHelper.ErrorCode.INVALID_PARAMS;
            return false;
        }

        try {
            recorder = new MediaRecorder();
            // MediaRecorder requires this order: source before output format, format before
            // encoder, and every setter before prepare() and start().
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setMaxDuration(maxDuration);
            recorder.setOutputFile(destFile.getAbsolutePath());
            recorder.setOnErrorListener(this);
            recorder.setOnInfoListener(this);
            recorder.prepare();
            recorder.start();
        }
        catch (Exception e) {
            errorCode = ErrorHelper.ErrorCode.UNKNOWN;
            e.printStackTrace();
            // Releasing the recorder and deleting the new file lets a retry with the same path
            // pass the ALREADY_EXISTS check.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            destFile.delete();
            return false;
        }

        // The status changes only after start() has succeeded, so a failed attempt leaves the
        // instance in READY.
        status = AudioStatus.RECORDING;
        if(recordListener != null){
            recordListener.onRecordStarted(System.currentTimeMillis());
        }
        return true;
    }

    public boolean startRecording(String destPath) {
        return startRecording(new File(destPath));
    }

    /**
     * Stops without telling the record listener. The status goes to READY before stop() runs, so
     * even if stop() or reset() throws, the instance is usable again. The recorder is released in
     * finally in every case.
     */
    public boolean stopRecording() {
        if (status != AudioStatus.RECORDING) {
            Logger.info(TAG, "audio not under recording status");
            return false;
        }

        status = AudioStatus.READY;

        try {
            recorder.stop();
            recorder.reset();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            recorder.release();
            recorder = null;
        }

        return true;
    }


    /**
     * Unlike stopRecording, tells the listener first, passing the current time, and only then
     * stops and releases the recorder.
     */
    public boolean stopRecordingAndNotify(String stopType) {
        if (status != AudioStatus.RECORDING) {
            Logger.info(TAG, "audio not under recording status");
            return false;
        }

        status = AudioStatus.READY;
        if(recordListener != null){
            recordListener.onRecordStopped(stopType, System.currentTimeMillis());
        }
        try {
            recorder.stop();
            recorder.reset();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            recorder.release();
            recorder = null;
        }

        return true;
    }


    /**
     * MediaPlayer.create returns an already prepared player, so start() can follow directly. A
     * null return from create causes the exception that is caught below and reported as UNKNOWN.
     */
    public boolean playResource(Context context, int resid) {
        if (status != AudioStatus.READY) {
            Logger.info(TAG, "audio not under ready status!");
            errorCode = ErrorHelper.ErrorCode.INVALID_PARAMS;
            return false;
        }

        try {
            player = MediaPlayer.create(context, resid);
            player.setOnCompletionListener(this);
            player.setOnInfoListener(this);
            player.setOnErrorListener(this);
            player.start();
        }
        catch (Exception e) {
            errorCode = ErrorHelper.ErrorCode.UNKNOWN;
            e.printStackTrace();
           return false;
        }

        status = AudioStatus.PLAYING;

        return true;
    }

    /**
     * The file check comes before the status check, so a missing file gives NOT_FOUND even while
     * another operation is running.
     */
    public boolean playFile(Context context, String path) {
        if (!FileUtils.fileExists(path)) {
            Logger.info(TAG, "file not found!");
            errorCode = ErrorHelper.ErrorCode.NOT_FOUND;
            return false;
        }

        if (status != AudioStatus.READY) {
            Logger.info(TAG, "audio not under ready status!");
            errorCode = ErrorHelper.ErrorCode.INVALID_PARAMS;
            return false;
        }

        try {
            curFilePath=path;
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(this);
            player.setOnInfoListener(this);
            player.setOnErrorListener(this);
            player.setOnPreparedListener(this);
            // Preparation runs asynchronously, and playback actually begins in onPrepared. The
            // status is PLAYING from here on, including while preparation is still in progress.
            player.prepareAsync();
        }
        catch (Exception e) {
            errorCode = ErrorHelper.ErrorCode.UNKNOWN;
            e.printStackTrace();
            if (player != null) {
                player.release();
                player = null;
            }
            curFilePath = null;
            return false;
        }

        status = AudioStatus.PLAYING;

        return true;
    }

    public String getCurFilePath(){
        return curFilePath;
    }

    /**
     * Releases the player, then passes the played path to the listener before clearing it.
     */
    public boolean stopPlaying() {
        if (status != AudioStatus.PLAYING) {
            Logger.info(TAG, "audio not under playing status");
            errorCode = ErrorHelper.ErrorCode.INVALID_PARAMS;
            return false;
        }

        status = AudioStatus.READY;
        try {
            // stop() throws IllegalStateException when the player has not finished preparing, for
            // example when stopping during prepareAsync. That exception is swallowed so that reset
            // and release still run.
            player.stop();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        player.reset();
        player.release();
        player = null;
        if(TextUtils.isEmpty(curFilePath)){
            Logger.info(TAG,"curPlayFile not null");
        }
        if(playListener != null){
            playListener.onPlayStopped(curFilePath);
        }
        curFilePath = null;

        return true;
    }


    /**
     * Uses its own temporary player, prepared synchronously, so it works in any status and leaves
     * the shared player alone. It returns the length in milliseconds, or -1. finally releases the
     * temporary player after the return value has been taken.
     */
    public int getAudioDuration(String filePath) {
        if (!FileUtils.fileExists(filePath)) {
            Logger.info(TAG, "file not found!");
            errorCode = ErrorHelper.ErrorCode.NOT_FOUND;
            return -1;
        }

        MediaPlayer tmp = null;
        try {
            tmp = new MediaPlayer();
            tmp.setDataSource(filePath);
            tmp.prepare();
            return tmp.getDuration();
        }
        catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        finally {
            if (tmp != null) {
                tmp.release();
            }
        }
    }


    /**
     * Also true while playFile's asynchronous preparation is still pending.
     */
    public boolean isPlaying() {
        return status == AudioStatus.PLAYING;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }



    /**
     * Sends natural end of playback through stopPlaying, so the player is released and the play
     * listener fires.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        stopPlaying();
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        Logger.info(TAG, "onInfo [what] " + i + " [extra] " + i1);
        return false;
    }

    /**
     * Returning false makes MediaPlayer also call onCompletion. That second stopPlaying call finds
     * READY and returns false after setting errorCode.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        Logger.error(TAG, "onError [what] " + i + " [extra] " + i1);
        stopPlaying();
        return false;
    }

    /**
     * The only place where file playback actually starts, once prepareAsync has finished.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    /**
     * The listener is notified first, with a reason string, and then stopRecording runs rather
     * than the notifying variant, so there is one notification per stop. Other info codes are only
     * logged.
     */
    @Override
    public void onInfo(MediaRecorder mediaRecorder, int i, int i1) {
        Logger.info(TAG, "onInfo [what] " + i + " [extra] " + i1);

        switch (i) {
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                if(recordListener != null){
                    recordListener.onRecordStopped("max_duration_stop",maxDuration);
                }
                stopRecording();
                break;
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                if(recordListener != null){
                    recordListener.onRecordStopped("error_stop",0);
                }
                stopRecording();
                break;
        }
    }

    /**
     * Stops and releases the recorder without notifying the record listener.
     */
    @Override
    public void onError(MediaRecorder mediaRecorder, int i, int i1) {
        Logger.error(TAG, "onError [what] " + i + " [extra] " + i1);
        stopRecording();
    }
}
