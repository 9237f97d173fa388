package tordarex.celockne.wlockface.faceprank.View;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Front-camera preview for the prank lock screen. While its surface lives it shows the preview
 * and reports detected faces to the screen that created it, which must be a
 * Camera.FaceDetectionListener. cnsiwoa is one of the app's hidden settings strings and stays
 * empty in the source.
 */
public class FaceCameraView extends SurfaceView implements SurfaceHolder.Callback {
    public static String cnsiwoa = "";

    private Camera camera;
    private final Camera.FaceDetectionListener listener;

    public FaceCameraView(Context context) {
        super(context);
        listener = (Camera.FaceDetectionListener) context;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open(frontCameraId());
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.setFaceDetectionListener(listener);
            camera.startFaceDetection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setFaceDetectionListener(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The first camera that faces the user, or camera 0 when none does.
     */
    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }
}
