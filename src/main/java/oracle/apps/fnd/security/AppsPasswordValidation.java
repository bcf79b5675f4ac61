/*
 * validate checks in this order: empty, then each character for letters, digits and a
 * case-insensitive repeat, then the letter-and-digit rule, then the user name. The first failure
 * stores its message name in mMessage and stops.
 */
package oracle.apps.fnd.security;

/**
 * The hard-to-guess rule (profile SIGNON_PASSWORD_HARD_TO_GUESS): a password holds at least one
 * letter and one digit, does not repeat a character twice in a row, and does not contain the
 * user name.
 */
public class AppsPasswordValidation implements PasswordValidation
{
  private String mMessage;

  public boolean validate(String pUser, String pPassword)
  {
    mMessage = null;
    if (pPassword == null || pPassword.length() == 0)
      return fail("PASSWORD-INVALID");
    boolean letter = false;
    boolean digit = false;
    for (int i = 0; i < pPassword.length(); i++)
    {
      char c = pPassword.charAt(i);
      if (Character.isLetter(c))
        letter = true;
      else if (Character.isDigit(c))
        digit = true;
      // Repeats are found during the scan, so "aa" reports REPEATING rather than NO-LETTER-DIGIT,
      // and "aA1" fails because case is ignored.
      if (i > 0 && Character.toUpperCase(c) == Character.toUpperCase(pPassword.charAt(i - 1)))
        return fail("PASSWORD-INVALID-REPEATING");
    }
    if (!letter || !digit)
      return fail("PASSWORD-INVALID-NO-LETTER-DIGIT");
    // This check also ignores case: user scott with password xScott9 fails; a null or empty user
    // skips it.
    if (pUser != null && pUser.length() > 0
        && pPassword.toUpperCase().indexOf(pUser.toUpperCase()) >= 0)
      return fail("PASSWORD-INVALID-USERNAME");
    return true;
  }

  private boolean fail(String pMessage)
  {
    mMessage = pMessage;
    return false;
  }

  public String getErrorStackApplicationName()
  {
    return mMessage == null ? null : "FND";
  }

  public String getErrorStackMessageName()
  {
    return mMessage;
  }
}
