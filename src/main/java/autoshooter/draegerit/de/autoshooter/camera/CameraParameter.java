/*
 * Mutable holder for camera and capture settings: picture size, storage, rotation, JPEG rate,
 * zoom, colour and scene modes, camera index, a set of display flags, burst mode and shutter
 * sound. It holds no logic. Every field has a plain getter and setter, and no setter checks
 * ranges, so callers must keep the values sensible themselves.
 */
package autoshooter.draegerit.de.autoshooter.camera;

public class CameraParameter {

    /**
     * Stored as text and null until set, since no default is given.
     */
    private String pictureSize;

    /**
     * Starts at 0; this class attaches no meaning to the number.
     */
    private int storage = 0;

    /**
     * Starts at 90 rather than 0, so a new instance already carries a quarter turn.
     */
    private int imageRotateDegree = 90;

    /**
     * Starts at 100; no setter or getter limits it to any range.
     */
    private int jpegCompressRate = 100;

    /**
     * Starts at 0, like every int field here without an initialiser.
     */
    private int cameraZoom;

    /**
     * White balance, colour effect and scene mode chosen on the camera page's setting bars; null
     * until chosen, so the camera keeps its own.
     */
    private String whiteBalance;

    private String colorEffect;

    private String sceneMode;

    /**
     * A plain int that starts at 0; it is not tied to the MobileCamera enum.
     */
    private int cameraIndex;

    /**
     * This flag and every other boolean here start false, so each option is off on a new instance
     * until a setter turns it on.
     */
    private boolean useFlashLight;

    private boolean requestAutoFocus;

    private boolean displayZoom;

    private boolean displayBrigthness;

    private boolean displayColorEffects;

    private boolean displaySceneModes;

    private boolean displayDeviceAngle;

    private boolean displayGitter;

    private boolean activePhotoBurst;

    /**
     * Starts at 0 and is independent of activePhotoBurst, so it can hold a count while burst mode
     * is off.
     */
    private int picturesPhotoBurst;

    /**
     * Starts at 250; this class does not fix the unit.
     */
    private int timebetweenPhotos = 250;

    private boolean enableShutterSound;

    public boolean isUseFlashLight() {
        return useFlashLight;
    }

    public void setUseFlashLight(boolean useFlashLight) {
        this.useFlashLight = useFlashLight;
    }

    public String getPictureSize() {
        return pictureSize;
    }

    public void setPictureSize(String pictureSize) {
        this.pictureSize = pictureSize;
    }

    public int getStorage() {
        return storage;
    }

    public void setStorage(int storage) {
        this.storage = storage;
    }

    public int getImageRotateDegree() {
        return imageRotateDegree;
    }

    /**
     * Stores any int, with no wrapping into 0 to 359 and no snapping to multiples of 90.
     */
    public void setImageRotateDegree(int imageRotateDegree) {
        this.imageRotateDegree = imageRotateDegree;
    }

    public int getJpegCompressRate() {
        return jpegCompressRate;
    }

    public void setJpegCompressRate(int jpegCompressRate) {
        // Stores the value unchecked, so zero, negative or values above 100 pass through.
        this.jpegCompressRate = jpegCompressRate;
    }

    public boolean isRequestAutoFocus() {
        return requestAutoFocus;
    }

    public void setRequestAutoFocus(boolean requestAutoFocus) {
        this.requestAutoFocus = requestAutoFocus;
    }

    public int getCameraZoom() {
        return cameraZoom;
    }

    public void setCameraZoom(int cameraZoom) {
        // Any int is kept here; no check is made against a camera's maximum zoom.
        this.cameraZoom = cameraZoom;
    }

    public String getWhiteBalance() {
        return whiteBalance;
    }

    public void setWhiteBalance(String whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    public String getColorEffect() {
        return colorEffect;
    }

    public void setColorEffect(String colorEffect) {
        this.colorEffect = colorEffect;
    }

    public String getSceneMode() {
        return sceneMode;
    }

    public void setSceneMode(String sceneMode) {
        this.sceneMode = sceneMode;
    }

    public boolean isDisplayZoom() {
        return displayZoom;
    }

    public void setDisplayZoom(boolean displayZoom) {
        this.displayZoom = displayZoom;
    }

    public boolean isDisplayBrigthness() {
        return displayBrigthness;
    }

    public void setDisplayBrigthness(boolean displayBrigthness) {
        this.displayBrigthness = displayBrigthness;
    }

    public boolean isDisplayColorEffects() {
        return displayColorEffects;
    }

    public void setDisplayColorEffects(boolean displayColorEffects) {
        this.displayColorEffects = displayColorEffects;
    }

    public boolean isDisplaySceneModes() {
        return displaySceneModes;
    }

    public void setDisplaySceneModes(boolean displaySceneModes) {
        this.displaySceneModes = displaySceneModes;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }

    public void setCameraIndex(int cameraIndex) {
        // No check is made that the index refers to an existing camera.
        this.cameraIndex = cameraIndex;
    }

    public boolean isDisplayDeviceAngle() {
        return displayDeviceAngle;
    }

    public void setDisplayDeviceAngle(boolean displayDeviceAngle) {
        this.displayDeviceAngle = displayDeviceAngle;
    }

    public boolean isDisplayGitter() {
        return displayGitter;
    }

    public void setDisplayGitter(boolean displayGitter) {
        this.displayGitter = displayGitter;
    }

    public boolean isActivePhotoBurst() {
        return activePhotoBurst;
    }

    public void setActivePhotoBurst(boolean activePhotoBurst) {
        this.activePhotoBurst = activePhotoBurst;
    }

    public int getPicturesPhotoBurst() {
        return picturesPhotoBurst;
    }

    public void setPicturesPhotoBurst(int picturesPhotoBurst) {
        // Zero or negative counts are accepted as given.
        this.picturesPhotoBurst = picturesPhotoBurst;
    }

    public int getTimebetweenPhotos() {
        return timebetweenPhotos;
    }

    public void setTimebetweenPhotos(int timebetweenPhotos) {
        // Accepts any int, including zero or negative values.
        this.timebetweenPhotos = timebetweenPhotos;
    }

    public boolean isEnableShutterSound() { return enableShutterSound; }

    public void setEnableShutterSound(boolean enableShutterSound) { this.enableShutterSound = enableShutterSound; }
}
