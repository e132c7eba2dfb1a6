/*
 * Runs the camera page: handleLayout opens the chosen front or back camera, applies the stored
 * camera settings, and builds the preview, a shutter button, stacked setting bars and an optional
 * angle label. Menu items are dispatched to handlers for rotating the preview, switching camera
 * and starting or stopping the automatic shooter, which hands the shared TakePictureCallback to an
 * interval or a point-in-time timer event. The running flag is static, so a page built later
 * resumes the shooter from handleLayout. handleLayout must run first because the other handlers
 * use the camera and preview it sets up, and destroyFrame releases the camera, the sensor listener
 * and the timer.
 */
package autoshooter.draegerit.de.autoshooter.frames;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.camera.CameraParameter;
import autoshooter.draegerit.de.autoshooter.camera.CameraPreview;
import autoshooter.draegerit.de.autoshooter.camera.MobileCamera;
import autoshooter.draegerit.de.autoshooter.camera.TakePictureCallback;
import autoshooter.draegerit.de.autoshooter.frames.cameratimer.TimerEvent;
import autoshooter.draegerit.de.autoshooter.frames.cameratimer.TimerEventIntervall;
import autoshooter.draegerit.de.autoshooter.frames.cameratimer.TimerEventZeitpunkt;
import autoshooter.draegerit.de.autoshooter.listener.CameraBrightnessSeekBarListener;
import autoshooter.draegerit.de.autoshooter.listener.CameraColorEffectSeekBarListener;
import autoshooter.draegerit.de.autoshooter.listener.CameraSceneModeSeekBarListener;
import autoshooter.draegerit.de.autoshooter.listener.CameraZoomSeekBarListener;
import autoshooter.draegerit.de.autoshooter.motiondetection.MotionDetectionParameter;
import autoshooter.draegerit.de.autoshooter.notification.NotificationUtil;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.settings.Settings;
import autoshooter.draegerit.de.autoshooter.time.TimerParameter;
import autoshooter.draegerit.de.autoshooter.util.ActiveView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class CameraFrame extends AbstractDisplayFrame implements IFrame {

    /**
     * Tells what the next handleCameraOrientationChange sets: true gives 90 degrees, false gives
     * 0; each call flips it.
     */
    private boolean cameraIsLandscapePreview = false;
    private boolean cameraFlashLightOn = true;
    /**
     * Picks which facing camera getCameraInstance opens; stored parameters are written to the
     * camera only while this is BACK.
     */
    private MobileCamera currentCamera = MobileCamera.BACK;
    private boolean runMotionDetection = false;
    private boolean displayCameraAngle = false;
    private boolean displayCameraGrid = false;

    /**
     * Non-null only between starting and stopping motion detection.
     */
    private Timer motionDetectionTimer;

    /**
     * Created on each start of the shooter and stopped by handleStopAutoShooter or destroyFrame;
     * null before the first start.
     */
    private TimerEvent timerEvent;
    /**
     * Set by handleRunAutoShooter; isPictureCaptureable reads it, so a start must come first.
     */
    private TimerParameter timerParameter;

    private CameraPreview mPreview;

    private final TakePictureCallback takePictureCallback;
    /**
     * Parses the stored window bounds as four-digit hour and minute, e.g. "0730" is 07:30 on the
     * pattern's base day.
     */
    private final DateFormat timeFormat = new SimpleDateFormat("HHmm", Locale.GERMAN);
    private Camera mCamera;
    private TextView deviceAngleTextView;
    private SensorEventListener angleSensorListener;
    /**
     * Static, so it is shared by every CameraFrame and outlives destroyFrame; a new page that sees
     * it set restarts the shooter in handleLayout.
     */
    private static boolean runAutoShooter;
    /**
     * When true, handleLayout opens a fresh camera; it is set false only at the end of a layout
     * that had a camera, so a failed open is tried again on the next layout.
     */
    private boolean isRefresh = true;

    public CameraFrame(MainActivity mainActivity, Context ctx) {
        super(mainActivity, ctx);
        // One callback per page, used both for manual captures and by each timer event.
        takePictureCallback = new TakePictureCallback(mainActivity, ctx);
        Log.e("AutoShooter", "CameraFrame Constructor");
    }

    @Override
    public void handleLayout() {
        switchLayout(ActiveView.CAMERA.getLayoutResId());
        Objects.requireNonNull(mainActivity.getSupportActionBar()).setTitle(R.string.title_camera);
        Log.d("AutoShooter", "load Camera");
        LinearLayout preview = mainActivity.findViewById(R.id.cameraPreviewLayoutContainer);
        // Drops any preview from an earlier layout before a new one is added.
        preview.removeAllViews();
        if (isRefresh) {
            // getCameraInstance releases any held camera first and gives null on failure, which
            // skips all camera-bound work below.
            mCamera = getCameraInstance();
        }

        CameraParameter cameraParameter = PreferencesUtil.getSettings(ctx).getCameraParameter();

        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            int cameraZoom = cameraParameter.getCameraZoom();

            // Zero counts as no stored zoom: the camera's current zoom is taken and written back
            // to the preferences, so later layouts use it.
            if (cameraZoom == 0) {
                cameraZoom = params.getZoom();
                cameraParameter.setCameraZoom(cameraZoom);
                // Speichern, das wir nun ein CameraParameter haben
                Settings settings = PreferencesUtil.getSettings(ctx);
                settings.setCameraParameter(cameraParameter);
                PreferencesUtil.storeSettings(ctx, settings);
            }

            params.setZoom(cameraZoom);
            // What the setting bars stored is set again; null keeps the camera's own value.
            if (cameraParameter.getWhiteBalance() != null) {
                params.setWhiteBalance(cameraParameter.getWhiteBalance());
            }
            if (cameraParameter.getColorEffect() != null) {
                params.setColorEffect(cameraParameter.getColorEffect());
            }
            if (cameraParameter.getSceneMode() != null) {
                params.setSceneMode(cameraParameter.getSceneMode());
            }
            // Flash is forced on or off from the stored setting; no other flash mode is set here.
            if (cameraParameter.isUseFlashLight()) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            } else {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            String pictureSize = cameraParameter.getPictureSize();
            // Expected form is WIDTHxHEIGHT, for example "1920x1080" gives setPictureSize(1920,
            // 1080). The camera settings page stores no other form.
            if (pictureSize != null) {
                String[] split = pictureSize.split("x");
                params.setPictureSize(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
            }
            // For the front camera the edited parameters are dropped and the camera keeps its own
            // values.
            if (currentCamera.equals(MobileCamera.BACK)) {
                mCamera.setParameters(params);
            }

            createCameraPreview();
            // Set true just before the call so the first orientation change turns the preview to
            // 90 degrees and leaves the flag false.
            cameraIsLandscapePreview = true;
            preview.addView(mPreview);
            handleCameraOrientationChange();
        }

        // The shutter button is added even when no camera could be opened.
        FrameLayout frameLayout = mainActivity.findViewById(R.id.cameraLayout);
        FrameLayout.LayoutParams imgBtnLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgBtnLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        imgBtnLayoutParams.setMargins(0, 0, 0, 45);
        ImageView btn = generateCameraTakePictureBtn(imgBtnLayoutParams);
        frameLayout.addView(btn);

        if (mCamera == null) {
            // Every control below reads or drives the open camera; returning here also leaves
            // isRefresh true.
            return;
        }

        // Top margins in pixels for the next row's icon and bar; each shown row moves both down by
        // 95, e.g. zoom at 35/45, white balance at 130/140, color effects at 225/235.
        int markForImageSettingsPX = 35;
        int markForBarSettingsPX = 45;
        // Reads the camera's parameters as they stand now, for the ranges and current values of
        // the rows.
        Camera.Parameters params = mCamera.getParameters();


        // The zoom row needs both the stored display flag and zoom support from the camera.
        if (cameraParameter.isDisplayZoom() && params.isZoomSupported()) {
            LinearLayout zoomLayout = generateCameraZoomSettingsLayout(cameraParameter, markForImageSettingsPX, markForBarSettingsPX);
            frameLayout.addView(zoomLayout);
            markForImageSettingsPX += 95;
            markForBarSettingsPX += 95;
        }

        List<String> supportedWhiteBalance = params.getSupportedWhiteBalance();
        // A row is shown only when there is more than one option, since a single option leaves
        // nothing to pick; a camera without the setting reports null.
        if (supportedWhiteBalance != null && cameraParameter.isDisplayBrigthness() && supportedWhiteBalance.size() > 1) {
            frameLayout.addView(generateCameraBrightnessSettingsLayout(cameraParameter, supportedWhiteBalance,
                    markForImageSettingsPX, markForBarSettingsPX));
            markForImageSettingsPX += 95;
            markForBarSettingsPX += 95;
        }

        List<String> supportedColorModes = params.getSupportedColorEffects();
        // Same rule as white balance: a null or one-entry list shows no row.
        if (supportedColorModes != null && cameraParameter.isDisplayColorEffects() && supportedColorModes.size() > 1) {
            frameLayout.addView(generateCameraColorEffectsSettingsLayout(cameraParameter, supportedColorModes,
                    markForImageSettingsPX, markForBarSettingsPX));
            markForImageSettingsPX += 95;
            markForBarSettingsPX += 95;
        }

        List<String> sceneModes = params.getSupportedSceneModes();
        if (sceneModes != null && cameraParameter.isDisplaySceneModes() && sceneModes.size() > 1) {
            frameLayout.addView(generateCameraSceneModesSettingsLayout(cameraParameter, sceneModes, markForImageSettingsPX, markForBarSettingsPX));
            // Only the icon mark moves here, since the angle label after it is placed with that
            // mark alone.
            markForImageSettingsPX += 95;
        }

        if (cameraParameter.isDisplayDeviceAngle()) {
            // The listener is registered before the label exists; events in between are dropped by
            // the null check in updateAngleTextView.
            handleAngleSensor();
            frameLayout.addView(generateAngleSensorLayout(markForImageSettingsPX));
        }

        // The grid follows the stored display flag and is drawn as the preview's own background.
        if (cameraParameter.isDisplayGitter()) {
            mPreview.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.bg_gitter_cam));
        }

        if (runAutoShooter) {
            // true keeps the static flag as it is and only starts a new timer event, resuming a
            // shooter left running by an earlier page.
            handleRunAutoShooter(true);
        }
        // Later layouts reuse the open camera until handleSwitchCamera asks for a new one.
        isRefresh = false;
    }

    private void createCameraPreview() {
        mPreview = new CameraPreview(ctx, mCamera);
        // Tapping the preview asks the camera to focus.
        mPreview.setOnClickListener(v -> mPreview.requestCameraFocus());
    }

    @Override
    public void handleOptionsMenuClickedEvent(MenuItem item) {
        // Each menu id maps to one handler; other ids are ignored.
        if (item.getItemId() == R.id.mi_camera_rotate) {
            handleCameraOrientationChange();
        } else if (item.getItemId() == R.id.mi_camera_flashlight) {
            handleCameraFlashLight();
        } else if (item.getItemId() == R.id.mi_camera_frontback) {
            handleSwitchCamera();
        } else if (item.getItemId() == R.id.mi_run_action) {
            handleRunAutoShooter(false);
        } else if (item.getItemId() == R.id.mi_stop_action) {
            handleStopAutoShooter();
        } else if (item.getItemId() == R.id.mi_display_camera_angle) {
            handleCameraAngle();
        } else if (item.getItemId() == R.id.mi_hide_camera_grid) {
            handleCameraGrid();
        } else if (item.getItemId() == R.id.mi_motion_detection_action_start) {
            handleMotionDetection(true);
        } else if (item.getItemId() == R.id.mi_motion_detection_action_stop) {
            handleMotionDetection(false);
        }
    }

    @Override
    public void handleCreateOptionsMenu(Menu menu) {
        // Of these items only rotate and one of run or stop are shown; run and stop swap with the
        // static running flag, so invalidateOptionsMenu must follow each change of it.
        menu.findItem(R.id.mi_motion_detection_action_start).setVisible(false);
        menu.findItem(R.id.mi_motion_detection_action_stop).setVisible(false);
        menu.findItem(R.id.mi_camera_rotate).setVisible(true);
        menu.findItem(R.id.mi_camera_frontback).setVisible(false);
        menu.findItem(R.id.mi_run_action).setVisible(!isRunAutoShooter());
        menu.findItem(R.id.mi_stop_action).setVisible(isRunAutoShooter());
        menu.findItem(R.id.mi_camera_flashlight).setVisible(false);
        menu.findItem(R.id.mi_display_camera_angle).setVisible(false);
        menu.findItem(R.id.mi_hide_camera_grid).setVisible(false);
    }

    @Override
    public void destroyFrame() {
        // The camera is released first so another page can open it; the static running flag stays
        // set.
        releaseCamera();
        if (angleSensorListener != null) {
            ((SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(angleSensorListener);
        }
        if (timerEvent != null) {
            timerEvent.stoppTimer();
        }
    }

    private void handleMotionDetection(boolean start) {
        // The interval is read from the preferences at each start.
        MotionDetectionParameter mtp = PreferencesUtil.getSettings(ctx).getMotionDetectionParameter();
        if (start) {
            motionDetectionTimer = new Timer();
            // The task first runs 2500 ms after start and then every getIntervall() milliseconds,
            // as java.util.Timer counts in milliseconds.
            motionDetectionTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // nothing yet
                }
            }, 2500L, mtp.getIntervall());
        } else {
            // Stopping relies on an earlier start; the timer is cancelled and dropped so a new
            // start makes a fresh one.
            motionDetectionTimer.cancel();
            motionDetectionTimer = null;
        }
        // The flag flips on every call, whatever start says.
        runMotionDetection = !runMotionDetection;
        mainActivity.invalidateOptionsMenu();
    }

    private void handleSwitchCamera() {
        // Flips between back and front; isRefresh makes handleLayout open the other camera,
        // releasing the current one first.
        currentCamera = currentCamera.equals(MobileCamera.BACK) ? MobileCamera.FRONT : MobileCamera.BACK;
        isRefresh = true;
        handleLayout();
    }

    private void handleCameraGrid() {
        displayCameraGrid = !displayCameraGrid;
    }

    private void handleCameraAngle() {
        displayCameraAngle = !displayCameraAngle;
        mainActivity.invalidateOptionsMenu();
    }

    /**
     * Requests the orientation sensor. Its values[0..2] are azimuth, pitch and roll in degrees.
     * The listener updates the angle label on every event until destroyFrame unregisters it.
     */
    private void handleAngleSensor() {
        SensorManager sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        angleSensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Passed on reordered as pitch, roll, azimuth for the label.
                float azimuthAngle = event.values[0];
                float pitchAngle = event.values[1];
                float rollAngle = event.values[2];
                updateAngleTextView(pitchAngle, rollAngle, azimuthAngle);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorManager.registerListener(angleSensorListener, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }


    private void handleCameraOrientationChange() {
        // Requires an open camera; successive calls alternate between 90 and 0 degrees.
        if (cameraIsLandscapePreview) {
            mCamera.setDisplayOrientation(CameraPreview.DEGREES_90);
        } else {
            mCamera.setDisplayOrientation(0);
        }
        cameraIsLandscapePreview = !cameraIsLandscapePreview;
    }

    private void updateAngleTextView(float pitchAngle, float rollAngle, float azimuthAngle) {
        // The label exists only after generateAngleSensorLayout ran, i.e. when the stored angle
        // display is on.
        if (deviceAngleTextView != null) {
            deviceAngleTextView.setText(ctx.getResources().getString(R.string.angleSensor,
                    pitchAngle, rollAngle, azimuthAngle));
        }
    }


    /**
     * The shutter button passes false, which may request autofocus first. true skips focus and
     * restarts the preview before capture, since a capture leaves the preview stopped.
     */
    public void handleCameraTakePicture(boolean burstModus) {
        // A camera without a preview gets one here so focus requests have a target.
        if (mCamera != null && mPreview == null) {
            createCameraPreview();
        }

        if (mCamera != null) {
            try {
                CameraParameter cameraParameter = PreferencesUtil.getSettings(ctx).getCameraParameter();
                if (!burstModus && cameraParameter.isRequestAutoFocus()) {
                    mPreview.requestCameraFocus();
                }

                // Set before takePicture so the callback knows which mode the capture belongs to.
                takePictureCallback.setBurstModus(burstModus);

                if (burstModus) {
                    mCamera.startPreview();
                }

                // Shutter sound is only ever turned off here, never back on.
                if (!cameraParameter.isEnableShutterSound()) {
                    mCamera.enableShutterSound(false);
                }
                mCamera.takePicture(null, null, takePictureCallback);
                Log.i("AutoShooter", "Bild aufgenommen!");
            } catch (Exception ex) {
                Log.e("AutoShooter", String.valueOf(ex.getMessage()));
            }
        }
    }

    private void handleCameraFlashLight() {
        // Flips the field, then reloads the camera page through the activity.
        cameraFlashLightOn = !cameraFlashLightOn;
        mainActivity.loadView(ActiveView.CAMERA);
    }

    /**
     * Öffnet mit Camera.open() die zur gewählten Seite (vorne/hinten) passende Kamera
     * und gibt die Instanz zurück, um darauf zugreifen zu können.
     */
    public Camera getCameraInstance() {
        try {
            // Releases any camera this page holds first, since a camera still held cannot be
            // opened again.
            releaseCamera();
            int cameraIdx = findIdxForCamera(currentCamera);
            Log.e("AutoShooter", "Camera-Idx->" + cameraIdx);
            return Camera.open(cameraIdx);
        } catch (Exception ex) {
            // Failures show an error dialog and return null, which handleLayout treats as no
            // camera.
            showMessageDialog(R.string.msg_title_error, ex.getMessage());
            return null;
        }

    }

    /**
     * Returns the first camera whose facing matches; with none, index 0 is used whatever it faces.
     * Example: cameras [back, front] with FRONT give 1.
     */
    private int findIdxForCamera(MobileCamera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && camera.equals(MobileCamera.FRONT)) {
                return i;
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK && camera.equals(MobileCamera.BACK)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Stops the preview and releases the camera, so that the next camera page can open it.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            // The preview is stopped before release, and mPreview is dropped with the camera it
            // was built on.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mPreview = null;
        }
    }

    /**
     * Passing false flips the running flag back off. timerEvent is null when the flag is still on
     * from an earlier page whose shooter this page could not resume, e.g. without a camera.
     */
    public void handleStopAutoShooter() {
        // Posts the notification for the stopped state.
        NotificationUtil.generateRunStoppAutoShooterNotification(ctx, false);
        // false flips the static flag, re-enables navigation and swaps the menu items.
        toogleAutoShooterStatus(false);
        if (timerEvent != null) {
            timerEvent.stoppTimer();
        }
    }

    private void handleRunAutoShooter(boolean noStatusToogle) {
        // From the menu, false flips the flag on; from handleLayout, true keeps it.
        toogleAutoShooterStatus(noStatusToogle);
        // Timer oder nicht
        Settings settings = PreferencesUtil.getSettings(ctx);
        TimerParameter timerParameter = settings.getTimerParameter();
        this.timerParameter = timerParameter;
        // isEventByIntervall picks captures by interval; otherwise the point-in-time event is
        // used.
        if (timerParameter.isEventByIntervall()) {
            timerEvent = new TimerEventIntervall(mainActivity, this);
        } else {
            timerEvent = new TimerEventZeitpunkt(mainActivity, this);
        }
        CameraParameter cameraParameter = settings.getCameraParameter();
        // The stored camera settings and the shared callback go to the timer event, which owns the
        // capture schedule from here.
        timerEvent.runTimer(takePictureCallback, cameraParameter, timerParameter);
    }

    /**
     * True when now lies strictly between today's from and to times and today's weekday is
     * enabled. Example: from "0800", to "1800", Wednesday 12:00 with Wednesday active gives true;
     * exactly 08:00:00.000 gives false. A window whose end is before its start, such as "2200" to
     * "0600", never matches.
     */
    public boolean isPictureCaptureable() {
        long now = System.currentTimeMillis();
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);

        Calendar fromCal = Calendar.getInstance();
        // Both start at the current moment; if parsing fails they stay there, now is not after
        // fromCal, and the result is false.
        Calendar toCal = Calendar.getInstance();

        try {
            Date fromDate = timeFormat.parse(timerParameter.getBetweenTimeFrom());
            Date toDate = timeFormat.parse(timerParameter.getBetweenTimeTo());

            if (fromDate != null && toDate != null) {
                fromCal.setTime(fromDate);
                // Only hour and minute come from the stored value; year and day of year are copied
                // from today.
                setCalendarDateFields(fromCal, nowCal);

                toCal.setTime(toDate);
                setCalendarDateFields(toCal, nowCal);
            }

        } catch (ParseException e) {
            Log.e("AutoShooter", Objects.requireNonNull(e.getMessage()));
        }

        // Each weekday clause holds unless today is that day and its flag is off, so only today's
        // flag decides.
        return nowCal.getTime().after(fromCal.getTime()) && nowCal.getTime().before(toCal.getTime())
                && (nowCal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY || timerParameter.isMondayActive())
                && (nowCal.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY || timerParameter.isThuesdayActive())
                && (nowCal.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY || timerParameter.isWednesdayActive())
                && (nowCal.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY || timerParameter.isThursdayActive())
                && (nowCal.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY || timerParameter.isFridayActive())
                && (nowCal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY || timerParameter.isSaturdayActive())
                && (nowCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY || timerParameter.isSundayActive());

    }

    private void setCalendarDateFields(Calendar calendar, Calendar nowCal) {
        calendar.set(Calendar.DAY_OF_YEAR, nowCal.get(Calendar.DAY_OF_YEAR));
        calendar.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
    }

    private void toogleAutoShooterStatus(boolean noStatusToogle) {
        // true keeps the flag, false flips it.
        if (!noStatusToogle) {
            runAutoShooter = !runAutoShooter;
        }
        // Navigation is disabled while the shooter runs and enabled otherwise; the menu redraw
        // swaps run and stop.
        mainActivity.findViewById(R.id.navigation).setEnabled(!runAutoShooter);
        mainActivity.invalidateOptionsMenu();
    }

    private LinearLayout generateAngleSensorLayout(int markForImageSettingsPX) {
        // Kept in a field so the sensor listener can write to it.
        deviceAngleTextView = new TextView(ctx);
        deviceAngleTextView.setTextColor(Color.parseColor("#D8D8D8"));
        deviceAngleTextView.setTextSize(18);

        LinearLayout angleSensor = new LinearLayout(ctx);
        angleSensor.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        angleSensor.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed at the icon margin left after all shown rows, so it sits below them.
        layoutParams.setMargins(35, markForImageSettingsPX, 0, 0);

        deviceAngleTextView.setLayoutParams(layoutParams);
        angleSensor.addView(deviceAngleTextView);
        return angleSensor;
    }

    private ImageView generateCameraTakePictureBtn(FrameLayout.LayoutParams imgBtnLayoutParams) {
        ImageView btn = new ImageView(ctx);
        btn.setImageResource(R.drawable.ic_baseline_photo_camera_24);
        // A click takes one picture in non-burst mode.
        btn.setOnClickListener(click -> handleCameraTakePicture(false));
        btn.setLayoutParams(imgBtnLayoutParams);
        return btn;
    }

    private LinearLayout generateCameraZoomSettingsLayout(CameraParameter cameraParameter, int markForImageSettingsPX, int markForBarSettingsPX) {
        LinearLayout zoomLayout = new LinearLayout(ctx);
        zoomLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        zoomLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView zoomImageSettings = generateCameraSettingsImage(R.drawable.ic_baseline_zoom_24, markForImageSettingsPX);
        zoomLayout.addView(zoomImageSettings);

        // The bar runs from 0 to the camera's maximum zoom and starts at its current zoom.
        SeekBar zoomSeekBar = generateCameraSettingsSeekBar(new CameraZoomSeekBarListener(cameraParameter, mCamera, ctx, mPreview), markForBarSettingsPX, 0,
                mCamera.getParameters().getMaxZoom(), mCamera.getParameters().getZoom());

        zoomLayout.addView(zoomSeekBar);
        return zoomLayout;
    }

    private LinearLayout generateCameraBrightnessSettingsLayout(CameraParameter cameraParameter, List<String> supportedWhiteBalance, int markForImageSettingsPX, int markForBarSettingsPX) {
        LinearLayout brightnessLayout = new LinearLayout(ctx);
        brightnessLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        brightnessLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView brightnessImageSettings = generateCameraSettingsImage(R.drawable.ic_baseline_brightness_24, markForImageSettingsPX);
        brightnessLayout.addView(brightnessImageSettings);

        // Progress is the index of the camera's current mode, lowercased, in the supported list,
        // and -1 when not found; the bar's max is the list size, so 4 modes give positions 0 to 4.
        int whiteBalanceProgress = supportedWhiteBalance.indexOf(mCamera.getParameters().getWhiteBalance().toLowerCase());

        SeekBar brightnessBar = generateCameraSettingsSeekBar(new CameraBrightnessSeekBarListener(mCamera, mPreview, cameraParameter, supportedWhiteBalance, ctx),
                markForBarSettingsPX, 0, supportedWhiteBalance.size(), whiteBalanceProgress);

        brightnessLayout.addView(brightnessBar);

        return brightnessLayout;
    }

    private LinearLayout generateCameraColorEffectsSettingsLayout(CameraParameter cameraParameter, List<String> supportedColorEffects, int markForImageSettingsPX, int markForBarSettingsPX) {
        LinearLayout colorModesLayout = new LinearLayout(ctx);
        colorModesLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        colorModesLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView colorModesImageSettings = generateCameraSettingsImage(R.drawable.ic_baseline_color_lens_24, markForImageSettingsPX);
        colorModesLayout.addView(colorModesImageSettings);

        // Same index rule as white balance, for the current color effect.
        int colorMode = supportedColorEffects.indexOf(mCamera.getParameters().getColorEffect().toLowerCase());
        SeekBar colorModesBar = generateCameraSettingsSeekBar(
                new CameraColorEffectSeekBarListener(cameraParameter, supportedColorEffects, mCamera, ctx, mPreview),
                markForBarSettingsPX, 0, supportedColorEffects.size(), colorMode);

        colorModesLayout.addView(colorModesBar);

        return colorModesLayout;
    }

    private LinearLayout generateCameraSceneModesSettingsLayout(CameraParameter cameraParameter, List<String> sceneModes, int markForImageSettingsPX, int markForBarSettingsPX) {
        LinearLayout sceneModesLayout = new LinearLayout(ctx);
        sceneModesLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        sceneModesLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView sceneModeImageSettings = generateCameraSettingsImage(R.drawable.ic_baseline_party_mode_24, markForImageSettingsPX);
        sceneModesLayout.addView(sceneModeImageSettings);
        // Same index rule, for the current scene mode.
        int currentSceneMode = sceneModes.indexOf(mCamera.getParameters().getSceneMode().toLowerCase());
        SeekBar sceneModesBar = generateCameraSettingsSeekBar(
                new CameraSceneModeSeekBarListener(cameraParameter, sceneModes, mCamera, ctx, mPreview),
                markForBarSettingsPX, 0, sceneModes.size(), currentSceneMode);

        sceneModesLayout.addView(sceneModesBar);

        return sceneModesLayout;
    }

    private ImageView generateCameraSettingsImage(int imgRes, int markForImageSettingsPX) {
        ImageView imageView = new ImageView(ctx);
        imageView.setImageResource(imgRes);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left margin 35 and top margin from the running row mark.
        layoutParams.setMargins(35, markForImageSettingsPX, 0, 0);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    private SeekBar generateCameraSettingsSeekBar(SeekBar.OnSeekBarChangeListener changeListener, int marginTop, int min, int max, int progress) {
        SeekBar seekBar = new SeekBar(ctx);
        // setMin exists only from API 26; below that the minimum is 0, which every caller passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.setMin(min);
        }
        seekBar.setMax(max);
        seekBar.setProgress(progress);

        seekBar.getProgressDrawable().setColorFilter(ctx.getResources().getColor(R.color.lite_gray), PorterDuff.Mode.SRC_ATOP);
        seekBar.getThumb().setColorFilter(ctx.getResources().getColor(R.color.lite_gray), PorterDuff.Mode.SRC_ATOP);
        seekBar.setOnSeekBarChangeListener(changeListener);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The top margin stacks the bar with its row; the bottom margin of 45 matches the shutter
        // button's.
        layoutParams.setMargins(0, marginTop, 0, 45);
        seekBar.setLayoutParams(layoutParams);
        return seekBar;
    }


    /**
     * Reads the static flag shared by all pages.
     */
    public boolean isRunAutoShooter() {
        return runAutoShooter;
    }

    @Override
    public Settings handleSaveView() {
        // Nothing from this page is returned for saving.
        return null;
    }

}
