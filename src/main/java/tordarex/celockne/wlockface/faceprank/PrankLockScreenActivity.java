/*
 * Full-screen prank lock screen laid over a camera preview, with two modes chosen by the SETUP
 * extra. In setup mode, a Next button counts five captures, then stores SETUP true in preferences
 * and closes. In lock mode, holding the scan area for lockOpen_time ms earns an unlock, and
 * releasing after that closes the screen, while an earlier release shows an error with vibration
 * and sound. Face callbacks show or hide the controls depending on whether exactly one face is
 * seen, and pass the faces to an overlay that draws boxes. The touch listener and the delayed
 * runnable share the handler and the unlockEarned flag.
 */
package tordarex.celockne.wlockface.faceprank;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordarex.celockne.wlockface.R;
import tordarex.celockne.wlockface.faceprank.View.FaceCameraView;

public class PrankLockScreenActivity extends Activity implements Camera.FaceDetectionListener {

    private FaceCameraView preview;
    private OverlayView overlay;
    /**
     * Read from the SETUP extra. A value of 1 selects setup mode, and any non-zero value lets back
     * close the screen.
     */
    int setup;
    TextView tvCapture;
    TextView tvError;
    TextView tvDetect;
    Button btnSetUp;
    /**
     * Editor for the "myPref" file, where setup mode records SETUP true before finishing.
     */
    SharedPreferences.Editor editor;
    LinearLayout scanArea;
    View bar;
    /**
     * Number of Next presses counted so far in setup mode.
     */
    int Count = 0;
    Animation animation;
    /**
     * Set by the runnable, then read and reset on release in the touch listener.
     */
    Boolean unlockEarned = false;
    Handler handler = new Handler();

    @Override
    public void onPause() {
        super.onPause();
        try {
            ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).moveTaskToFront(getTaskId(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Runs once the scan area has been held for lockOpen_time ms. It marks the unlock as earned,
     * turns the bar green and plays the unlock sound. It reposts itself with the same delay, so it
     * repeats until ACTION_UP or ACTION_CANCEL removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                unlockEarned = true;
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
                bar.setBackgroundResource(R.drawable.scan_green_new);
                // lockOpen_time must be a string resource that parses as a long in milliseconds.
                // If parsing fails here, unlockEarned is already true but the sound does not play,
                // because the catch is empty.
                handler.postDelayed(this, Long.parseLong(getString(R.string.lockOpen_time)));
                playSound(R.raw.unlock_sound);
            } catch (Exception e) {

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On API 26 and above, this repeats the onCreate cleanup: it deletes the two notification
        // channels and cancels all notifications.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager = (NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.deleteNotificationChannel("11101111");
                mNotificationManager.deleteNotificationChannel("my_channel_01");
                mNotificationManager.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pranklock_screen);


        Intent intent = getIntent();
        // The starting intent must carry extras, because getExtras is dereferenced directly. A
        // missing SETUP key reads as 0, which selects lock mode.
        setup = intent.getExtras().getInt("SETUP");

        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        editor = pref.edit();

        preview = new FaceCameraView(this);
        overlay = new OverlayView(this);
        // The overlay fills the whole window above the layout, so face boxes draw over the
        // preview.
        addContentView(overlay, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

        // Put the camera preview into its frame.
        FrameLayout layout = findViewById(R.id.camera_view);
        btnSetUp = findViewById(R.id.btnSetUP);
        tvCapture = findViewById(R.id.tvCaptureImage);
        layout.addView(preview);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager = (NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.deleteNotificationChannel("11101111");
                mNotificationManager.deleteNotificationChannel("my_channel_01");
                mNotificationManager.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvCapture.setText("Click On Next Button For Set Lock.");

        scanArea = findViewById(R.id.imagelv);
        bar = findViewById(R.id.bar);
        tvError = findViewById(R.id.tvError);
        tvDetect = findViewById(R.id.tvDetect);

        // Setup mode shows the Next button and the capture hint. Lock mode shows only the scan
        // area.
        if (setup == 1) {
            scanArea.setVisibility(View.GONE);
            btnSetUp.setVisibility(View.VISIBLE);
            tvCapture.setVisibility(View.VISIBLE);
        } else {
            scanArea.setVisibility(View.VISIBLE);
            tvCapture.setVisibility(View.GONE);
            btnSetUp.setVisibility(View.GONE);
        }

        btnSetUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trace: presses one to five each vibrate, play the shutter sound and show "n/5".
                // The sixth press reaches the else branch with Count at 5, shows 5/5, sets "Done",
                // commits SETUP true and finishes.
                if (Count < 5) {
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
                    playSound(R.raw.camera_capture_sound);
                    Count++;
                    tvCapture.setText("Capture Images : " + Count + "/5");
                } else {
                    if (Count <= 5) {
                        tvCapture.setText("Capture Images : " + Count + "/5");
                        if (Count == 5) {
                            btnSetUp.setText("Done");
                            editor.putBoolean("SETUP", true);
                            editor.commit();
                            finish();
                            return;
                        }
                    } else {
                        editor.putBoolean("SETUP", true);
                        editor.commit();
                        finish();
                    }

                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
                    playSound(R.raw.camera_capture_sound);
                    Count++;
                }

            }
        });

        animation = AnimationUtils.loadAnimation(PrankLockScreenActivity.this, R.anim.move);

        scanArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch event, including moves, resets the bar to scan_new, so the green set
                // by the runnable lasts only until the next event.
                bar.setBackgroundResource(R.drawable.scan_new);
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    bar.setVisibility(View.VISIBLE);
                    bar.startAnimation(animation);
                    Log.d("View Click", "onTouch: Down");
                    // The press starts the bar animation and schedules the runnable after
                    // lockOpen_time ms, which must parse as a long.
                    handler.postDelayed(runnable, Long.parseLong(getString(R.string.lockOpen_time)));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {

                    bar.clearAnimation();
                    Log.d("View Click", "onTouch: Up");
                    bar.setVisibility(View.GONE);

                    // Removing the runnable stops both a pending first run and its repeats.
                    handler.removeCallbacks(runnable);

                    // unlockEarned is true only if the runnable ran, meaning the hold lasted at
                    // least lockOpen_time. A shorter hold shows tvError for 1000 ms and plays the
                    // denied sound.
                    if (unlockEarned) {

                        unlockEarned = false;
                        // Finishing here is the unlock that closes the screen.
                        finish();
                    } else {
                        tvError.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvError.setVisibility(View.GONE);
                            }
                        }, 1000);
                        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
                        playSound(R.raw.denied);
                        unlockEarned = false;
                    }
                }

                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In lock mode (setup 0), back is ignored.
        if (setup != 0) {
            finish();
        }
    }

    /**
     * Plays a sound once and releases its player when the sound ends.
     */
    private void playSound(int sound) {
        // Each call creates its own player, so overlapping sounds play independently, and each
        // player is freed in its completion callback.
        MediaPlayer player = MediaPlayer.create(PrankLockScreenActivity.this, sound);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    @SuppressWarnings("deprecation")
    private void disableKeyguard() {
        // Each helper builds a fresh KeyguardLock tagged "IN" through the deprecated API.
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("IN");
        kl.disableKeyguard();
    }

    @SuppressWarnings("deprecation")
    private void enableKeyguard() {
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("IN");
        kl.reenableKeyguard();
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {

        // Exactly one face reveals the controls for the current mode. Zero or several faces hide
        // them and show tvDetect instead.
        Log.d("AppTest", "onFaceDetection: faces=" + faces.length);
        if (setup == 1) {
            if (faces.length == 1) {
                btnSetUp.setVisibility(View.VISIBLE);
                tvDetect.setVisibility(View.GONE);
                tvCapture.setVisibility(View.VISIBLE);
            } else {
                btnSetUp.setVisibility(View.GONE);
                tvDetect.setVisibility(View.VISIBLE);
                tvCapture.setVisibility(View.GONE);
            }
        } else {
            if (faces.length == 1) {
                scanArea.setVisibility(View.VISIBLE);
                tvDetect.setVisibility(View.GONE);
            } else {
                scanArea.setVisibility(View.GONE);
                tvDetect.setVisibility(View.VISIBLE);
            }
        }

        // Update the view now!
        overlay.faces = faces;
        overlay.invalidate();
    }

    /**
     * Transparent view that draws a rectangle and a score for each detected face.
     */
    class OverlayView extends View {

        Camera.Face[] faces;
        Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();

        public OverlayView(Context context) {
            super(context);
            setFocusable(true);
            // Reads camera 0 once; its facing decides whether the x axis is mirrored in onDraw.
            Camera.getCameraInfo(0, info);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            canvas.drawColor(Color.TRANSPARENT);

            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#4CAF50"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            // Text size is one twentieth of the shorter side, using integer division, for example
            // 1080 by 1920 gives 54.
            paint.setTextSize(Math.min(getWidth(), getHeight()) / 20);

            if (faces != null) {
                for (Camera.Face face : faces) {
                    Matrix m = new Matrix();

                    // Camera.Face rectangles use coordinates from -1000 to 1000. The matrix
                    // mirrors x for a front camera, scales by size/2000 and moves the origin to
                    // the centre. For example, with a width of 1080 and a back camera, x of -1000
                    // maps to 0 and x of 1000 maps to 1080.
                    m.setScale(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1, 1);

                    m.postScale((float) getWidth() / 2000, (float) getHeight() / 2000);
                    m.postTranslate((float) getWidth() / 2, (float) getHeight() / 2);

                    // Save and restore keep each face's matrix from stacking onto the next one.
                    int saveCount = canvas.save();
                    canvas.concat(m);

                    // The score is drawn at the rectangle centre under the same matrix, so it is
                    // mirrored and scaled along with the box.
                    canvas.drawText(face.score + "", (face.rect.right + face.rect.left) / 2,
                            (face.rect.top + face.rect.bottom) / 2, paint);

                    canvas.drawRect(face.rect, paint);

                    canvas.restoreToCount(saveCount);

                }
            }
        }
    }
}
