package oracle.apps.fnd.common;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.EmptyStackException;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.StringTokenizer;

import oracle.jdbc.driver.OracleCallableStatement;

/**
 * A stack of messages representing the current state of things.
 * The stack is intended to hold messages in the order that they occur.
 *
 * <p>The purpose of the error stack is to preserve message ordering and to link
 * messages with the exceptions that they reference.
 *
 * <p>Utility methods are provided to incorporate messages from the database and from other ErrorStacks
 *
 *
 *
 *@see Message
 *@see MessageManager
 *@see AOLException
 */
public class ErrorStack implements AOLCloneable {

  public final static String RCS_ID="$Header: ErrorStack.java 115.24 2001/12/28 16:57:27 jdoe ship $";
  public final static boolean RCS_ID_RECORDED =
          VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

  private Context mCtx;
  private Stack mMessages;
  // Flag to track whether we're in the middle of a next message operation.
  // If true, then any attempts by our app to update the state
  // of the stack (adding a message, token, or stack trace)
  // will be ignored.
  private boolean m_nextMessageFlag=false;

  static Class messageClass;
  static Class stringClass;

  private ErrorStack() {
  }

  /**
   * Create a new error stack bound to the specified context.  The ErrorStack
   * will be initialized to zero messages.
   * @param pCtx the context this stack is bound to
   */
  public ErrorStack( Context pCtx ) {
    mCtx=pCtx;
    mMessages=new Stack();
  }

  protected ErrorStack( Context pCtx, ErrorStack es ) {
    mCtx=pCtx;
    mMessages=(Stack)es.mMessages.clone();
  }

  /**
   * return the count of messages in the stack
   */
  public int getMessageCount() {
    if(mMessages==null) return 0;
    return mMessages.size();
  }

  /**
   * Add a token to the current "top level" message.
   * @param pToken name of the token to include
   * @param pValue value to bind to the token
   * @param pTranslated "true" if the value is obtain from the database and needs to be translated.
   *  "false" or "F" for anything else. This will be registed in the encoded message text.
	 */

  public void addToken(String pToken, String pValue, boolean pTranslated) {
    if( m_nextMessageFlag ) return;

    try {
        Message topMessage=(Message)mMessages.peek();
        topMessage.setToken(pToken, pValue, pTranslated);
    }
    catch(EmptyStackException e) {
    }
  }

  /**
   * Add an untranslated token to the current "top level" message.
   * @param pToken name of the token to include
   * @param pValue value to bind to the token
   */
  public void addToken(String pToken, String pValue) {
    addToken(pToken, pValue, false);
  }

  /**
   * Add a token to the current "top level" message.
   * @param pToken name of the token to include
   * @param pValue value to bind to the integer
   * @param pTranslated "true" if the value is obtain from the database and needs to be translated.
   *  "false" or "F" for anything else. This will be registed in the encoded message text.
   */
  public void addToken(String pToken, int pValue, boolean pTranslated) {
    addToken(pToken, String.valueOf(pValue), pTranslated);
  }

  /**
   * Add an untranslated token to the current "top level" message.
   * @param pToken name of the token to include
   * @param pValue value to bind to the integer
   */
  public void addToken(String pToken, int pValue) {
    addToken(pToken, String.valueOf(pValue), false);
  }


  /**
   * Push a new message onto the stack.  The new message will become the current "top level" message.
   * @param pAppShtName the short name of the application the message resides in
   * @param pMessgName the name of the message to load
   */
  public void addMessage( String pAppShtName, String pMessgName) {
    if( m_nextMessageFlag ) return ;
    Message msg=new Message(pAppShtName, pMessgName);
    addMessage(msg);
  }

  /**
   * Push a new message onto the stack.  The new message will become the current "top level" message.
   * @param pMsg a new message to push onto the stack
   */
  public void addMessage( Message pMsg ) {
    if( m_nextMessageFlag ) return ;
    mMessages.push(pMsg);
    if (getLog() != null) {
      getLog().write(this, pMsg.getName(), Log.ERROR);
    }
  }

  private Log getLog() {
    return mCtx.getLog();
  }


  /**
   * Retrieve the text of the next message on the stack.  The
   * message will not be removed from the stack
   * @return the message text of the message on top of the stack
   */
  public String peekNextMessage() {
    String msgString=null;
    try {
      Message msg=(Message)mMessages.peek();
      m_nextMessageFlag = true ;
      msgString=msg.getMessageText(mCtx.getResourceStore());
      m_nextMessageFlag = false ;
    }
    catch( EmptyStackException e ) {
    }
    return msgString;
  }

  /**
   * Pop the top message of the stack.  This method will return a blank string if
   * no messages exist on the stack
   * @return the message text of the message on top of the stack
   */
  public String nextMessage() {
    try {
      Message msg=(Message)mMessages.pop();
      m_nextMessageFlag = true ;
      String msgString=msg.getMessageText(mCtx.getResourceStore());
      m_nextMessageFlag = false ;
      return msgString ;
    }
    catch( EmptyStackException e ) {
      return "";
    }
  }

  /**
   * Pop the top message of the stack.  This method will return a null
   * message if no messages exist on the stack
   * @return the top of the stack.
   * @see Message
   */
  public Message nextMessageObject() {
    try {
      return (Message)mMessages.pop();
    }
    catch(EmptyStackException e) {
    }
    return null;
  }

  /**
   * Peek the root message of the stack.  This method will return a null
   * message if no messages exist on the stack
   * @return the bottom of the stack.
   * @see Message
   */
   public Message peekRootMessageObject () {
        try {
            return (Message) mMessages.firstElement();
        }
        catch (NoSuchElementException e) {
            return null;
        }
    }

  /**
   * Pop the next message of the stack without translation.  This method will return an encoded
   * message appropriate for transport to a middle tier.
   * @return the next message of the stack
   */
  public String nextEncodedMessage() {
    Message msg=null;
    try {
      msg=(Message)mMessages.pop();
    }
    catch(EmptyStackException e) {
    }
    return (msg==null?(String)null:msg.getEncodedText());
  }


  /**
   * Clear all messages from the stack
   */
  public void clear() {
    if( !mMessages.empty() ) mMessages=new Stack();
  }

  /**
   * Associate the specified stack trace with the current top message of the stack.  The stack trace will
   * be written to the context log, if there is one.
   * @param pThrowable An exception with a stack trace to add to the top message of the stack
   */
  public void addStackTrace( Throwable pThrowable ) {
    if( m_nextMessageFlag ) return ;
    Message topMessage=null;
    try {
      topMessage=(Message)mMessages.peek();
    }
    catch(EmptyStackException e) {
      return;
    }
    topMessage.setException(pThrowable);
    if (getLog() != null) {
      getLog().write(this, topMessage.getStackTrace(), Log.ERROR);
    }
  }

  private Object[] getAllMessages(Class c) {
    //
    // pop all messages off the stack, but store a reference in case
    // we want to use them again
    //

    int count=getMessageCount();
    Object[] messages;

    if (c == ((messageClass != null) ? messageClass :
       (messageClass = classForName("oracle.apps.fnd.common.Message")))) {
      messages=new Message[count];
    }
    else {
      messages=new String[count];
    }
    for(int x=0; x<count; x++) {
      if (c == ((messageClass != null) ? messageClass :
         (messageClass = classForName("oracle.apps.fnd.common.Message")))) {
          messages[x]=nextMessageObject();
      }
      else
      {
          messages[x]=nextMessage();
      }

    }

    return messages;
  }

  /**
   * Pops all messages off the stack and returns them in an array of message objects
   * @return an array of message objects
    */
  public Message[] getAllMessageObjects() {
    return (Message[])getAllMessages( (messageClass != null) ?  messageClass :
        (messageClass = classForName("oracle.apps.fnd.common.Message"))) ;
  }

  /**
   * Pops all messages off the stack and returns them in an array of strings
   * @return an array of message strings
    */
   public String[] getAllMessageStrings() {
     return (String[])getAllMessages( (stringClass != null) ? stringClass :
     (stringClass = classForName("java.lang.String"))) ;
   }


  /**
   * Pops all messages off the stack and returns them in a single newline delimited
   * string.
   * @return the message texts, each followed by a newline
    */
  public String getAllMessages() {
    String errs="";
    for (int count=getMessageCount() ; count>0; --count) {
      errs=errs+nextMessage()+"\n";
    }
    return errs;
  }

  /**
   * Attempt to retrieve PL/SQL error message from the datbase stack using the current context
   * jdbc connection.
   * @return retrieve PL/SQL error message from the datbase stack using the current context
   */
  public String retrievePLSQLError() {
    return retrievePLSQLError(((AppsContext)mCtx).getLocalJDBCConnection());
  }


  /**
   * Attempt to retrieve PL/SQL error message from the datbase stack using the specified
   * database connection.
   * @return retrieve PL/SQL error message from the datbase stack using the specified
   *  database connection.
   *  @param pConn a JDBC database connection
   */
  public String retrievePLSQLError( Connection pConn ) {
    String encodedMsg = "";
        boolean done = false;
    OracleCallableStatement cStmt=null;
    if( pConn != null ) {
      String sql="BEGIN FND_MSG_PUB.RESET(FND_MSG_PUB.G_FIRST); END;";
      try {
        cStmt=(OracleCallableStatement)pConn.prepareCall(sql);
        cStmt.execute();
      }
      catch(SQLException e) {
      } finally {
        try {
          if (cStmt!=null) {
            cStmt.close();
          }
        } catch (SQLException e) {}
      }

      sql="BEGIN :1:=FND_MSG_PUB.GET; END;" ;
      try {
                // Stores messages, which are fetched in reverse order, so they can
                // have the correct ordering
                Stack reverse = new Stack();

                cStmt=(OracleCallableStatement)pConn.prepareCall(sql);
        cStmt.registerOutParameter(1,java.sql.Types.VARCHAR,0,2000);

                while (!done) {
          cStmt.execute();
                        String tmpMsg=cStmt.getString(1);
          if (tmpMsg != null) {
                                Message msg=parseEncodedMessage(tmpMsg);

                                // At the end of the loop, 'encodedMsg' contains the encoded version of
                                // the first message fetched.  So, we ensure
                                // that it only gets set once.
                                if ("".equals(encodedMsg))
                                        encodedMsg = tmpMsg;

                                reverse.push(msg);

                } else
                        done = true;
                }

                // Now, push all messages back on the stack.  This way, the correct ordering
                // of messages is maintained.
                while (!reverse.empty()) {
                        Message pMsg=(Message)reverse.pop();
      addMessage(pMsg);

                }
      } catch(SQLException e) {
        // a null result tells the caller that an error was encountered
        encodedMsg = null ;
      } finally {
        try {
          if (cStmt!=null) {
            cStmt.close();
          }
        } catch (SQLException e) {}
      }

      sql="BEGIN :1:=FND_MESSAGE.GET_ENCODED; END;" ;
      try {
        cStmt=(OracleCallableStatement)pConn.prepareCall(sql);
        cStmt.registerOutParameter(1,java.sql.Types.VARCHAR,0,2056);
        cStmt.execute();
        String tmpMsg=cStmt.getString(1);
        if (tmpMsg != null) {
          Message msg=parseEncodedMessage(tmpMsg);
          addMessage(msg);
          encodedMsg = tmpMsg;
        }
      } catch(SQLException e) {
        // a null result tells the caller that an error was encountered
        encodedMsg = null ;
      } finally {
        try {
          if (cStmt!=null) {
            cStmt.close();
          }
        } catch (SQLException e) {}
      }

    }
    return encodedMsg;
  }

  /**
   * Utility method for parsing an encoded message string into a message object
   * @return a message object representing the encoded message
   * @param pEncodedText the encoded message text
   */
  public static Message parseEncodedMessage(String pEncodedText) {
    String FF = "\u0000";
    StringTokenizer encStr = new StringTokenizer(pEncodedText,FF,true);
    String tempStr  = "";
    String appName  = "";
    String mesgName = "";
    String tokenName = "";
    String tokenValue = "";
    String transValue = "";
    boolean translated = false;
    appName = encStr.nextToken();
    encStr.nextToken(); // disregard the delimeter
    mesgName = encStr.nextToken();
    encStr.nextToken();
    Message msg = new Message(appName, mesgName);
    while (encStr.hasMoreTokens()) {
      transValue = encStr.nextToken(); // translatable flag
      encStr.nextToken();
      translated = "Y".equals(transValue);
      tokenName  = encStr.nextToken();
      encStr.nextToken();
      tokenValue = encStr.nextToken();
      if (FF.equals(tokenValue)) {
        // handle the case when the token value is NULL
        tokenValue = "";
      }
      else
        encStr.nextToken(); // disregard delimiter
      msg.setToken(tokenName,tokenValue,translated);
    }
    return msg;
  }

      void setNextMessageFlag( boolean p_nextMessageFlag ) {
          m_nextMessageFlag = p_nextMessageFlag ;
      }

      public Object clone( Context ctx ) {
          if( ctx == null || ctx == mCtx ) return null ;
          return new ErrorStack(ctx, this) ;
      }


        static Class classForName(String className) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException forName) {
                throw new NoClassDefFoundError(forName.getMessage());
            }
        }

 }
