/*
 * Sends an image stream to a named print service, choosing the document flavor from an image type
 * and, when configured, adding a printable area in inches. The constructor looks up the services
 * that can print that flavor and keys them by name. printImageFile then resolves the printer name
 * against that map, so a printer that appears after construction is not found.
 */
package com.pelmevel.ycs.util;

import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;
import java.util.HashMap;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;

public class YCSAirbPrint {
	DocFlavor flavor;
	HashMap map = null;
	float fXOffset = Float.parseFloat(YCSSystem.getProperty("ycs.airborne.LabelPrint.X-coordinate")); //Measured in inches
	float fYOffset = Float.parseFloat(YCSSystem.getProperty("ycs.airborne.LabelPrint.Y-coordinate")); //Measured in inches
	float fPaperWidth = Float.parseFloat(YCSSystem.getProperty("ycs.airborne.LabelPrint.Width"));   //Measured in inches
	float fPaperHeight = Float.parseFloat(YCSSystem.getProperty("ycs.airborne.LabelPrint.Height")); //Measured in inches

	/**
	 * Only the exact, case-sensitive values "PNG", "GIF" and "JPEG" set a flavor.
	 */
	YCSAirbPrint(String sImageType){
		if (sImageType.equals("PNG")) {
			flavor = DocFlavor.INPUT_STREAM.PNG;  
		} 
		else if(sImageType.equals("GIF")) {
			flavor = DocFlavor.INPUT_STREAM.GIF;  
		} 
		else if(sImageType.equals("JPEG")) {
			flavor = DocFlavor.INPUT_STREAM.JPEG;  
		}
		PrintService psa[] = PrintServiceLookup.lookupPrintServices(flavor, null);
		map = new HashMap(psa.length);
		for (int i = 0; i < psa.length; i++) {
			map.put(psa[i].getName(), psa[i]);
		}
	}

	public void printImageFile(String sprinterName, InputStream is) throws YFCException {
		try {			
			PrintService ps = null;
			// A blank or unknown printer name prints nothing and returns without error.
			if ((sprinterName != null) && !(sprinterName.trim().equals(""))) {			
				ps = (PrintService) map.get(sprinterName);
				if (ps != null) { 
					DocAttributeSet das = new HashDocAttributeSet();
					// The area is added when any one of the four values is positive.
					if (!(fXOffset <= 0) || !(fYOffset <= 0) || 
						!(fPaperHeight <= 0) || !(fPaperWidth <= 0)) {						
						
						// Printable size is the paper size less the offset: a 4 by 6 inch label
						// with offsets 0.25 and 0.5 gives 3.75 by 5.5.
						float fPrintableWidth = fPaperWidth - fXOffset;
						float fPrintableHeight = fPaperHeight - fYOffset;

						MediaPrintableArea mpa = new MediaPrintableArea(fXOffset, fYOffset, //Sets the offset from the top left corner.
								    	fPrintableWidth, fPrintableHeight, MediaPrintableArea.INCH); //Sets the paper's Width & Height
				    	das.add(mpa);			
	       			}

					Doc doc = new SimpleDoc(is, flavor, das);
					DocPrintJob job = ps.createPrintJob();				
					job.print(doc, null);
				}		 
			}
		} catch (Exception e) {
			// Any failure, from building the area to submitting the job, reaches the caller
			// wrapped in YFCException.
			throw new YFCException(e);
		}

	}
}
