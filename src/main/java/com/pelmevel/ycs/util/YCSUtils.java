package com.pelmevel.ycs.util;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.shared.dbclasses.YCS_PLD_DetailDBHome;
import com.pelmevel.shared.dbclasses.YFS_Ship_NodeDBHome;
import com.pelmevel.shared.dbi.YCS_PLD_Detail;
import com.pelmevel.shared.dbi.YFS_Ship_Node;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrorDetails;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.util.FTPBean;
import com.pelmevel.ycs.business.YCSgetCodeData;
import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfc.util.YFCTimeZone;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import java.util.Base64;

/**
 * This class is a Utils class. These functions are typically utility functions
 * used by other classes which need to operate with a Strings, Date, Time, etc. This
 * class should also contain all the methods to do error checks and validations.
 */

public class YCSUtils implements YCSDefines, YCSErrors {

	// Log Variables
	private RandomAccessFile logFile = null;
	private static YFCLogCategory cat = YFCLogCategory.instance(YCSUtils.class.getName());	
	/**
	 * readandbuildReplyXml uses this field as its loop variable, so it holds the last row read by
	 * that method.
	 */
	YCS_PLD_Detail oPLDDetail = null;
	

	/**
	 * Check if an input string conforms to the mask or not. Blank match the
	 * test string if the mask string is allowed to be blank
	 * 
	 * @param Mask
	 *            Mask to be used for verification
	 * @param sInputString
	 *            The input string
	 * @return boolean true if matching, false otherwise
	 */
	public boolean checkMask(String Mask, String sInputString)
	{
		return checkMask(Mask, sInputString, false);
	}

	/**
	 * Mask characters: ' ' matches a space, '9' a digit, 'A' a letter, 'Z' a letter or digit. A
	 * backslash makes the next mask character literal, and any other character must match itself.
	 * Mask "999-99" accepts "123-45".
	 */
	public boolean checkMask(String Mask, String sInputString, boolean optional)
	{
		// isVoid trims, so a whitespace-only input counts as blank and is never matched against
		// the mask.
		if (isVoid(sInputString))
		{
			if (optional)
			{
				// nothing to check, nothing to modify
				return true;
			}
			else
			{
				return false;
			}
		}
		boolean bcheck = true;
		int maskLength = Mask.length();
		int inputLength = sInputString.length();
		char[] cMask = Mask.toCharArray();
		char[] cInput = sInputString.toCharArray();
		int maskIndex = 0;
		int inputIndex = 0;

		// The loop stops when either string runs out. The length check after it then fails a mask
		// or input with characters left over.
		for (maskIndex = 0; maskIndex < maskLength && inputIndex < inputLength; maskIndex++)
		{
			// Escape sequence ?
			if (maskIndex >= 1)
			{
				if (cMask[maskIndex - 1] == '\\')
				{
					// We should have a match straight away
					if (cInput[inputIndex] == cMask[maskIndex])
					{
						inputIndex++;
						continue;
					}
					else
						bcheck = false;
				}
			}
			switch (cMask[maskIndex])
			{
			case (' '):
				if (cInput[inputIndex] == ' ')
					inputIndex++;
				else
					bcheck = false;
				break;
			case ('9'):
				if (Character.isDigit(cInput[inputIndex]))
					inputIndex++;
				else
					bcheck = false;
				break;
			case ('A'):
				if (Character.isLetter(cInput[inputIndex]))
					inputIndex++;
				else
					bcheck = false;
				break;
			case ('Z'):
				if (Character.isLetterOrDigit(cInput[inputIndex]))
					inputIndex++;
				else
					bcheck = false;
				break;
			case ('\\'):
				break;
			default:
				// At least a match is needed
				if (cMask[maskIndex] == cInput[inputIndex])
					inputIndex++;
				else
					bcheck = false;
				break;
			}

		}

		// Verify the lengths 
		if (maskIndex != maskLength || inputIndex != inputLength)
			bcheck = false;

		return bcheck;
	}

	/**
	 * Check if an input string is a valid postal code or not. ZIP+4 need not be
	 * verified
	 * 
	 * @param   Postal code string
	 * @return  boolean boolean true if matching, false otherwise 
	 */
	public boolean checkPostalCode(String PostalCode)
	{
		return checkPostalCode(PostalCode, false);
	}

	public boolean checkPostalCode(String PostalCode, boolean optional)
	{
		if (isVoid(PostalCode))
		{
			if (optional)
			{
				// nothing to check, nothing to modify
				return true;
			}
			else
			{
				return false;
			}
		}

		// Exactly 5 or exactly 9 digits are accepted. "12345-6789" fails because the mask has no
		// dash.
		if (checkMask("99999", PostalCode) || checkMask("999999999", PostalCode))
		{
			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 *  Function that checks whether a string exists in a String Array
	 * 
	 * @param sReference Reference string to be matched in the array
	 * @param lookUpArray Array of strings to be used for matching
	 * @return boolean boolean true if matching, false otherwise
	 */
	public boolean existIn(String sReference, String[] lookUpArray)
	{
		// A null entry in lookUpArray raises NullPointerException. A null sReference matches
		// nothing.
		for (int i = 0; i < lookUpArray.length; i++)
		{
			if (lookUpArray[i].equals(sReference))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Check if a date is valid in the format of "yyyyMMdd" or "yyyyMMddHHmmss"
	 * 
	 * @param sDate Date String to be verified
	 * @return   boolean boolean true if matching, false otherwise
	 * @see  checkDate(String)
	 */
	public boolean checkDate(String sDate) throws YCSException
	{
		return checkDate(sDate, false);
	}

	public boolean checkDate(String sDate, boolean optional) throws YCSException
	{
		if (isVoid(sDate))
		{
			if (optional)
			{
				// nothing to check, nothing to modify
				return true;
			}
			else
			{
				return false;
			}
		}

		// Any exception from YFCDate parsing is taken as an invalid date.
		try
		{
			if (sDate.length() == 8)
			{
				new YFCDate(sDate, "yyyyMMdd", true);
			}
			else if (sDate.length() == 14)
			{
				new YFCDate(sDate, "yyyyMMddHHmmss", true);
			}
			else
			{
				return false;
			}
		}
		catch (Exception ex)
		{
			return false;
		}
		return true;
	}

	/**
	 * This function is used to append data to a file.
	 * 
	 * @param text
	 *            Data to be written
	 * @param FILENAME
	 *            filename to write data to
	 * @exception Exception
	 */
	public void writeRecord(String text, String FILENAME) throws Exception
	{
		String sinFileWithPath;
		String inFilePath = YCSSystem.getProperty("ycs.ups.upload.directory");
		sinFileWithPath = inFilePath + "/" + FILENAME;
		try (RandomAccessFile logFile = new RandomAccessFile(sinFileWithPath, "rw"))
		{
			// create a new file if it doesn't exist
			// Seeking to the end makes the write an append. The file is created if it does not
			// exist.
			logFile.seek(logFile.length());
			logFile.writeBytes(text);
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

	/**
	 * This function appends the given text to the file in the given path
	 * 
	 * @param text Data to be written
	 * @param FILENAME  filename to write data  to
	 * @exception Exception
	 */
	public void writeToFile(String text, String FilePath, String FILENAME) throws Exception
	{
		String sinFileWithPath;

		sinFileWithPath = FilePath + "/" + FILENAME;
		try (RandomAccessFile logFile = new RandomAccessFile(sinFileWithPath, "rw"))
		{
			// create a new file if it doesn't exist
			// writeBytes keeps only the low eight bits of each char, so text outside Latin-1 is
			// not written as given.
			logFile.seek(logFile.length());
			logFile.writeBytes(text);
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

	/**
	 *  returns the current system date in the yyyyMMddHHmm format
	 *  
	 * @return String returns a string representing the current system date
	 */
	public String unique()
	{
		// Minute resolution. Two calls in the same minute return the same 12-character string.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		return sdf.format(Calendar.getInstance().getTime()); // today
	}

	/**
	 *  Formats the input  timestamp to  SQL suitable  format.
	 *
	 * @param dte Input date that has to be formatted
	 * @return String formatted string
	 */
	public static String formatTimestamp(YFCDate dte)
	{
		// The quotes come from here. The text between them is YFCDate's own toString.
		return "'" + dte + "'";
	}

	/**
	 *  Method to ftp the files to NT applications
	 */

	public void ftpFiletoNT(String sinFileName, String sOutFileName) throws Exception
	{
		boolean bLoginStatus = false;
		int iPort = Integer.parseInt(YCSSystem.getProperty("ycs.ftp.port"));
		String sUserID = YCSSystem.getProperty("ycs.ftp.userid");
		String sPassWd = YCSSystem.getProperty("ycs.ftp.password");
		String sServerName = YCSSystem.getProperty("ycs.ftp.server");

		String inFilePath = YCSSystem.getProperty("ycs.ups.upload.directory");
		String sOutFilePath = YCSSystem.getProperty("ycs.ftp.directory");
		String sinFileWithPath = inFilePath + "/" + sinFileName;

		FTPBean oFTPBean = new FTPBean(sServerName, iPort, false);

		try
		{
			bLoginStatus = oFTPBean.login(sUserID, sPassWd);
			if (!bLoginStatus)
			{
				throw new FTPException("FTP login of " + sUserID + " to " + sServerName + " refused");
			}
			String sRemDirStruc = oFTPBean.getRemoteDirectory();
			// Change ftp directory to the output path
			if (!sRemDirStruc.equals(sOutFilePath))
			{
				oFTPBean.setRemoteDirectory(sOutFilePath);
			}
			if (!oFTPBean.storeFile(sOutFileName, sinFileWithPath, 0))
			{
				throw new FTPException("FTP upload of " + sinFileWithPath + " as " + sOutFileName + " failed");
			}

		}
		catch (Exception ex)
		{
			throw ex;
		}
		finally
		{
			// Logout runs even when login or the upload throws.
			oFTPBean.logout();
		}

	}

	/**
	 * This method is used to return  a boolean value as true if the string is a
	 * Null string else return  false.
	 *
	 * @param sInStr Input string to be checked
	 * @return boolean  true if the string is null or  false  if it contains a value 
	 */
	public static boolean isVoid(String sInStr)
	{

		if (sInStr == null)
		{
			return true;
		}
		// A whitespace-only string counts as void.
		if (sInStr.trim().length() == 0)
		{
			return true;
		}

		return false;
	}

	public static boolean isVoid(YFCElement eElement)
	{
		if (eElement == null)
		{
			return true;
		}
		return false;
	}

	public String getOutXML(YFSContext ctx, String ReturnValue) {
		YFCDocument outDoc;
		outDoc = YFCDocument.createDocument("Result");
		YFCElement eResult = outDoc.getDocumentElement();
		eResult.setAttribute("ReturnValue",ReturnValue);
		return(outDoc.getString());
	}


	/**
	 * Checks if the phone number is valid .By default, this method assumes that
	 * the phone number is mandatory
	 * 
	 * @param Phone Number
	 *            Phone number to be checked
	 * @return boolean true if phone number is valid false otherwise
	 * @see  checkPhoneNumber
	 */
	public boolean checkPhoneNumber(String PhoneNumber)
	{
		return checkPhoneNumber(PhoneNumber, false);
	}

	/**
	 * Checks if the phone number is valid. The number must consist of 11 digits
	 * starting with 1.
	 * 
	 * @param PhoneNumber
	 *            Phone number to be checked
	 * @param optional
	 *            If the phone number is an optional parameter
	 * @return boolean true if phone number is valid false otherwise
	 * @see  checkPhoneNumber
	 */

	public boolean checkPhoneNumber(String PhoneNumber, boolean optional)
	{

		boolean bCheck = false;

		if (YCSUtils.isVoid(PhoneNumber))
		{
			if (optional)
				bCheck = true;
			else
				bCheck = false;
		}
		else if (PhoneNumber.length() == 11)
		{
			// Exactly 11 digits, the first being '1'. The substring covers the whole string, since
			// the length is already 11.
			if (checkMask("99999999999", PhoneNumber.substring(0, 11)) && '1' == PhoneNumber.charAt(0))
			{
				bCheck = true;
			}
			else
			{
				bCheck = false;
			}
		}
		else
		{
			bCheck = false;
		}

		return bCheck;

	}

	/**
	 * Checks if the international phone number is valid.
	 * 
	 * @param Phone Number
	 *            Phone number to be checked
	 * @return boolean true if phone number is valid false otherwise
	 * @see checkPhoneNumber
	 */
	public boolean checkPhoneNumberInternational(String PhoneNumber)
	{
		return checkPhoneNumberInternational(PhoneNumber, false);
	}

	/**
	 * Checks if the international phone number is valid.
	 * 
	 * @param PhoneNumber
	 *            Phone number to be checked
	 * @param optional
	 *            If the phone number is an optional parameter
	 * @return boolean true if phone number is valid false otherwise
	 * @see  checkPhoneNumber
	 */
	public boolean checkPhoneNumberInternational(String PhoneNumber, boolean optional)
	{
		boolean bCheck = false;
		// If the phone number field is not specified
		if (YCSUtils.isVoid(PhoneNumber))
		{
			if (optional)
			{
				bCheck = true;
			}
			else
			{
				bCheck = false;
			}
		}
		else
		{
			bCheck = true;
			char[] cPhoneNumber = PhoneNumber.toCharArray();
			// Any non-empty all-digit string passes, whatever its length. A '+', space or dash
			// fails it.
			for (int i = 0; i < cPhoneNumber.length; i++)
			{
				if (!(Character.isDigit(cPhoneNumber[i])))
				{
					bCheck = false;
				}
			}
		}
		return bCheck;
	}

	/**
	 *
	 * @param sinFileName
	 * @param sOutStream
	 * @param sPrefix
	 * @throws Exception
	 */
	public void writeFlagFile(String sinFileName, String sOutStream, String sPrefix) throws Exception
	{
		StringBuffer sFlagFileContent = new StringBuffer(sinFileName);
		String sFlagFileName = sPrefix + sinFileName;

		// The flag file holds the data file name, a space and the character length of sOutStream.
		// "out.txt" with 120 characters gives "out.txt 120". It is written locally first, then
		// sent under the same name.
		sFlagFileContent.append(" " + sOutStream.length());
		writeRecord(sFlagFileContent.toString(), sFlagFileName);
		ftpFiletoNT(sFlagFileName, sFlagFileName);
		return;
	}
	
	  
	public void moveFiles(){
		String sExtn =".txt";
		// The trailing "/" is needed because moveFiles joins directory and file name directly.
		String sDirToBeCleaned = YCSSystem.getProperty("ycs.ups.upload.directory") + "/";
		moveFiles(sExtn, sDirToBeCleaned); 
	 	return;
	}

	private void moveFiles(String sExtn, String sDirToBeCleaned) {
		String sBackupDir=YCSSystem.getProperty("ycs.ups.backup.directory");
		ExtensionFilter filter = new ExtensionFilter(sExtn);
		File dir = new File(sDirToBeCleaned);
		// get all file names in the above filter
		String[] list = dir.list(filter);
		// File.list returns null when the directory is missing or is not a directory.
		if(list == null || list.length == 0)
			return;
		for(int i=0; i<list.length; i++){
			File file = new File(sDirToBeCleaned + list[i]);
			String sBackUpFile = sBackupDir + "/" + list[i];
			File renFile = new File(sBackUpFile);
			// renameTo signals failure only by returning false. A file that cannot be moved stays
			// where it is.
			file.renameTo(renFile);
		}
	}
	class ExtensionFilter implements FilenameFilter{
        private String extension;
        public ExtensionFilter(String extension) {
            this.extension = extension;
        }
        public boolean accept(File dir, String name) {	
        	// The suffix match is case-sensitive, so ".TXT" files are not picked up.
        	return (name.endsWith(extension));
        }
    }
	
	/**
	 * 
	 * @param ctx
	 * @param sTransaction
	 * @return
	 */
	public List readPLDDetail(YFSContext ctx, String sTransaction)
	{
		int iMaxRows = 1000;
		List aPLDRecords = new ArrayList();
		// retrieve the PLD details from the DB
		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForPLD(builder, sTransaction);
		// At most 1000 rows are read. A null result becomes an empty list so callers can loop
		// without a check.
		aPLDRecords = YCS_PLD_DetailDBHome.getInstance().listWithWhere(ctx, builder, iMaxRows);
		if (aPLDRecords == null)
		{
			aPLDRecords = new ArrayList();
		}
		return aPLDRecords;
	}
	
	protected PLTQueryBuilder getWhereForPLD(PLTQueryBuilder builder, String sTransaction)
	{
		// Generate the input record sets
		builder.appendString("TXN", "=", sTransaction);
		// Order the result by the field location
		builder.appendOrderBy("FIELD_LOCATION");
		return builder;
	}
	
	/**
	 * 
	 * @param ctx
	 * @param sTransaction
	 * @param sCarrier
	 * @return
	 */
	public List readPLDDetail(YFSContext ctx, String sTransaction, String sCarrier)
	{
		int iMaxRows = 1000;
		List aPLDRecords = new ArrayList();
		// retrieve the PLD details from the DB
		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForPLD(builder, sCarrier, sTransaction);
		aPLDRecords = YCS_PLD_DetailDBHome.getInstance().listWithWhere(ctx, builder, iMaxRows);
		if (aPLDRecords == null)
		{
			aPLDRecords = new ArrayList();
		}
		return aPLDRecords;
	}
	
	PLTQueryBuilder getWhereForPLD(PLTQueryBuilder builder, String Carrier, String sTransaction)
	{
		// Generate the input record sets
		builder.appendString("TXN", "=", sTransaction);
		builder.appendAND();
		builder.appendString("CARRIER", "=", Carrier);
		// Order the result by the field location
		builder.appendOrderBy("FIELD_LOCATION");
		return builder;
	}
	
	/**
	 * 
	 * @param ctx
	 * @param eInXMLDoc
	 * @param sTransaction
	 * @return
	 * @throws Exception
	 */
	public String CreateFedExXML(YFSContext ctx, YFCElement eInXMLDoc, String sTransaction,YFCElement eCommRcd,String sCarrier) throws Exception
	{
		YCSFileBuf oRequestBuf = new YCSFileBuf();
			
		YFCDocument outDoc = YFCDocument.createDocument("eFedExElement");
		YFCElement eFedExElement = outDoc.getDocumentElement();
		List aFormatInformation = null;
		String sFieldName = new String();
		
		YCS_PLD_Detail oPLDDetail = YCS_PLD_Detail.newInstance();
		/**Instantiate the list to hold the formatting information data*/
		if (aFormatInformation == null)
		{
		    if(!isVoid(sCarrier)) {
		    	aFormatInformation = readPLDDetail(ctx, sTransaction,sCarrier);		   
		    }else {
		    	aFormatInformation = readPLDDetail(ctx, sTransaction);		   
		    }
		}
    
		for (int j = 0; j < aFormatInformation.size(); j++)
		{
			    		
			oPLDDetail = (YCS_PLD_Detail) aFormatInformation.get(j);
			// With create set, rows sharing a field name share one element. Only the commodity
			// copies below are added as separate elements.
			YFCElement eRecordLevelElement = eFedExElement.getChildElement(oPLDDetail.getField_Name(),true);
			readValuesFromPLDDetail(ctx,eRecordLevelElement,oPLDDetail,eInXMLDoc);
			sFieldName = oPLDDetail.getField_Name();
			if(eCommRcd != null) {
				
				int i = 2;
				// Each child of eCommRcd that carries this field gets its own extra element. Its
				// FieldLocation is the row's location followed by "-2", "-3" and so on, numbering
				// from 2 so the copies follow the unsuffixed element built from eInXMLDoc.
				for (YFCIterable itr  =eCommRcd.getChildren();((Iterator) itr).hasNext();) {
			 		
					 YFCElement eIndividualEle =  (YFCElement) ((Iterator) itr).next();
					 if(eIndividualEle!=null && eIndividualEle.hasAttribute(sFieldName)){
						
						eRecordLevelElement = eFedExElement.createChild(sFieldName);
						String sFldLoc = String.valueOf(oPLDDetail.getField_Location()).trim() + "-"+String.valueOf(i);
						readValuesFromPLDDetail(ctx,eRecordLevelElement,oPLDDetail,eIndividualEle);
						eRecordLevelElement.setAttribute("FieldLocation", sFldLoc);
						i++;
					}
			 	}
			}
		}
		YFCElement eIndividualEle;
		
		// Second pass: every element, in document order, is cut to FieldSize and appended to the
		// request buffer.
		for (YFCIterable itr  =eFedExElement.getChildren();((Iterator) itr).hasNext();) {
 		 eIndividualEle= (YFCElement) ((Iterator) itr).next();
 		
		//Valid Attributes Found
			String sFieldType = new String();
			int iDecimalDigits = 0;
			String sFieldValue = new String();
			String sFieldID = new String();
			
			int iFieldSize = 0;
			
			/**Set The Field Value to the local storage*/
			sFieldType = eIndividualEle.getAttribute("FieldType");
			iFieldSize = eIndividualEle.getIntAttribute("FieldSize");
			sFieldValue = eIndividualEle.getAttribute("FieldValue");
			iDecimalDigits = eIndividualEle.getIntAttribute("DecimalDigits");
			sFieldID = eIndividualEle.getAttribute("FieldLocation");
    
			/**Validate and Transform The Received Value*/
			sFieldValue = oRequestBuf.subStringFieldValue(sFieldID, sFieldValue, iFieldSize);       
           
			/**If Field Type Is Numeric - Convert To Zoned Decimal*/
			if (sFieldType.equalsIgnoreCase("YCS_REAL"))
			{
				/**Append The Value In Zoned Decimal Format To The Buffer*/
				oRequestBuf.appendFedExFileBuffer(sFieldType, sFieldID, eIndividualEle.getDoubleAttribute("FieldValue"), iDecimalDigits);
			}
			else 
			{
				/**Append The Value As Is Padding With Blanks To The Buffer*/
				oRequestBuf.appendFedExFileBuffer(sFieldType,sFieldID,sFieldValue);	        			  
			}
		}
		return oRequestBuf.getInputFileStream();
	}

	/**
	 * This method is used to set the element attributes from the PLD Details 
	 * which is read from the configuration table
	 * @param ctx the context
	 * @param eRecordLevelElement the PLD Detail Element to set the attributes
	 * @param oPLDDetail the Java class which has data from the DB
	 * @param eInXMLDoc the input XML
	 */
	private void readValuesFromPLDDetail(YFSContext ctx, YFCElement eRecordLevelElement, YCS_PLD_Detail oPLDDetail,YFCElement eInXMLDoc)
	{
		String sDefType = oPLDDetail.getDefault_Type();
		String sDefValue = oPLDDetail.getDefault_Value();
		String sFieldName = oPLDDetail.getField_Name();
		String sField_value;
		YCSgetCodeData oReadCodeData = new YCSgetCodeData();
    		
		eRecordLevelElement.setAttribute("FieldName", sFieldName);
		eRecordLevelElement.setAttribute("FieldLocation", oPLDDetail.getField_Location());
		eRecordLevelElement.setAttribute("FieldType", oPLDDetail.getField_Type());
		eRecordLevelElement.setAttribute("FieldSize", oPLDDetail.getField_Length());
		eRecordLevelElement.setAttribute("DecimalDigits", oPLDDetail.getDecimal_Digits());
		eRecordLevelElement.setAttribute("RequiredFlag", oPLDDetail.getRequired_Flag());
		// Same precedence as getFieldValue. A "MAPPING" row without its own carrier is looked up
		// under "FEDX".
		if (!(isVoid(sDefValue)) && ("System".equalsIgnoreCase(sDefType)))
		{
			eRecordLevelElement.setAttribute("FieldValue", sDefValue);
		} 
		else 
		{                                                                                                                
            if (isVoid(sDefValue) && ("MAPPING".equalsIgnoreCase(sDefType))) 
            { 
				String sMappedValue = null;
				if(!isVoid(oPLDDetail.getCarrier())) {
            		sMappedValue = oReadCodeData.readMappedCode(ctx, oPLDDetail.getCarrier(), eInXMLDoc.getAttribute(sFieldName), eRecordLevelElement.getAttribute("FieldName"), "");
				}else {
					sMappedValue = oReadCodeData.readMappedCode(ctx, "FEDX", eInXMLDoc.getAttribute(sFieldName), eRecordLevelElement.getAttribute("FieldName"), "");
				} 
                    
						eRecordLevelElement.setAttribute("FieldValue", sMappedValue);
            }   
			else
			{
				sField_value = eInXMLDoc.getAttribute(sFieldName); 
				// A blank input value leaves FieldValue unset on the element rather than set to a
				// space.
				if (!(isVoid(sField_value)))
				{
					// Any double quote in the copied value becomes a space.
					eRecordLevelElement.setAttribute("FieldValue", replaceSpclChar(sField_value,"\"", " "));
				}
			}
		}
    		
    }
	
	/**
	 * 
	 * @param ctx
	 * @param sTransaction
	 * @param sCarrier
	 * @return
	 */
	public List readFedexreplydata(YFSContext ctx, String sTransaction, String sCarrier)
	{
		int iMaxRows = 1000;
		List aFedexRecords = null;
		// retrieve the PLD details from the DB
		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForPLDDet(builder, sCarrier, sTransaction);
		aFedexRecords = YCS_PLD_DetailDBHome.getInstance().listWithWhere(ctx, builder, iMaxRows);
		if (aFedexRecords == null)
		{
			aFedexRecords = new ArrayList();
		}
		return aFedexRecords;
		
	}
	
	PLTQueryBuilder getWhereForPLDDet(PLTQueryBuilder builder, String Carrier, String sTransaction)
	{
		// Generate the input record sets
		builder.appendString("TXN", "=", sTransaction);
		builder.appendAND();
		if (!isVoid(Carrier))
		{
			builder.appendString("CARRIER", "=", Carrier);
			// The AND follows the carrier clause so that REQUIRED_FLAG is always joined properly,
			// whether or not a carrier is given.
			builder.appendAND();
		}
		builder.appendString("REQUIRED_FLAG", "=", "Y");
		builder.appendOrderBy("FIELD_LOCATION");
		return builder;
	}
	
	// Function to fill blanks between consecutive double quotes
	public String stringFillBlanks(String strTransaction)
	{
		// Each "" becomes " " so an empty field still yields a token. StringTokenizer skips empty
		// tokens, which would shift the id/value pairing in stringparser. For 1,""2,"x" the tokens
		// are "1,", "2,", "x". After filling they are "1,", " ", "2,", "x".
		String strSearch = "\"\"";
		String strInsert = "\" \"";
		String strTransaction1 = "";
		String replyStr = new String(strTransaction);
		
		int j;
		do
		{
			// The search restarts from the start after each replacement. The inserted text splits
			// the pair, so three quotes in a row become " " " after two passes.
			j = replyStr.indexOf(strSearch);
			if (j != -1)
			{
				strTransaction1 = replyStr.substring(0, j);
				strTransaction1 = strTransaction1 + strInsert;
				strTransaction1 = strTransaction1 + replyStr.substring(j + strSearch.length());
				replyStr = strTransaction1;
				
			}
		}
		while (j != -1);
		return replyStr;
	}
	
	public String stringparser(String strTransaction, String strFldId)
	{
		String strFldIdToken = "";
		String strFldValue = "";
		StringTokenizer stTransaction = new StringTokenizer(strTransaction, "\"");
		int iTokens = stTransaction.countTokens();
		// Tokens are read in pairs: a token "id," followed by its value. Only countTokens/2 pairs
		// are read, so an odd trailing token is ignored. For 1,"abc"2,"def" and id "2" this
		// returns "def". An id that is not found returns "".
		for (int i = 1; i <= iTokens / 2; i++)
		{
			strFldIdToken = stTransaction.nextToken();
			strFldValue = stTransaction.nextToken();
			if (strFldIdToken.equals(strFldId + ","))
			{
				return strFldValue;
			}
		}
		return "";
		
	}
	
	public String formatString(String strParserReply, YCS_PLD_Detail oPLDDetail)
	{
		String ReplyStr = new String();
		
		if (oPLDDetail.getField_Type().equals("YCS_REAL"))
		{
			long noDecimals = oPLDDetail.getDecimal_Digits();
			long lenOfField = oPLDDetail.getField_Length();
			// For YCS_REAL the decimal point is placed noDecimals digits from the right. "12345"
			// with 2 decimals and field length 10 gives "123.45". An empty reply gives "0.00".
			if (strParserReply.length() <= noDecimals)
			{
				if (strParserReply.length() == 0)
				{
					ReplyStr = "0.00";
				}
				else
				{
					ReplyStr = "0." + "0".repeat((int) (noDecimals - strParserReply.length())) + strParserReply;
				}
			}
			else
				if (strParserReply.length() <= lenOfField)
				{
					lenOfField = strParserReply.length();
					ReplyStr = strParserReply.substring(0, (int) (lenOfField - noDecimals));
					ReplyStr = ReplyStr + ".";
					ReplyStr =
						ReplyStr + strParserReply.substring((int) (lenOfField - noDecimals), (int) lenOfField);
				}
		}
		else
		{
			ReplyStr = strParserReply;
		}
		return ReplyStr;
	}

	/**
	*
	* inString corresponds to any xml string/SpclChar special characters that need to be 
	* replaced by EscpChar
	* @param inString
	* @param SpclChar - Character to be replaced
	* @param EscpChar
	* @return
	*/
	public String replaceSpclChar(String inString,String SpclChar,String EscpChar) {
	
		String modifiedInXML = new String();
		// StringTokenizer treats every character of SpclChar as a separate delimiter, so a
		// multi-character SpclChar is a set, not a sequence. Runs of delimiters collapse into one
		// EscpChar, and leading or trailing ones are dropped: a""b gives "a b", and "x" gives x.
		StringTokenizer st = new StringTokenizer(inString, SpclChar);
		// Empty input, or input made only of delimiter characters, has no tokens and is returned
		// unchanged.
		if(st.countTokens()>0) {
			while(st.countTokens() != 1) {
				modifiedInXML = modifiedInXML + st.nextToken() + EscpChar;
			}
			inString = modifiedInXML + st.nextToken();
		}
		return inString;
	}
	
	/**
	*
	* @param inString - String which needs to be replaced
	* @return
	*/
	public String replaceQuotes(String inString) {
	
		String modifiedInXML = new String();
		// The '=' signs are kept as tokens, so each chunk lies between two of them. A chunk with
		// more than two quotes keeps its first and last quote and has the inner ones escaped.
		// x="a"b" y="z" becomes x= "a&quot;b" y="z".
		StringTokenizer st = new StringTokenizer(inString,"=",true);
		
		while(st.countTokens() != 1) {
			String tempModXML = st.nextToken(); 
			if(this.countOccurrence(tempModXML,"\"")>2) {
				int startPos = tempModXML.indexOf("\"");
				int endPos = tempModXML.lastIndexOf("\"");
				String subStr = replaceSpclChar(tempModXML.substring(startPos+1,endPos),"\"", "&quot;");
				// The rebuilt chunk starts with a space, and any text before its first quote is
				// dropped.
				tempModXML = " \""+ subStr +"\""+ tempModXML.substring(endPos+1, tempModXML.length());
			}
			modifiedInXML = modifiedInXML + tempModXML;
		}
		String tempModXML = st.nextToken();
		if(this.countOccurrence(tempModXML,"\"")>2) {
			int startPos = tempModXML.indexOf("\"");
			int endPos = tempModXML.lastIndexOf("\"");
			String subStr = replace(tempModXML.substring(startPos+1,endPos),"\"", "&quot;");
			tempModXML = " \""+ subStr +"\""+ tempModXML.substring(endPos+1, tempModXML.length());
		}
		modifiedInXML = modifiedInXML + tempModXML;
		return modifiedInXML;
	}
	
	public String replaceAttributeValue(String inString,String SpclChar,String EscpChar) {
	
		String modifiedInXML = new String();
		StringTokenizer st = new StringTokenizer(inString,"=",true);
		while(st.countTokens() != 0) {
			String tempModXML = st.nextToken(); 
			// Unlike replaceQuotes, any chunk with two or more quotes is rewritten, using the
			// given characters instead of the quote.
			if(this.countOccurrence(tempModXML,"\"")>=2) {
				int startPos = tempModXML.indexOf("\"");
				int endPos = tempModXML.lastIndexOf("\"");
				String subStr = replaceSpclChar(tempModXML.substring(startPos+1,endPos),SpclChar,EscpChar);
				tempModXML = " \""+ subStr +"\""+ tempModXML.substring(endPos+1, tempModXML.length());
			}
			modifiedInXML = modifiedInXML + tempModXML;
		}
		return modifiedInXML;
	}
	
	public int countOccurrence(String inString,String strToCheck) {
	
		StringTokenizer stTokens1 = new StringTokenizer(inString,strToCheck);
		StringTokenizer stTokens2 = new StringTokenizer(inString,strToCheck,true);
		// Counting with and without returned delimiters differs by exactly the number of delimiter
		// characters. For a"b"c with a quote this is 5 - 3 = 2. Adjacent delimiters count too:
		// a""b gives 4 - 2 = 2.
		return stTokens2.countTokens() - stTokens1.countTokens();
	}
	
	/**
	 * This function will replace all occurances of sStrToFind with sStrToReplace in inStr object
	 * @param inStr
	 * @param sStrToFind
	 * @param sStrToReplace
	 */
	public static void replace(StringBuffer inStr, String sStrToFind, String sStrToReplace) {
		int iPos = inStr.toString().indexOf(sStrToFind);
		while(iPos != -1) {
			inStr.replace(iPos, iPos + sStrToFind.length(), sStrToReplace);
			// The search resumes after the inserted text, so a replacement that contains the
			// search string is not matched again. Replacing "a" with "aa" in "a" gives "aa".
			iPos = inStr.toString().indexOf(sStrToFind, iPos + sStrToReplace.length() );
		}
	}
	
	/**
	 * This function will replace all occurances of sStrToFind with sStrToReplace in inStr
	 * @param inStr
	 * @param sStrToFind
	 * @param sStrToReplace
	 */
	public static String replace(String inStr, String sStrToFind, String sStrToReplace) {
		StringBuffer inSBuf = new StringBuffer(inStr);
		replace(inSBuf,sStrToFind,sStrToReplace);
		return inSBuf.toString();
	}

	/**
	 * Sends a FedEx request string to the server that the ycs.fedex.powershipserver settings name
	 * and returns its reply.
	 */
	public String sendandReceiveFedexBuffer(String sFormedString) {
		return new CarrierAdaptorUtil().sendandReceiveFedexBuffer(sFormedString, YFSSystem.getProperty("ycs.fedex.powershipserver.ipaddress"),
				Integer.parseInt(YFSSystem.getProperty("ycs.fedex.powershipserver.portno")));
	}

	public YFCElement readandbuildReplyXml(
		YFSContext ctx,
		String sReplyBuffer,
		String sTransaction,
		String sOutxmlEleStr,
		String sCarrier)  throws Exception
		{

		List aFedexReplyRecords = readFedexreplydata(ctx, sTransaction, sCarrier);
		YFCElement eOutXmlEle = YFCDocument.createDocument(sOutxmlEleStr).getDocumentElement();
		int j = 0;
		String sErrorNumber = "0";

		String Errcode = new String();
		String ErrDesc = new String();

		// Empty fields must be filled before any lookup, because both the stringparser path and
		// the print-buffer indexOf path read the corrected string.
		String sCorrectedString = stringFillBlanks(sReplyBuffer);

		for (j = 0; j < aFedexReplyRecords.size(); j++)
		{
			oPLDDetail = (YCS_PLD_Detail) aFedexReplyRecords.get(j);
			
			String sFieldName = oPLDDetail.getField_Name();
			Double dFieldId = new Double(oPLDDetail.getField_Location());
			String strParserReply = new String();
			// check if it's the printBuffer (fieldID = 188) ;  if it is, then get all string after 188,"
			if (dFieldId.intValue() == 188)
			{
				// get the next field location
				YCS_PLD_Detail oNextPLDDetail = (YCS_PLD_Detail) aFedexReplyRecords.get(j+1);
	               		Double dNextFieldId = new Double(oNextPLDDetail.getField_Location());	
				// get substring between the 188, and the last character " characeter
				int startPos = sCorrectedString.indexOf(new Integer(dFieldId.intValue()).toString() + ",\"");
				int endPos = sCorrectedString.indexOf(new Integer(dNextFieldId.intValue()).toString() + ",\"");
				if (startPos >= 0 && endPos > startPos)
				{
					String workString = sCorrectedString.substring(startPos, endPos-1);
						// 34 is the character code of the double quote. Everything up to and
						// including the first quote after "188," is dropped.
						startPos = workString.indexOf(34); 
					strParserReply = workString.substring(startPos+1);
					}
				}
			else
			{
				strParserReply = stringparser(sCorrectedString, new Integer(dFieldId.intValue()).toString());
			}
			// A non-blank ErrorCode marks the whole reply as failed. The element built so far is
			// then replaced by the error document.
			if (isVoid(strParserReply) == false)
			{
				if (oPLDDetail.getField_Name().equals("ErrorCode"))
				sErrorNumber = "1";
			}

			String strFormattedParserReply = formatString(strParserReply, oPLDDetail);
			// set the ErrorCodes and ErrorDescriptions
			if (sFieldName.equals("ErrorCode"))
			{
				Errcode = strFormattedParserReply;
			}
			else if (sFieldName.equals("ErrorDescription"))
			{
				ErrDesc = strFormattedParserReply;
			}
			else
			{
				// for printbuffer do URLEncode
				if(YFCObject.equals(sFieldName,"PrintBuffer")) 
				{
					// The print buffer is stored URL-encoded with UTF-8 so it travels as plain
					// attribute text.
					strFormattedParserReply = URLEncoder.encode(strFormattedParserReply, "UTF-8");
				}
				// get the additional information "CarrierFieldName" from the Carrier configuration 
				// and place the element in the output XML
				String sCarrierFieldName = oPLDDetail.getCarrier_Field_Name();
				
				// Without a carrier field name the value goes on the root element. With one, it
				// goes on the nested element named by that '/' path.
				if (isVoid(sCarrierFieldName))
				{
					eOutXmlEle.setAttribute(sFieldName, strFormattedParserReply);
				}
				else
				{
					setFieldNameInCarrierFieldElem(eOutXmlEle, sCarrierFieldName, sFieldName, strFormattedParserReply);
				}
			}
		}

		// When an error was seen, the returned element comes from YCSErrorDetails, not from the
		// output document.
		if (!sErrorNumber.equals("0"))
		{
			YCSErrorDetails oErrEle = new YCSErrorDetails();
			oErrEle.addError(Errcode, ErrDesc);
			eOutXmlEle = YFCDocument.getDocumentFor(oErrEle.getErrorBuf()).getDocumentElement();
		}
		return eOutXmlEle;
	}
	
	public String ProcessAirbFaultData(YFSContext ctx, YFCElement oDocElem, String sTransaction) throws Exception {
		String FAULT_ELEMENT = "Fault";
		String CODE_ELEMENT = "Code";
		String DESC_ELEMENT = "Desc";

		String sErrorNumber = "0";
		YCSErrorDetails oErrEle = new YCSErrorDetails();
		String sCode="";
		String sDescription="";
		YFCNodeList eFaultList = oDocElem.getElementsByTagName(FAULT_ELEMENT);
		//Get the first fault item in the list
		if(eFaultList.getLength() > 0 )
		{
        YFCElement eFault = (YFCElement)eFaultList.item(0);
        if(eFault != null){
        YFCElement eCode = eFault.getChildElement(CODE_ELEMENT);
        YFCElement eDescription = eFault.getChildElement(DESC_ELEMENT);
        if(eCode != null){
        sCode= eCode.getNodeValue();
        sErrorNumber = "1";
        }
        if(eDescription != null){
        sDescription = eDescription.getNodeValue();
        }
        }
		}
		if (!sErrorNumber.equals("0"))
		{
			oErrEle.addError(sCode, sDescription);
		}
		
		// The error buffer is returned even when no error was added. Callers read its TotalErrors
		// attribute.
		return (oErrEle.getErrorBuf());
	}

	public String ProcessAirbData(YFSContext ctx, YFCElement oDocElem, String sTransaction) throws Exception {
		String FAULT_ELEMENT = "Fault";
		String CODE_ELEMENT = "Code";
		String DESC_ELEMENT = "Desc";

		String sErrorNumber = "0";
		YCSErrorDetails oErrEle = new YCSErrorDetails();
		String sCode="";
		String sDescription="";
		YFCNodeList eFaultList = oDocElem.getElementsByTagName(FAULT_ELEMENT);
		//Get the first fault item in the list
		if(eFaultList.getLength() > 0 )
		{
        YFCElement eFault = (YFCElement)eFaultList.item(0);
        if(eFault != null){
        YFCElement eCode = eFault.getChildElement(CODE_ELEMENT);
        YFCElement eDescription = eFault.getChildElement(DESC_ELEMENT);
        if(eCode != null){
        sCode= eCode.getNodeValue();
        sErrorNumber = "1";
        }
        if(eDescription != null){
        sDescription = eDescription.getNodeValue();
        }
        }
		}
		else
		{
			String RESULT_ELEMENT = "Result";
			YFCNodeList eResultList = oDocElem.getElementsByTagName(RESULT_ELEMENT);
			if(eResultList.getLength() > 0 )
			{
        		YFCElement eResult = (YFCElement)eResultList.item(0);
        		if(eResult != null){
        		YFCElement eResultCode = eResult.getChildElement(CODE_ELEMENT);
        		YFCElement eResultDescription = eResult.getChildElement(DESC_ELEMENT);
        		if(eResultCode != null){
        		sCode= eResultCode.getNodeValue();
        			// Any Result code other than "101" is reported as an error.
        			if(!sCode.equals("101"))
        			{
        				sErrorNumber = "1";
        			}
        		}
        		if(eResultDescription != null){
        		sDescription = eResultDescription.getNodeValue();
        		}
        }
		}
		}
		if (!sErrorNumber.equals("0"))
		{
			oErrEle.addError(sCode, sDescription);
		}
		
		return (oErrEle.getErrorBuf());
	}
	
	public byte[] extractPrintBuffer(YFCElement eReply) throws Exception
	{
		try {
			String sImage = "";
			// Returns null when the reply, an Image element or its text is missing. Only the first
			// Image is decoded.
			if (eReply == null) return null;
			YFCNodeList eImageList = eReply.getElementsByTagName("Image");
			if (eImageList == null) return null;
			YFCElement eImage = (YFCElement) eImageList.item(0);
			if (eImage == null) return null;
			sImage = eImage.getNodeValue();
			return Base64.getMimeDecoder().decode(sImage);
		}
		catch(Exception e) {
			throw new YFCException(e);
		}
	}
	
	public void createImageFile(byte[] bImage, String sFileName) throws Exception
	{
		 // Overwrites any existing file of that name.
		 try (FileOutputStream fost = new FileOutputStream(sFileName))
		 {
			 fost.write(bImage);
		 }
	}
	
	/**
	 * 
	 * @param ctx
	 * @param sCarrier
	 * @param eInXMLDoc
	 * @param sTransaction
	 * @return
	 * @throws Exception
	 */
	public String CreateAirbVoidReqXML(YFSContext ctx, String sCarrier, YFCElement eInXMLDoc, String sTransaction) throws Exception
	{
		
		List aFormatInformation=null;
		aFormatInformation = readPLDDetail(ctx, sTransaction);
		YFCDocument eAirbDoc = YFCDocument.createDocument("eCommerce");
		YFCElement eVoidShipElement = eAirbDoc.getDocumentElement();
		String sPswrd;
		String sUserId; 
		
		// Credentials come from system properties. Every other value comes from the PLD row whose
		// carrier field name is the path shown.
		eVoidShipElement.setAttribute("action",getFieldValue(ctx, aFormatInformation,"eCommerce/@action",eInXMLDoc));
		eVoidShipElement.setAttribute("version",getFieldValue(ctx,aFormatInformation,"eCommerce/@version",eInXMLDoc));
		YFCElement eRequestElement = eVoidShipElement.createChild("Requestor");
		YFCElement eIDElement = eRequestElement.createChild("ID");
		
		sUserId = YCSSystem.getProperty("ycs.airborne.server.UserID");
		eIDElement.setNodeValue(sUserId);
		YFCElement ePswrdElement = eRequestElement.createChild("Password");
		
		sPswrd = YCSSystem.getProperty("ycs.airborne.server.Passwd");
		ePswrdElement.setNodeValue(sPswrd);
		
		YFCElement eShipElement = eVoidShipElement.createChild("Shipment");
		
		eShipElement.setAttribute("action",getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/@action",eInXMLDoc));
		eShipElement.setAttribute("version",getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/@version",eInXMLDoc));
		YFCElement eShipCredElement = eShipElement.createChild("ShippingCredentials");
		
		YFCElement eShipKeyElement = eShipCredElement.createChild("ShippingKey");
		eShipKeyElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/ShippingCredentials/ShippingKey",eInXMLDoc));
		
		YFCElement eAccNbrElement = eShipCredElement.createChild("AccountNbr");
		eAccNbrElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/ShippingCredentials/AccountNbr",eInXMLDoc));

		YFCElement eShipDetailElement = eShipElement.createChild("ShipmentDetail");
		
		YFCElement eAirbillNbrElement = eShipDetailElement.createChild("AirbillNbr");
		eAirbillNbrElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/ShipmentDetail/AirbillNbr",eInXMLDoc));
		
		return eAirbDoc.getString();			

	}
	
	/**
	 * 
	 * @param ctx
	 * @param eInXMLDoc
	 * @param sTransaction
	 * @return
	 * @throws Exception
	 */
	public String createGenerateShipmentXML(YFSContext ctx, YFCElement eInXMLDoc, String sTransaction) throws Exception
	{
		YCSgetCodeData oReadCodeData = new YCSgetCodeData();
		YFCDocument outDoc = YFCDocument.createDocument("eAirbElement");
		YFCElement eAirbElement = outDoc.getDocumentElement();
		List aFormatInformation = null;
		String sdate;
		// PickupDate is taken as yyyyMMdd and rewritten in place on the caller's element as
		// yyyy-MM-dd. The second insert is at 7, not 6, because the first dash already shifted the
		// month one place right.
		sdate = eInXMLDoc.getAttribute("PickupDate");
		StringBuffer sbdate = new StringBuffer(sdate);
		sbdate = sbdate.insert(4, '-');
		sbdate = sbdate.insert(7, '-');
		eInXMLDoc.setAttribute("PickupDate", sbdate.toString());
		
		YCS_PLD_Detail.newInstance();
		/**Instantiate the list to hold the formatting information data*/
		if (aFormatInformation == null)
		{
		    aFormatInformation = readPLDDetail(ctx, sTransaction);
		        	        
		}
		// Creates the Airborne input XML document structure 
		
		YFCDocument eGenShipDoc = YFCDocument.createDocument("eCommerce");
		YFCElement eGenShipElement = eGenShipDoc.getDocumentElement();
		
		eGenShipElement.setAttribute("action",getFieldValue(ctx,aFormatInformation,"eCommerce/@action",eInXMLDoc));
		eGenShipElement.setAttribute("version",getFieldValue(ctx,aFormatInformation,"eCommerce/@version",eInXMLDoc));
		
		YFCElement eRequestElement = eGenShipElement.createChild("Requestor");
		YFCElement eIDElement = eRequestElement.createChild("ID");
		
		String sUserId = YCSSystem.getProperty("ycs.airborne.server.UserID");
		eIDElement.setNodeValue(sUserId);
		YFCElement ePswrdElement = eRequestElement.createChild("Password");
		
		String sPswrd = YCSSystem.getProperty("ycs.airborne.server.Passwd");
		ePswrdElement.setNodeValue(sPswrd);
		YFCElement eShipElement = eGenShipElement.createChild("Shipment");
				    
	  eShipElement.setAttribute("action",getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/@action",eInXMLDoc));
	  eShipElement.setAttribute("version",getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/@version",eInXMLDoc));

	  YFCElement eShipCredElement = eShipElement.createChild("ShippingCredentials");	    	
	  YFCElement eShipKeyElement = eShipCredElement.createChild("ShippingKey");
	  eShipKeyElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/ShippingCredentials/ShippingKey",eInXMLDoc));
	   
	  
	  YFCElement eAccNbrElement = eShipCredElement.createChild("AccountNbr");
	  eAccNbrElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/ShippingCredentials/AccountNbr",eInXMLDoc));

	  YFCElement eShipDtlElement = eShipElement.createChild("ShipmentDetail");
	  
	  YFCElement eShipDtElement = eShipDtlElement.createChild("ShipDate");
	  eShipDtElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/ShipmentDetail/ShipDate",eInXMLDoc));

	  YFCElement eServiceElement = eShipDtlElement.createChild("Service");
	  
	       
	  YFCElement eSrvcCodeElement = eServiceElement.createChild("Code");
	  eSrvcCodeElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/ShipmentDetail/Service/Code",eInXMLDoc));
	  
	  	
	  YFCElement eShipTypeElement = eShipDtlElement.createChild("ShipmentType");
	  
	  YFCElement eShipTypeCodeElement = eShipTypeElement.createChild("Code");
	  eShipTypeCodeElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/ShipmentDetail/ShipmentType/Code",eInXMLDoc));

	  YFCElement eShipWtElement = eShipDtlElement.createChild("Weight");
	  eShipWtElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/ShipmentDetail/Weight",eInXMLDoc));

	  YFCElement eShipCntDescElement = eShipDtlElement.createChild("ContentDesc");
	  eShipCntDescElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/ShipmentDetail/ContentDesc",eInXMLDoc));
	  
	  YFCElement eShipRefElement = eShipDtlElement.createChild("ShipperReference");
	  eShipRefElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/ShipmentDetail/ShipperReference",eInXMLDoc));

	  YFCElement eDimentionsElement = eShipDtlElement.createChild("Dimensions");
	  YFCElement eLengthElement = eDimentionsElement.createChild("Length");
	  eLengthElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/ShipmentDetail/Dimensions/Length",eInXMLDoc));
	  
	  YFCElement eWidthElement = eDimentionsElement.createChild("Width");
	  eWidthElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/ShipmentDetail/Dimensions/Width",eInXMLDoc));
	  
	  YFCElement eHeightElement = eDimentionsElement.createChild("Height");
	  eHeightElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/ShipmentDetail/Dimensions/Height",eInXMLDoc));
	  
	  // DeclaredValueInsurance and, below, CODAmount must be parseable numbers. Double.parseDouble
	  // throws on blank or missing text, and that aborts the whole request build.
	  double dDeclVal = Double.parseDouble(eInXMLDoc.getAttribute("DeclaredValueInsurance"));
	  if (dDeclVal > 0.0)
	  {
		 YFCElement eAddProtElement = eShipDtlElement.createChild("AdditionalProtection");
	  	 YFCElement eAddProtCodeElement = eAddProtElement.createChild("Code");
		 eAddProtCodeElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/ShipmentDetail/AdditionalProtection/Code",eInXMLDoc));
	  	 YFCElement eAddProtValElement = eAddProtElement.createChild("Value");
		 eAddProtValElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/ShipmentDetail/AdditionalProtection/Value",eInXMLDoc));
	  }
	  // If both flags are set, SAT wins and HAA is not sent.
	  if(eInXMLDoc.getAttribute("SatDeliveryInd").equals("1") || eInXMLDoc.getAttribute("HoldForPickupInd").equals("1"))
	  {
	  	 YFCElement eShipSpcSrvsElement = eShipDtlElement.createChild("SpecialServices");
	  	 YFCElement eShipSpcSrvElement = eShipSpcSrvsElement.createChild("SpecialService");
	     YFCElement eShipSpcSrvCodeElement = eShipSpcSrvElement.createChild("Code");
	     String sSpecialSrvcCode = new String();
	     if(eInXMLDoc.getAttribute("SatDeliveryInd").equals("1"))
	     {
	     	sSpecialSrvcCode = "SAT";
	     }
	     else
		 if(eInXMLDoc.getAttribute("HoldForPickupInd").equals("1"))
		 {
		 	sSpecialSrvcCode = "HAA";
		 }
		 
	     eShipSpcSrvCodeElement.setNodeValue(sSpecialSrvcCode);
	  }
	  
	  YFCElement eShipBillingElement = eShipElement.createChild("Billing");
	  YFCElement eShipPartyElement = eShipBillingElement.createChild("Party");
	  YFCElement eShipCodeElement = eShipPartyElement.createChild("Code"); 
	  eShipCodeElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/Billing/Party/Code",eInXMLDoc));
	  
	  // Only the TPB and COL charge types add an AccountNbr, each from a different input
	  // attribute. Other types send the billing party code alone.
	  if(eInXMLDoc.getAttribute("ShipmentChgType").equals("TPB"))
	  {
	     YFCElement eShipBilAccNbrElement = eShipBillingElement.createChild("AccountNbr");
	     eShipBilAccNbrElement.setNodeValue(eInXMLDoc.getAttribute("ID_AcctNumber"));	   
	  }
	  else 
	  if(eInXMLDoc.getAttribute("ShipmentChgType").equals("COL"))
	  {
		 YFCElement eShipBilAccNbrElement = eShipBillingElement.createChild("AccountNbr");
	     eShipBilAccNbrElement.setNodeValue(eInXMLDoc.getAttribute("ConsigneeUPSAcctNumber"));	   
	  }
	  
	  double dCODVal = Double.parseDouble(eInXMLDoc.getAttribute("CODAmount"));
	  if(dCODVal > 0.0)
	  {
		 YFCElement eShipCODElement = eShipBillingElement.createChild("CODPayment");
	  	 YFCElement eShipCODCodeElement = eShipCODElement.createChild("Code");
		 eShipCODCodeElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/Billing/CODPayment/Code",eInXMLDoc));
	  	 YFCElement eShipCODValElement = eShipCODElement.createChild("Value");
		 eShipCODValElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/Billing/CODPayment/Value",eInXMLDoc));
	  }
	  
	  YFCElement eShipSendrElement = eShipElement.createChild("Sender");
	  YFCElement eShipSentbyElement = eShipSendrElement.createChild("SentBy");
	  eShipSentbyElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/Sender/SentBy",eInXMLDoc));
	  
	  YFCElement eShipPhoneElement = eShipSendrElement.createChild("PhoneNbr");
	  eShipPhoneElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/Sender/PhoneNbr",eInXMLDoc));
	  
	  YFCElement eShipRecrElement = eShipElement.createChild("Receiver");
	  YFCElement eShipAddElement = eShipRecrElement.createChild("Address");
	  YFCElement eShipCompNameElement = eShipAddElement.createChild("CompanyName");
	  eShipCompNameElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/Receiver/Address/CompanyName",eInXMLDoc));
	  
	  YFCElement eShipStreetElement = eShipAddElement.createChild("Street");
	  eShipStreetElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/Receiver/Address/Street",eInXMLDoc));
	  
	  YFCElement eShipStrtLine2Element = eShipAddElement.createChild("StreetLine2");
	  eShipStrtLine2Element.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/Receiver/Address/StreetLine2",eInXMLDoc));
	  
	  YFCElement eShipCityElement = eShipAddElement.createChild("City");
	  eShipCityElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/Receiver/Address/City",eInXMLDoc));
	  
	  YFCElement eShipStateElement = eShipAddElement.createChild("State");
	  eShipStateElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/Receiver/Address/State",eInXMLDoc));
	  
	  YFCElement eShipCountryElement = eShipAddElement.createChild("Country");
	  eShipCountryElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/Receiver/Address/Country",eInXMLDoc));
	  
	  
	  YFCElement eShipPstlCodeElement = eShipAddElement.createChild("PostalCode");
	  eShipPstlCodeElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/Receiver/Address/PostalCode",eInXMLDoc));
	  
	  YFCElement eShipAttnToElement = eShipRecrElement.createChild("AttnTo");
	  eShipAttnToElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/Receiver/AttnTo",eInXMLDoc));
	  
	  YFCElement eShipPnNbrElement = eShipRecrElement.createChild("PhoneNbr");
	  eShipPnNbrElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/Receiver/PhoneNbr",eInXMLDoc));
	  
	  YFCElement eShipPrcsInstrElement = eShipElement.createChild("ShipmentProcessingInstructions");	
	  YFCElement eShipLblElement = eShipPrcsInstrElement.createChild("Label");
	  YFCElement eShipImgTypeElement = eShipLblElement.createChild("ImageType");
	  eShipImgTypeElement.setNodeValue(getFieldValue(ctx,aFormatInformation,"eCommerce/Shipment/ShipmentProcessingInstructions/Label/ImageType",eInXMLDoc));
	   
	  // The XML string is built only when debug is on. A whitespace-only password is not masked
	  // because isVoid treats it as blank.
	  if (cat.isDebugEnabled()) {
	  	// keep the password out of the log
	  	String sLogXml = eGenShipElement.getString();
	  	if (!isVoid(sPswrd))
	  		sLogXml = replace(sLogXml, sPswrd, "****");
	   	cat.debug("Input to AIRB server:--" + sLogXml);
	  }
		return eGenShipElement.getString();			
	}
	 /**
	  * Searches for the PLD Record Object from the List generated by readPLDDetail method based
	  * on the CarrierfieldName passed into this method
	  * 
	  * @param aFormatInformation - ArrayList of PLD_DETAILS for a particular Transaction
	  * @param sCarrierFieldName - The carrier field name for which the PLD Record Object needs to be found
	  * @return - PLD Record Object having the corresponding CarrierFieldName
	  */
	 
	 public YCS_PLD_Detail getPLDRecordFromList(List aFormatInformation, String sCarrierFieldName)
	 {
		 YCS_PLD_Detail oPLDDetail = YCS_PLD_Detail.newInstance();
		 for (int j = 0; j < aFormatInformation.size(); j++)
		 {
				oPLDDetail = (YCS_PLD_Detail) aFormatInformation.get(j);
				// sCarrierFieldName must not be null. The first matching row wins, and null is
				// returned when none match.
				if(sCarrierFieldName.equals(oPLDDetail.getCarrier_Field_Name()))
				{
					return oPLDDetail;	
				}	
		 }
		 return null;
	 }
	 
	 /*
	  * Method to extract the value from the inputXML using the field mapping information 
	  * set in the mapping table.
	  * 
	  * @param List  
	  * @return
	  */
	 public String getFieldValue(YFSContext ctx, List aFormatInformation, String sCarrierFieldName, YFCElement eInXMLDoc) throws YFCException {
	  	
	 	YCS_PLD_Detail oPLDDetail = getPLDRecordFromList(aFormatInformation, sCarrierFieldName);
	 	// A missing mapping row yields a single space, which callers set as the node value.
	 	return (oPLDDetail != null) ? getFieldValue(ctx,oPLDDetail,eInXMLDoc) : " ";  
	 	
	 }
	  
	 /*
	  * Method to extract the value from the inputXML using the field mapping information 
	  * set in the mapping table.
	  * @param YCS_PLD_Detail  
	  * @return
	  */
	 public String getFieldValue(YFSContext ctx, YCS_PLD_Detail oPLDDetail, YFCElement eInXMLDoc) throws YFCException {
	  	
		 try {
			 YCSgetCodeData oReadCodeData = new YCSgetCodeData();
			 String sFieldName = oPLDDetail.getField_Name();
			 String sFieldDefaultType = oPLDDetail.getDefault_Type();
			 String sFieldDefaultValue = oPLDDetail.getDefault_Value();
			 String sFieldType  =  oPLDDetail.getField_Type();
			 long lDecimalDigits = oPLDDetail.getDecimal_Digits();
			 // Precedence: a non-blank "System" default is returned as is. Next, a "MAPPING" row
			 // with a blank default is looked up under the row's carrier, even when the input
			 // value is blank. Next, a blank input gives a single space. Only after these is the
			 // input value returned, rounded if the field is numeric.
			 if (!(isVoid(sFieldDefaultValue)) && ("System".equalsIgnoreCase(sFieldDefaultType))){
				 return sFieldDefaultValue;
			 }
	         String sField_value = getFieldValueFromInputXML(eInXMLDoc,sFieldName);
	         if (isVoid(sFieldDefaultValue) && ("MAPPING".equalsIgnoreCase(sFieldDefaultType))) {
	        	 return oReadCodeData.readMappedCode(ctx, oPLDDetail.getCarrier(), sField_value, sFieldName, "");
	         }
	         if (isVoid(sField_value)) {
	        	 return " ";
	         }
	         YCSFileBuf oRequestBuf = new YCSFileBuf();
			 if (sFieldType.equalsIgnoreCase("YCS_REAL"))
			 {
				/**Round off the value to the configured decimal digits*/				
				if(lDecimalDigits == 0) {
					// With zero decimal digits the value is rounded half up to a whole number:
					// "12.7" gives "13" and "-12.7" gives "-13". Values beyond the int range clamp
					// to Integer.MAX_VALUE or MIN_VALUE.
					int roundOffValue = (int) oRequestBuf.roundOff(Double.parseDouble(sField_value), 0).doubleValue();
					sField_value = String.valueOf(roundOffValue);
				}else {
					sField_value =String.valueOf(oRequestBuf.roundOff(Double.parseDouble(sField_value), (int) lDecimalDigits));
				}
			 }
			 return sField_value;
		 }catch(Exception e) {
			 throw new YFCException(e);
		 }
	 }

	 public YFCElement readandbuildAirbReplyXml(YFSContext ctx, String sResponseXml, String sTransaction, String sOutxmlEleStr, String sPrintFileName, String sPrinterID, String sImageType) throws YFCException
	 {
	 	try {
	 		YFCElement eOutXmlEle = YFCDocument.createDocument(sOutxmlEleStr).getDocumentElement();
			YFCElement oDocElem = YFCDocument.getDocumentFor(sResponseXml).getDocumentElement();
			
		 
	 		String ErrorMsg = new String();
	 		List aAirbReplyRecords = null;
	 		String sReply = " ";
	 	
	 		// DeletePackage replies also check the Result code. Other transactions check only for
	 		// a Fault.
	 		if (sOutxmlEleStr.equals("DeletePackage"))
	 		{
	 			ErrorMsg = ProcessAirbData(ctx,oDocElem, sTransaction);
	 		}
	 		else
	 		{
		
				ErrorMsg = ProcessAirbFaultData(ctx,oDocElem, sTransaction);
			}

	 		YFCElement eErrEle = YFCDocument.getDocumentFor(ErrorMsg).getDocumentElement();
	
	 		// On any error the error element is returned in place of the output element, and no
	 		// reply fields are read.
	 		if (eErrEle.getIntAttribute("TotalErrors") != 0)
	 		{
	 			return eErrEle;
	 		}

	 		if (aAirbReplyRecords == null) 
	 		{
				aAirbReplyRecords = readPLDDetail(ctx, sTransaction);
			}
	 		YCS_PLD_Detail oPLDDetail = YCS_PLD_Detail.newInstance();
	 		YCSXmlDataExtractor xmlextracter = new YCSXmlDataExtractor(sResponseXml);
			for (int j = 0; j < aAirbReplyRecords.size(); j++)
		 	{
		 		oPLDDetail = (YCS_PLD_Detail) aAirbReplyRecords.get(j);
				String sFieldName = oPLDDetail.getField_Name();
				String sCarrFieldName = oPLDDetail.getCarrier_Field_Name();
				
				if(sFieldName.equals("PrintBuffer")) 
		 	 	{
					sReply = xmlextracter.getValue(sCarrFieldName);
					if (sReply!=null) {
						byte[] bImage = Base64.getMimeDecoder().decode(sReply);
		 	 	 		
					    //getting from property file whether to dump the content of the label or not
	 	 	 		 	String sPrt = YCSSystem.getProperty("ycs.airborne.LabelPrint.Dump_Switch");
						  //if requested then dump the printbuffer else don't
						  if(bImage!=null && !isVoid(sPrt) && "yes".equalsIgnoreCase(sPrt.trim())) {
		 	 	 		  	createImageFile(bImage, sPrintFileName); //file dump for debug
						  }
		 	 	 		 if(bImage!=null) {
							// With a printer id the label is printed and PrintBuffer is set empty.
							// Without one, the decoded bytes are placed in the attribute as a
							// String in the platform default charset. sPrinterID must not be null.
							if(!sPrinterID.equals("")) {
		 	 	 			  	ByteArrayInputStream bis = new ByteArrayInputStream(bImage);
		 	 	 			  	YCSAirbPrint AirbPrint = new YCSAirbPrint(sImageType);
								AirbPrint.printImageFile(sPrinterID,bis);
								eOutXmlEle.setAttribute("PrintBuffer", "");
		 	 	 	 		}else {
								eOutXmlEle.setAttribute("PrintBuffer", new String(bImage));
								
		 	 	 	 		}
		 	 	 		}
					}
	 	 		}
				else {
					sReply = xmlextracter.getValue(sCarrFieldName);
					// A carrier field missing from the reply is written as a single space. A
					// missing PrintBuffer leaves its attribute unset.
					if (sReply == null) sReply = " ";
					eOutXmlEle.setAttribute(sFieldName, sReply);
					
				}
	
			}
			return eOutXmlEle;
	 	}catch(Exception e) {
	 		throw new YFCException(e);
	 	}

	 }
	 
	 
	 /**
	  * Generic library method to populate the request XML from various tables 
	  * 
	  * @param ctx
	  * @param sCarrier
	  * @param sTransaction
	  * @param sSubTransaction
	  * @param oAPIInpXMLElem
	  * @param oCarrierInpXMLElem
	  */
	 public void createInputXMLForTransaction(YFSContext ctx, String sCarrier, String sTransaction, String sSubTransaction, YFCElement oAPIInpXMLElem, YFCElement oCarrierInpXMLElem) {
		 	PLTQueryBuilder builder = new PLTQueryBuilder();
			getWhereForPLDWithOrder(builder, sCarrier, sTransaction, sSubTransaction);
			// No row limit here, unlike the 1000-row cap in readPLDDetail.
			List oPldDetailList = YCS_PLD_DetailDBHome.getInstance().listWithWhere(ctx, builder, Integer.MAX_VALUE);
			YFCElement oElem = null;
			String sValue = null;
			YCS_PLD_Detail oPldDetail = null;
			
			Iterator i =  oPldDetailList.iterator();
			while (i.hasNext()) {
				 oPldDetail = (YCS_PLD_Detail) i.next();
				 sValue = getFieldValue(ctx, oPldDetail, oAPIInpXMLElem);
				 // A row with a void value is skipped unless its Required_Flag is "R". A required
				 // row is still sent, with a single space as its value.
				 if (YFCObject.isVoid(sValue)) {
					if(!YFCObject.equals(oPldDetail.getRequired_Flag(),"R")) continue;
				 }
				 if (YFCObject.isVoid(sValue)) sValue = " ";
				 oElem = getCarrierFieldElem(ctx,oCarrierInpXMLElem,oPldDetail,true);
				 if (oElem != null) {
					 oElem.setNodeValue(sValue);
				 }
			}
	 }
	 /**
	  * Method to create PLTQueryBuilder to be used to retrieve PLD Details based on the given order
	  * @param builder
	  * @param Carrier
	  * @param sTransaction
	  * @param sSubTransaction
	  * @return
	  */
	PLTQueryBuilder getWhereForPLDWithOrder(PLTQueryBuilder builder, String Carrier, String sTransaction, String sSubTransaction)
	{
		builder.appendString("CARRIER", "=", Carrier);
		builder.appendAND();
		builder.appendString("TXN", "=", sTransaction);
		builder.appendAND();
		builder.appendString("SUB_TXN", "=", sSubTransaction);
		// Input rows are ordered by FIELD_LOCATION. That order decides the order of repeated
		// sibling elements created by getCarrierFieldElem.
		builder.appendOrderBy("FIELD_LOCATION");
		return builder;
	}
	 
  	 /**
	  * Generic library method to populate the response XML from various tables 
	  * 
	  * @param ctx
	  * @param sCarrier
	  * @param sTransaction
	  * @param sSubTransaction
	  * @param oCarrierOutXMLElem
	  * @param oAPIOutXMLElem
	  */
	 public void createOutputXMLForTransaction(YFSContext ctx, String sCarrier, String sTransaction, String sSubTransaction, YFCElement oCarrierOutXMLElem, YFCElement oAPIOutXMLElem) {
		 	PLTQueryBuilder builder = new PLTQueryBuilder();
			getWhereForPLD(builder, sCarrier, sTransaction, sSubTransaction);
			List oPldDetailList = YCS_PLD_DetailDBHome.getInstance().listWithWhere(ctx, builder, Integer.MAX_VALUE);
			YFCElement oElem = null;
			YCS_PLD_Detail oPldDetail = null;
			
			Iterator i =  oPldDetailList.iterator();
			while (i.hasNext()) {
				 oPldDetail = (YCS_PLD_Detail) i.next();
				 oElem = getCarrierFieldElem(ctx,oCarrierOutXMLElem,oPldDetail,false);
				 if (oElem != null) {
					 setFieldValueFromCarrierOutputXML(oPldDetail.getField_Name(), oAPIOutXMLElem, oElem.getNodeValue());
				 }
			}
	 }
	/**
	 * Method to create PLTQueryBuilder to be used to retrieve PLD Details
	 * @param builder
	 * @param Carrier
	 * @param sTransaction
	 * @param sSubTransaction
	 * @return
	 */
	PLTQueryBuilder getWhereForPLD(PLTQueryBuilder builder, String Carrier, String sTransaction, String sSubTransaction)
	{
		// Generate the input record sets
		builder.appendString("CARRIER", "=", Carrier);
		builder.appendAND();
		builder.appendString("TXN", "=", sTransaction);
		builder.appendAND();
		builder.appendString("SUB_TXN", "=", sSubTransaction);
		// No ORDER BY here. Each output row writes to its own path, so row order only matters when
		// two rows map to the same API attribute, and then the later row wins.
		return builder;
	}
	
	/**
	 * Method to return the Carrier specific element corresponding to the YCS_PLD_Detail 
	 * passed as parameter from the output XML passed as a parameter.
	 * @param ctx
	 * @param oOutXMLElem
	 * @param oPldDetail
	 * @param bCreate
	 * @return
	 */
	private YFCElement getCarrierFieldElem(YFSContext ctx, YFCElement oOutXMLElem, YCS_PLD_Detail oPldDetail, boolean bCreate) {
		String sCarrierFieldName = oPldDetail.getCarrier_Field_Name();
		YFCElement oElem = null;
		// The carrier field name is split on both '/' and '@'. So "Root/Child/@Attr" is walked as
		// the element names Root, Child and Attr, and the last step returns an element, not an
		// attribute.
		StringTokenizer oTokenizer = new StringTokenizer(sCarrierFieldName,"/@");
		String sToken = oTokenizer.nextToken();
		// The first path segment must equal the name of the element passed in. Otherwise null is
		// returned and the caller skips the row.
		if (YFCObject.equals(sToken,oOutXMLElem.getNodeName())) {
			oElem = oOutXMLElem;
		}else {
			return oElem;
		}
		while (oTokenizer.hasMoreTokens()) {
			sToken = oTokenizer.nextToken();
			oElem = oElem.getChildElement(sToken, bCreate);
			if (oElem == null) return oElem;
			// When building (bCreate) and the matched child already carries a value, a new sibling
			// with the same name is created instead. Repeated rows for one path then give repeated
			// elements rather than overwriting. Two rows for "Root/Item" with values x and y yield
			// two Item elements.
			if (bCreate && (!YFCObject.isVoid(oElem.getNodeValue())))
				oElem = ((YFCElement) oElem.getParentNode()).createChild(sToken);
		}
		return oElem;
	}
	
	/**
	 * Method to get the values of the field which is specified as the carrier specific xpath 
	 * @param oInputElem
	 * @param sFieldName
	 * @return
	 */
	private String getFieldValueFromInputXML(YFCElement oInputElem, String sFieldName) {
		// The field name is first tried as a plain attribute of the input root. If that is void,
		// it is read as a path of the form "Root/Child/@Attr". For example,
		// "Shipment/Package/@Weight" reads Weight from the first Package under a Shipment root.
		String sFieldValue = oInputElem.getAttribute(sFieldName);
		if (YFCObject.isVoid(sFieldValue) && !YFCObject.isVoid(sFieldName)) {
			StringTokenizer oAttrTokenizer = new StringTokenizer(sFieldName,"@");
			String sAttrToken = oAttrTokenizer.nextToken();
			StringTokenizer oElemTokenizer = new StringTokenizer(sAttrToken,"/");
			String sElemName = oElemTokenizer.nextToken();
			// A path whose first segment is not the input root's name, or that names a missing
			// child, yields a single space, not null.
			if (!YFCObject.equals(sElemName,oInputElem.getNodeName())) return " ";
			YFCElement oElem = oInputElem;
			while (oElemTokenizer.hasMoreTokens()) {
				sElemName = oElemTokenizer.nextToken();
				oElem = oElem.getChildElement(sElemName);
				if (oElem ==null) return " ";
			}
			// A path without '@' has no second token here, and nextToken throws
			// NoSuchElementException.
			sAttrToken = oAttrTokenizer.nextToken();
			sFieldValue = oElem.getAttribute(sAttrToken);
		}
		return sFieldValue;
	}
	
	/**
	 * Method to set the value in the output xml corresponding to the field which has been specified 
	 * as the carrier specific xpath for the mapped field 
	 * @param sFieldName
	 * @param oAPIOutXMLElem
	 * @param sFieldValue
	 * @return
	 */
	private String setFieldValueFromCarrierOutputXML(String sFieldName, YFCElement oAPIOutXMLElem, String sFieldValue) {
			// Same "Root/Child/@Attr" form as on input, but missing elements are created. A
			// root-name mismatch returns " " and sets nothing.
			StringTokenizer oAttrTokenizer = new StringTokenizer(sFieldName,"@");
			String sAttrToken = oAttrTokenizer.nextToken();
			YFCElement oElem = oAPIOutXMLElem;
			StringTokenizer oElemTokenizer = new StringTokenizer(sAttrToken,"/");
			String sElemName = oElemTokenizer.nextToken();
			if (!YFCObject.equals(sElemName,oAPIOutXMLElem.getNodeName())) return " ";
			while (oElemTokenizer.hasMoreTokens()) {
				sElemName = oElemTokenizer.nextToken();
				oElem = oElem.getChildElement(sElemName,true);
			}
			sAttrToken = oAttrTokenizer.nextToken();
			oElem.setAttribute(sAttrToken, sFieldValue);
		return sFieldValue;
	}
	/** 
	 * Method used to create a child element in the eOutXmlEle element as specified by the 
	 * sCarrierFieldName Xpath and set the Fieldname with the FieldValue for the newly created child 
	 * element
	 * @param eOutXmlEle Element for which the child has to be specified
	 * @param sCarrierFieldName Carrier Specific Xpath for the child element which has to be created
	 * @param sFieldName Name of the field which has to be set as the attribute value for the newly created element
	 * @param sFieldValue Value for the above attribute 
	 */
	private void setFieldNameInCarrierFieldElem(YFCElement eOutXmlEle, String sCarrierFieldName,
		String sFieldName, String sFieldValue) {
		// Only '/' separates segments here, and each segment is trimmed. Existing elements are
		// reused and missing ones created, and the attribute goes on the last one. "A/B" sets
		// FieldName on eOutXmlEle/A/B.
		StringTokenizer oTokenizer = new StringTokenizer(sCarrierFieldName,"/");
		YFCElement oElem = eOutXmlEle;
		String sToken;
		while (oTokenizer.hasMoreTokens()) {
			sToken = oTokenizer.nextToken();
			oElem = oElem.getChildElement(sToken.trim(), true);
		}
		oElem.setAttribute(sFieldName, sFieldValue);
	}


public YTimestamp getNodeTimeStamp(YFSContext oEnv, String sNodeKey) {
		
		YFS_Ship_Node oShipNode = YFS_Ship_NodeDBHome.getInstance().selectWithPK(oEnv,sNodeKey);
		// sNodeKey must name an existing ship node. The DB date is then shifted to the node
		// locale's timezone.
		YFCLocale oLocale = YFCLocale.getYFCLocale(oShipNode.getLocalecode());

		return YFCTimeZone.getTimeZoneTimestamp(oEnv.getDBDate(), oLocale.getTimezone());	
	}
}
