package com.pelmevel.ycs.business;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycs.japi.ue.YCSgetTimeinTransitUserExit;
import com.pelmevel.ycs.util.YCSFileBuf;
import com.pelmevel.ycs.util.YCSTimer;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 *
 * This calculates the time in transit required to reach the destination from a
 * source.
 * 
 */
public class YCSgetTimeinTransit extends YCSUtils implements YCSDefines,
		YCSErrors {

	/**
	 * This is the main method called by the system. Maps the input XML
	 * attributes to the request buffer, validates the destination and origin
	 * postal codes, writes the request file, transfers it and writes the
	 * flag file.
	 * 
	 * @param YFSContext
	 *            ctx : The login context containing the loginid and
	 *            transaction context
	 * @param String
	 *            inXML : XML Input with attributes Carrier, ReferenceNumber,
	 *            DestinationNumber and OriginNumber
	 * 
	 * @return an empty TimeInTransit XML.
	 * 
	 */
	public String getTimeinTransit(YFSContext ctx, String inXML)
			throws YCSException, Exception {
		YCSTimer.start("getTimeinTransit");
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		YCSFileBuf oRequestBuf = new YCSFileBuf();
		YFCDocument dOutput = YFCDocument.createDocument("RetVal");

		String Carrier = new String();
		// These fixed header values are written at fixed widths 4, 4, 2 and 1, in this order,
		// ahead of the postal codes.
		String RequestDataLength = "0062";
		String VersionNumber = "0001";
		String DataSource = "20";
		String DestinationType = "Z";
		String DestinationNumber = "99999";
		String OriginType = "Z";
		String OriginNumber = "99999";
		String INFILENAME = null;
		String OUTFILENAME = null;
		String sPrefix = "TRT";

		YFCDocument inDoc = YFCDocument.createDocument();
		YFCElement root = YFCDocument.getDocumentFor(inXML).getDocumentElement();

		Carrier = root.getAttribute("Carrier");

		if (!oCarrierApi.isValidCarrierApiCombination(ctx, Carrier,
				"GETTIMEINTRANSIT")) {
			return YFCDocument.createDocument("TimeInTransit").getString();
		}
		
		/**
		 * Loading the user exit
		 */
		YCSgetTimeinTransitUserExit ue = (YCSgetTimeinTransitUserExit) ctx
				.getUserExit("ycs.ue.getTimeinTransit.class");

		// Any directory part of the reference number is stripped first. Example: "a/b\c1" gives
		// "InTransitc1.txt". A null reference number gives "InTransitnull.txt".
		INFILENAME = "InTransit" + this.getFileName(root.getAttribute("ReferenceNumber")) + ".txt";

		OUTFILENAME = INFILENAME;
		
		oRequestBuf
				.appendInputFileBuffer("YCS_NUMERIC", false, 4, RequestDataLength, null);
		oRequestBuf.appendInputFileBuffer("YCS_NUMERIC", false, 4,
				VersionNumber, null);
		oRequestBuf.appendInputFileBuffer("YCS_STRING", false, 2, DataSource, null);
		oRequestBuf.appendInputFileBuffer("YCS_STRING", false, 1, 
				DestinationType, null);

		// The destination is checked before the origin: a bad destination raises YCS0004, a bad
		// origin raises YCS0005, and nothing is written until both pass.
		if (checkPostalCode(root.getAttribute("DestinationNumber"))) {

			oRequestBuf.appendInputFileBuffer("YCS_STRING", false, 10, root
					.getAttribute("DestinationNumber"), null);
			oRequestBuf.appendInputFileBuffer("YCS_STRING", false, 1, 
					OriginType, null);
			if (checkPostalCode(root.getAttribute("OriginNumber"))) {

				// The origin is written in a 40-wide field, while the destination uses 10.
				oRequestBuf.appendInputFileBuffer("YCS_STRING", false, 40, root
						.getAttribute("OriginNumber"), null);
				String sOutStream = oRequestBuf.getInputFileStream();
				
				// Order matters: earlier files are moved, then the request is written and
				// transferred, and the flag file is written last.
				moveFiles();
				writeRecord(sOutStream, INFILENAME);
				ftpFiletoNT(INFILENAME, OUTFILENAME);
				writeFlagFile(INFILENAME, sOutStream,sPrefix);
				YCSTimer.end("getTimeinTransit", "getTimeinTransit Ends.");
				return YFCDocument.createDocument("TimeInTransit").getString();
			} else
				throw new YCSException("YCS0005");

		} else
			throw new YCSException("YCS0004");
	}
	/**
	 * This is the method to return the file name part for a reference number
	 * 
	 * @param String sReferenceNumber: a reference number
	 * 
	 * @return String the file name part
	 */
	private String getFileName(String sReferenceNumber) {
		if (sReferenceNumber == null) {
			return sReferenceNumber;
		}
		// Takes the last separator of either kind. With none, both indexes are -1 and substring(0)
		// returns the whole value. Example: "x/y\z" gives "z".
		int iSep = Math.max(sReferenceNumber.lastIndexOf('/'),
				sReferenceNumber.lastIndexOf('\\'));
		return sReferenceNumber.substring(iSep + 1);
	}
}
