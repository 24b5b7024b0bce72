/*
 * Shows a camera preview in a child SurfaceView and records up to ten seconds of MP4 video with
 * sound. The camera opens when the surface appears and is released when the surface goes. record
 * hands the unlocked camera to a MediaRecorder and arms a timer; stop ends recording, releases the
 * recorder and relocks the camera for preview. Null mCamera and mMediaRecorder mark the idle
 * states that guard each step. The finish listener is called only when the timer fires, not on an
 * explicit stop.
 */
package com.mibelia.admin.mealtime.tool;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import java.io.File;

public class MovieRecorderView extends LinearLayout implements SurfaceHolder.Callback {
    private static final int MAX_TIME = 10 * 1000;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private File mRecordFile;
    private OnRecordFinishListener mOnRecordFinishListener;
    private Handler mHandler = new Handler();
    /**
     * Posted on the handler created with the view when recording starts; stop removes it, so it
     * runs only if recording reaches MAX_TIME.
     */
    private Runnable mTimeUp = new Runnable() {
        @Override
        public void run() {
            stop();
            if (mOnRecordFinishListener != null) {
                mOnRecordFinishListener.onRecordFinish();
            }
        }
    };

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stopping first releases the recorder and relocks the camera before the camera itself is
        // released.
        stop();
        freeCamera();
    }

    private void initCamera() {
        // record calls this too, so a camera that is already open is kept rather than opened
        // twice.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e("MovieRecorderView", "camera", e);
            // On failure the view stays without a camera, and record later returns early.
            freeCamera();
        }
    }

    private void freeCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void record(OnRecordFinishListener onRecordFinishListener) {
        // Ignored while a recording is running.
        if (mMediaRecorder != null) {
            return;
        }
        mOnRecordFinishListener = onRecordFinishListener;
        initCamera();
        // With no camera available, it returns without recording or calling the listener.
        if (mCamera == null) {
            return;
        }
        try {
            File dir = getContext().getExternalCacheDir();
            // Falls back to the internal cache when external storage is unavailable.
            mRecordFile = File.createTempFile("recording", ".mp4", dir != null ? dir : getContext().getCacheDir());
            // The camera must be unlocked before MediaRecorder can take it through setCamera.
            mCamera.unlock();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            // MediaRecorder requires this order: sources, then output format, then size, bit rate
            // and encoders, then output file and prepare; any other order throws
            // IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoSize(640, 480);
            mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
            // Rotates playback 90 degrees to match the preview orientation set in initCamera.
            mMediaRecorder.setOrientationHint(90);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mHandler.postDelayed(mTimeUp, MAX_TIME);
        } catch (Exception e) {
            Log.e("MovieRecorderView", "record", e);
            // Any setup failure releases the recorder and relocks the camera.
            releaseRecorder();
        }
    }

    public void stop() {
        mHandler.removeCallbacks(mTimeUp);
        if (mMediaRecorder == null) {
            return;
        }
        try {
            // MediaRecorder.stop throws when no valid data was captured, for example right after
            // start. The unusable file is then deleted, and getRecordFile returns null.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            Log.e("MovieRecorderView", "stop", e);
            if (mRecordFile != null) {
                mRecordFile.delete();
                mRecordFile = null;
            }
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mCamera != null) {
            // Takes the camera back from MediaRecorder so the preview can continue.
            mCamera.lock();
        }
    }

    public File getRecordFile() {
        return mRecordFile;
    }
}
