package com.pelmevel.ycs.util;

import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.yfc.util.YFCDate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;

public class YCSFileLogger extends YCSUtils {

	FileOutputStream filestr = null;
	File logfile = null;
	String starttime = null;
	String logdir = null;
	String filePrefix = null;
	int iCount;
	boolean fileready = false;
	boolean bTraceSwitch = true;
	//default maximum file size - should be set in properties file
	static final int DEFAULT_MAX_SIZE = 1000000;
	int maxAllowedSize = DEFAULT_MAX_SIZE;	
	Date dt = new Date();
	
	/**
	 * this constructor sets up the logger with a file prefix and the 
	 * current system time, which is used for naming the log file.
	 */
	public YCSFileLogger(String prefix, boolean bSwitch) {
		bTraceSwitch = bSwitch;
		if (!YCSUtils.isVoid(prefix)) 
			filePrefix = prefix;
		else
			filePrefix = "YCSLOG_";
		// The start time is fixed for the logger's life and names every file it opens.
		starttime = new YFCDate().toString();
		String sMaxFileSize = null;
		try {
			// A missing or non-numeric limit is reported on stderr, and the limit falls back to
			// 1,000,000 bytes.
			sMaxFileSize = YCSSystem.getProperty("ycs.log.size.maxallowed");
			maxAllowedSize = Integer.parseInt(sMaxFileSize);
		}catch(Exception nfex) {
			exceptionOccured("Hi"+sMaxFileSize+DEFAULT_MAX_SIZE,nfex);
			maxAllowedSize = DEFAULT_MAX_SIZE;
		}
		
		// The switch selects both the directory and the "Alert_" or "XML_" part of the file name.
		if(bTraceSwitch) {
			logdir = YCSSystem.getProperty("ycs.log.directory");
		}
		else {
			logdir = YCSSystem.getProperty("ycs.xmlDump.directory");
		}

		// With no directory no file is ever opened, so print drops all output.
		if (logdir == null)
			exceptionOccured("hello",new FileNotFoundException());
	}

	/**
	 * this is where the log file is opened in the log directory, 
	 * named with the prefix and the start time, and the counter is increased.
	 */
	private void openNextFile() throws Exception {
		fileready=false;
		if (logdir != null) {
			iCount++;
			// Each file after the first takes the counter into its name, so earlier files stay.
			String sSuffix = (iCount > 1 ? "_" + iCount : "") + ".log";
			if (bTraceSwitch) 
				logfile = new File(logdir+ "/" + filePrefix + "Alert_" + starttime + sSuffix);
			else
				logfile = new File(logdir+ "/" + filePrefix + "XML_" + starttime + sSuffix);
			filestr = new FileOutputStream(logfile);
			fileready=true;
		}
	}
	
	/**
	 * determine whether a new file need to be created and 
	 * create new file if necessary
	 */
	private synchronized void checkFileSize() throws Exception {
		if (fileready) {
			long filesize = logfile.length();
			// Also reopens when the file was deleted while open.
			if (filesize >= maxAllowedSize || !logfile.exists()) {
				filestr.close();
				openNextFile();
			}
		}
		else {
			openNextFile();
		}
	}

	public synchronized void print(Object obj) {
			try {
				checkFileSize();
				// Null objects are skipped. Bytes use the platform default charset.
				if (fileready && obj!=null) {
					filestr.write(obj.toString().getBytes());
					filestr.flush();
				}
			}
			catch (Exception ex) {
				// Write failures go to stderr and are never thrown to the caller.
				exceptionOccured("While writing to file", ex);
			}
	}
	
	/**
	 * this routine is used to log errors or any output
	 */
	public void log(String context, Exception ex) {
		// Does nothing when the logger was built with the trace switch off.
		if(bTraceSwitch) {
			YCSException	yfcex = new YCSException( ex);
			StringBuffer sbuf = new StringBuffer();

			long now = System.currentTimeMillis();
			dt.setTime(now);
			sbuf.append("<!-- ");
			sbuf.append("Context:").append(context);
			sbuf.append("    Logged at:").append(dt.toString());
			sbuf.append("    -->");
			sbuf.append(yfcex.toString());
			sbuf.append('\n');
			print(sbuf);
		}
	}
	
	private void exceptionOccured(String msg, Exception ex) {
		System.err.println(msg);
		ex.printStackTrace(System.err);
	}
}
