package com.pelmevel.ycs.server;

import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.yfc.util.YFCException;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import java.util.Base64;

public class YCSHttpsConnector extends YCSHttpConnector {
    static String proxySet = new String();
    static String proxyUser = new String();
    static String proxyPassword = new String();
    static String authCode = new String();
    
    /**
     * Static methods are hidden, not overridden: this post makes the connection with the
     * getConnection of this class.
     */
    public static String post(String url, String sInput) throws Exception {
  	  HttpURLConnection con = getConnection(url);
  	  sendData(con, sInput);
  	  String outBuf = receiveData(con);
  	  con.disconnect();
  	  return outBuf;
    }

    protected static HttpURLConnection getConnection(String sUrl) {
  	  try
  	  {
  		  // Use the protocol handlers from the sun.net.www.protocol package.
  		  System.getProperties().put("java.protocol.handler.pkgs", "sun.net.www.protocol");
  		  //The proxySet, https.proxyUser and https.proxyPassword values are read from the YCSSystem properties.
  		  proxySet = YCSSystem.getProperties().getProperty("proxySet");

  		  if(proxySet != null && proxySet.equals("true")) {
   		   proxyUser = YCSSystem.getProperty("https.proxyUser");
   		   proxyPassword = YCSSystem.getProperty("https.proxyPassword");
   		   System.getProperties().put("proxySet", proxySet);
   		   System.getProperties().put("https.proxyHost", YCSSystem.getProperty("https.proxyHost"));
   		   System.getProperties().put("https.proxyPort", YCSSystem.getProperty("https.proxyPort"));  		                
   		  }else {
   		  	proxySet = "false";
   		  }
  		  
  		  if ( proxyUser != null && proxyUser.length() != 0 )
  			  authCode = proxyUser + ':' + proxyPassword;
  	  
  		  URL oUrl = new URL(sUrl);

  		  HttpsURLConnection oHttpsConn = (HttpsURLConnection) oUrl.openConnection();
  	  
  		  if (proxySet.equals("true") && authCode.length() != 0) {
  		   String encodedAuthCode = Base64.getEncoder().encodeToString(authCode.getBytes());
  		   oHttpsConn.setRequestProperty("Proxy-Authorization", "Basic " + encodedAuthCode);
  		  }
  		  
		  /*
		   * Check if a Yantra proxy is being used and in that case set the verifier below, 
		   * which checks the hostname as the default verifier does.
		   */
		    if ("Y".equals(System.getProperty("UseYantraProxy"))){
  				oHttpsConn.setHostnameVerifier(new HttpsClientVerifier()); 
  			}
  	  
  		   return oHttpsConn;
  	  }
  	  catch (Exception e)
      {
     	   throw new YFCException(e);
      }       

    }
    static class HttpsClientVerifier implements HostnameVerifier { 
  	    @Override
  	    public boolean verify(String url, SSLSession session) { 
  	 	    // Checks the host name as the default verifier does.
  	        return HttpsURLConnection.getDefaultHostnameVerifier().verify(url, session); 
  	    }
  	}
}
