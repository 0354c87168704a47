/*
 * Looks up carrier code records in the general codes table. It answers an XML request with the
 * values stored under one code type, checks field values against cached lists for a carrier, and
 * reads single mapped values such as surcharges or code and description pairs. Each lookup builds
 * a where clause with a PLTQueryBuilder helper, then passes it to the table's home object for a
 * list select or a single-row select. The validators share three instance lists that readCodeData
 * fills on first use and then keeps, so one instance answers for the carrier it first loaded.
 */
package com.pelmevel.ycs.business;

import com.pelmevel.shared.dbclasses.YCS_General_CodesDBHome;
import com.pelmevel.shared.dbi.YCS_General_Codes;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycs.japi.ue.YCSgetCodeDataUserExit;
import com.pelmevel.ycs.util.YCSTimer;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.List;

public class YCSgetCodeData extends YCSUtils implements YCSDefines,YCSErrors
{

    /**
     * Cache of the loaded carrier's rows except COUNTRY and CURRENCY codes; null means not yet
     * read, and readCodeData fills it together with the other two lists.
     */
    public  List colCodeData                    = null;
    /**
     * Cached COUNTRY rows for the loaded carrier, searched by isValidCountryCode.
     */
    public  List colCountryCode                 = null;
    /**
     * Cached CURRENCY rows for the loaded carrier, searched by isValidCurrencyCode.
     */
    public  List colCurrencyCode				= null;

    public static boolean bTrace	            = false;

	/**
	 * Parses the request XML, takes its Type attribute as the code to list, and delegates to
	 * getCodeDataApiImpl on a fresh instance, so this instance's cached lists are neither used nor
	 * filled. The carrier passed on is always UPS.
	 */
	public  String getCodeData(YFSContext aContext, String aXML) throws Exception,
                                                                      YCSException
	{
		YCSTimer.start("getCodeData");

		String sEmptyStr		 	   = new String () ; 
		String sCode			       = new String(); 
		String sCarrier				   = "UPS";
		String sOutString              = sEmptyStr;

		YFCDocument eInput			   = YFCDocument.createDocument();
		YFCElement eEle                = null;
                         
		try  {

            YCSgetCodeDataUserExit oUserExit = (YCSgetCodeDataUserExit) aContext.getUserExit("ycs.ue.getCodeData.class");

            eEle = YFCDocument.getDocumentFor(aXML).getDocumentElement();

            sCode		 = eEle.getAttribute("Type") ;
         
            //Making call to Actual method, Seperated out for Logging purpose
            YCSgetCodeData oCodedataObj = new YCSgetCodeData();
            sOutString = oCodedataObj.getCodeDataApiImpl(aContext, sCarrier, sCode);

		    // Reached only on success; an exception skips the timer end.
		    YCSTimer.end("getCodeData", "getCodeData Ends.");
        }
		catch (YCSException yex) {
            throw yex;
		}
        catch (Exception e) {
            throw e;
        }
		return sOutString;
	}
	/**
	 * Lists up to ten rows whose Code equals sCode, for any carrier, since sCarrier is not part of
	 * the where clause. It returns them as a Code root with one Value child per row, in query
	 * order. A null list throws YCS0212; an empty list gives a root with no children.
	 */
	public  String getCodeDataApiImpl(YFSContext aContext, String sCarrier, String sCode) throws YCSException
	{
		YCSTimer.start("getCodeDataApiImpl");

		// Local list that hides the field of the same name, so the field keeps its value.
		List colCodeData  = new ArrayList();
		YCS_General_Codes oYcsCodes	= null;
		YFCElement oElement			= null;
		YFCDocument oOutXML 		= YFCDocument.createDocument("Code");
		YFCElement oRootElem		= oOutXML.getDocumentElement();
		String sOutString = "";

		
		int aMaxRows=10;

		PLTQueryBuilder pqb = new PLTQueryBuilder();
		getWhereForGeneralCodeWithCode(pqb,sCode);

		colCodeData = YCS_General_CodesDBHome.getInstance().listWithWhere(aContext, pqb,aMaxRows);

		if(colCodeData == null) {
			throw new YCSException("YCS0212");
		}

		for(int i = 0; i < colCodeData.size(); i++) {
			oElement  = oOutXML.createElement("Value");
			oYcsCodes = (YCS_General_Codes) colCodeData.get(i);
			oElement.setAttribute("Value", oYcsCodes.getValue());
			oRootElem.appendChild(oElement);
		}

		sOutString = oOutXML.getString();

		YCSTimer.end("getCodeDataApiImpl", "getCodeDataApiImpl Ends.");

		return sOutString;

	}

	/**
	 * Adds the single condition Code = sCode and returns the builder it was given.
	 */
	PLTQueryBuilder getWhereForGeneralCodeWithCode(PLTQueryBuilder pqb, String sCode){
		pqb.appendString(YCS_General_CodesDBHome.getInstance().getColumnName("Code"),"=",sCode);
		return pqb;
	}

	/**
	 * Returns true as soon as any name paired with any value passes the single-pair check; empty
	 * arrays give false. Example: names {A,B} and values {x,y} try A/x, A/y, B/x, B/y in that
	 * order, stopping at the first match.
	 */
	public boolean isValidCodeData(YFSContext aContext, String sCarrier, String[] fName, String[] fValue)
			throws YCSException
		{
			boolean bIsValid=false;
			for(int i = 0; i < (fName.length); i++) {
				for(int j = 0; j < (fValue.length); j++) {
					if (isValidCodeData(aContext, sCarrier, fName[i],fValue[j])) {
						bIsValid = true;
						break;
					}
					else
						bIsValid = false;
				}
				// The inner break leaves only the value loop, so this break is needed to end the
				// name loop too.
				if (bIsValid) break;
			}
			return bIsValid;
		}

	/**
	 * A blank value is never valid. Otherwise the cached CURRENCY rows are searched for a Value
	 * equal to fValue ignoring case, so "usd" matches a stored "USD".
	 */
	public boolean isValidCurrencyCode(YFSContext aContext, String sCarrier, String fValue) throws YCSException
	{
		boolean bIsValid = false;
		if(isVoid(fValue)) {
			return false;
		}

		YCS_General_Codes oYcsCodes		= null;

		// readCodeData loads all three lists, not just this one; sCarrier matters only on that
		// first load.
		if(colCurrencyCode == null) {
			readCodeData(aContext, sCarrier);
		}

		for(int i = 0; i < colCurrencyCode.size(); i++) {
			oYcsCodes = (YCS_General_Codes) colCurrencyCode.get(i);
			if(YFCCommon.equalsIgnoreCase(oYcsCodes.getValue(), fValue)) {
				bIsValid = true;
				break;
			}
		}

		return bIsValid;
	}

	/**
	 * Same search over COUNTRY rows, except that a blank value counts as valid when bIsOptional is
	 * true.
	 */
	public boolean isValidCountryCode(YFSContext aContext, String sCarrier, String fValue, boolean bIsOptional) throws YCSException
	{
		boolean bIsValid = false;
		if(isVoid(fValue)) {
			if(bIsOptional) {
				return true;
			}else {
				return false;
			}
		}

		YCS_General_Codes oYcsCodes		= null;

		if(colCountryCode == null) {
			readCodeData(aContext, sCarrier);
		}

		for(int i = 0; i < colCountryCode.size(); i++) {
			oYcsCodes = (YCS_General_Codes) colCountryCode.get(i);
			if(YFCCommon.equalsIgnoreCase(oYcsCodes.getValue(), fValue)) {
				bIsValid = true;
				break;
			}
		}

		return bIsValid;
	}

	/**
	 * In this form the country code is required, so a blank value is invalid.
	 */
	public boolean isValidCountryCode(YFSContext aContext, String sCarrier, String fValue) throws YCSException 
	{
		return isValidCountryCode(aContext, sCarrier, fValue, false);		
	}
	/**
	 * Searches the general rows for one whose Code equals fName and whose Value equals fValue,
	 * both ignoring case; a blank value is never valid.
	 */
	public boolean isValidCodeData(YFSContext aContext, String sCarrier, String fName, String fValue)
		throws YCSException
	{
		boolean bIsValid = false;
		if(isVoid(fValue)) {
			return false;
		}

		YCS_General_Codes oYcsCodes		= null;

		if(colCodeData == null) {
			readCodeData(aContext, sCarrier);
		}

		for(int i = 0; i < colCodeData.size(); i++) {
			oYcsCodes = (YCS_General_Codes) colCodeData.get(i);
			//code data is compared case insensitively
			if(!oYcsCodes.getCode().equalsIgnoreCase(fName)) {
				continue;
			}

            if(YFCCommon.equalsIgnoreCase(oYcsCodes.getValue(), fValue)) {
            	bIsValid = true;
				break;
            }
            else {
                continue;
            }
		}

		return bIsValid;
	}

	/**
	 * Fills each list that is still null with up to 1000 rows for sCarrier. A null result becomes
	 * an empty list, so that list is not queried again and the validator loops can call size on
	 * it. Lists already set are left alone, so a later call with another carrier does not reload
	 * them.
	 */
	public  void readCodeData(YFSContext aContext, String sCarrier)
		throws YCSException
	{
		if(colCodeData == null) {

			PLTQueryBuilder pqb = new PLTQueryBuilder();
			getWhereForGeneralCode(pqb,sCarrier);

			colCodeData = YCS_General_CodesDBHome.getInstance().listWithWhere(aContext, pqb, 1000);

			if(colCodeData == null) {
				colCodeData = new ArrayList();
			}
		}

		if(colCountryCode == null) {

			PLTQueryBuilder pqb = new PLTQueryBuilder();
			getWhereForGeneralCode(pqb,sCarrier,"COUNTRY");
			
			
			colCountryCode = YCS_General_CodesDBHome.getInstance().listWithWhere(aContext, pqb, 1000);

			if(colCountryCode == null) {
				colCountryCode = new ArrayList();
			}
		}
		if(colCurrencyCode == null) {

			PLTQueryBuilder pqb = new PLTQueryBuilder();
			getWhereForGeneralCode(pqb,sCarrier,"CURRENCY");
		
			colCurrencyCode = YCS_General_CodesDBHome.getInstance().listWithWhere(aContext, pqb, 1000);

			if(colCurrencyCode == null) {
				colCurrencyCode = new ArrayList();
			}
		}

	}

	PLTQueryBuilder getWhereForGeneralCode(PLTQueryBuilder pqb, String carrier){
		YCS_General_CodesDBHome dbObj = YCS_General_CodesDBHome.getInstance();
		//this where condition is like : where carrier = carrier and Code <> 'COUNTRY' and Code <> 'CURRENCY'
		//carrier condition
		pqb.appendString(YCS_General_CodesDBHome.getInstance().getColumnName("Carrier"),"=",carrier);
		pqb.appendAND();

		//Code condition 1
		pqb.appendString(YCS_General_CodesDBHome.getInstance().getColumnName("Code"),"<>","COUNTRY");
	

		pqb.appendAND();
		//Code condition 2
		pqb.appendString(YCS_General_CodesDBHome.getInstance().getColumnName("Code"),"<>","CURRENCY");
		
		return pqb;
	}

	/**
	 * Reads the FUELSURCHARGE value only for carrier UPSN. For any other carrier no query runs,
	 * and the result is the value of the unqueried record made by newInstance. If UPSN has no row,
	 * an empty string is returned.
	 */
	public  String readFuelSurcharge(YFSContext aContext, String sCarrier)
		throws YCSException
	{
		YCS_General_Codes oGeneralCodes = YCS_General_Codes.newInstance();

		if("UPSN".equals(sCarrier))
		{

			PLTQueryBuilder pqb = new PLTQueryBuilder();
			getWhereForGeneralCode(pqb,sCarrier,"FUELSURCHARGE");
			
			oGeneralCodes = YCS_General_CodesDBHome.getInstance().selectWithWhere(aContext, pqb);
		}

		if(oGeneralCodes == null) {
			return "";
		}

		return oGeneralCodes.getValue();
	}
	/**
	 * Selects the FUELSURCHARGESPLSRVC row for sCarrier whose Value equals sValue and returns that
	 * row's Value, or an empty string when no row matches.
	 */
	public  String readFuelSurchargeSplSrvc(YFSContext aContext, String sCarrier,String sValue)
		throws YCSException
	{
		YCS_General_Codes oGeneralCodes = YCS_General_Codes.newInstance();

		

		PLTQueryBuilder pqb = new PLTQueryBuilder();
		getWhereForGeneralCodeWithValue(pqb,sCarrier,"FUELSURCHARGESPLSRVC",sValue);
		
		oGeneralCodes = YCS_General_CodesDBHome.getInstance().selectWithWhere(aContext, pqb);

		if(oGeneralCodes == null) {
			return "";
		}

		return oGeneralCodes.getValue();
	}

	/**
	 * Returns the EARLYAMSURCHARGE value for any carrier, or an empty string when no row exists.
	 */
	public  String readEarlyAMSurcharge(YFSContext aContext, String sCarrier)
		throws YCSException
	{
		YCS_General_Codes oGeneralCodes = YCS_General_Codes.newInstance();

		PLTQueryBuilder pqb = new PLTQueryBuilder();
		getWhereForGeneralCode(pqb,sCarrier,"EARLYAMSURCHARGE");
		
		oGeneralCodes = YCS_General_CodesDBHome.getInstance().selectWithWhere(aContext, pqb);

		if(oGeneralCodes == null) {
			return "";
		}

		return oGeneralCodes.getValue();
	}
	
	PLTQueryBuilder getWhereForGeneralCode(PLTQueryBuilder pqb, String carrier, String code){
		YCS_General_CodesDBHome dbObj = YCS_General_CodesDBHome.getInstance();
		//this where condition is like : where carrier = carrier and Code = code
		//carrier condition
		pqb.appendString(YCS_General_CodesDBHome.getInstance().getColumnName("Carrier"),"=",carrier);
		pqb.appendAND();
		//Code condition 1
	    pqb.appendString(YCS_General_CodesDBHome.getInstance().getColumnName("Code"),"=",code);
		return pqb;
	}

	/**
	 * Maps a description back to its stored value. It selects the row that matches the carrier,
	 * code and description, narrowed by the adapter key when one is given, and returns its Value
	 * or an empty string.
	 */
	public  String readMappedCode(YFSContext aContext, String sCarrier,String sCode, String sDescription, String sCarrierAdapterImplKey)
		throws YCSException
	{


		YCS_General_Codes oGeneralCodes = YCS_General_Codes.newInstance();
		PLTQueryBuilder pqb = new PLTQueryBuilder();
		getWhereForGeneralCodeWithDescription(pqb,sCarrier,sCode,sDescription,sCarrierAdapterImplKey);
		oGeneralCodes = YCS_General_CodesDBHome.getInstance().selectWithWhere(aContext, pqb);

		if(oGeneralCodes == null) {
			return "";
		}

		return oGeneralCodes.getValue();
	}

	PLTQueryBuilder getWhereForGeneralCodeWithDescription(PLTQueryBuilder pqb, String carrier, String code,String des,String sCarrierAdapterImplKey) {
		YCS_General_CodesDBHome dbObj = YCS_General_CodesDBHome.getInstance();
		//this where condition is like : where carrier ='sCarrier' and Code = 'sCode' and Description = 'sDescription'
		//carrier condition
		pqb.appendString(YCS_General_CodesDBHome.getInstance().getColumnName("Carrier"),"=",carrier);	
		pqb.appendAND();
		//Code condition 1
	    pqb.appendString(YCS_General_CodesDBHome.getInstance().getColumnName("Code"),"=",code);
	    pqb.appendAND();		
	    pqb.appendString(YCS_General_CodesDBHome.getInstance().getColumnName("Description"),"=",des);
	    // A blank adapter key adds no condition, so rows with any key can match.
	    if(!isVoid(sCarrierAdapterImplKey)){ 
	    	pqb.appendAND();
	    pqb.appendString(YCS_General_CodesDBHome.getInstance().getColumnName("CarrierAdapterImplKey"),"=",sCarrierAdapterImplKey);
	    }
		return pqb;
	}

	/**
	 * Reverse of readMappedCode: it finds the row by carrier, code and value and returns its
	 * Description, or an empty string if no row matches.
	 */
	public  String readMappedDesc(YFSContext aContext, String sCarrier,String sCode, String sValue)
		throws YCSException
	{
		YCS_General_Codes oGeneralCodes = YCS_General_Codes.newInstance();
		PLTQueryBuilder pqb = new PLTQueryBuilder();
		getWhereForGeneralCodeWithValue(pqb,sCarrier,sCode,sValue);
		oGeneralCodes = YCS_General_CodesDBHome.getInstance().selectWithWhere(aContext, pqb);

		if(oGeneralCodes == null) {
			return "";
		}

		return oGeneralCodes.getDescription();
	}

	PLTQueryBuilder getWhereForGeneralCodeWithValue(PLTQueryBuilder pqb, String carrier, String code,String value) {
		YCS_General_CodesDBHome dbObj = YCS_General_CodesDBHome.getInstance();
		//this where condition is like : where carrier ='sCarrier' and Code = 'sCode' and Value = 'sValue'
		//carrier condition
		pqb.appendString(YCS_General_CodesDBHome.getInstance().getColumnName("Carrier"),"=",carrier);	
		pqb.appendAND();
		//Code condition 1
	    pqb.appendString(YCS_General_CodesDBHome.getInstance().getColumnName("Code"),"=",code);
		pqb.appendAND();
		//Value condition
		pqb.appendString(YCS_General_CodesDBHome.getInstance().getColumnName("Value"),"=",value);
		return pqb;
	}

}
