/*
 * Declares the carton operations: delete, ship, tracking number with print, and label reprint.
 * Each takes a context and an XML string and returns XML as a string.
 */
package com.pelmevel.shared.ycs;

import com.pelmevel.shared.ycp.YFSContext;

/**
 * The carton services the platform calls.
 */
public interface YCSCartonCommonInterface {

	String deleteCarton(YFSContext ctx, String inXML) throws Exception, YCSException;

	String shipCarton(YFSContext ctx, String inXML) throws Exception, YCSException;

	String getTrackingNoAndPrintCarton(YFSContext ctx, String inXML);

	String reprintCartonLabel(YFSContext ctx, String inXML) throws Exception, YCSException;
}
