/*
 * Purges old UPS manifest data. Purge reads the age threshold in days from a system property and
 * checks the optional carrier against the PURGE API combination. It then queries headers created
 * before the cutoff date, with the required status chosen by getWhereForManifest. For each header
 * found, up to one hundred per run, it loads the matching detail rows and deletes each detail's
 * commodity and international records, then the detail, then the header. Every path returns an
 * empty Purge document.
 */
package com.pelmevel.ycs.business;

import com.pelmevel.shared.dbclasses.YCS_Commodity_RecordDBHome;
import com.pelmevel.shared.dbclasses.YCS_International_RecordDBHome;
import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_DtlDBHome;
import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_HdrDBHome;
import com.pelmevel.shared.dbi.YCS_Commodity_Record;
import com.pelmevel.shared.dbi.YCS_International_Record;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Dtl;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Hdr;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.ycs.util.YCSTimer;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCDate;

import java.util.ArrayList;
import java.util.List;

public class YCSPurge extends YCSUtils implements YCSDefines, YCSErrors {
	
	private int aMaxRows = 1000;
	
	public String Purge(YFSContext ctx, String inXML) throws YCSException,Exception{
		
		YCSTimer.start("Purge");
		List aManiHdrList = new ArrayList();
		List aCommodityRecList = new ArrayList();
		List aInternationalRecList = new ArrayList();
		List aManifestDtlList = new ArrayList();
		
		// A missing or non-numeric property makes parseInt throw NumberFormatException, so the
		// purge stops before any query runs.
		String sNoOfDays = YCSSystem.getProperty("ycs.purge.days");
		String sManifestNumber = new String();
		String Carrier = new String();
		String sStatus = "C";//Initializing to C
		String sDate;
		int iMaxRows=100;
		int iNoOfDays = Integer.parseInt(sNoOfDays);
		
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		
    	YFCDocument inputDoc = YFCDocument.getDocumentFor(inXML);
		YFCElement eInXmlElement = inputDoc.getDocumentElement();//InputXml
		Carrier = eInXmlElement.getAttribute("Carrier");
		
		// Check for valid carrier api combination
		if (!isVoid(Carrier) && !oCarrierApi.isValidCarrierApiCombination(ctx, Carrier, "PURGE"))
		{
			return YFCDocument.createDocument("Purge").getString();
		}

		// With ycs.purge.days set to 30, the cutoff is thirty days back with the time removed; its
		// first eight characters are compared as text against CREATETS formatted YYYYMMDD.
		YFCDate dDate = new YFCDate(false);
		dDate.removeTimeComponent();
		dDate = dDate.getNewDate(-iNoOfDays);
		sDate = dDate.getDateString(null).substring(0,8);
		
		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForManifest(builder,ctx,Carrier,oCarrierApi,sDate);
			
		YCS_Manifest_Ups_Hdr oManifestHdr = YCS_Manifest_Ups_Hdr.newInstance();
		// The third argument caps this run at 100 headers, so the remaining old headers are left
		// for a later run.
		aManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance().listWithWhere(ctx, builder, iMaxRows);
		
		for(int i=0;i<aManiHdrList.size();i++)
		{
			oManifestHdr = (YCS_Manifest_Ups_Hdr) aManiHdrList.get(i);
		
			sManifestNumber = oManifestHdr.getManifest_Number();
			
			PLTQueryBuilder builderManifest = new PLTQueryBuilder();
			// Matching on manifest number, carrier and shipper account keeps details of another
			// account that share the same number.
			getWhereForManifest(builderManifest,sManifestNumber,oManifestHdr.getCarrier(),oManifestHdr);
						
			YCS_Manifest_Ups_Dtl oManifestDtl = YCS_Manifest_Ups_Dtl.newInstance();
			aManifestDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(ctx, builderManifest, Integer.MAX_VALUE);
			if(aManifestDtlList != null)
			{
				for(int j=0;j<aManifestDtlList.size();j++)
				{
					oManifestDtl = (YCS_Manifest_Ups_Dtl) aManifestDtlList.get(j);
					
					YCS_Commodity_Record oCommodityRec = YCS_Commodity_Record.newInstance();
					PLTQueryBuilder builderCom = new PLTQueryBuilder();
					// This query is built once per detail and reused for the international records
					// below, so both record types filter on the same column value.
					getWhereForCommodity(builderCom,oManifestDtl);
					aCommodityRecList = YCS_Commodity_RecordDBHome.getInstance().listWithWhere(ctx, builderCom, Integer.MAX_VALUE);
					
					if(aCommodityRecList != null)
					{
						for(int k=0;k<aCommodityRecList.size();k++)
						{
							oCommodityRec = (YCS_Commodity_Record) aCommodityRecList.get(k);
							YCS_Commodity_RecordDBHome.getInstance().delete(ctx, oCommodityRec);
						}
					}
																	
					YCS_International_Record oInternationalRec = YCS_International_Record.newInstance();
					aInternationalRecList = YCS_International_RecordDBHome.getInstance().listWithWhere(ctx, builderCom, Integer.MAX_VALUE);
					if(aInternationalRecList != null)
					{
						for(int k=0;k<aInternationalRecList.size();k++)
						{
							oInternationalRec = (YCS_International_Record) aInternationalRecList.get(k);
							YCS_International_RecordDBHome.getInstance().delete(ctx, oInternationalRec);
						}
					}
					// The detail is deleted only after its commodity and international records.
					YCS_Manifest_Ups_DtlDBHome.getInstance().delete(ctx, oManifestDtl);
					
				}
			}

			// The header is deleted last, and it is deleted even when no details were found.
			YCS_Manifest_Ups_HdrDBHome.getInstance().delete(ctx, oManifestHdr);
		}
		return YFCDocument.createDocument("Purge").getString();
			
	}
	
	/**
	 * Filters the MANIFEST_NUMBER column by the detail's key; both commodity and international
	 * record lookups use this clause.
	 */
	PLTQueryBuilder getWhereForCommodity(PLTQueryBuilder builder,YCS_Manifest_Ups_Dtl oManifestDtl)
    {    	
    	builder.appendString("MANIFEST_NUMBER", "=", oManifestDtl.getManifest_Ups_Dtl_Key());
    	return builder;
    	
    }
    /**
     * All three equality terms are ANDed, so a detail must match the header on each one.
     */
    PLTQueryBuilder getWhereForManifest(PLTQueryBuilder builder,String sManifestNumber,String Carrier,YCS_Manifest_Ups_Hdr oManifestHdr)
    {    	
    	builder.appendString("MANIFEST_NUMBER", "=", sManifestNumber);
    	builder.appendAND();
    	builder.appendString("CARRIER", "=", Carrier);
    	builder.appendAND();
    	builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=",oManifestHdr.getShipper_Account_Number());
    	return builder;
    	
    }
    PLTQueryBuilder getWhereForManifest(PLTQueryBuilder builder,YFSContext ctx,String Carrier,YCSCarrierApiCombination oCarrierApi,String sDate)throws Exception
    {    	
		 // Text comparison on YYYYMMDD follows date order, and strict less-than keeps rows created
		 // on the cutoff day itself.
		 builder.appendString("TO_CHAR(CREATETS, 'YYYYMMDD')", "<",sDate);
		 builder.appendAND();
		
		 // Without a carrier: if UPSN requires the CS_SHIP method, only status C qualifies for any
		 // carrier; otherwise UPSN headers need status U and every other carrier needs C.
		 if(isVoid(Carrier))
		 {
			 if(oCarrierApi.isMethodRequired(ctx,"UPSN","CS_SHIP"))
			 {
				 builder.appendString("STATUS", "=","C");
			 }
			 else
			 {
				 builder.appendOpenParenthesis();
				 builder.appendOpenParenthesis();
				 builder.appendString("CARRIER","=","UPSN");
				 builder.appendAND();
				 builder.appendString("STATUS","=","U");
				 builder.appendCloseParenthesis();
				 builder.appendOR();
				 builder.appendOpenParenthesis();
				 builder.appendString("CARRIER","<>","UPSN");
				 builder.appendAND();
				 builder.appendString("STATUS","=","C");
				 builder.appendCloseParenthesis();
				 builder.appendCloseParenthesis();
			 }
		}
		else
		{
			 builder.appendString("CARRIER","=",Carrier);
			 builder.appendAND();
			 // With a carrier, status C is required unless the carrier is UPSN and CS_SHIP is not
			 // required, in which case status U is required.
			 if(oCarrierApi.isMethodRequired(ctx,Carrier,"CS_SHIP") || !("UPSN".equals(Carrier)))
				 builder.appendString("STATUS","=","C");
			 else
				 builder.appendString("STATUS","=","U");
		 }
    	return builder;
    	
    }

}
