/*
 * Registers a host as an application server in the database, keeps the matching DBC properties
 * file in step with it, and reports or sets the server authentication mode, all from the command
 * line. main checks the argument count and hands the arguments to execute. execute parses the
 * arguments into the shared mProps, opens a single connection through makeConnection, settles the
 * DBC file path, and dispatches to addServer, updateServer, deleteServer, getStatus or
 * setAuthentication. These call fnd_app_server_pkg and query tables on the connection held in
 * mConn, which has auto-commit off, then write mProps to the DBC file and commit, or roll back if
 * the file write fails. Errors build up in mErrorMessages and are printed once at the end of
 * execute; APPL_VERSION=10.7 switches to a mode that edits only the file.
 */
package oracle.apps.fnd.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Properties;

import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleDriver;

/*
 * This program has these purposes
 * 1) Add new application server from a given host
 * 2) Update the application server information
 * 3) Delete server entry for a given host
 * 4) Report the server status
 * 5) Set the authentication mode
 */

public class AdminAppServer
{
    /**
     * Version header string handed to VersionInfo together with the package name.
     */
    public static final String RCS_ID="$Header: AdminAppServer.java 115.17 2001/12/28 17:22:43 devuser ship $";
    /**
     * Assigning the call's result to a static final field makes the version registration run once,
     * when the class is initialized.
     */
    public static final boolean RCS_ID_RECORDED =
                                VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

    /**
     * Key/value pairs that end up as the DBC file. They are filled from command-line pairs, then
     * merged with connection settings in makeConnection and, for UPDATE and STATUS, with an
     * existing DBC file, and finally written out by writeDBCFile or updateDBCFile107.
     */
    private Properties mProps = new Properties();
    /**
     * The one connection every operation uses. makeConnection turns auto-commit off, and execute
     * closes it whatever the outcome.
     */
    private Connection mConn = null;
    /**
     * Password part of the connect string, saved before the connect string is validated;
     * encryptGuestUsrPwd later reuses it in the guest password encryption.
     */
    private String mPwd;
    /**
     * Filled lazily by getStatus and cached, so the database id is fetched at most once for the
     * report.
     */
    private String mDatabaseId;
    /**
     * Errors are appended here rather than printed, and execute prints the whole buffer only when
     * the operation did not succeed.
     */
    private StringBuffer mErrorMessages = new StringBuffer();
    /**
     * Set by a bare GWYUID, FNDNAM or GUEST_USER_PWD argument with no '='. In updateServer each
     * flag forces that value to be read again from the database even when the DBC file already has
     * one.
     */
    private boolean gwyuidFlag;
    private boolean fndnamFlag;
    private boolean guestFlag;

    /**
     * Operation names are compared against the second argument after it has been upper-cased, so
     * "add" and "Add" both match ADD.
     */
    private static final String ADD = "ADD";
    private static final String UPDATE = "UPDATE";
    private static final String DELETE = "DELETE";
    private static final String STATUS = "STATUS";
    private static final String AUTHENTICATION = "AUTHENTICATION";
    /**
     * Mode codes passed to changeServerInDB to choose between insert_server and update_server.
     */
    private static final int INSERT_MODE = 0;
    private static final int UPDATE_MODE = 1;

    /**
     * Listener port used when neither the connect string nor a DB_PORT argument supplies one.
     */
    private static final String DEFAULT_DBPORT = "1521";

    /**
     * Set in execute only when APPL_VERSION is exactly "10.7". It changes how the file is named
     * and updated, and it skips all server-id handling.
     */
    private boolean mRel107 = false;

    /*****************************************************************
     Parse command line arguments and execute
    ******************************************************************/
    private boolean execute(String [] pArgs)
    {
        // Stays false unless the dispatched operation returns true, so every break out of the
        // process block ends with the collected messages being printed.
        boolean status=false;
        String name=null;
        String value=null;
        // Position of the first '=' in the current argument, or -1 when the argument is a bare
        // word.
        int index = -1;
        String connStr=null;
        String op=null;
        String authValue=null;
        boolean updSvrFlag = false;
        String filePath=null;
        String svrAddr=null;
        String svrDesc=null;
        String twoTask=null;
        String dbcFile=null;

        // Any error leaves this block and reports the collected messages
        process:
        {
            // Scan the command line arguments for user/pwd, operation,
            //      authentication flag value,nvPairs
            for (int i=0; i<pArgs.length; i++)
            {
                // If the argument contains '=', break it into name=value
                // pair
                index = pArgs[i].indexOf("=");
                // Without '=', the whole trimmed argument becomes the value and name stays null.
                // After position 1 that sends it to the bare-keyword branch.
                if (index < 0)
                {
                    value=pArgs[i].trim();
                }
                else
                {
                    // The split happens at the first '=' only, so "DB_HOST = h1" gives name
                    // "DB_HOST" and value "h1", and "X=a=b" gives value "a=b".
                    name = pArgs[i].substring(0, index).trim();
                    value = pArgs[i].substring(index+1).trim();
                }

                // Verify arguments in this order
                // <un>/<pwd>@<host>_<db>:<port> <operation> [nvPairs]*
                if (i==0)        // connect string
                {
                    // The first argument is always the connect string, in the form usr/pwd or
                    // usr/pwd@twoTask; makeConnection breaks it up.
                    connStr = value;
                }
                else if (i==1)   // operation
                {
                    // The second argument is always the operation. It is upper-cased here, and the
                    // dispatch further down compares against the constants.
                    op = value.toUpperCase();
                    if (op.equals(AUTHENTICATION))
                    {
                        // AUTHENTICATION takes the next argument as its mode and advances i past
                        // it, so a call needs at least three arguments and the mode is never read
                        // as a name=value pair.
                        i++;
                        authValue = pArgs[i].toUpperCase();
                    }
                }
                else if (name==null)
                {
                    // Only four bare keywords are accepted. APPL_SERVER_ID asks UPDATE for a new
                    // server id, and the other three set the refresh flags. Any other bare word
                    // stops all processing with an error before a connection is made.
                    String param = value.toUpperCase();
                    if (param.equals("APPL_SERVER_ID"))
                    {
                        updSvrFlag = true;
                    }
                    else if (param.equals("GWYUID"))
                    {
                        gwyuidFlag = true;
                    }
                    else if (param.equals("FNDNAM"))
                    {
                        fndnamFlag = true;
                    }
                    else if (param.equals("GUEST_USER_PWD"))
                    {
                        guestFlag = true;
                    }
                    else
                    {
                        mErrorMessages.append("Invalid arguments - '"+value+"' not recognized\n");
                        break process;
                    }
                }
                else if (name.toUpperCase().equals("APPL_VERSION"))
                {
                    // APPL_VERSION is stored in mProps and only tested after the loop, so its
                    // position among the arguments does not matter.
                    putProperty("APPL_VERSION",value);
                }
                else if (name.toUpperCase().equals("GWYUID"))
                {
                    putProperty("GWYUID",value);
                }
                else if (name.toUpperCase().equals("FNDNAM"))
                {
                    putProperty("FNDNAM", value);
                }
                else if (name.toUpperCase().equals("SERVER_ADDRESS"))
                {
                    // SERVER_ADDRESS, SERVER_DESCRIPTION and SECURE_PATH are held in locals, not
                    // in mProps, so they feed the database calls and path logic but are never
                    // written into the DBC file.
                    svrAddr = value;
                }
                else if (name.toUpperCase().equals("SERVER_DESCRIPTION"))
                {
                    svrDesc = value;
                }
                else if (name.toUpperCase().equals("SECURE_PATH"))
                {
                    filePath = value;
                }
                else if (name.toUpperCase().equals("WALLET_PWD"))
                {
                    // Only the encrypted form of WALLET_PWD reaches mProps. If encryptWalletPwd
                    // cannot resolve the local host, the key is left out altogether.
                    encryptWalletPwd(value);
                }
                else if (name.toUpperCase().equals("DBC"))
                {
                    // Normalizes the file name: "h1_db" becomes "h1_db.dbc", and "h1_db.dbc" is
                    // kept as given.
                    if (value.endsWith(".dbc"))
                    {
                        dbcFile = value;
                    }
                    else
                    {
                        dbcFile = value + ".dbc";
                    }
                }
                else
                {
                    // Every other pair is stored under its upper-cased name, so db_host=h1 becomes
                    // DB_HOST=h1. This is how DB_HOST, DB_PORT, DB_NAME and APPS_JDBC_DRIVER_TYPE
                    // reach makeConnection.
                    putProperty(name.toUpperCase(), value);
                }
                // Clears both names so that a later bare argument is not paired with the name left
                // over from this one.
                value=null;
                name=null;
            }


            // check if rel 10.7 or 11
            String version = mProps.getProperty("APPL_VERSION");
            // Runs after every argument has been read, and only an exact "10.7" matches.
            if (version != null && version.equals("10.7"))
            {
                mRel107 = true;
            }

            // ADD connects without a DBC file, because that file is what it creates. The other
            // operations let a DBC argument supply the connection settings.
            if (op.equals(ADD))
            {
                mConn = makeConnection(connStr, null);  // db connect without dbc spec
            }
            else  // UPDATE, DELETE, STATUS, AUTHENTICATION
            {
                mConn = makeConnection(connStr, dbcFile);
            }

            // A null connection skips everything else, so status stays false and makeConnection's
            // messages are printed.
            if (mConn != null)
            {
                // With neither DBC nor SECURE_PATH given, the file goes in the current directory.
                // When both are given, DBC wins and SECURE_PATH is ignored.
                if (dbcFile == null && filePath == null)
                    filePath = ".";
                else if (dbcFile != null && filePath != null)
                    System.out.println("DBC argument specified, ignoring SECURE_PATH");

                // The file path is worked out here only when no DBC argument was given.
                if (dbcFile == null)
                {
                    // If SECURE_PATH ends in "dbc" it is used as the file itself. Otherwise a name
                    // built from the database id is appended, for example "/secure" plus separator
                    // plus "<id>.dbc".
                    if (!filePath.endsWith("dbc"))
                    {
                        String filename = null;
                        if (mRel107)
                            filename = formR107FileName();
                        else
                            filename = formR11FileName();
                        // A null name means the database id lookup failed, and that failure has
                        // already recorded or printed its reason.
                        if (filename == null)
                        {
                            break process;
                        }
                        dbcFile = filePath  // path name
                            + File.separator + filename;
                    }
                    else
                        dbcFile = filePath;

                    /*
                     * For R11, if not add, get server_id from dbc file
                     */
                    if (op.equals(UPDATE) || op.equals(STATUS))
                    {
                        // This branch only runs when the path came from SECURE_PATH, because with
                        // a DBC argument makeConnection has already merged the file. Existing file
                        // values are loaded, and command-line values override them.
                        Properties oldProps = loadProperties(dbcFile);
                        // A missing file is fatal for UPDATE, which needs the old values. For
                        // STATUS it is tolerated, and APPL_SERVER_ID is simply absent.
                        if (oldProps==null && op.equals(UPDATE))
                        {
                            // for update, the old props list has to be found
                            break process;
                        }
                        if (oldProps != null)
                        {
                            // mergeProps writes the current values into oldProps and returns it,
                            // so oldProps becomes the new mProps with command-line and connection
                            // entries taking precedence.
                            mProps = mergeProps(oldProps, mProps);
                        }
                    }
                }

                // For 11, server_address must exist
                // If not, use the local host address
                // For release 10.7, server_address doesn't exist
                //
                if (!mRel107 && svrAddr == null && !op.equals(STATUS) &&
                     !op.equals(AUTHENTICATION))
                {
                    // For release 11 ADD, UPDATE and DELETE with no SERVER_ADDRESS, the local
                    // host's IP address is used. If that lookup fails, processing stops with the
                    // message getSvrAddr recorded.
                    svrAddr = getSvrAddr();
                    if (svrAddr == null)
                    {
                        break process;
                    }
                }

                // Each operation returns its own success flag. An unrecognized operation still
                // reaches this point after connecting and working out the path, and only then is
                // reported as invalid.
                if (op.equals(ADD))
                    status = addServer(svrAddr, svrDesc, dbcFile);
                else if (op.equals(UPDATE))
                    status = updateServer(updSvrFlag, svrAddr, svrDesc, dbcFile);
                else if (op.equals(DELETE))
                    status = deleteServer(svrAddr, dbcFile);
                else if (op.equals(STATUS))
                    status = getStatus();
                else if (op.equals(AUTHENTICATION))
                    status = setAuthentication(authValue);
                else
                {
                    mErrorMessages.append("Invalid operation\n");
                }
            }
        }

        // On success the operation and the file path are printed. For AUTHENTICATION the mode is
        // appended, as in "AUTHENTICATION OFF". STATUS prints its own report, so no success line
        // is added for it.
        if (status)
        {
            if (op.equals(AUTHENTICATION))
                op = op + " " + authValue;
            if (!op.equals(STATUS))
                System.out.println(op + " executed sucessfully - " + dbcFile);
        }
        else
             System.out.println(mErrorMessages.toString());

        // The connection is closed whether or not the operation succeeded, and an error during
        // close is ignored.
        try
        {
            if (mConn != null)
            {
                mConn.close();
            }
        }
        catch (SQLException e)  // ignore the error
        {
        }

        // Also returned to main, which does not act on it.
        return(status);
    }


    /***************************************************************
     Create a connection for the given connect string.  Also,
     merge the dbc properties into mProps.
     A dbc file is given for any operation other than ADD.
    ****************************************************************/
    private Connection makeConnection(
        String pConnStr, String dbcFile)
    {
        // Stays null on every failure path, and callers treat null as failure.
        Connection rConn = null;
        String usr=null;
        String pwd=null;
        String twoTask=null;
        // Defaults for port and driver type. They only survive when no DBC file is given, because
        // the file contents replace dbInfo entirely.
        Properties dbInfo = new Properties();
        dbInfo.put("DB_PORT", DEFAULT_DBPORT);
        dbInfo.put("APPS_JDBC_DRIVER_TYPE", "THIN");

        // Breakup the <usr>/<pwd>@<twoTask   ...
        int index1 = pConnStr.indexOf("/");
        int index2 = pConnStr.indexOf("@");
        if (index1 != -1)
        {
            usr = pConnStr.substring(0, index1);
            if (index2 == -1)
            {
                pwd = pConnStr.substring(index1+1);
            }
            else
            {
                pwd = pConnStr.substring(index1+1, index2);
                twoTask = pConnStr.substring(index2+1);
            }
        }
        // Saved before the validation below, so mPwd is set even when the connect string is
        // rejected.
        mPwd = pwd;   // This is the database pw, the same pw for guest

        // If usr/pwd not correct, exit
        if (usr == null || pwd == null)
        {
            mErrorMessages.append("Invalid connect string\t");
            mErrorMessages.append(pConnStr+"\n");
            return(null);
        }

        if (dbcFile != null)
        {
            // The DBC file takes precedence over any @ part of the connect string, which is
            // announced and discarded.
            if (twoTask != null)
            {
                System.out.println("ignoring @"+twoTask+" specification, using DBC file");
                twoTask = null;
            }

            // dbInfo here is just a temporary props to make the connection
            dbInfo = loadProperties(dbcFile);
            if (dbInfo == null)
                return null;
        }
        else if (twoTask != null)
        {
            // parseDBInfo writes DB_HOST, DB_NAME and DB_PORT directly into mProps. A twoTask with
            // no '_' is instead kept whole as TWO_TASK, which serves as the DB_NAME fallback for
            // thin and as the alias for OCI.
            if (!parseDBInfo(twoTask))  // twoTask: <host>_<dbname>
                putProperty("TWO_TASK", twoTask);
        }

        // Merge the dbInfo into mProps
        mProps = mergeProps(dbInfo, mProps);

        //
        // connect
        String driverType = mProps.getProperty("APPS_JDBC_DRIVER_TYPE");
        // At this point mProps holds the dbInfo entries overridden by command-line entries, so a
        // DB_PORT=1522 argument beats the 1521 default. Driver type and URL parts are read from
        // the merged set.
        String jdbcURL = null;
        try
        {
            // Registers the driver with DriverManager before getConnection, so the jdbc:oracle
            // URLs below can be resolved.
            DriverManager.registerDriver(new OracleDriver());
            // The comparison ignores case, and any value other than THIN selects the OCI branch.
            if (driverType.equalsIgnoreCase("THIN"))
            {
                String dbHost = mProps.getProperty("DB_HOST");
                String dbPort = mProps.getProperty("DB_PORT");
                String dbName = mProps.getProperty("DB_NAME");

                // if dbName is not set, examine if twoTask is set
                //
                if (dbName == null)
                {
                    // Covers a connect string like "apps/pw@alias", where there was no '_' to
                    // yield a DB_NAME.
                    dbName = mProps.getProperty("TWO_TASK");
                }

                // The URL is built before the null check so that the error message shows which
                // part was missing, as in "jdbc:oracle:thin:@null:1521:db".
                jdbcURL = "jdbc:oracle:thin:@"+dbHost+":"+dbPort
                    +":"+dbName;
                if (dbHost == null || dbPort == null || dbName == null)
                {
                    mErrorMessages.append("DB_HOST, DB_PORT, and DB_NAME required when connect using thin JDBC drivers\n");
                    mErrorMessages.append("jdbcURL "+jdbcURL);

                    return null;
                }
            }
            else // JDBC OCI
            {
                // The OCI URL uses the @ part of the connect string, or otherwise the TWO_TASK
                // property.
                if (twoTask == null)
                    twoTask = mProps.getProperty("TWO_TASK");
                jdbcURL = "jdbc:oracle:oci8:@"+twoTask;
            }

            rConn = DriverManager.getConnection(jdbcURL, usr, pwd);
            // With auto-commit off, a server-row change and the DBC file write are committed
            // together, or rolled back when the write fails.
            rConn.setAutoCommit(false);
        }
        catch (Throwable e)
        {
            // Catching Throwable turns any driver or runtime failure during connect into a message
            // and a null return.
            mErrorMessages.append(e.toString()+"\n");
            mErrorMessages.append("Database connection to "+jdbcURL+" failed");
            rConn = null;
        }

        return(rConn);
    }

    /*******************************************************************
    Break the twoTask <host>_<dbname> into separate components
    *******************************************************************/
    private boolean parseDBInfo(String dbStr)
    {
        // It may contain <host>_<db> or <host>_<db>:<port>
        String dbhost=null;
        // Starts null and is only set once a '_' is found, so an unparseable string leaves mProps
        // untouched.
        String dbname=null;
        String dbport=DEFAULT_DBPORT;
        // Splits at the first '_' and then at the first ':'. "h1_db:1522" gives host "h1", name
        // "db" and port "1522", while "h1_db" keeps port 1521. A host name containing '_' is split
        // wrongly.
        int index1 = dbStr.indexOf("_");
        if (index1 != -1)
        {
            dbhost = dbStr.substring(0, index1);

            int index2 = dbStr.indexOf(":");
            if (index2 == -1)
            {
                dbname = dbStr.substring(index1+1);
            }
            else
            {
                dbname = dbStr.substring(index1+1, index2);
                dbport = dbStr.substring(index2+1);
            }
            // These go straight into mProps, so at the merge in makeConnection they override the
            // dbInfo defaults.
            putProperty("DB_HOST", dbhost);
            putProperty("DB_NAME", dbname);
            putProperty("DB_PORT", dbport);
            // True tells the caller the string was consumed. False makes the caller store the
            // whole string as TWO_TASK.
            return true;
        }
        // twoTask string argument is invalid.
        return false;
    }


    /***************************************************************************
    * Add an entry in fnd_application_servers, and create
    * DBC file
    ****************************************************************************/
    private boolean addServer(String pSvrAddr, String pSvrDesc, String pDbcFile)
    {
        // In release 11 this stays false when the insert fails, and changeServerInDB has already
        // recorded why.
        boolean status=false;
        if (mRel107) // 10.7 doesn't support server_id
        {
            if (!encryptGuestUsrPwd())
            {
                mErrorMessages.append("Guest user/pwd encryption failed\n");
                status = false;
            }
            // The value returned for 10.7 is the result of the file write.
            status = writeDBCFile(pDbcFile);
        }
        else
        {
            try
            {
                // Fills in only missing values. The getters return null on error, and putProperty
                // ignores nulls, so a key can stay absent from the file.
                if (mProps.getProperty("GWYUID")==null)
                    putProperty("GWYUID", getGwyuid());

                if (mProps.getProperty("FNDNAM")==null)
                    putProperty("FNDNAM", getFndnam());

                if (mProps.getProperty("GUEST_USER_PWD")==null)
                    putProperty("GUEST_USER_PWD", getGuestUserPwd());

                // Check if the host exists already, in which case
                // its server id is reused
                String dbServerId = getServerId(pSvrAddr);
                // An address that is already registered keeps its id. The file is written with
                // that id, the row and its description are left as they are, and nothing is
                // committed because nothing changed.
                if (dbServerId != null)
                {
                    System.out.println("Application server ID already exists for this host - loading..");
                    putProperty("APPL_SERVER_ID", dbServerId);
                    return(writeDBCFile(pDbcFile)); // don't change existing host entry
                }


                // Not exists, create
                String newServerId = createServerId();

                // A new id comes from the database and the row is inserted. The commit happens
                // only after the file is written, and otherwise the rollback removes the inserted
                // row, so database and file stay consistent.
                if (addSvrToDB(newServerId, pSvrAddr, pSvrDesc))
                {
                    putProperty("APPL_SERVER_ID", newServerId);

                    if (writeDBCFile(pDbcFile))
                        status = dbCommit();
                    else
                    {
                        dbRollback();
                        status = false;
                    }
                }
            }
            catch (SQLException sqle)
            {
                // Catches failures from getServerId and createServerId, which throw instead of
                // recording messages themselves.
                mErrorMessages.append(sqle+"- Database error performing ADD\n");
                return(false);
            }
        }
        return(status);
    }


    /***************************************************************************
     * Update application server information for a host.
     * If the server address exists already, its server id is entered
     *   into the dbc file (and the description updated if given),
     *   otherwise, insert into the registry table with applServerId.
     *
     * pUpdSvrFlag==true: create a new server id
     *
     * Also, update each individual piece of information provided,
     *   otherwise, keep the old values.
     ***************************************************************************/
    private boolean updateServer(boolean pUpdSvrFlag, String pSvrAddr, String pSvrDesc, String pDbcFile)
    {
        // Stays false if a database change fails, which ends the method before any file write.
        boolean status=false;
        String dbServerId=null;
        String newServerId=null;

        // For 10.7, new values are merged into the existing file, and no server id or database row
        // is involved.
        if (mRel107 == true)
            return(updateDBCFile107(pDbcFile));

        try
        {
            // APPL_SERVER_ID given as a bare argument forces a new id. A registered address has
            // its row rewritten with the new id, and an unregistered address gets a new row; in
            // both cases the new id goes into the file.
            if (pUpdSvrFlag) // create a new server id
            {
                newServerId = createServerId();
                dbServerId = getServerId(pSvrAddr);
                if (dbServerId != null)
                    status = updSvrInDB(newServerId, pSvrAddr, pSvrDesc);
                else
                    status = addSvrToDB(newServerId, pSvrAddr, pSvrDesc);
                putProperty("APPL_SERVER_ID", newServerId);
            }
            else
            {
                // Otherwise, the id registered for the address in the database replaces any id
                // taken from the file.
                dbServerId = getServerId(pSvrAddr);
                String applServerId = mProps.getProperty("APPL_SERVER_ID");
                if (dbServerId != null)
                {
                    putProperty("APPL_SERVER_ID", dbServerId);
                    // The description is changed only when one was given, so a plain UPDATE leaves
                    // the database row alone and counts as success.
                    if (pSvrDesc != null)
                    {
                        // pSvrAddr is checked in the caller
                        status = updSvrInDB(dbServerId, pSvrAddr, pSvrDesc);
                    }
                    else
                    {
                        status = true;
                    }
                }
                else
                {
                    // For an unregistered address, the id from the existing DBC file is kept if
                    // present, otherwise a new one is created, and the row is then inserted under
                    // it.
                    if (applServerId == null)
                    {
                        applServerId = createServerId();
                        putProperty("APPL_SERVER_ID", applServerId);
                    }
                    status = addSvrToDB(applServerId, pSvrAddr, pSvrDesc);
                }
            }

            // A failed insert or update returns before the file write and the commit, leaving the
            // DBC file unchanged.
            if (!status)
                return(false);   // errors occured on the above process


            // Each value is fetched again when its flag was set or when it is missing. For
            // example, a bare GWYUID argument replaces the file's GWYUID with the current database
            // value.
            if (gwyuidFlag || mProps.getProperty("GWYUID")==null)
                putProperty("GWYUID", getGwyuid());

            if (fndnamFlag || mProps.getProperty("FNDNAM")==null)
                putProperty("FNDNAM", getFndnam());

            if (guestFlag || mProps.getProperty("GUEST_USER_PWD")==null)
                putProperty("GUEST_USER_PWD", getGuestUserPwd());

            // As in addServer, the commit happens only once the file has been written, and
            // otherwise the database change is rolled back.
            if (writeDBCFile(pDbcFile))
                status = dbCommit();
            else
            {
                dbRollback();
                status = false;
            }
        }
        catch (SQLException sqle)
        {
            mErrorMessages.append(sqle+"- Database error performing UPDATE\n");
            return(false);
        }

        return(status);
    }



    /***************************************************************************
    *  Delete server entry from DB
    ****************************************************************************/
    private boolean deleteServer(String pSvrAddr, String pDbcFile)
    {
        boolean status=false;
        // File handle for the DBC path. Only the branches below act on it.
        File f = new File(pDbcFile);

        // Release 10.7 only removes the file. The result of delete is not checked, so this reports
        // success even if no file existed.
        if (mRel107)
        {
            f.delete();
            status = true;
        }
        else if (delSvrFromDB(pSvrAddr))
        {
            f.delete();
            status = dbCommit();
        }
        else
        {
            status = false;
        }

        return(status);
    }


    /***************************************************************************
    *  Call fnd_app_server_pkg to set authentication based on passed value
    ****************************************************************************/
    private boolean setAuthentication(String pAuthValue)
    {
        boolean status=false;
        CallableStatement cStmt = null;
        String sql=null;

        try
        {
            // Only these three literal values are placed into the PL/SQL block. Anything else is
            // recorded as an error with no database call. execute has already upper-cased the
            // value, so "off" is accepted.
            if (pAuthValue.equals("ON") ||
                pAuthValue.equals("OFF") ||
                pAuthValue.equals("SECURE"))
            {
                sql = "BEGIN fnd_app_server_pkg.authenticate('"+
                        pAuthValue+"'); END;";
                cStmt = mConn.prepareCall(sql);
                cStmt.execute();
                // Committed directly on the connection rather than through dbCommit, because no
                // file write has to be coordinated with it.
                mConn.commit();
                status=true;
            }
            else
            {
                mErrorMessages.append("Invalid authentication value '"+
                        pAuthValue+"'\n");
                status=false;
            }

        }
        catch (SQLException sqle)
        {
            mErrorMessages.append(sqle+"- Database error performing AUTHENTICATION\n");
            status=false;
        }
        finally
        {
            // The statement is closed on every path, and close errors are ignored so they cannot
            // change the result.
            try
            {
                if (cStmt != null)
                {
                    cStmt.close();
                }
            }
            catch (SQLException sqle)
            {
                // ignore it
            }
        }
        return(status);
    }


    /***************************************************************************
    *  Call fnd_app_server_pkg to get status
    ****************************************************************************/
    private boolean getStatus()
    {
        boolean status=false;
        CallableStatement cStmt = null;
        String sql=null;
        // Declared but never assigned or read.
        String dbServerId=null; // not needed
        String serverId=null;
        String authMode=null;
        String serverStatus=null;

        // Comes from the merged DBC properties, and is null if the file had no APPL_SERVER_ID or
        // was missing.
        serverId = mProps.getProperty("APPL_SERVER_ID");

        // Fetched only when not already cached. A failed lookup prints DATABASE_ID as null but
        // does not stop the report.
        if (mDatabaseId==null)
            mDatabaseId = getDatabaseID();

        try
        {
            // The authentication mode is read through getServerId as the server_id of the row
            // whose server_address is "*". An empty string is shown when no such row exists.
            authMode= getServerId("*");
            if (authMode==null) authMode = "";

            // VALID when some row carries the id from the DBC file, and INVALID otherwise.
            sql = "SELECT server_address from fnd_application_servers "+
                "where server_id=:1";
            cStmt = mConn.prepareCall(sql);
            cStmt.setString(1, serverId);
            cStmt.execute();
            ResultSet rs=cStmt.getResultSet();
            if (rs.next())
                serverStatus = "VALID";
            else
                serverStatus = "INVALID";

            // The report goes to stdout. execute prints no success line for STATUS, so this is the
            // only output on success.
            System.out.println("\nDatabase Server");
            System.out.println("---------------");
            System.out.println("DATABASE_ID: "+mDatabaseId);
            System.out.println("AUTHENTICATION: "+authMode);

            System.out.println("\nApplication Server");
            System.out.println("------------------");
            System.out.println("APPL_SERVER_STATUS: "+serverStatus);
            System.out.println("APPL_SERVER_ID: "+serverId);

            System.out.println();
            status=true;
        }
        catch (SQLException sqle)
        {
            mErrorMessages.append(sqle+"- Database error getting server status\n");
            status=false;
        }
        finally
        {
            try
            {
                if (cStmt != null)
                {
                    cStmt.close();
                }
            }
            catch (SQLException sqle)
            {
                // ignore it
            }
        }
        return(status);
    }

    //------------------------------------------------------------------
    /* call fnd_app_server_pkg.insert_server to create a new row
    *------------------------------------------------------------------*/
    private boolean addSvrToDB (String pServerId,
                            String pServerAddress,
                            String pServerDesc)
    {
        // A null id returns false without any database call or message.
        if (pServerId == null)
        {
            return(false);
        }

        // Insert mode, so the change is not committed here. The caller commits after the DBC file
        // is written.
        return(changeServerInDB(pServerId, pServerAddress,
                        pServerDesc, INSERT_MODE));
    }

    //------------------------------------------------------------------
    /* Update server info in fnd_application_servers using the given
    *  server id
    *------------------------------------------------------------------*/
    private boolean updSvrInDB (String pSvrId,
                                String pServerAddress,
                                String pServerDesc)
    {
        // Update mode. The procedure receives the id along with the address and description, which
        // is how updateServer applies a fresh id to an existing address.
        return(changeServerInDB(pSvrId, pServerAddress, pServerDesc,
                                UPDATE_MODE));
    }

    //------------------------------------------------------------------
    /* Insert or update the server row, depending on the mode
    *------------------------------------------------------------------*/
    private boolean changeServerInDB (String pServerId,
                            String pServerAddress,
                            String pServerDesc,
                            int mode)
    {
        // Set to true only after execute returns without an SQLException.
        boolean status = false;
        CallableStatement cStmt=null;

        try
        {
            String sql=null;
            // Both procedures take id, address and description in that order. Only the mode
            // decides which one the block calls.
            if (mode==INSERT_MODE)
                sql = "BEGIN fnd_app_server_pkg.insert_server(:1,:2,:3); END;";
            else if (mode==UPDATE_MODE)
                sql = "BEGIN fnd_app_server_pkg.update_server(:1,:2,:3); END;";
            cStmt = mConn.prepareCall(sql);
            // Null id and description are bound as typed VARCHAR nulls. The address is always
            // bound with setString.
            if (pServerId != null)
                cStmt.setString(1, pServerId);
            else
                cStmt.setNull(1, Types.VARCHAR);

            cStmt.setString(2, pServerAddress);
            if (pServerDesc != null)
                cStmt.setString(3, pServerDesc);
            else
                cStmt.setNull(3, Types.VARCHAR);
            cStmt.execute();
            // No commit here, so callers can roll back when the later file write fails.
            status = true;
        }
        catch (SQLException sqle)
        {
            mErrorMessages.append(sqle+"- Database error modifying the server\n");
            status = false;
        }
        finally
        {
            try {
                if (cStmt != null)
                {
                    cStmt.close();
                }
            }
            catch (SQLException sqle) {
                // nothing to do if fails to close
            }
        }
        return(status);
    }


    /*******************************************************************
    Delete server registered in fnd_application_servers
    *******************************************************************/
    private boolean delSvrFromDB (String pSvrAddr)
    {
        boolean status=false;
        CallableStatement cStmt=null;
        String sql=null;

        try
        {
            // The row is identified by address alone, and the change is left uncommitted for
            // deleteServer to commit.
            sql = "BEGIN fnd_app_server_pkg.delete_server(:1); END;";
            cStmt = mConn.prepareCall(sql);
            cStmt.setString(1, pSvrAddr);
            cStmt.execute();
            status = true;
        }
        catch (SQLException sqle)
        {
            mErrorMessages.append(sqle+"- Database error while deleting server\n");
            status = false;
        }
        finally
        {
            try
            {
                if (cStmt != null)
                {
                    cStmt.close();
                }
            }
            catch (SQLException se)
            {
                // ignore it
            }
        }
        return(status);
    }



    /***************************************************************
    *  Exec fnd_app_server_pkg.create_server_id
    ****************************************************************/
    private String createServerId() throws SQLException
    {
        OracleCallableStatement cStmt=null;
        String serverId = null;

        try
        {
            // The anonymous block returns the package function's result through output bind :1,
            // which is registered as VARCHAR with room for 64 characters.
            String sql="DECLARE "+
                " l_svrid fnd_application_servers.server_id%type; "+
                "BEGIN "+
                " l_svrid:=fnd_app_server_pkg.create_server_id; "+
                " :1:=l_svrid; "+
                "END;";
            cStmt = (OracleCallableStatement) mConn.prepareCall(sql);
            cStmt.registerOutParameter(1,java.sql.Types.VARCHAR,0,64);
            cStmt.execute();
            serverId = cStmt.getString(1);

            // A null id is turned into an SQLException so that callers handle it in the same catch
            // as database errors. No catch exists here, so both propagate.
            if (serverId == null)
            {
                throw new SQLException("Error creating server_id\n");
            }
        }
        finally
        {
            try
            {
                if (cStmt != null)
                {
                    cStmt.close();
                }
            }
            catch (SQLException se) { }    // ignore it;
        }
        return(serverId);
    }


    /************************************************************
    This can be used to get server_id and server_address
    **************************************************************/
    private String getServerId(String pSvrAddr) throws SQLException
    {
        CallableStatement cStmt=null;
        String dbServerId = null;

        try
        {
            // Returns the first matching row's server_id, or null when the address is not
            // registered. It also serves the authentication lookup with address "*". SQLExceptions
            // propagate to the caller.
            String sql = "SELECT server_id from fnd_application_servers "+
                "where server_address=:1";
            cStmt = mConn.prepareCall(sql);
            cStmt.setString(1, pSvrAddr);
            cStmt.execute();
            ResultSet rs=cStmt.getResultSet();
            if (rs.next())
            {
                dbServerId = rs.getString(1);
            }
        }
        finally
        {
            try
            {
                if (cStmt != null)
                {
                    cStmt.close();
                }
            }
            catch (SQLException se)
            {
                // ignore it
            }
        }
        return(dbServerId);
    }


    /**************************************************************
    *   Get GWY information from fnd_oracle_userid table
    **************************************************************/
    private String getGwyuid()
    {
        String gwyuid=null;
        Statement stmt=null;
        try
        {
            // Reads the row flagged read_only_flag 'C'. If several match, the first is used, and
            // the two columns are joined as "user/password" exactly as stored.
            String sql="SELECT oracle_username, encrypted_oracle_password "+
                       "from fnd_oracle_userid where read_only_flag='C'";
            stmt = mConn.createStatement();
            stmt.executeQuery(sql);
            ResultSet rs=stmt.getResultSet();
            if (rs.next())
            {
                String gwyUser=null;
                String gwyPwd=null;
                AolSecurity aolSec = new AolSecurity();
                gwyUser = rs.getString(1);
                gwyPwd = rs.getString(2);
                gwyuid=gwyUser+"/"+gwyPwd;
            }
        }
        catch (SQLException sqle)
        {
            // Errors are printed and swallowed, so callers see null, and putProperty then leaves
            // GWYUID unset.
            System.out.println(sqle+" raised getting GWYUID - ignoring");
        }
        finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (SQLException se)
            {
            }   // ignore it;
        }

        return(gwyuid);
    }


    /**************************************************************
    *   Get FNDNAM information from fnd_oracle_userid table
    **************************************************************/
    private String getFndnam()
    {
        String fndnam=null;
        Statement stmt=null;
        try
        {
            // Takes the username of the row whose oracle_id is 900. The result is null if there is
            // no such row or the query fails.
            String sql="SELECT oracle_username from fnd_oracle_userid where oracle_id = 900";
            stmt = mConn.createStatement();
            stmt.executeQuery(sql);
            ResultSet rs=stmt.getResultSet();
            if (rs.next())
            {
                fndnam = rs.getString(1);
            }
        }
        catch (SQLException sqle)
        {
            System.out.println(sqle+" raised getting FNDNAM - ignoring");
        }
        finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (SQLException se)
            {
            }   // ignore it;
        }

        return(fndnam);
    }



    /**************************************************************
    Get Cleartext guest user password
    **************************************************************/
    private String getGuestUserPwd()
    {
        String guestUserPwd=null;
        OracleCallableStatement cStmt=null;
        try
        {
            // Reads the GUEST_USER_PWD profile value through an output bind of up to 255
            // characters. On error the message is printed and null is returned.
            String sql="BEGIN "+
                " fnd_profile.get(:1,:2); "+
                " END;";
            cStmt = (OracleCallableStatement) mConn.prepareCall(sql);
            cStmt.setString(1,"GUEST_USER_PWD");
            cStmt.registerOutParameter(2,java.sql.Types.VARCHAR,0,255);
            cStmt.execute();
            guestUserPwd=cStmt.getString(2);
        }
        catch (SQLException sqle)
        {
            System.out.println(sqle+" raised getting GUEST_USER_PWD - ignoring");
        }
        finally
        {
            try
            {
                if (cStmt != null)
                {
                    cStmt.close();
                }
            }
            catch (SQLException se)
            {
            }   // ignore it;
        }
        return(guestUserPwd);
    }

    /******************************************************************
    Get database ID from the database
    *******************************************************************/
    private String getDatabaseID()
    {
        String databaseID=null;
        OracleCallableStatement cStmt=null;
        try
        {
            // Unlike the other lookups, a failure here is appended to mErrorMessages, so it is
            // shown when execute cannot build the DBC file name.
            String sql="BEGIN :1:=fnd_web_config.database_id; END;";
            cStmt = (OracleCallableStatement) mConn.prepareCall(sql);
            cStmt.registerOutParameter(1,java.sql.Types.VARCHAR,0,255);
            cStmt.execute();
            databaseID=cStmt.getString(1);
        }
        catch (SQLException sqle)
        {
            mErrorMessages.append(sqle+"- Error getting database ID\n");
        }
        finally
        {
            try
            {
                if (cStmt != null)
                {
                    cStmt.close();
                }
            }
            catch (SQLException se)
            {
            }   // ignore it;
        }
        return(databaseID);
    }


    /**********************************************************************
    Rollback
    **********************************************************************/
    private boolean dbRollback()
    {
        try {
            // Undoes the uncommitted server-row change when the DBC file could not be written.
            mConn.rollback();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return(false);
        }
        return(true);
    }


    /**********************************************************************
    Commit
    **********************************************************************/
    private boolean dbCommit()
    {
        try {
            // The commit result becomes the operation status, so a failed commit is reported as
            // failure even though the file was already written.
            mConn.commit();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return(false);
        }
        return(true);
    }


    /**********************************************************************
    Create DBC file by saving properties.
    **********************************************************************/
    private boolean writeDBCFile(String pDbcFile)
    {
        boolean status=false;
        FileOutputStream fos = null;
        try
        {
            // Opening the stream creates or truncates the file, and the whole of mProps is then
            // saved under a "DB Settings" header. A failure to open, such as a missing directory,
            // is recorded with the path.
            fos = new FileOutputStream(pDbcFile);
            mProps.save(fos ,"DB Settings");
            status = true;
        }
        catch (IOException ioe)
        {
            mErrorMessages.append(ioe.toString()+"\n");
            mErrorMessages.append("File I/O error while creating "+pDbcFile+"\n");
            status = false;
        }
        finally
        {
            try
            {
                if (fos != null)
                {
                    fos.close();
                }
            }
            catch (IOException e)
            {
                // ignore error
            }
        }
        return(status);
    }



    /**************************************************************
    Simply merges the two props.  The one from srcProps will override
    * the one in destProps
    ***************************************************************/
    private Properties mergeProps(Properties destProps, Properties srcProps)
    {
        // Copy the list
        Enumeration names = srcProps.keys();
        // Copies every srcProps entry into destProps, which is modified in place and returned. If
        // dest has DB_PORT=1521 and src has DB_PORT=1522, the result has 1522.
        String name=null;
        while (names.hasMoreElements())
        {
            name = (String)names.nextElement();
            destProps.put(name, srcProps.getProperty(name));
        }
        return(destProps);
    }


    /**************************************************************
      load the dbc file.  If fails to open file, print out reason
      and return null.  In most cases, that would mean the file is not
      there.
    ***************************************************************/
    private Properties loadProperties(String fileName)
    {
        FileInputStream fis=null;
        Properties props = new Properties();
        try
        {
            // A missing file prints "Unable to locate" to stdout and returns null. Callers use
            // that null to decide whether to stop, as UPDATE does.
            fis = new FileInputStream(fileName);
            props.load(fis);
        }
        catch (FileNotFoundException e)
        {
            System.out.println("Unable to locate "+fileName);
            return(null);
        }
        catch (IOException ioe)
        {
            System.out.println(ioe+" - exception raised loading file "+fileName);
            return(null);
        }
        finally {
            try {
                    if (fis !=null) {
                        fis.close();
                    }
            }
            catch (IOException e) {
                // ignore the error
            }
        }
        return(props);
    }


    /**************************************************************
    Add properties
    ***************************************************************/
    private void putProperty(String name, String value)
    {
        // Properties is Hashtable-based and rejects null values. Skipping nulls also keeps any
        // existing value, so a failed lookup never erases a key.
        if (value != null)
            mProps.put(name, value);
    }


    /**************************************************************
    *  Get server address, it gets localhost by default, but if failed
    *  it returns null
    ***************************************************************/
    private String getSvrAddr()
    {
        String status=null;
        try {
            status = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            mErrorMessages.append("Invalid Host\n");
        }
        return(status);
    }



    /**************************************************************
    *  Need to encrypt it with dbc file before updating the
    *  property list.  Use same pwd for encrypting guest user pwd
   ***************************************************************/
    private boolean encryptGuestUsrPwd()
    {
        boolean status=false;
        AolSecurity aolSec = new AolSecurity();
        // Without GUEST_USER_PWD nothing is encrypted and false is returned. The password is
        // upper-cased before encryption, and mPwd from the connect string is passed with it.
        String guestPwd = mProps.getProperty("GUEST_USER_PWD");
        if (guestPwd == null)
            return(false);
        String guestEncPwd = aolSec.encrypt(
                        guestPwd.toUpperCase(),
                        mPwd);
        // The encrypted value is added as GUEST_USER_INFO, and GUEST_USER_PWD stays in the
        // property set beside it.
        if (guestEncPwd != null)
        {
            // Add to it
            putProperty("GUEST_USER_INFO", guestEncPwd);
            status = true;
        }
        return(status);
    }


    /********************************************************************
    *  For upgrading the passwd using new authentication methods
    *  works for:
    *  update <dbcfile> profileoption=xxx encrypted_fndnam/pwd=xxx
    *       encrypted_gwyuid/pwd=xxx
    *  This will encrypt guestUserPwd, and add it to guest info
    *********************************************************************/
    private boolean updateDBCFile107(String pDbcFile)
    {
        boolean status=false;
        FileInputStream fis=null;
        FileOutputStream fos=null;

        try
        {
            // The existing file must be present, since there is nothing to merge into otherwise. A
            // missing file is recorded as "Unable to locate".
            fis = new FileInputStream(pDbcFile);
            Properties oldProps = new Properties();
            oldProps.load(fis);

            // No validation on the arguments
            if (mProps.getProperty("GUEST_USER_PWD") != null &&
               mRel107)
            {
                encryptGuestUsrPwd();
            }

            // Every current value overwrites the matching key from the file, and keys found only
            // in the file are kept.
            Enumeration names = mProps.keys();
            String name = "";
            while (names.hasMoreElements())
            {
                name = (String)names.nextElement();
                oldProps.put(name,mProps.getProperty(name));
            }

            // The output stream is opened only after the whole file has been loaded, because
            // opening it truncates the file.
            fos = new FileOutputStream(pDbcFile);
            oldProps.save(fos ,"DB Settings");

            status = true;
        }
        catch (FileNotFoundException e)
        {
            mErrorMessages.append("Unable to locate "+pDbcFile);
            status = false;
        }
        catch (IOException ioe)
        {
            mErrorMessages.append(ioe.toString() + "\n");
            mErrorMessages.append("File I/O failure updating file "+pDbcFile+"\n");
            status = false;
        }
        finally {
            try {
                    if (fis !=null) {
                        fis.close();
                    }
            }
            catch (IOException e) {
                // ignore the error
            }

            try {
                    if (fos !=null) {
                        fos.close();
                    }
            }
            catch (IOException e) {
                // ignore the error
            }
        }
        return(status);
    }


    /*********************************************************************
    Encrypt WALLET_PWD using the local host address as the key
    *********************************************************************/
    private void encryptWalletPwd(String walletPwd)
    {
        boolean status=false;
        AolSecurity aolSec = new AolSecurity();
        // The address is taken from InetAddress.toString, which gives the "hostname/address" form
        // rather than just the IP.
        String addr = "localhost";
        try {
            addr = InetAddress.getLocalHost().toString();
        }
        catch (IOException ioe)
        {
            System.out.println(ioe);
            // If the local host cannot be resolved, the method returns early and WALLET_PWD is not
            // stored at all, not even in its plain form.
            return;
        }
        String encPwd = aolSec.encrypt(addr, walletPwd);
        if (encPwd != null)
        {
            // Add to it
            putProperty("WALLET_PWD", encPwd);
        }
    }

    /********************************************************************
    Form file name
    *********************************************************************/
    private String formR107FileName()
    {
        // The file name for 10.7 is also based on the database id, with the same query as
        // getDatabaseID but its own error message.
        System.out.println("Creating 10.7 dbc file");
        String status=null;
        OracleCallableStatement cStmt=null;
        try
        {
            String sql="BEGIN :1:=fnd_web_config.database_id; END;";
            cStmt = (OracleCallableStatement) mConn.prepareCall(sql);
            cStmt.registerOutParameter(1,java.sql.Types.VARCHAR,0,255);
            cStmt.execute();
            status = cStmt.getString(1);
            if (status != null)
            {
                // For example, an id of "X" gives "X.dbc". A null id stays null, and execute
                // treats that as a reason to stop.
                status = status+".dbc";
            }
            cStmt.close();
        }
        catch (SQLException e)
        {
            mErrorMessages.append("Error creating .dbc file\n"+e.getMessage()+"\n");
        }
        finally
        {
            try
            {
                if (cStmt != null)
                {
                    cStmt.close();
                }
            }
            catch (SQLException se)
            {
            }   // ignore it;
        }
        return(status);
    }


    /********************************************************************
    Form file name
    *********************************************************************/
    private String formR11FileName()
    {
        // Returns "<database id>.dbc", or null when getDatabaseID has failed and recorded the
        // error.
        String databaseID = getDatabaseID();
        if (databaseID != null)
            return(databaseID+".dbc");
        else
            return(null);
    }



    /*****************************************************************
     Main method is to allow invoke from command line
     *****************************************************************/
    public static void main (String argv[])
    {
        AdminAppServer adm=null;

        // Each run uses a fresh instance, so the field state starts empty for that run.
        adm = new AdminAppServer();

        // With fewer than two arguments nothing runs, and usage is printed. Examples are added
        // only when the single argument is -h or -help.
        if (argv.length < 2)
        {
            System.out.println("Usage: java oracle.apps.fnd.security.AdminAppServer <un>/<pw> \\"+
                   "\n       ADD|UPDATE|DELETE|{AUTHENTICATION ON|OFF|SECURE}|STATUS "+
                   "[name=value]*");
            if (argv.length == 1 &&
                (argv[0].equals("-h") || argv[0].equals("-help")))
            {
                System.out.println("\nExamples:");
                System.out.println(" java oracle.apps.fnd.security.AdminAppServer <un>/<pw> ADD \\"+
                "\n      SECURE_PATH=$FND_TOP/secure \\"+
                "\n      DB_HOST=<dbhost> DB_PORT=<dbport> DB_NAME=<dbname>");
                System.out.println();
                System.out.println(" java oracle.apps.fnd.security.AdminAppServer <un>/<pw> DELETE \\"+
                    "\n      DBC=$FND_TOP/secure/<dbhost_dbname>.dbc");
                System.out.println();
                System.out.println(" java oracle.apps.fnd.security.AdminAppServer <un>/<pw> STATUS \\"+
                  "\n      DBC=$FND_TOP/secure/<dbhost_dbname>.dbc");
                System.out.println();
                System.out.println(" java oracle.apps.fnd.security.AdminAppServer <un>/<pw> AUTHENTICATION OFF \\"+
                       "\n      DBC=$FND_TOP/secure/<dbhost_dbname>.dbc");
                System.out.println();
            }
        }
        else
        {
            // Everything else, including argument validation, is left to execute.
            adm.execute(argv);
        }
    }
}
