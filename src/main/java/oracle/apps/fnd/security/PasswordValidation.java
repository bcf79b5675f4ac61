/*
 * AppsPasswordValidation implements this with the FND application and the PASSWORD-INVALID family
 * of message names.
 */
package oracle.apps.fnd.security;

/**
 * A rule a new password must pass. A class naming itself in the SIGNON_PASSWORD_CUSTOM profile
 * implements it. When validate fails, the message to report is named by the two getters.
 */
public interface PasswordValidation
{
  boolean validate(String pUser, String pPassword);

  String getErrorStackApplicationName();

  String getErrorStackMessageName();
}
