/*
 * Registers a named database data source with DSManager on a background thread, so the caller can
 * limit how long it waits. Each constructor fills a different set of connection fields and sets
 * the iParamType that run switches on to pick the registration call. A caller starts the thread,
 * calls checkTimeout to join for a bounded number of seconds, and then reads isSuccess. A data
 * source already registered under the same name counts as success without registering again, and a
 * failed registration removes the name from DSManager.
 */
package oracle.mapviewer.builder.util;

import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.JavaDBDataSource;

public class RegisterDataSourceThread extends Thread
{
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
	private String strConnName = null;
	private String strDBHost = null;
	private String strDBPort = null;
	private String strDBSID = null;
	private String strDBUserName = null;
	private String strDBPassword = null;
	private String strDBVendor = null;
	private String TtnsName = null;
	private String TcustomString = null;
	/**
	 * Written by run on this thread and read through isSuccess; the value is reliable only once
	 * join has seen the thread finish, because join gives the happens-before ordering.
	 */
	private boolean success = false;
	private String strCustomProxyHost=null;
	private String strCustomProxyPort=null;
	private String strWalletZipFile;
	private String strServiceName;
	private int iParamType;
	
	/**
	 * iParamType keeps its default 0 here, so run takes the JavaDB branch with these host, port
	 * and SID values.
	 */
	public RegisterDataSourceThread(String dsrc,
		   String host,
		   String port,
		   String sid,
		   String user,
		   String passwd)
	{
		this.strConnName = dsrc;
		this.strDBHost = host;
		this.strDBPort = port;
		this.strDBSID = sid;
		this.strDBUserName = user;
		this.strDBPassword = passwd;
	}	
	public RegisterDataSourceThread(String dsrc,
			   String host,
			   String port,
			   String sid,
			   String user,
			   String passwd,
			   String product)
	{
		this.strConnName = dsrc;
		this.strDBHost = host;
		this.strDBPort = port;
		this.strDBSID = sid;
		this.strDBUserName = user;
		this.strDBPassword = passwd;
		this.strDBVendor=product;
		
		// The vendor match ignores case: "JavaDB" or "javadb" select 0, while null or any other
		// product selects the Oracle host/port/SID path 1.
		if (strDBVendor != null && 
			strDBVendor.toUpperCase().equals("JAVADB"))
			this.iParamType = 0;
		else
			this.iParamType = 1;
		
	}
	/**
	 * The only constructor that can set 10, which uses a proxy, a service name and a wallet zip
	 * instead of host, port and SID.
	 */
	public RegisterDataSourceThread(int iParamType,String dsrc,
			   String user,
			   String passwd,
			   String strCustomProxyHost,
			   String strCustomProxyPort,
			   String strServiceName,
			   String strWalletZipFile)
	{
		this.iParamType = iParamType;
		this.strConnName = dsrc;
		this.strDBUserName = user;
		this.strDBPassword = passwd;
		this.strCustomProxyHost=strCustomProxyHost;
		this.strCustomProxyPort=strCustomProxyPort;
		this.strServiceName=strServiceName;
		this.strWalletZipFile=strWalletZipFile;
	}
	/**
	 * Five strings including a product select the custom connection string path 2, while the
	 * four-string overload below selects the TNS name path 3.
	 */
	public RegisterDataSourceThread(String dsrc,
			   String customstring,
			   String user,
			   String passwd,
			   String product)
	{
		this.strConnName = dsrc;
		this.TcustomString = customstring;
		this.strDBUserName = user;
		this.strDBPassword = passwd;
		this.strDBVendor=product;
		this.iParamType=2;
	
	}
	public RegisterDataSourceThread(String dsrc,
		   String tnsname,
		   String user,
		   String passwd)
	{
		this.strConnName = dsrc;
		this.TtnsName = tnsname;
		this.strDBUserName = user;
		this.strDBPassword = passwd;
		this.iParamType=3;
		
		 
	}

	public void run() {
		// Without a name nothing can be looked up or registered, so success stays false.
		if (strConnName == null)
			return;
		log.info( "Thread for registering datasource " + strConnName + " has started");

		AbstractDBDataSource adb = 
		 (AbstractDBDataSource)DSManager.get(strConnName);
		
		// A data source already registered under this name is reused, so a second thread for the
		// same name does not register it twice.
		if (adb != null){
			success = true;
			return;
		}
		
		
		try {
			switch(this.iParamType)
			{
			case 0:
				// The URL is built without a protocol prefix: host "localhost", port "1527" and
				// SID "sample" give "//localhost:1527/sample".
				DSManager.registerJavaDBDS( strConnName, 
											"//" + strDBHost + ":" + strDBPort + "/" + strDBSID,
											strDBUserName, 
											strDBPassword,
											JavaDBDataSource.CLIENT_DRIVER_MODE);
				break;
			case 1: 
				DSManager.registerOracleJdbcDS( strConnName, 
											strDBHost ,
											strDBPort ,
											strDBSID,
											strDBUserName,
											strDBPassword,
											"thin",
											100);
				break;
			case 2:
				DSManager.registerOracleJdbcDS( strConnName, 
											TcustomString ,
											strDBUserName,
											strDBPassword,
											100);
				break;
			case 3:
				DSManager.registerOracleJdbcDS( strConnName, 
											TtnsName ,   
											strDBUserName,
											strDBPassword,
											"thin",
											100);
				break;
			case 10:
				DSManager.registerOracleJdbcDS_CloudWallet(strConnName,
						strCustomProxyHost,
						strCustomProxyPort,
						strServiceName,
						strDBUserName,
						strDBPassword,
						strWalletZipFile);
				break;
			};
		}
		catch (Exception e) {
			log.warning("Unable to register datasource: " + strConnName + "\n" +
			   e.getMessage());
			// The name is removed from DSManager so that a later run does not find it in the check
			// above and report success for a registration that failed.
			DSManager.remove(strConnName);
			success = false;
			return;
		}
		success = true;
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public String getDataSource() {
		return strConnName;
	}

	public void checkTimeout(int timeout)
	{
		log.info("Checking connection timeout for datasource: " + strConnName);
		log.info( "Current timeout value: " + timeout + " seconds");
		// wait for this registration thread for at most the given timeout.
		try {
			// timeout is in seconds and join takes milliseconds, so 30 waits up to 30000 ms, and 0
			// waits until the thread ends. When the wait runs out the thread keeps running and
			// isSuccess may still be false. An interrupt just ends the wait early.
			this.join(timeout*1000);
		} catch (InterruptedException ie) {}
	}
}
