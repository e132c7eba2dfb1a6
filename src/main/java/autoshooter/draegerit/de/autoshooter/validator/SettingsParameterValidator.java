/*
 * Checks that FTP settings are complete: host, path, password and username must each contain
 * non-whitespace text, and the port must be above zero.
 */
package autoshooter.draegerit.de.autoshooter.validator;

import autoshooter.draegerit.de.autoshooter.upload.FtpParameter;

import org.apache.commons.lang3.StringUtils;

public final class SettingsParameterValidator {

	private SettingsParameterValidator() {

	}
	
	public static boolean validateFTPParameter(FtpParameter parameter) {
		return StringUtils.isNotBlank(parameter.getHost()) && StringUtils.isNotBlank(parameter.getPath())
				&& StringUtils.isNotBlank(parameter.getPassword()) && StringUtils.isNotBlank(parameter.getUsername())
				&& parameter.getPort() > 0;
	}
}
