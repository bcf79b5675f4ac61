/*
 * Exposes static entry points that check logins, change passwords, create users and re-encrypt
 * stored passwords by wrapping a SessionManager taken from an AppsContext built on the JDBC
 * driver's default connection. Each public method builds its own context, does its work and
 * returns "Y"/"N" or a string, with null for failure in the string-returning methods. On failure
 * it copies the context's error stack to the database through transferErrStackToDB and
 * addEncMsgToDB. Most write paths first call checkGuestUserPwd, which validates the GUEST_USER_PWD
 * profile and stores it in the environment store that later steps read back. The five-argument
 * validatePassword and buildMessage need no connection and return NUL-separated encoded messages.
 */
package oracle.apps.fnd.security;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OracleDriver;
import oracle.jdbc.driver.OraclePreparedStatement;

/**
 * All methods are static and keep no state between calls; every public method opens a fresh
 * AppsContext, so contexts and error stacks are never shared across calls.
 */
public class WebSessionManagerProc
{
public static final String RCS_ID="$Header: WebSessionManagerProc.java 115.35 2002/02/22 18:38:24 builder ship $";
/**
 * Evaluated when the class initializes, so the version string is recorded with VersionInfo before
 * any method can run.
 */
public static final boolean RCS_ID_RECORDED = 
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security" );
    public WebSessionManagerProc() {
    }

    /**
     * Returns "Y" only when the session manager accepts the user and password on the default
     * connection; a missing connection or a null session manager leaves "N" without adding any
     * message of its own.
     */
    public static String validateLogin(String pUser, String pPwd)
    {
        String retval = "N";
        AppsContext aCtx = null;
        try {
            // The connection is obtained before the context exists, so aCtx stays null until this
            // call succeeds.
            Connection aConn = new OracleDriver().defaultConnection();

            if (aConn != null) {
                aCtx = new AppsContext(aConn);
                SessionManager ssm = aCtx.getSessionManager();
                if (ssm != null) {
                    if (ssm.validateLogin(pUser, pPwd, aConn))
                        retval = "Y";
                }
            }
        } catch (SQLException exc) {
            // The message gets ERRNO, REASON and ROUTINE tokens so it can be formatted on the
            // database side; every method below records SQL errors with this same pattern.
            aCtx.getErrorStack().addMessage("FND", "SQL_PLSQL_ERROR");
            aCtx.getErrorStack().addToken("ERRNO", exc.getErrorCode());
            aCtx.getErrorStack().addToken("REASON", exc.toString());
            aCtx.getErrorStack().addToken("ROUTINE", "WebSessionManagerProc.validateLogin");
            aCtx.getErrorStack().addStackTrace(exc);
            retval = "N";
        } catch (Throwable exc) {
            aCtx.getErrorStack().addMessage("FND", "SYSTEM-ERROR");
            aCtx.getErrorStack().addToken("MESSAGE", exc.getMessage());
            aCtx.getErrorStack().addStackTrace(exc);
            retval = "N";
        } 

        // A rejected login and a caught exception both end here, so any "N" pushes whatever the
        // error stack holds to the database.
        if (retval.equals("N")) {
            transferErrStackToDB(aCtx);
        }
        return retval;
    }

    /**
     * Checks the old password through validateLogin before the session manager performs the
     * change, so a wrong old password never reaches ssm.changePassword.
     */
    public static String changePassword(String pUser, String pOldPwd, 
                            String pNewPwd1, String pNewPwd2)
    {
        String retval = "N";
        AppsContext aCtx = null;
        Connection aConn = null;
        try {
            aCtx = new AppsContext( new OracleDriver().defaultConnection());
            SessionManager ssm = aCtx.getSessionManager();
            if (ssm != null) {
                aConn = aCtx.getJDBCConnection();
                // validateLogin opens its own AppsContext, so any messages it records are
                // transferred by that call and do not appear on aCtx.
                if (validateLogin(pUser, pOldPwd).equals("Y")) {
                    // Stores USER/OLDPWD in upper case; for example, user jdoe with old password
                    // pw1 gives JDOE/PW1. checkGuestUserPwd writes the same environment key with
                    // the profile value.
                    aCtx.getEnvStore().setEnv("GUEST_USER_PWD", 
                                          pUser.toUpperCase()+"/"+pOldPwd.toUpperCase());
		        
                    if (aConn != null) {
                        if(ssm.changePassword(pUser, pOldPwd, pNewPwd1, pNewPwd2, aConn))
                            retval = "Y";
                    }
                } else {
                    // A wrong old password is reported on this context and transferred below,
                    // because aConn has already been set at this point.
                    aCtx.getErrorStack().addMessage("FND", "PASSWORD-INCORRECT");
                    retval = "N";
                }
            }
        } catch (SQLException exc) {
            aCtx.getErrorStack().addMessage("FND", "SQL_PLSQL_ERROR");
            aCtx.getErrorStack().addToken("ERRNO", exc.getErrorCode());
            aCtx.getErrorStack().addToken("REASON", exc.toString());
            aCtx.getErrorStack().addToken("ROUTINE", "WebSessionManagerProc.changePassword");
            retval = "N";
            aCtx.getErrorStack().addStackTrace(exc);

        } catch (Throwable exc) {
            aCtx.getErrorStack().addMessage("FND", "SYSTEM-ERROR");
            aCtx.getErrorStack().addToken("MESSAGE", exc.getMessage());
            aCtx.getErrorStack().addStackTrace(exc);
            retval = "N";
        } 

        // Errors are transferred only when a connection was obtained, because addEncMsgToDB needs
        // one to run its statement.
        if (retval.equals("N") && aConn != null) {
            transferErrStackToDB(aCtx);
        }
        return retval;
    }

    /**
     * Sets a new password without the old one. The change only runs after checkGuestUserPwd
     * succeeds, and a failed check leaves its messages on aCtx.
     */
    public static String changePassword(String pUser, String pNewPwd)
    {
        String retval = "N";
        AppsContext aCtx = null;
        Connection aConn = null;
        try {
            aCtx =  new AppsContext(new OracleDriver().defaultConnection());

            SessionManager ssm = aCtx.getSessionManager();
            if (ssm != null) {
                aConn = aCtx.getJDBCConnection();
                if (aConn != null) {
                    // The inner if has no braces. A failed guest check and a refused change both
                    // leave retval at "N".
                    if (checkGuestUserPwd(aCtx))
                        if(ssm.changePassword(pUser, pNewPwd, aConn))
                            retval = "Y";
                }
            }
        } catch (SQLException exc) {
            aCtx.getErrorStack().addMessage("FND", "SQL_PLSQL_ERROR");
            aCtx.getErrorStack().addToken("ERRNO", exc.getErrorCode());
            aCtx.getErrorStack().addToken("REASON", exc.toString());
            aCtx.getErrorStack().addToken("ROUTINE", "WebSessionManagerProc.changePassword");
            aCtx.getErrorStack().addStackTrace(exc);
            retval = "N";
        } catch (Throwable exc) {
            aCtx.getErrorStack().addMessage("FND", "SYSTEM-ERROR");
            aCtx.getErrorStack().addToken("MESSAGE", exc.getMessage());
            aCtx.getErrorStack().addStackTrace(exc);
            retval = "N";
        }

        if (retval.equals("N") && aConn != null) {
            transferErrStackToDB(aCtx);
        }
        return retval;
    }


    /**
     * Reads the GUEST_USER_PWD profile, validates it as a login, and on success copies the
     * upper-cased value into the environment store. The re-encryption methods read it back from
     * there, so this call must come first.
     */
    private static boolean checkGuestUserPwd(AppsContext aCtx)
    {

        String guestUserPwd = aCtx.getProfileStore().getProfile("GUEST_USER_PWD");
        if (guestUserPwd == null) {
            // A missing profile returns false before any login attempt is made, leaving the
            // message on the caller's error stack.
            aCtx.getErrorStack().addMessage("FND", "PROFILES-CANNOT READ");
            aCtx.getErrorStack().addToken("OPTION", "GUEST_USER_PWD");
            aCtx.getErrorStack().addToken("ROUTINE", "WebSessionManagerProc.changePassword");
            return false;
        }
        guestUserPwd = guestUserPwd.toUpperCase();

        //-- Validate GUEST_USER_PWD
        if (!validateLogin(guestUserPwd, null).equals("Y")) {
            // validateLogin receives the whole upper-cased profile value as the user and null as
            // the password. It runs on its own context, so its own messages are transferred there,
            // and only this one is added to aCtx.
            aCtx.getErrorStack().addMessage("MRP", "GEN-INVALID PROFILE");
            aCtx.getErrorStack().addToken("PROFILE", "GUEST_USER_PWD");
            aCtx.getErrorStack().addToken("VALUE", guestUserPwd);
            return false;
        }

        // Any later getEnv("GUEST_USER_PWD") depends on this call having returned true. The second
        // toUpperCase does not change a value that is already upper case.
        aCtx.getEnvStore().setEnv("GUEST_USER_PWD", guestUserPwd.toUpperCase());
        return true;
    }


    /**
     * Returns a two-element array holding the encrypted foundation password and the encrypted user
     * password from the fnd_user row that matches the user name. It returns null when there is no
     * connection, no row (after adding a message) or a SQL error (with no message).
     */
    private static String[] getEncPwds(String pUser, AppsContext aCtx)
    {
        String sql = "SELECT encrypted_foundation_password,"+
                     "encrypted_user_password "+
		     " FROM fnd_user WHERE user_name=:1 ";
        String [] res = null;
        Connection pConn = aCtx.getJDBCConnection();
        if (pConn != null) {
            OraclePreparedStatement pStmt = null;
            ResultSet rs = null;
            try {
                pStmt = (OraclePreparedStatement)pConn.prepareStatement(sql);
                // Both columns are defined as VARCHAR of up to 100 characters before the query
                // runs.
                pStmt.defineColumnType(1, java.sql.Types.VARCHAR, 100);
                pStmt.defineColumnType(2, java.sql.Types.VARCHAR, 100);
                pStmt.setString(1, pUser);
                rs = pStmt.executeQuery();
                // Only the first matching row is read; any further rows are ignored.
                if (rs.next()) {
                    res = new String[2];
                    res[0] = rs.getString(1);
                    res[1] = rs.getString(2);
                } else {
                    aCtx.getErrorStack().addMessage("FND", "SECURITY_APPL_USERID_INVALID");
                }
            } catch (SQLException e) {
                // SQL errors are reported only as a null result, and every caller treats null as a
                // reason to stop.
                res = null;
            } finally {
                // The result set is closed before the statement. Each close ignores its own
                // exception so that the other close still runs.
                try {
                    if (rs!=null)
                        rs.close();
                } catch (SQLException exc) {
                }

                try {
                    if (pStmt!=null)
                        pStmt.close();
                } catch (SQLException exc2) {
                }
            }
        }
        return res;
    }

    /**
     * Works like getEncPwds for the fnd_oracle_userid row that matches the user name. The returned
     * array has two slots, and only index 0 is filled; index 1 stays null.
     */
    private static String[] getEncOidPwd(String pUser, AppsContext aCtx)
    {
        String sql = "SELECT encrypted_oracle_password "+
		     " FROM fnd_oracle_userid WHERE oracle_username=:1 ";
        String [] res = null;
        Connection pConn = aCtx.getJDBCConnection();
        if (pConn != null) {
            OraclePreparedStatement pStmt = null;
            ResultSet rs = null;
            try {
                pStmt = (OraclePreparedStatement)pConn.prepareStatement(sql);
                pStmt.defineColumnType(1, java.sql.Types.VARCHAR, 100);
                pStmt.setString(1, pUser);
                rs = pStmt.executeQuery();
                if (rs.next()) {
                    res = new String[2];
                    res[0] = rs.getString(1);
                } else {
                    aCtx.getErrorStack().addMessage("FND", "SECURITY_APPL_USERID_INVALID");
                }
            } catch (SQLException e) {
                res = null;
            } finally {
                try {
                    if (rs!=null) {
                        rs.close();
                    }
                } catch (SQLException exc) {
                }

                try {
                    if (pStmt!=null) {
                        pStmt.close();
                    }
                } catch (SQLException exc2) {
                }
            }
        }
        return res;
    }

    /**
     * Creates a user through the session manager after the guest profile check and returns "Y" on
     * success. pUserId must have at least one element, because the new id is written into
     * pUserId[0].
     */
    public static String createUser(String pUser, String pPwd, int[] pUserId)
    {
        StringBuffer userId = new StringBuffer();
        String retval = "N";
        AppsContext aCtx = null;
        Connection aConn = null;
        try {

            Connection defaultConnection = new OracleDriver().defaultConnection();
	    if (defaultConnection != null) {
  	       // Auto-commit is turned off before the context wraps this connection, so statements run
  	       // through it are not committed automatically after each one.
  	       defaultConnection.setAutoCommit(false);
	    }
	    aCtx = new AppsContext(defaultConnection); 

            SessionManager ssm = aCtx.getSessionManager();
            if (ssm != null) {
                aConn = aCtx.getJDBCConnection();
                if (aConn != null) {
                    // The && short-circuits, so createUser runs only after checkGuestUserPwd has
                    // returned true.
                    if ((checkGuestUserPwd(aCtx)) &&
                        (aCtx.getSessionManager().createUser(pUser, pPwd, aConn, userId)))
                        retval = "Y";
                }
                // This runs whenever the session manager exists, even if creation was skipped. An
                // empty or non-numeric buffer gives -1; for example, a failed guest check leaves
                // userId empty, so pUserId[0] becomes -1.
                try {
                    pUserId[0] = Integer.parseInt(userId.toString());
                } catch (NumberFormatException nex) {
                    pUserId[0] = -1;
                }
            }
        } catch (SQLException exc) {
            aCtx.getErrorStack().addMessage("FND", "SQL_PLSQL_ERROR");
            aCtx.getErrorStack().addToken("ERRNO", exc.getErrorCode());
            aCtx.getErrorStack().addToken("REASON", exc.toString());
            aCtx.getErrorStack().addToken("ROUTINE", "WebSessionManagerProc.createUser");
            aCtx.getErrorStack().addStackTrace(exc);
            retval = "N";
        }  catch (Throwable exc) {
            aCtx.getErrorStack().addMessage("FND", "SYSTEM-ERROR");
            aCtx.getErrorStack().addToken("MESSAGE", exc.getMessage());
            aCtx.getErrorStack().addStackTrace(exc);
            retval = "N";
        }  
        if (retval.equals("N") && aConn != null)
            transferErrStackToDB(aCtx);
        return retval;
    }

    /**
     * Normalizes the incoming password, decrypts it with pNewKey when it qualifies, and creates
     * the database-level user through the session manager. The user id is returned in pUserId[0].
     */
    public static String createOracleUser(String pUser, String pPwd, 
                                String pNewKey, int[] pUserId)
    {
        StringBuffer userId = new StringBuffer();
        String retval = "N";
        AppsContext aCtx = null;
        Connection aConn = null;
        try {
            aCtx = new AppsContext(new OracleDriver().defaultConnection()); 

            SessionManager ssm = aCtx.getSessionManager();
            if (ssm != null) {
                aConn = aCtx.getJDBCConnection();
                if ((aConn != null) && (checkGuestUserPwd(aCtx))) {

                    String decryptedVal = null;
                    // "EXTERNAL" passes through unchanged. A value that does not start with ZG, or
                    // has 30 characters or fewer, becomes "INVALID"; only a value like a
                    // 31-character ZG... string is decrypted.
                    if (pPwd.equals("EXTERNAL"))
                        decryptedVal = "EXTERNAL";
                    else if ( !(pPwd.startsWith("ZG")) || (pPwd.length() <= 30) || (pPwd.equals("INVALID")) )
                        decryptedVal = "INVALID";
                    else {
                        AolSecurity aolSec = new AolSecurity();
                        decryptedVal = aolSec.decrypt(pNewKey, pPwd);
                    }

                    // A null decryption result ends the method at once. This skips the pUserId
                    // update, so pUserId[0] keeps the caller's value.
                    if (decryptedVal == null) {
                        aCtx.getErrorStack().addMessage("FND", "PASSWORD-INVALID");
	                aCtx.getErrorStack().addToken("ROUTINE", "WebSessionManagerProc.createOracleUser");
                        if (aConn != null)
                            transferErrStackToDB(aCtx);
                        return "N";
                    }

                    // The session manager receives the mapped value, which is EXTERNAL, INVALID or
                    // the decrypted text.
                    if (aCtx.getSessionManager().createOracleUser(pUser, decryptedVal, aConn, userId))
                        retval = "Y";
                }
                try {
                    pUserId[0] = Integer.parseInt(userId.toString());
                } catch (NumberFormatException nex) {
                    pUserId[0] = -1;
                }
            }
        } catch (SQLException exc) {
            aCtx.getErrorStack().addMessage("FND", "SQL_PLSQL_ERROR");
            aCtx.getErrorStack().addToken("ERRNO", exc.getErrorCode());
            aCtx.getErrorStack().addToken("REASON", exc.toString());
            aCtx.getErrorStack().addToken("ROUTINE", "WebSessionManagerProc.createOracleUser");
            aCtx.getErrorStack().addStackTrace(exc);
            retval = "N";
        } catch (Throwable exc) {
            aCtx.getErrorStack().addMessage("FND", "SYSTEM-ERROR");
            aCtx.getErrorStack().addToken("MESSAGE", exc.getMessage());
            aCtx.getErrorStack().addStackTrace(exc);
            retval = "N";
        } 
        if (retval.equals("N") && aConn != null)
            transferErrStackToDB(aCtx);
        return retval;
    }

    /**
     * Returns "EXTERNAL", "INVALID", or the decrypted password re-encrypted through
     * encOraclePwdUsingGuest. It returns null when decryption fails, the guest check fails or an
     * exception occurs.
     */
    public static String convertReencryptedOraclePwd(String pPwd, String pNewKey)
    {
        StringBuffer userId = new StringBuffer();
        String retval = null;
        AppsContext aCtx = null;
        Connection aConn = null;
        try {
            aCtx = new AppsContext(new OracleDriver().defaultConnection()); 

            SessionManager ssm = aCtx.getSessionManager();
            if (ssm != null) {
                aConn = aCtx.getJDBCConnection();

                // These early returns happen before the guest profile check and do not need a
                // connection, so both sentinel values come back even when the guest check would
                // fail.
                if (pPwd.equals("EXTERNAL"))
                    return "EXTERNAL";
                else if (!(pPwd.startsWith("ZG")) || (pPwd.length() <= 30) || (pPwd.equals("INVALID")) )
                    return "INVALID";

                if ((aConn != null) && (checkGuestUserPwd(aCtx))) {

                    AolSecurity aolSec = new AolSecurity();
                    // The third argument is true here, unlike the public decrypt below. A result
                    // that begins with DECRYPT_FAILED is handled as an error.
                    String decryptedVal = aolSec.decrypt(pNewKey, pPwd, true);

                    if ((decryptedVal == null) || (decryptedVal.startsWith("DECRYPT_FAILED"))) {
                        aCtx.getErrorStack().addMessage("FND", "PASSWORD-INVALID");
	                aCtx.getErrorStack().addToken("ROUTINE", "WebSessionManagerProc.createOracleUser");
  		        // The failure text itself, or [NULL], becomes the ERRCODE token so the database
  		        // message shows why decryption failed.
  		        if (decryptedVal == null)
  		        	aCtx.getErrorStack().addToken("ERRCODE", "[NULL]");
  		        else
  		        	aCtx.getErrorStack().addToken("ERRCODE", decryptedVal);
                        if (aConn != null)
                            transferErrStackToDB(aCtx);
                        return null;
                    }

                    // If the connection is missing or the guest check fails, retval stays null,
                    // and the transfer below happens only when a connection exists.
                    retval = ssm.encOraclePwdUsingGuest(decryptedVal, aConn);
                }

            }
        } catch (SQLException exc) {
            aCtx.getErrorStack().addMessage("FND", "SQL_PLSQL_ERROR");
            aCtx.getErrorStack().addToken("ERRNO", exc.getErrorCode());
            aCtx.getErrorStack().addToken("REASON", exc.toString());
            aCtx.getErrorStack().addToken("ROUTINE", "WebSessionManagerProc.convertReencryptedOraclePwd");
            aCtx.getErrorStack().addStackTrace(exc);
            retval = null;
        } catch (Throwable exc) {
            aCtx.getErrorStack().addMessage("FND", "SYSTEM-ERROR");
            aCtx.getErrorStack().addToken("MESSAGE", exc.getMessage());
            aCtx.getErrorStack().addStackTrace(exc);
            retval = null;
        } 
        if (retval == null && aConn != null) {
            transferErrStackToDB(aCtx);
        }
        return retval;
    }

    /**
     * Delegates to the session manager's upgradeWebPassword once a connection exists and the guest
     * check passes. Any other outcome returns "N".
     */
    public static String upgradeWebPassword(String pUser, String pEncWebPwd, String pNewPwd)
    {
        String retval = "N";
        AppsContext aCtx = null;
        Connection aConn = null;
        try {
            aCtx = new AppsContext(new OracleDriver().defaultConnection());

            SessionManager ssm = aCtx.getSessionManager();
            if (ssm != null) {
                aConn = aCtx.getJDBCConnection();

                if ((aConn != null) && (checkGuestUserPwd(aCtx))) {
                    if(ssm.upgradeWebPassword(pUser, pEncWebPwd, pNewPwd, aConn))
                        retval = "Y";
                }
            }
        } catch (SQLException exc) {
            aCtx.getErrorStack().addMessage("FND", "SQL_PLSQL_ERROR");
            aCtx.getErrorStack().addToken("ERRNO", exc.getErrorCode());
            aCtx.getErrorStack().addToken("REASON", exc.toString());
            aCtx.getErrorStack().addToken("ROUTINE", "WebSessionManagerProc.createUser");
            aCtx.getErrorStack().addStackTrace(exc);
            retval = "N";
        } catch (Throwable exc) {
            aCtx.getErrorStack().addMessage("FND", "SYSTEM-ERROR");
            aCtx.getErrorStack().addToken("MESSAGE", exc.getMessage());
            aCtx.getErrorStack().addStackTrace(exc);
            retval = "N";
        } 

        if (retval.equals("N") && aConn != null) {
            transferErrStackToDB(aCtx);
        }
        return retval;
    }


    /**
     * Re-encrypts an application user's password under pNewKey and returns the result. It returns
     * "EXTERNAL" for external users, "INVALID" when the consistency check fails, and null on any
     * other failure.
     */
    public static String getRencryptedPwd(String pUser, String pNewKey)
    {
        String retval = null;
        AppsContext aCtx = null;
        AolSecurity aolSec = new AolSecurity();
        try {
            aCtx = new AppsContext(new OracleDriver().defaultConnection());

            SessionManager ssm = aCtx.getSessionManager();
            if (ssm != null) {
                if (checkGuestUserPwd(aCtx)) {
                    // The first element from parseArguments on the guest value is used as the user
                    // name, and that user's foundation column is fetched.
                    String [] args = ssm.parseArguments(aCtx.getEnvStore().getEnv("GUEST_USER_PWD").toUpperCase(),null, null, null);
                    String[] encPwds = getEncPwds(args[0],aCtx);
	
                    if (encPwds != null) {
                        // Decrypting the guest user's foundation column with the whole guest value
                        // as the key gives fndPwd, which later steps use as the key for the other
                        // users' stored passwords.
                        String fndPwd = aolSec.decryptAolUser(aCtx.getEnvStore().getEnv("GUEST_USER_PWD").toUpperCase(),encPwds[0]);
                        if (fndPwd !=null) {
                            // The lookup upper-cases pUser, because fnd_user rows are matched by
                            // the exact user name.
                            encPwds = getEncPwds(pUser.toUpperCase(),aCtx);
                            if (encPwds != null) {
                                if (encPwds[1].equals("EXTERNAL"))
                                    retval = encPwds[1];
                                else {
                                    // The user's password column is decrypted with fndPwd.
                                    String userPwd = aolSec.decryptAolUser(fndPwd,encPwds[1]);
                                    // The user's own foundation column is decrypted with
                                    // pUser/password as the key, using pUser as passed. Only if
                                    // that yields fndPwd again is the password re-encrypted with a
                                    // maximum length of 100; otherwise the result is "INVALID".
                                    if (fndPwd.equals(aolSec.decrypt(pUser+"/"+userPwd,encPwds[0])))
                                        retval = aolSec.encrypt(pNewKey,100, userPwd);
                                    else
                                        retval = "INVALID";
                                }
                            }
                        }
                    }
                }
            }
        } catch (SQLException exc) {
            aCtx.getErrorStack().addMessage("FND", "SQL_PLSQL_ERROR");
            aCtx.getErrorStack().addToken("ERRNO", exc.getErrorCode());
            aCtx.getErrorStack().addToken("REASON", exc.toString());
            aCtx.getErrorStack().addToken("ROUTINE", "WebSessionManagerProc.getRencryptedPwd");
            aCtx.getErrorStack().addStackTrace(exc);
        } catch (Throwable exc) {
            aCtx.getErrorStack().addMessage("FND", "SYSTEM-ERROR");
            aCtx.getErrorStack().addToken("MESSAGE", exc.getMessage());
            aCtx.getErrorStack().addStackTrace(exc);
        } 
        // The error stack is transferred here without a connection check, whenever no result was
        // produced.
        if (retval == null) {
            transferErrStackToDB(aCtx);
        }

	return retval;

    }

    /**
     * Follows the same guest-derived key path as getRencryptedPwd but returns the decrypted
     * fnd_oracle_userid password. This happens only when pApwd equals the guest-derived fndPwd;
     * otherwise it returns null.
     */
    public static String getDecryptedOuserPwd(String pUser, String pApwd)
    {
        String retval = null;
        AppsContext aCtx = null;
        AolSecurity aolSec = new AolSecurity();
        try {
            aCtx = new AppsContext(new OracleDriver().defaultConnection());

            SessionManager ssm = aCtx.getSessionManager();
            if (ssm != null) {
                if (checkGuestUserPwd(aCtx)) {

                    String [] args = ssm.parseArguments(aCtx.getEnvStore().getEnv("GUEST_USER_PWD").toUpperCase(),
					null, null, null);
                    String [] encPwds = getEncPwds(args[0],aCtx);
	
                    if (encPwds != null) {
                        String fndPwd = aolSec.decryptAolUser(aCtx.getEnvStore().getEnv("GUEST_USER_PWD").toUpperCase(), encPwds[0]);
                        // A pApwd that does not match returns null with no message added by this
                        // method.
                        if ((fndPwd !=null) && (fndPwd.equals(pApwd))) {
		    	    String [] encOidPwds = getEncOidPwd(pUser.toUpperCase(),aCtx);
                            if (encOidPwds != null) {
                                String userPwd = aolSec.decrypt(fndPwd, encOidPwds[0]);
	        	        retval = userPwd;
                            }
	                }
	            }
                }
            }
        } catch (SQLException exc) {
            aCtx.getErrorStack().addMessage("FND", "SQL_PLSQL_ERROR");
            aCtx.getErrorStack().addToken("ERRNO", exc.getErrorCode());
            aCtx.getErrorStack().addToken("REASON", exc.toString());
            aCtx.getErrorStack().addToken("ROUTINE", "WebSessionManagerProc.getDecryptedOuserPwd");
            aCtx.getErrorStack().addStackTrace(exc);
        } catch (Throwable exc) {
            aCtx.getErrorStack().addMessage("FND", "SYSTEM-ERROR");
            aCtx.getErrorStack().addToken("MESSAGE", exc.getMessage());
            aCtx.getErrorStack().addStackTrace(exc);
        } 
        if (retval == null) {
            transferErrStackToDB(aCtx);
        }
	return retval;
    }

    /**
     * Same path as getDecryptedOuserPwd without the pApwd comparison. The decrypted password is
     * re-encrypted under pNewKey with a maximum length of 100.
     */
    public static String getRencryptedOraclePwd(String pUser, String pNewKey)
    {
        String retval = null;
        AppsContext aCtx = null;
        AolSecurity aolSec = new AolSecurity();
        try {
            aCtx = new AppsContext(new OracleDriver().defaultConnection());

            SessionManager ssm = aCtx.getSessionManager();
            if (ssm != null) {
                if (checkGuestUserPwd(aCtx)) {

                    String [] args = ssm.parseArguments(aCtx.getEnvStore().getEnv("GUEST_USER_PWD").toUpperCase(),
					null, null, null);
                    String [] encPwds = getEncPwds(args[0],aCtx);
	
                    if (encPwds != null) {
                        String fndPwd = aolSec.decryptAolUser(aCtx.getEnvStore().getEnv("GUEST_USER_PWD").toUpperCase(), encPwds[0]);
                        if (fndPwd !=null) {
		    	    String [] encOidPwds = getEncOidPwd(pUser.toUpperCase(),aCtx);
                            if (encOidPwds != null) {
                                String userPwd = aolSec.decrypt(fndPwd, encOidPwds[0]);
  	        	        retval = aolSec.encrypt(pNewKey,100,userPwd);
                            }
	                }
	            }
                }
            }
        } catch (SQLException exc) {
            aCtx.getErrorStack().addMessage("FND", "SQL_PLSQL_ERROR");
            aCtx.getErrorStack().addToken("ERRNO", exc.getErrorCode());
            aCtx.getErrorStack().addToken("REASON", exc.toString());
            aCtx.getErrorStack().addToken("ROUTINE", "WebSessionManagerProc.getRencryptedOraclePwd");
            aCtx.getErrorStack().addStackTrace(exc);
        } catch (Throwable exc) {
            aCtx.getErrorStack().addMessage("FND", "SYSTEM-ERROR");
            aCtx.getErrorStack().addToken("MESSAGE", exc.getMessage());
            aCtx.getErrorStack().addStackTrace(exc);
        } 
        if (retval == null) {
            transferErrStackToDB(aCtx);
        }
	return retval;
    }

    /**
     * Decrypts pRencryptedPwd with pNewKey through decryptAolUser, then delegates to the
     * two-argument changePassword. That method's guest check and error transfer therefore apply.
     */
    public static String setRencryptedPwd(String pUser, String pRencryptedPwd, String pNewKey)
    {
        AolSecurity aolSec = new AolSecurity();
        String newPwd = aolSec.decryptAolUser(pNewKey, pRencryptedPwd);
        return changePassword(pUser, newPwd);
    }

    /**
     * The argument order differs from AolSecurity.encrypt, which takes the key, then the maximum
     * length, then the value.
     */
    public static String encrypt(String pKey, String pValue, int pMaxLength)
    {
        AolSecurity aolSec = new AolSecurity();
        return aolSec.encrypt(pKey,pMaxLength, pValue);
    }

    /**
     * Upper-cases both inputs when they are present, then requires the hard-to-guess, custom and
     * no-reuse checks to pass. The || short-circuits, so later checks are skipped after the first
     * failure.
     */
    public static String validatePassword(
      String username,
      String password
    ) {
      AppsContext     context = null;
      String          returnValue = "Y";

      try {
        //      Open Session
        context = new AppsContext(
                     new OracleDriver().defaultConnection());
        //      Get SessionManager
        SessionManager sessionManager = context.getSessionManager();
        if (sessionManager !=null) {

          // Convert username and password to upper case
          if(username != null){
            username = username.toUpperCase();
          }
          if(password != null){
            password = password.toUpperCase();
          }
          //      Validate, if not appropriate, return N.
          if (!sessionManager.validateHardToGuess(username, password) ||
             !sessionManager.validateCustom(username, password) ||
             !sessionManager.validateNoReuse(username, password) ){
            returnValue = "N";
          }
        } //if (sessionManager

      } catch (SQLException exc) {
         
         // Only SQL exceptions are caught here; the guard avoids using a context that was never
         // built.
         if(context != null && context.getErrorStack() != null)
         {
           context.getErrorStack().addMessage("FND", "SQL_PLSQL_ERROR");
           context.getErrorStack().addToken("ERRNO", exc.getErrorCode());
           context.getErrorStack().addToken("REASON", exc.toString());
           context.getErrorStack().addToken("ROUTINE", "WebSessionManagerProc.validatePassword");
           context.getErrorStack().addStackTrace(exc);
           returnValue = "N";
         }
      } 

      // Transfer the error, if any to the DB.
      if(returnValue.compareTo("N") == 0)
      {
        // A plain validation failure also comes through here and transfers whatever the session
        // manager left on the error stack.
        if(context.getJDBCConnection() != null)
        {
          transferErrStackToDB(context);
        }
      }

      return returnValue;
    }

    /**
     * Upper-cases both inputs and records the password through the session manager's
     * updateNoReuse. It returns "N" when the manager refuses or a SQL error occurs.
     */
    public static String updateNoReuse(
      String username,
      String password
    ) {
      AppsContext     context = null;
      String          returnValue = "Y";

      try {
        //      Open Session
        context = new AppsContext(
	             new OracleDriver().defaultConnection());
        //      Get SessionManager
        SessionManager sessionManager = context.getSessionManager();
        if (sessionManager !=null) {

          // Convert username and password to upper case
          if(username != null){
            username = username.toUpperCase();
          }
          if(password != null){
            password = password.toUpperCase();
          }

          //      Update, if not appropriate, return N.
          if (!sessionManager.updateNoReuse(username, password)  ) {
            returnValue = "N";
          }
        } //if (sessionManager

      } catch (SQLException exc) {
         
         if(context != null && context.getErrorStack() != null)
         {
           context.getErrorStack().addMessage("FND", "SQL_PLSQL_ERROR");
           context.getErrorStack().addToken("ERRNO", exc.getErrorCode());
           context.getErrorStack().addToken("REASON", exc.toString());
           context.getErrorStack().addToken("ROUTINE", "WebSessionManagerProc.updateNoReuse");
           context.getErrorStack().addStackTrace(exc);
           returnValue = "N";
         }
      } 

      // Transfer the error, if any to the DB.
      if(returnValue.compareTo("N") == 0)
      {
        if(context.getJDBCConnection() != null)
        {
          transferErrStackToDB(context);
        }
      }

      return returnValue;
    }

    /**
     * Runs FND_MESSAGE.SET_ENCODED with one encoded message. Preparation or execution errors are
     * ignored, and the statement is always closed.
     */
    private static void addEncMsgToDB(Connection pConn, String pEncMsg) {
        String sql = "BEGIN "+
                     "FND_MESSAGE.SET_ENCODED(:1);"+
                     "END;";
        if (pConn != null) {
            OraclePreparedStatement pStmt = null;
            try {
                pStmt = (OraclePreparedStatement)pConn.prepareStatement(sql);
                pStmt.setString(1, pEncMsg);
                pStmt.execute();
            } catch (SQLException e) {
            } finally {
                try {
                    if (pStmt!=null) {
                        pStmt.close();
                    }
                } catch (SQLException e) {
                }
	    }
        }
    }

    /**
     * Calls addEncMsgToDB once per message counted by getMessageCount, passing the next encoded
     * message each time. The count is re-read on every iteration.
     */
    private static void transferErrStackToDB(AppsContext pCtx)
    {
        ErrorStack es= pCtx.getErrorStack();
        for (int i=0; i < es.getMessageCount(); i++) {
	     addEncMsgToDB(pCtx.getJDBCConnection(), es.nextEncodedMessage());
	}
    }

    /**
     * Uses the same fixed maximum length of 100 as the re-encryption methods.
     */
    public static String encrypt(String key, String value)
    {
        AolSecurity aolSec = new AolSecurity();
        return aolSec.encrypt(key,100, value);
    }

    /**
     * Passes false as the third argument, while convertReencryptedOraclePwd passes true.
     */
    public static String decrypt(String key, String value)
    {
        AolSecurity aolSec = new AolSecurity();
        return aolSec.decrypt(key,value, false);
    }
   
    /**
     * Returns null when the password passes or when either input is null. Otherwise it returns one
     * encoded message from buildMessage for the first check that fails, in this order: length,
     * hard-to-guess, custom.
     */
    public static String validatePassword(String user, String password, String profileLength,
        String profileHardToGuess, String profileCustom) {

      // Nothing to validate without both a user and a password.
      if((user == null) || (password == null)) {
        return null;
      }

      // The default minimum length is 5 characters, and it is also used when profileLength cannot
      // be parsed; for example, "abc" falls back to 5.
      int minLength = 5;
      if(profileLength != null) {
        try {
          minLength = Integer.parseInt(profileLength);
        } catch (Exception e) {
          // If the profile length can't be parsed, default to 5 characters.
          minLength = 5;
        }
      }

      // Check the length of the password, and return immediately if it fails.
      if(password.length() < minLength) {
        // With profileLength "8" and password "abc12", which is 5 characters, the result is FND,
        // PASSWORD-LONGER, N, LENGTH and 8, each followed by a NUL character.
        String [] tokens = {"FND", "PASSWORD-LONGER","LENGTH",String.valueOf(minLength)};
        return buildMessage(tokens);
      }

      // This check runs only when the profile equals "Y" ignoring case; a null profile skips it.
      if("Y".equalsIgnoreCase(profileHardToGuess)) {
        AppsPasswordValidation apv = new AppsPasswordValidation() ;
        if(!apv.validate(user, password)) {
          String [] tokens = {apv.getErrorStackApplicationName(), apv.getErrorStackMessageName()};
          return buildMessage(tokens);
        }
      }

      if(profileCustom != null) {
        try {
          // The class named by the profile must have a public no-argument constructor and
          // implement PasswordValidation. A missing class, a wrong type, or an exception thrown by
          // validate all lead to the PASSWORD-INVALID-CUSTOM message below.
          PasswordValidation cpv = (PasswordValidation) Class.forName(profileCustom).newInstance();
          if(!cpv.validate(user, password)) {
            String [] tokens = {cpv.getErrorStackApplicationName(), cpv.getErrorStackMessageName()};
            return buildMessage(tokens);
          }
        } catch (Exception error) {
            // The custom validation class could not be loaded or used.
            String [] tokens = {"FND", "PASSWORD-INVALID-CUSTOM", "CLASS",
                profileCustom, "OPTION" , "SIGNON_PASSWORD_CUSTOM", "INTERFACE",
                "oracle.apps.fnd.security.PasswordValidation"};
            return buildMessage(tokens);
        }
      }

      return null;
    }

    /**
     * Encodes the application name and message name, then each name/value token pair, as a
     * NUL-separated string. Fewer than two tokens gives an empty string.
     */
    private static String buildMessage(String [] tokens) {

       if (tokens.length < 2)
           return "";

       // The NUL character separates every field, and every field, including the last, is followed
       // by one.
       String FF = "\0";

       String applicationName = tokens[0];
       String messageName = tokens[1];
       StringBuffer messageBuffer = new StringBuffer();
       messageBuffer.append(applicationName);
       messageBuffer.append(FF);
       messageBuffer.append(messageName);
       messageBuffer.append(FF);

       // Pairs start at index 2. A trailing unpaired token is dropped; with three tokens, i = 2 is
       // not less than 2, so only the two names are written.
       for (int i = 2; i < tokens.length-1; i+=2) {
         String tokenName = tokens[i];
         String tokenValue = tokens[i+1];
         // Each token pair is prefixed with the literal N field before its name and value.
         messageBuffer.append("N");
         messageBuffer.append(FF);
         messageBuffer.append(tokenName);
         messageBuffer.append(FF);
         messageBuffer.append(tokenValue);
         messageBuffer.append(FF);
       }

       return messageBuffer.toString();

    }
}
