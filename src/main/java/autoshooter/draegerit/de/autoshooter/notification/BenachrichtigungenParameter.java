package autoshooter.draegerit.de.autoshooter.notification;

/**
 * Switches for each event, deciding which notifications get posted. They are stored by field name
 * inside the settings JSON, so renaming a field loses its stored value. A field absent from older
 * stored JSON reads as false.
 */
public class BenachrichtigungenParameter {

	private boolean autoShooterStarted;
	private boolean autoShooterStopped;
	private boolean uploadFtpSftp;
	private boolean sendMail;
	private boolean fileDeleted;
	private boolean saveSettings;
	private boolean exportZipFile;

	public boolean isAutoShooterStarted() {
		return autoShooterStarted;
	}

	public void setAutoShooterStarted(boolean autoShooterStarted) {
		this.autoShooterStarted = autoShooterStarted;
	}

	public boolean isAutoShooterStopped() {
		return autoShooterStopped;
	}

	public void setAutoShooterStopped(boolean autoShooterStopped) {
		this.autoShooterStopped = autoShooterStopped;
	}

	public boolean isUploadFtpSftp() {
		return uploadFtpSftp;
	}

	public void setUploadFtpSftp(boolean uploadFtpSftp) {
		this.uploadFtpSftp = uploadFtpSftp;
	}

	public boolean isSendMail() {
		return sendMail;
	}

	public void setSendMail(boolean sendMail) {
		this.sendMail = sendMail;
	}

	public boolean isFileDeleted() {
		return fileDeleted;
	}

	public void setFileDeleted(boolean fileDeleted) {
		this.fileDeleted = fileDeleted;
	}

	/**
	 * 
	 * @return is save settings generate notifications
	 */
	public boolean isSaveSettings() {
		return saveSettings;
	}

	/**
	 * 
	 * @param saveSettings is save settings generate notifications
	 */
	public void setSaveSettings(final boolean saveSettings) {
		this.saveSettings = saveSettings;
	}

	/**
	 * 
	 * @return is generate a notification for exporting files to zip
	 */
	public boolean isExportZipFile() {
		return exportZipFile;
	}

	/**
	 * 
	 * @param exportZipFile sets generating a notification for exporting files
	 *                      to zip
	 */
	public void setExportZipFile(final boolean exportZipFile) {
		this.exportZipFile = exportZipFile;
	}

}
