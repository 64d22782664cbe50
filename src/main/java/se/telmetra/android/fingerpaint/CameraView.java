/*
 * Shows a live preview from the front-facing camera on a surface that fills its parent. The camera
 * is opened when the view is built, and again whenever it is needed and missing; each attempt
 * reports success or failure to the activity through setCameraError. Surface callbacks drive the
 * preview: surfaceChanged configures and starts it in landscape, and surfaceDestroyed releases the
 * camera. startCam resumes the preview after releaseCam. onMeasure picks the preview size that
 * surfaceChanged and startCam later apply, and sizes the view to match its aspect ratio.
 */
package se.telmetra.android.fingerpaint;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * False after releaseCam; startCam does nothing while this is true, so it only restarts a
     * preview that was released.
     */
    private boolean showCam = true;
    private Camera.Size mPreviewSize;
    private PaintActivity activity;

    public CameraView(PaintActivity context) {
        super(context);
        activity = context;
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mCamera = getCameraInstance();
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    public void releaseCam() {
        // Clearing showCam first lets a later startCam reopen the camera even when mCamera was
        // already null.
        showCam = false;
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public void startCam() {
        if (!showCam) {
            showCam = true;
            if (mCamera == null) {
                mCamera = getCameraInstance();
            }
            if (mCamera != null && mHolder != null) {
                try {
                    mCamera.setPreviewDisplay(mHolder);
                    // The preview size chosen in onMeasure is applied again, because a freshly
                    // opened camera starts with its default parameters.
                    if (mPreviewSize != null) {
                        Camera.Parameters parms = mCamera.getParameters();
                        parms.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
                        mCamera.setParameters(parms);
                    }
                    mCamera.startPreview();
                } catch (IOException e) {
                    mCamera.release();
                    mCamera = null;
                    activity.setCameraError(true);
                }
            } else {
                activity.setCameraError(true);
            }
        }
    }
    /**
     * Lets the permission dialog be requested only once per view, so repeated failed opens do not
     * keep prompting.
     */
    boolean requestPermission = true;
    private Camera getCameraInstance(){
        Camera c = null;
        if(ContextCompat.checkSelfPermission(getContext(),Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) {
            try {
                int num = 0;
                Camera.CameraInfo ci = new Camera.CameraInfo();
                // Only a front-facing camera is opened; when there is none, c stays null and an
                // error is reported.
                for (num = 0; num < Camera.getNumberOfCameras(); num++) {
                    Camera.getCameraInfo(num, ci);
                    if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        c = Camera.open(num);
                        break;
                    }
                }
            } catch (Exception e) {
                // Camera is not available (in use or does not exist)
            }
        }else{
            if(requestPermission) {
                // The request is asynchronous, so this call still returns null; a later open
                // attempt picks up the permission once it is granted.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0);
                requestPermission=false;
            }
        }
        // Reports the outcome of every attempt, clearing the error when a camera opened.
        activity.setCameraError(c==null);
        return c; // returns null if camera is unavailable
    }

    public void surfaceCreated(SurfaceHolder holder) {}

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Also clears showCam, so startCam can bring the preview back.
        releaseCam();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (w < h) { return; } // Portrait mode -> skip

        if (mCamera == null) {
            mCamera = getCameraInstance();
        }
        if (mCamera == null) { return; }

        if (mHolder == null || mHolder.getSurface() == null){
            return;
        }

        // The preview is stopped before its display and size change, then started again below.
        mCamera.stopPreview();

        try {
            mCamera.setPreviewDisplay(mHolder);
            if (mPreviewSize != null) {
                Camera.Parameters parms = mCamera.getParameters();
                parms.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
                mCamera.setParameters(parms);
            }
            mCamera.startPreview();

        } catch (IOException e){
            // On failure the camera is released and the error shown, so a later surfaceChanged or
            // startCam opens it fresh.
            mCamera.release();
            mCamera = null;
            activity.setCameraError(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Recomputed on every measure pass; it is null when the camera is not open, and the view
        // then keeps the width it was given.
        mPreviewSize = getOptimalPreviewSize(width, height);
        int measuredWidth;
        if(mPreviewSize != null) {
            // The width follows the preview's aspect ratio at the resolved height: a height of 720
            // with a 1280 by 720 preview gives 1280.
            measuredWidth = (int) ((float) height * mPreviewSize.width / mPreviewSize.height);
        } else {
            measuredWidth = width;
        }

        setMeasuredDimension(measuredWidth, height);
    }

    private Camera.Size getOptimalPreviewSize(int w, int h) {
        if(mCamera == null) return null;

        Camera.Size bestSize = null;
        int delta=Integer.MAX_VALUE;

        List<Camera.Size> sizes = mCamera.getParameters().getSupportedPreviewSizes();

        // Keeps the size whose height is closest to h without exceeding it. With heights 480, 720
        // and 1080 and an h of 720, the 720 size wins with delta 0. Ties keep the first size
        // listed, and if every height exceeds h the result is null.
        for (Camera.Size s : sizes) {
            if(s.height > h) continue;
            if((h - s.height) < delta) {
                bestSize = s;
                delta=h - s.height;
            }
        }
        return bestSize;
    }
}
