/*
 * Plain holder for the app configuration: one parameter object per feature area, a few scalar
 * selections and the state of the rating prompt. Every getter returns the stored field itself and
 * every setter assigns its argument unchanged, with no checks, no copies and no defaults beyond
 * Java's own null, 0 and false. Instances are obtained through PreferencesUtil.getSettings, as the
 * mail task does. So a parameter object fetched here and then modified changes the very object
 * this Settings holds.
 */
package autoshooter.draegerit.de.autoshooter.settings;

import autoshooter.draegerit.de.autoshooter.ads.AdsParameter;
import autoshooter.draegerit.de.autoshooter.analytics.AnalyticsParameter;
import autoshooter.draegerit.de.autoshooter.camera.CameraParameter;
import autoshooter.draegerit.de.autoshooter.filenamepattern.FilenamepatternParameter;
import autoshooter.draegerit.de.autoshooter.general.GeneralParameter;
import autoshooter.draegerit.de.autoshooter.motiondetection.MotionDetectionParameter;
import autoshooter.draegerit.de.autoshooter.notification.BenachrichtigungenParameter;
import autoshooter.draegerit.de.autoshooter.time.TimerParameter;
import autoshooter.draegerit.de.autoshooter.timestamp.TimestampParameter;
import autoshooter.draegerit.de.autoshooter.upload.EmailParameter;
import autoshooter.draegerit.de.autoshooter.upload.FtpParameter;
import autoshooter.draegerit.de.autoshooter.upload.SocialMediaParameter;
import autoshooter.draegerit.de.autoshooter.util.ActiveView;

/**
 * Diese Klasse hält die Parameter fuer die Konfiguration der App.
 */
public class Settings {

    /**
     * Each object-typed field stays null until its setter runs. Code that chains through a getter,
     * such as the mail task's getBenachrichtigungenParameter().isSendMail(), therefore needs that
     * field to have been set first.
     */
    private CameraParameter cameraParameter;
    private EmailParameter emailParameter;
    private FtpParameter ftpParameter;
    /**
     * Uses the same FtpParameter type as ftpParameter, so both transfer configurations share one
     * shape and either can be passed to AbstractAsyncTask.getDestinationFilename.
     */
    private FtpParameter sftpParameter;
    private SocialMediaParameter socialMediaParameter;
    private FilenamepatternParameter filenamepatternParameter;
    private TimerParameter timerParameter;
    private TimestampParameter timestampParameter;
    private AdsParameter adsParameter;
    private GeneralParameter generalParameter;
    private MotionDetectionParameter motionDetectionParameter;
    private AnalyticsParameter analyticsParameter;
    private BenachrichtigungenParameter benachrichtigungenParameter;
    /**
     * Plain int selectors with no range check here. Which numbers are valid and what each one
     * picks is decided by the code that reads them, and an unset value reads as 0.
     */
    private int selectedUploadType;
    private int selectedSocialMediaType;
    /**
     * Holds whichever ActiveView value was last stored, and is null until set.
     */
    private ActiveView lastActiveView;
    /**
     * Together with lastQuestionForStarsReview this records the rating prompt: a flag for whether
     * a rating was given, and a long value tied to the last prompt that is 0 until set. Neither
     * setter looks at the other field.
     */
    private boolean hasGivenStarsReview;
    private long lastQuestionForStarsReview;

    public FilenamepatternParameter getFilenamepatternParameter() {
        return filenamepatternParameter;
    }

    public void setFilenamepatternParameter(
            FilenamepatternParameter filenamepatternParameter) {
        this.filenamepatternParameter = filenamepatternParameter;
    }

    public FtpParameter getFtpParameter() {
        return ftpParameter;
    }

    public void setFtpParameter(FtpParameter ftpParameter) {
        this.ftpParameter = ftpParameter;
    }

    public EmailParameter getEmailParameter() {
        return emailParameter;
    }

    public void setEmailParameter(EmailParameter emailParameter) {
        this.emailParameter = emailParameter;
    }

    public int getSelectedUploadType() {
        return selectedUploadType;
    }

    public void setSelectedUploadType(int selectedUploadType) {
        this.selectedUploadType = selectedUploadType;
    }

    public CameraParameter getCameraParameter() {
        return cameraParameter;
    }

    public void setCameraParameter(CameraParameter cameraParameter) {
        this.cameraParameter = cameraParameter;
    }

    public TimerParameter getTimerParameter() {
        return timerParameter;
    }

    public void setTimerParameter(TimerParameter timerParameter) {
        this.timerParameter = timerParameter;
    }

    /**
     * Returns a different FtpParameter instance from getFtpParameter unless the same object was
     * passed to both setters.
     */
    public FtpParameter getSftpParameter() {
        return sftpParameter;
    }

    public void setSftpParameter(FtpParameter sftpParameter) {
        this.sftpParameter = sftpParameter;
    }

    public SocialMediaParameter getSocialMediaParameter() {
        return socialMediaParameter;
    }

    public void setSocialMediaParameter(SocialMediaParameter socialMediaParameter) {
        this.socialMediaParameter = socialMediaParameter;
    }

    public int getSelectedSocialMediaType() {
        return selectedSocialMediaType;
    }

    public void setSelectedSocialMediaType(int selectedSocialMediaType) {
        this.selectedSocialMediaType = selectedSocialMediaType;
    }

    public TimestampParameter getTimestampParameter() {
        return timestampParameter;
    }

    public void setTimestampParameter(TimestampParameter timestampParameter) {
        this.timestampParameter = timestampParameter;
    }

    public AdsParameter getAdsParameter() {
        return adsParameter;
    }

    public void setAdsParameter(AdsParameter adsParameter) {
        this.adsParameter = adsParameter;
    }

    public GeneralParameter getGeneralParameter() {
        return generalParameter;
    }

    public void setGeneralParameter(GeneralParameter generalParameter) {
        this.generalParameter = generalParameter;
    }

    public MotionDetectionParameter getMotionDetectionParameter() {
        return motionDetectionParameter;
    }

    public void setMotionDetectionParameter(
            MotionDetectionParameter motionDetectionParameter) {
        this.motionDetectionParameter = motionDetectionParameter;
    }

    public AnalyticsParameter getAnalyticsParameter() {
        return analyticsParameter;
    }

    public void setAnalyticsParameter(AnalyticsParameter analyticsParameter) {
        this.analyticsParameter = analyticsParameter;
    }

    public ActiveView getLastActiveView() {
        return lastActiveView;
    }

    public void setLastActiveView(ActiveView lastActiveView) {
        this.lastActiveView = lastActiveView;
    }

    public boolean isHasGivenStarsReview() {
        return hasGivenStarsReview;
    }

    public void setHasGivenStarsReview(boolean hasGivenStarsReview) {
        this.hasGivenStarsReview = hasGivenStarsReview;
    }

    public long getLastQuestionForStarsReview() {
        return lastQuestionForStarsReview;
    }

    public void setLastQuestionForStarsReview(long lastQuestionForStarsReview) {
        this.lastQuestionForStarsReview = lastQuestionForStarsReview;
    }

    /**
     * EmailImageAsyncTask reads this after a successful send to decide whether to post a sent-mail
     * notification.
     */
    public BenachrichtigungenParameter getBenachrichtigungenParameter() {
        return benachrichtigungenParameter;
    }

    public void setBenachrichtigungenParameter(BenachrichtigungenParameter benachrichtigungenParameter) {
        this.benachrichtigungenParameter = benachrichtigungenParameter;
    }
}
