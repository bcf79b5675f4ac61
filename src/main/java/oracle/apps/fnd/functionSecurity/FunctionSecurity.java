/*
 * Answers function-security questions for one session context. Each lookup takes the context's
 * JDBC connection and asks the static finder of Function, Resp, SecurityGroup or User; for
 * functions and responsibilities it then clones the result into the session language. testFunction
 * gathers the session's user, responsibility, security group and ORG_ID profile into an
 * Authorization and lets that decide. The language count and index come from a Languages built
 * once, at construction, from the same context.
 */
package oracle.apps.fnd.functionSecurity;

import java.sql.Connection;

import oracle.apps.fnd.common.Languages;
import oracle.apps.fnd.common.WebAppsContext;

/**
 * Function security for a session: finds functions, responsibilities, security groups and
 * users (in the session's language), and tests whether the session's user, under its
 * responsibility and security group, may run a function.
 */
public class FunctionSecurity
{
  private WebAppsContext m_ctx;
  private Languages m_languages;

  public FunctionSecurity(WebAppsContext ctx)
  {
    m_ctx = ctx;
    m_languages = new Languages(ctx);
  }

  public Function getFunction(long functionID)
  {
    Connection conn = m_ctx.getJDBCConnection();
    // The finder is given the number of languages, and clone then picks the session language by
    // its code and index; a null lookup is returned as null without cloning.
    Function function = Function.getFunction(functionID, languageCount(), conn, m_ctx);
    return function == null ? null : function.clone(language(), languageIndex(), conn);
  }

  public Function getFunction(String functionName)
  {
    Connection conn = m_ctx.getJDBCConnection();
    Function function = Function.getFunction(functionName, languageCount(), conn, m_ctx);
    return function == null ? null : function.clone(language(), languageIndex(), conn);
  }

  public Resp getResp(long respID, long respApplID)
  {
    Connection conn = m_ctx.getJDBCConnection();
    Resp resp = Resp.getResp(respID, respApplID, languageCount(), conn, m_ctx);
    return resp == null ? null : resp.clone(language(), languageIndex(), conn);
  }

  public Resp getResp(String respKey, String applShortName)
  {
    Connection conn = m_ctx.getJDBCConnection();
    Resp resp = Resp.getResp(respKey, applShortName, languageCount(), conn, m_ctx);
    return resp == null ? null : resp.clone(language(), languageIndex(), conn);
  }

  public SecurityGroup getSecurityGroup(long securityGroupID)
  {
    return SecurityGroup.getSecurityGroup(securityGroupID, m_ctx.getJDBCConnection(), m_ctx);
  }

  public SecurityGroup getSecurityGroup(String securityGroupKey)
  {
    return SecurityGroup.getSecurityGroup(securityGroupKey, m_ctx.getJDBCConnection(), m_ctx);
  }

  public User getUser(long userID)
  {
    return User.getUser(userID, m_ctx.getJDBCConnection(), m_ctx);
  }

  public User getUser(String userName)
  {
    return User.getUser(userName, m_ctx.getJDBCConnection(), m_ctx);
  }

  /**
   * True when the session's user, responsibility and security group may run the function.
   */
  public boolean testFunction(Function function)
  {
    return testFunction(function, null);
  }

  /**
   * True when the session's user, responsibility and security group may run the function, for
   * the data of dataContext under Data Security when it is not null. The org is the ORG_ID
   * profile of the session, -1 without one.
   */
  public boolean testFunction(Function function, DataContext dataContext)
  {
    if (function == null)
      return false;
    Connection conn = m_ctx.getJDBCConnection();
    User user = User.getUser(m_ctx.getUserId(), conn, m_ctx);
    Resp resp = Resp.getResp(m_ctx.getRespId(), m_ctx.getRespApplId(), languageCount(), conn,
                             m_ctx);
    int secGrpID = m_ctx.getSecurityGroupID();
    // A negative security group ID from the context is looked up as group 0, e.g. -1 gives group
    // 0.
    SecurityGroup secGrp = SecurityGroup.getSecurityGroup(secGrpID < 0 ? 0 : secGrpID, conn,
                                                          m_ctx);
    // Without a security group no Authorization is built, and the function is refused.
    if (secGrp == null)
      return false;
    long orgID = -1;
    // ORG_ID is parsed after trimming, so " 204 " gives 204; a missing profile or a non-numeric
    // one such as "abc" leaves orgID at -1.
    String org = m_ctx.getProfileStore().getProfile("ORG_ID");
    if (org != null)
    {
      try
      {
        orgID = Long.parseLong(org.trim());
      }
      catch (NumberFormatException e)
      {
      }
    }
    // The looked-up user and responsibility are passed as they are, with no null check here;
    // Authorization.testFunction gives the answer.
    Authorization authorization = new Authorization(user, resp, secGrp, orgID, dataContext,
                                                    languageCount(), conn, m_ctx);
    return authorization.testFunction(function);
  }

  private int languageCount()
  {
    // At least 1, so per-language data is still sized for one entry when Languages counts none.
    return Math.max(m_languages.getCount(), 1);
  }

  private String language()
  {
    String lang = m_ctx.getCurrLangCode();
    // A session without a language code is treated as US.
    return lang == null ? "US" : lang;
  }

  private int languageIndex()
  {
    // A code that Languages does not know (an index below 0) falls back to index 0.
    int index = m_languages.getIndex(language());
    return index < 0 ? 0 : index;
  }
}
