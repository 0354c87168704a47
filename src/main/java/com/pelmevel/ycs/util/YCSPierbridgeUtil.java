package com.pelmevel.ycs.util;

import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class YCSPierbridgeUtil {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCSPierbridgeUtil.class);
	
	/**
	 * Method that retrieves printer ID from Pierbridge Database for a
	 * given printer path.
	 * @param env
	 * @param sPath - printer path
	 * @param sPierbridgeDBUrl
	 * @param sPierbridgeDBUserName
	 * @param sPierbridgeDBPassword
	 * @return String sId
	 */
	public String getPrinterIDFromPath(YFSEnvironment env, String sPath, String sPierbridgeDBUrl, String sPierbridgeDBUserName, String sPierbridgeDBPassword) { 		
		String sId = ""; //Printer ID
		try {
			// Loads the SQL Server JDBC driver. If it is absent, the failure is thrown as
			// YFCException.
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			throw new YFCException(e1);
		}
		cat.debug(" spath == "+sPath);
		// The URL, user name and password each fall back to their property only when the passed
		// value is void.
		if(YFCObject.isVoid(sPierbridgeDBUrl)){//Retrieving the DB Url from properties file when not passed in
			sPierbridgeDBUrl = YFSSystem.getProperty("ycs.pierbridge.db.url");  
		 }
		cat.debug(" sPierbridgeDBUrl == "+sPierbridgeDBUrl);		
		//Retrieving the DB UserName from properties file when not passed in
				if (YFCObject.isVoid(sPierbridgeDBUserName))
					sPierbridgeDBUserName = YFSSystem.getProperty("ycs.pierbridge.db.username");
		cat.debug(" sPierbridgeDBUserName == "+sPierbridgeDBUserName);
//		Retrieving the DB Password from properties file when not passed in				
					if (YFCObject.isVoid(sPierbridgeDBPassword))
						sPierbridgeDBPassword = YFSSystem.getProperty("ycs.pierbridge.db.password");
		// The password is masked so it never reaches the debug log.
		cat.debug(" sPierbridgeDBPassword == ****");
		Connection pbConn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		ResultSetMetaData rsmd = null;
		try {
			// Throws SQLException if no registered driver accepts the URL. The catch below wraps
			// that as YFCException.
			Driver driver = DriverManager.getDriver(sPierbridgeDBUrl);
			cat.debug(" driver == "+driver);
			pbConn = DriverManager.getConnection (sPierbridgeDBUrl, sPierbridgeDBUserName, sPierbridgeDBPassword);
			
			if(pbConn == null || YFCObject.isVoid(pbConn)){
				cat.debug(" pbconn is NULL ");
				cat.debug("came here");
				return "";
			}
			//Forming the query on the Pierbridge database, with the path bound as a parameter
			String sQuery = " SELECT  ID FROM Printers where Description = ? ";
			st = pbConn.prepareStatement(sQuery);
			cat.debug(" st == "+st);
 			cat.debug(" sQuery == "+sQuery);
			st.setString(1, sPath);
			//Executing the query and getting the result set. 
			rs = st.executeQuery();
			cat.debug(" rs == "+rs);
			rsmd = rs.getMetaData();
			cat.debug(" rsmd == "+rsmd);
			// Only the first matching row is used, read from its last column.
			if(rs.next()){
				int j = rsmd.getColumnCount();
				cat.debug(" j =="+j);
				sId = rs.getString(j);
				cat.debug(" sId == "+sId);
				//Getting the Printer ID
				return sId;
			}
			cat.debug("came here");
			return"";
		} catch (Exception e) {
			YFCException ex = new YFCException(e);
			ex.setErrorDescription(" Connection to Pierbridge database failed. ");
			ex.printStackTrace();
			throw ex;
		
		}
		finally{
			// Closes in reverse order of opening. Close errors are printed and not thrown.
			try{
				if(!YFCObject.isVoid(rs))
					rs.close();
				if(!YFCObject.isVoid(st))
					st.close();
				if(!YFCObject.isVoid(pbConn))
					pbConn.close();
				rs=null;
				st=null;
				pbConn=null;
				}catch(SQLException e){
					e.printStackTrace();
				}
			}
	}
	/**
	 * Sends a Modify of ContainerNo and TrackingNo through changeShipmentContainer. API errors are
	 * rethrown as YFCException.
	 */
	public void updateShipmentContainerWithTrackingNumber(YFSEnvironment env, String sContainerNo, String sTrackingNum){
		//Updating shipment container with tracking number
		YFCDocument inDoc = YFCDocument.createDocument("Container");
		YFCElement inElem = inDoc.getDocumentElement();
		inElem.setAttribute("Action", "Modify");
		inElem.setAttribute("ContainerNo", sContainerNo);
		inElem.setAttribute("TrackingNo", sTrackingNum); 
		try {
			YIFApi oApi = YIFClientFactory.getInstance().getApi();
			oApi.invoke(env, "changeShipmentContainer", inDoc.getDocument());
		} catch (YIFClientCreationException e) {
			throw new YFCException(e);
		} catch (YFSException e) {
			throw new YFCException(e);
		} catch (RemoteException e) {
			throw new YFCException(e);
		}
	}
}
