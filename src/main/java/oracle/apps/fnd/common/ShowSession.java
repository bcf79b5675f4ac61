/*
 * A diagnostic servlet that answers a GET with an HTML page describing the caller's current
 * applications session. show validates a WebAppsContext from the request and passes it to three
 * writers in turn: the session row read from icx_sessions, every entry of the context's
 * environment store, and four fixed profiles plus an optional one named by the "pname" request
 * parameter. All three write to the response's writer. The database step borrows the context's
 * JDBC connection and returns it before printing. The context is freed only after all three
 * sections are written.
 */
package oracle.apps.fnd.common;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.jdbc.driver.OraclePreparedStatement;

/**
 * ShowSession servlet
 * show current status
 * major function:
 *      print webAppsContext, session information and profiles
 */
public class ShowSession extends HttpServlet
{
  /**
   * Version header string that is passed to VersionInfo.recordClassVersion.
   */
  public static final String RCS_ID =
     "$Header: ShowSession.java 115.10 2001/12/28 17:21:16 devuser2 ship $";
    /**
     * Evaluated once, when the class is initialized, so the version is recorded without any
     * request being served.
     */
    public static final boolean RCS_ID_RECORDED = 
      VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

  /**
   * Handles a GET request
   */
  public void doGet (final HttpServletRequest request,
                     final HttpServletResponse response)
    throws ServletException, java.io.IOException
    {
        // show does all the work; this servlet overrides only GET.
        show(request, response);
    }
  
  public void show (final HttpServletRequest request,
                final HttpServletResponse response)
    throws ServletException, java.io.IOException
    {
    // Set before getWriter is called, as the servlet API requires for the content type to apply to
    // the writer.
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();

    // Its result is not kept; the context used below comes from validateContext, which runs after
    // it.
    WebRequestUtil.getDBC(request,response);
    WebAppsContext ctx = WebRequestUtil.validateContext(request, response);

    // A null context means validation failed, so only the error text is written, with no HTML
    // wrapper.
    if (ctx != null)
    {
        out.println("<HTML>");
        out.println( "<BODY>");
        
        getInformationFromDB(ctx, response);
        getInfoFromWAC(ctx, response);
    	getProfiles(ctx, request, response);

        out.println( "</HTML>");
        out.println( "</BODY>");
        // Freed only after every section has used the context; the null branch has nothing to
        // free.
        ctx.freeWebAppsContext();
    }
    else 
    {
        out.println(WebRequestUtil.getErrors(ctx));
	}
    }

  private void getInformationFromDB( WebAppsContext  ctx,
		final HttpServletResponse response) throws IOException
    {

		ctx.getLog().write(this,"getInformationFromDB",Log.STATEMENT);

		// These defaults are printed when no row matches or the query fails.
		int sessionID = 0;
		int userID = 0;
		int respID = 0;
		int appID = 0;
		int secgpID = 0;
		int menuID = 0;
		int funcID = 0;
		String functionType = "";
		String nlsLanguage = "";
		String languageCode = "";
		String dateFormat = "";
		String dateLang = "";
		String numericChar = "";
		String nlsTerritory = "";

		PrintWriter out = response.getWriter();

		// A running column index that each getter advances, so the reads must stay in the same
		// order as the select list, columns 1 to 14.
		int i = 1;
		String sql;
		OraclePreparedStatement pstmt = null;
		ResultSet rset = null;

        Connection conn = ctx.getJDBCConnection();

		// Read values from ctx
		int currentSessionId = ctx.getCurrentSessionId();
		// Without a connection the section is replaced by a logged error and the context's error
		// text.
		if(conn != null)
		{
			try
			{
				sql = "select SESSION_ID, USER_ID, RESPONSIBILITY_ID, " +
				"RESPONSIBILITY_APPLICATION_ID, SECURITY_GROUP_ID, " +
				"MENU_ID, FUNCTION_ID, FUNCTION_TYPE, NLS_LANGUAGE, " +
				"LANGUAGE_CODE, DATE_FORMAT_MASK, NLS_DATE_LANGUAGE, " +
				"NLS_NUMERIC_CHARACTERS, NLS_TERRITORY " +
				"from icx_sessions where session_id = :1";
            
				// Cast to the Oracle statement type so that defineColumnType can be used.
				pstmt = (OraclePreparedStatement) conn.prepareStatement(sql);

				// Declares fetch types before execution: columns 1 to 7 are numeric and 8 to 14
				// are VARCHAR; columns 9 to 14 also get a maximum length.
				pstmt.defineColumnType(1, Types.NUMERIC);
				pstmt.defineColumnType(2, Types.NUMERIC);
				pstmt.defineColumnType(3, Types.NUMERIC);
				pstmt.defineColumnType(4, Types.NUMERIC);
				pstmt.defineColumnType(5, Types.NUMERIC);
				pstmt.defineColumnType(6, Types.NUMERIC);
				pstmt.defineColumnType(7, Types.NUMERIC);
				pstmt.defineColumnType(8, Types.VARCHAR);
				pstmt.defineColumnType(9, Types.VARCHAR,30);
				pstmt.defineColumnType(10, Types.VARCHAR,30);
				pstmt.defineColumnType(11, Types.VARCHAR,100);
				pstmt.defineColumnType(12, Types.VARCHAR,30);
				pstmt.defineColumnType(13, Types.VARCHAR,30);
				pstmt.defineColumnType(14, Types.VARCHAR,30);

				// Binds :1 to the session id taken from the context.
				pstmt.setInt(1, currentSessionId);
				rset = pstmt.executeQuery();
				// Only the first matching row is read; any further rows are ignored.
				if (rset.next()) {
					sessionID = rset.getInt(i++);
					userID = rset.getInt(i++);
					respID = rset.getInt(i++);
					appID = rset.getInt(i++);
					secgpID = rset.getInt(i++);
					menuID = rset.getInt(i++);
					funcID = rset.getInt(i++);
					functionType = rset.getString(i++);
					// Only the language name is upper-cased; the other strings are shown as
					// fetched.
					nlsLanguage = rset.getString(i++).toUpperCase();
					languageCode = rset.getString(i++);
					dateFormat = rset.getString(i++);
					dateLang = rset.getString(i++);
					numericChar = rset.getString(i++);
					nlsTerritory = rset.getString(i++);
                }
                rset.close();
				}
			catch (SQLException e)
			{
				// After logging and printing the error, the code still falls through and prints
				// the default values below.
				ctx.getLog().write(this,
				"getInformationFromDB failed:SQLException.",Log.ERROR);
				out.println("getInformationFromDB failed:<BR>");
				out.println(e.toString());
			}
            finally {
                // Close cursor and return JDBC Connection back to ctx.
                try {
                    // Runs on success and on failure, so the statement is closed and the
                    // connection is handed back to the context either way; any exception here is
                    // swallowed so the page can continue.
                    if (pstmt != null) pstmt.close();
                    if (rset != null) rset.close();
                    ctx.releaseJDBCConnection();
				}
                catch (Exception e) {
				}
			}

			// Printed whether the query filled the values or left the defaults.
			out.println("<h2> Setting of Current Session: </h2>");

			// output of values
			out.println("sessionID =    " + sessionID + "<BR>");
			out.println("userID =       " + userID + "<BR>");
			out.println("respID =       " + respID + "<BR>");
			out.println("appID =        " + appID + "<BR>");
			out.println("secgpID =      " + secgpID + "<BR>");
			out.println("menuID =       " + menuID + "<BR>");
			out.println("funcID =       " + funcID + "<BR>");
			out.println("functionType = " + functionType + "<BR>");
			out.println("nlsLanguage =  " + nlsLanguage + "<BR>");
			out.println("languageCode = " + languageCode + "<BR>");
			out.println("dateFormat =   " + dateFormat + "<BR>");
			out.println("dateLang =     " + dateLang + "<BR>");
			out.println("numericChar =  " + numericChar + "<BR>");
				out.println("nlsTerritory = " + nlsTerritory + "<BR>");
				out.println("<HR>");
		}
		else {
			ctx.getLog().write(this,
			"getInformationFromDB failed to get Connection.",Log.ERROR);
			out.println(WebRequestUtil.getErrors(ctx));
            }
        } // end of getInformationFromDB()

  private void getInfoFromWAC(WebAppsContext ctx, final HttpServletResponse response) throws IOException
  {

	ctx.getLog().write(this,"getInformationFromWAC",Log.STATEMENT);

    PrintWriter out = response.getWriter();
	out.println("<h2> Current Status in WebAppsContext: </h2>");

    // Cast to AppsEnvironmentStore for getEnvNames; each name is then looked up and printed as a
    // name = value line.
    AppsEnvironmentStore env = (AppsEnvironmentStore) ctx.getEnvStore();
    java.util.Enumeration envs = env.getEnvNames();

    while(envs.hasMoreElements())
    {
        String envname = (String) envs.nextElement();
        String envvalue = env.getEnv(envname);
        out.println(envname + " = " + envvalue + "<BR>");
    }

	// Appends any errors the context has accumulated so far.
	out.println(WebRequestUtil.getErrors(ctx));
	return;
  }

  private void getProfiles(
		WebAppsContext ctx,
		final HttpServletRequest request,
		final HttpServletResponse response) throws IOException
  {

	ctx.getLog().write(this,"getProfiles",Log.STATEMENT);

    PrintWriter out = response.getWriter();
	out.println("<h2> Profiles: </h2>");

	// The four agent profiles are always listed, so a request without "pname" still gets this
	// part.
	String appsFrameworkAgent = ctx.getProfileStore().getProfile("APPS_FRAMEWORK_AGENT");
	String appsServletAgent = ctx.getProfileStore().getProfile("APPS_SERVLET_AGENT");
	String appsWebAgent = ctx.getProfileStore().getProfile("APPS_WEB_AGENT");
	String helpWebAgent = ctx.getProfileStore().getProfile("HELP_WEB_AGENT");

    out.println("APPS_FRAMEWORK_AGENT = " + appsFrameworkAgent + "<BR>");
    out.println("APPS_SERVLET_AGENT = " + appsServletAgent + "<BR>");
    out.println("APPS_WEB_AGENT = " + appsWebAgent + "<BR>");
    out.println("HELP_WEB_AGENT = " + helpWebAgent + "<BR>");

	String profilename = request.getParameter("pname");
	// Absent "pname" means no extra profile line is written.
	if(profilename != null) {
		String profilevalue = ctx.getProfileStore().getProfile(profilename);
		// String.valueOf turns a missing profile into "null", so escapeHtml never receives null;
		// both parts are escaped because the name comes from the request.
		out.println(escapeHtml(profilename) + " = " + escapeHtml(String.valueOf(profilevalue)));
        }

	out.println(WebRequestUtil.getErrors(ctx));
	return;
  }

  /**
   * Escapes HTML special characters so request text is shown as text
   */
  private static String escapeHtml(String s)
  {
    // Builds the result one character at a time, replacing the five markup characters with
    // entities; for example, a<b&c becomes a&lt;b&amp;c. The buffer starts at the input length and
    // grows when entities expand it, and the input must be non-null because length() is called on
    // it.
    StringBuffer sb = new StringBuffer(s.length());
    for (int j = 0; j < s.length(); j++)
    {
      char c = s.charAt(j);
      switch (c)
      {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

} // end of class
