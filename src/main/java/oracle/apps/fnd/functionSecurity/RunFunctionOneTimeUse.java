/*
 * Makes a new random ticket on each call, stores it as the session's WAC_TICKET attribute and
 * returns the same text.
 */
package oracle.apps.fnd.functionSecurity;

import java.security.SecureRandom;

import oracle.apps.fnd.common.WebAppsContext;

/**
 * One-time tickets that hand a session on to the page a function runs: a random ticket is kept
 * as the WAC_TICKET attribute of the session, for the receiving page to check.
 */
class RunFunctionOneTimeUse
{
  private static final SecureRandom RANDOM = new SecureRandom();

  static String getOneTimeUseTicket(WebAppsContext ctx)
  {
    byte[] bytes = new byte[16];
    RANDOM.nextBytes(bytes);
    StringBuffer ticket = new StringBuffer();
    // Each byte becomes two lower-case hex digits, high nibble first, so 16 bytes give a
    // 32-character ticket.
    for (int i = 0; i < bytes.length; i++)
      ticket.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16))
            .append(Character.forDigit(bytes[i] & 0xF, 16));
    ctx.setSessionAttribute("WAC_TICKET", ticket.toString());
    return ticket.toString();
  }
}
