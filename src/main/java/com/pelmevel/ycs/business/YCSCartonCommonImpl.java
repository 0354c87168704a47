package com.pelmevel.ycs.business;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSCartonCommonInterface;
import com.pelmevel.shared.ycs.YCSException;

/**
 * Exposes the carton services. Each call hands the request XML to its own worker object and
 * returns the worker's reply string unchanged.
 */
public class YCSCartonCommonImpl implements YCSCartonCommonInterface
{
    /**
        Interface from which services in this class are exposed
     * @param ctx 
     * @param inXML 
     * @throws YCSException 
     * @throws Exception 
     */

    public String deleteCarton(YFSContext ctx, String inXML) throws Exception, YCSException
    {
        // A new worker per call, so no worker instance is shared between requests.
        return new YCSdeleteCarton().deleteCarton(ctx, inXML);
    }//end of deleteCarton

    /**
        Interface from which services in this class are exposed
     * @param ctx 
     * @param inXML 
     * @throws YCSException 
     * @throws Exception 
     */

    public String shipCarton(YFSContext ctx, String inXML) throws Exception, YCSException
    {
        return new YCSshipCarton().shipCarton(ctx, inXML);
    }//end of shipCarton


    public String getTrackingNoAndPrintCarton(YFSContext ctx, String inXML)
    {
        return new YCSgetTrackingNoAndPrintCarton().getTrackingNoAndPrintCarton(ctx, inXML);
    }

    public String reprintCartonLabel(YFSContext ctx, String inXML) throws Exception, YCSException
    {
    	return new YCSreprintCartonLabel().reprintCartonLabel(ctx, inXML);
    }
}
