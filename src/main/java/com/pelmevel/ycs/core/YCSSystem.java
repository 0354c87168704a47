package com.pelmevel.ycs.core;

import com.ibm.icu.util.UResourceBundle;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.util.YFCEncrypter;
import com.pelmevel.yfc.util.YFCErrorDetails;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.core.YFSSystem;

import java.util.Map;
import java.util.Properties;

/**
 * This class holds the carrier server properties and utilities to read them,
 * create an encrypter, instantiate classes dynamically and read bundle strings.
 * 
 * 
 */
public class YCSSystem extends YCSUtils {
	
	/**
	 * This object is shared by every caller. getProperties hands out this same instance, so
	 * changes made through it are seen everywhere. setProperty with a null value leaves the key as
	 * it was, so a setting the host leaves unset does not stop the copy in loadProperties.
	 */
	static Properties ycsprops = new Properties() {
		public synchronized Object setProperty(String key, String value) {
			return value == null ? get(key) : super.setProperty(key, value);
		}
	};
	public static final String YCSJ_PROPERTIES_FILE = "yfs.properties_ycs_ext";
    public static final String YCSJ_PROP_ENCRYPTER_CLASS = "ycs.encrypter.class";
    public static final String YCSJ_PROP_EMAILER_CLASS = "ycs.emailer.class";
    public static final String YCSJ_PROP_USEREXIT_CLASS = "ycs.userexit.class";
    public static final String YCSJ_PROP_XSLPROCESSOR_CLASS = "ycs.xslprocessor.class";
    public static final String YCSJ_PROP_DEFAULT_ENCRYPTER_CLASS = "com.pelmevel.util.YFCEncrypterImpl";
    public static final String YCSJ_PROP_DEFAULT_EMAILER_CLASS = "com.pelmevel.util.YFCEmailerImpl";
    public static final String YCSJ_PROP_DEFAULT_XSLPROCESSOR_CLASS = "com.pelmevel.util.YFCXSLTransformerImpl";
    public static final String YCSJ_APP_PATH = "ycs.app.path";
    public static final String YCSJ_APP_SERVER_NAME = "ycs.app.servername";
    public static final String YCSJ_LOGIN_ENCRYPTED = "ycs.dblogin.encrypted"; 
    public static final String YCSJ_JDBC_URL = "ycs.dblogin.jdbcurl"; 
    public static final String YCSJ_DB_USERID = "ycs.dblogin.userid"; 
    public static final String YCSJ_DB_PASSWORD = "ycs.dblogin.password"; 
    public static final String YCSJ_DB_TYPE = "ycs.dblogin.dbtype"; 
    public static final String YCSJ_CONTENT_TYPE_HTML = "text/html"; 
    public static final String YCSJ_PRINTEXTENSION_CLASS = "ycs.printextension.class"; 
    public static final String YCSJ_ORACLE_JDBC_DRIVER = "oracle.jdbc.OracleDriver"; 
    public static final String YCSJ_PROP_DOCUMENT_CLASS = "ycs.document.class";
    public static final String YCSJ_PROP_DEFAULT_DOCUMENT_CLASS = "com.pelmevel.ycs.business.document.YCSDocumentManagerImpl"; 

    public static final String YCSJ_GET_ENCRYPTER_FAILED = "YCSJ10003";
    public static final String YCSJ_DYNAMIC_OBJECT_CREATION_FAILED = "YCSJ10001";

    /**
     * Flag used to determine if logging should be printed.
     */
    public static boolean ueLoggingOn = false;
    
    /**
     * Initialize the properties
     */
    static {
        // A failure here is printed, not rethrown, so the class still loads with whatever
        // properties were copied.
        try {
            init();
        } catch (Exception ex) {
        	System.err.println("CarrierServer failed to initialize !");
            System.err.println(ex.getMessage());
            ex.printStackTrace(); 
        }
    }

    /**
     * To get the value for the property
     * @param key
     * @return
     */
    public static String getProperty(String key) {
    	
        // The plain key is read first, then key + ".Encrypted", whose value is decrypted. For
        // ycs.dblogin.password, ycs.dblogin.password.Encrypted is read only when the plain key is
        // absent.
        String value = ycsprops.getProperty(key);
        if(value==null) {
            value = ycsprops.getProperty(key + ".Encrypted");
            // When neither form is present, YCS0217 is thrown.
            if (value == null) {
                YCSException ex = new YCSException("YCS0217");
                ex.setAttribute(key, value);
                throw ex;
            }
            // A decryption failure is printed and yields null rather than an exception.
            try {
                value = getEncrypter().decrypt(value);
            } catch (Exception ex) {
				System.err.println(
						"Failure while decrypting property: " + key + ".encrypted");
				ex.printStackTrace();
                value = null;
            }
        }
        return value;
    }

    /**
     * To get all the properties
     * @return
     */
    public static Properties getProperties() {
        return ycsprops;
    }
    
	public static void setProperties(Map prps) {
		// Entries are merged into the existing properties, overwriting matching keys and keeping
		// the rest.
		ycsprops.putAll(prps);
	}
    
	/**
	 * Set the property for a key
	 * @param key
	 * @param value
	 */
    public static void setProperty(String key, String value) {
        ycsprops.setProperty(key, value);
    }

    /**
     * To get an encrypter instance
     * @return
     * @throws YFCException
     */
    public static YFCEncrypter getEncrypter() throws YFCException {
        String sClassName=null;
        try {
            // getProperty throws when the key is absent in both forms, and that surfaces as
            // YCSJ10003. The default class applies only when the key is present but void.
            sClassName = getProperty(YCSJ_PROP_ENCRYPTER_CLASS);
            if(isVoid(sClassName))
                sClassName = YCSJ_PROP_DEFAULT_ENCRYPTER_CLASS;
            return (YFCEncrypter) createInstance(sClassName);
        }
        catch(YFCException ex) {
            // A YFCException keeps its own errors and gains YCSJ10003 with the class name; other
            // exceptions keep only their message.
            ex.addError(new YFCErrorDetails(YCSJ_GET_ENCRYPTER_FAILED, "Encrypter class name is " + sClassName));
            throw ex;
        }
        catch(Exception ex) {
            throw new YFCException(YCSJ_GET_ENCRYPTER_FAILED, ex.getMessage());
        }
    }
    
    /**
     * To create an instance for a Object
     * @param sClassName
     * @return
     * @throws YFCException
     */
    public static Object createInstance(String sClassName) throws YFCException{
    	
        try{
        	// The class must be on the classpath and have a public no-argument constructor. Any
        	// failure becomes YCSJ10001 carrying only the message.
        	return java.lang.Class.forName(sClassName).newInstance();
        }
        catch(Exception ex){
            throw new YFCException(YCSJ_DYNAMIC_OBJECT_CREATION_FAILED, ex.getMessage());
        }
    }
    
    /**
     * Returns String in yfcbundle properties file for default locale <br>
     * 
     * @param key
     * @return
     */
    public static String getString(String key) {
        return getString(null, key);
    }
    
    /**
     * Returns String in yfcbundle properties file for a specified locale <br>
     * 
     * @param aLocale
     * @param key
     * @return
     */
    public static String getString(YFCLocale aLocale, String key) {
        // A null locale uses the default-locale bundle. A missing key throws
        // MissingResourceException.
        if(aLocale!=null)
            return UResourceBundle.getBundle("resources/yfcbundle", aLocale.getLocale()).getString(key);
        else
            return UResourceBundle.getBundle("resources/yfcbundle").getString(key);
    }

    /**
     * This api returns encoding used for literals
     * @return
     */
    public static String getLiteralEncoding() {
        // Like any getProperty call, this throws YCS0217 when neither ycs.literals.encoding nor
        // its .Encrypted form is set.
        return YCSSystem.getProperty("ycs.literals.encoding");
    }

    /**
     * Initialize the properties, reporting any failure
     */
    static void init() {
    	try {
            // copy the carrier server properties from the system properties
            loadProperties();
        } catch (Exception ex) {
        	System.err.println("CarrierServer failed to initialize !");
        	System.err.println("Failed to load properties file:  "+YCSJ_PROPERTIES_FILE);
            System.err.println("YCSSystem-static initialization failed. Error: " + ex.getMessage());
        } 
    }

    /**
     * Copy the proxy, logging, purge, upload, FTP and carrier server settings from YFSSystem
     * into the carrier server properties.
     */
    private static void loadProperties() {
    	
    	// A setting YFSSystem returns null for is left absent (getProperty throws YCS0217 for it),
    	// and the later settings are still copied.
    	ycsprops.setProperty("proxySet", YFSSystem.getProperty("proxySet"));
    	ycsprops.setProperty("https.proxyHost", YFSSystem.getProperty("https.proxyHost"));
    	ycsprops.setProperty("https.proxyPassword", YFSSystem.getProperty("https.proxyPassword"));
    	ycsprops.setProperty("https.proxyPort", YFSSystem.getProperty("https.proxyPort"));
    	ycsprops.setProperty("https.proxyUser", YFSSystem.getProperty("https.proxyUser"));   	
    	
    	ycsprops.setProperty("ycs.xmlDump.directory", YFSSystem.getProperty("ycs.xmlDump.directory"));
    	ycsprops.setProperty("ycs.log.directory", YFSSystem.getProperty("ycs.log.directory"));
    	ycsprops.setProperty("ycs.purge.days", YFSSystem.getProperty("ycs.purge.days"));
    	ycsprops.setProperty("ycs.purge.path", YFSSystem.getProperty("ycs.purge.path"));
    	ycsprops.setProperty("ycs.weight_tolerance_percent", YFSSystem.getProperty("ycs.weight_tolerance_percent"));
    	ycsprops.setProperty("ycs.timer.switch", YFSSystem.getProperty("ycs.timer.switch"));
    	ycsprops.setProperty("ycs.log.size.maxallowed", YFSSystem.getProperty("ycs.log.size.maxallowed"));
    	ycsprops.setProperty("ycs.log.logger", YFSSystem.getProperty("ycs.log.logger"));
    	ycsprops.setProperty("ycs.pierbridge.server.url", YFSSystem.getProperty("ycs.pierbridge.server.url"));
    	ycsprops.setProperty("ycs.pierbridge.default.rate.request.user", YFSSystem.getProperty("ycs.pierbridge.default.rate.request.user"));

    	ycsprops.setProperty("ycs.pierbridge.db.url", YFSSystem.getProperty("ycs.pierbridge.db.url"));
    	ycsprops.setProperty("ycs.pierbridge.db.username", YFSSystem.getProperty("ycs.pierbridge.db.username"));
    	ycsprops.setProperty("ycs.pierbridge.db.password", YFSSystem.getProperty("ycs.pierbridge.db.password"));

    	ycsprops.setProperty("http.proxyHost", YFSSystem.getProperty("http.proxyHost"));
    	ycsprops.setProperty("http.proxyPassword", YFSSystem.getProperty("http.proxyPassword"));
    	ycsprops.setProperty("http.proxyPort", YFSSystem.getProperty("http.proxyPort"));
    	ycsprops.setProperty("http.proxyUser", YFSSystem.getProperty("http.proxyUser"));
    	ycsprops.setProperty("ycs.ups.upload.directory", YFSSystem.getProperty("ycs.ups.upload.directory"));
    	ycsprops.setProperty("ycs.ups.backup.directory", YFSSystem.getProperty("ycs.ups.backup.directory"));
    	ycsprops.setProperty("ycs.ftp.server", YFSSystem.getProperty("ycs.ftp.server"));
    	ycsprops.setProperty("ycs.ftp.port", YFSSystem.getProperty("ycs.ftp.port"));
    	ycsprops.setProperty("ycs.ftp.userid", YFSSystem.getProperty("ycs.ftp.userid"));
    	ycsprops.setProperty("ycs.ftp.password", YFSSystem.getProperty("ycs.ftp.password"));
    	ycsprops.setProperty("ycs.ftp.directory", YFSSystem.getProperty("ycs.ftp.directory"));
    	ycsprops.setProperty("ycs.connectship.server.url", YFSSystem.getProperty("ycs.connectship.server.url"));
    	ycsprops.setProperty("ycs.airborne.server.url", YFSSystem.getProperty("ycs.airborne.server.url"));
    	ycsprops.setProperty("ycs.airborne.server.UserID", YFSSystem.getProperty("ycs.airborne.server.UserID"));
    	ycsprops.setProperty("ycs.airborne.server.Passwd", YFSSystem.getProperty("ycs.airborne.server.Passwd"));
    	ycsprops.setProperty("ycs.airborne.LabelPrint.Dump_Switch", YFSSystem.getProperty("ycs.airborne.LabelPrint.Dump_Switch"));
    	ycsprops.setProperty("ycs.airborne.LabelPrint.X-coordinate", YFSSystem.getProperty("ycs.airborne.LabelPrint.X-coordinate"));
    	ycsprops.setProperty("ycs.airborne.LabelPrint.Y-coordinate", YFSSystem.getProperty("ycs.airborne.LabelPrint.Y-coordinate"));
    	ycsprops.setProperty("ycs.airborne.LabelPrint.Width", YFSSystem.getProperty("ycs.airborne.LabelPrint.Width"));
    	ycsprops.setProperty("ycs.airborne.LabelPrint.Height", YFSSystem.getProperty("ycs.airborne.LabelPrint.Height"));
    }

}
