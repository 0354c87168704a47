package com.pelmevel.ycs.business;

import com.pelmevel.shared.dbclasses.YCS_Process_ControlDBHome;
import com.pelmevel.shared.dbi.YCS_Process_Control;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.ycs.japi.ue.YCSCarrierApiCombinationUserExit;
import com.pelmevel.ycs.util.YCSTimer;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers whether an API name or a logic switch is configured for a carrier, using the
 * YCS_Process_Control rows read for that carrier.
 */
public class YCSCarrierApiCombination implements YCSDefines, YCSErrors
{
    public void YCSCarrierApiCombination()
    {
    }//end of YCSCarrierApiCombination

    //holds list of all YCS_Process_Control object. 
    private List aColCarrierApi = null;

    //stores carrier for which list of valid api to be searched
    private String sCarrier = new String();

    //stores api name for which carrier and method is to be searched
    private String sApiName = new String();


    /**
        Checks whether the given api is configured for the carrier
     * @param ctx 
     * @param sCarrier 
     * @param sApiName 
     */

    public boolean isValidCarrierApiCombination(YFSContext ctx, String sCarrier, String sApiName)throws Exception
    {
        YCSTimer.start("CarrierApiCombination");
        YCSCarrierApiCombinationUserExit ue = (YCSCarrierApiCombinationUserExit)ctx.getUserExit("ycs.ue.isValidCarrierApiCombination.class");
        YCS_Process_Control oProControl = YCS_Process_Control.newInstance();
        // The rows are read once per carrier and kept until a call passes a different carrier.
        if (aColCarrierApi == null || !YFCObject.equals(this.sCarrier, sCarrier))
            readColCarrierApi(ctx, sCarrier, sApiName);
        for (int i = 0; i < aColCarrierApi.size(); i++)
        {
            oProControl = (YCS_Process_Control)aColCarrierApi.get(i);
            // Exact, case-sensitive match on the API name. No matching row gives false.
            if (sApiName.equals(oProControl.getApi_Name()))
            {
                YCSTimer.end("CarrierApiCombination", "CarrierApiCombination Ends.");
                return true;
            }
        }
        YCSTimer.end("CarrierApiCombination", "CarrierApiCombination Ends.");
        return false;
    }//end of isValidCarrierApiCombination


    public boolean isMethodRequired(YFSContext ctx, String sCarrier, String sMethodName)throws Exception
    {
    	YCSCarrierApiCombinationUserExit ue = (YCSCarrierApiCombinationUserExit)ctx.getUserExit("ycs.ue.isValidCarrierApiCombination.class");
    	YCS_Process_Control oProControl = YCS_Process_Control.newInstance();
    	if(aColCarrierApi == null || !YFCObject.equals(this.sCarrier, sCarrier))
    		readColCarrierApi(ctx, sCarrier, sApiName);
        for (int i = 0; i < aColCarrierApi.size(); i++)
        {
            oProControl = (YCS_Process_Control)aColCarrierApi.get(i);
            // Matches the row's logic switch against the method name rather than the API name.
            if (oProControl.getLogic_Switch().equals(sMethodName))
            {
                return true;
            }
        }
        return false;
    }
        
    /**
        Read list of records for the given carrier into a list
     * @param ctx 
     * @param sCarrier 
     * @param sApiName 
     */

    private void readColCarrierApi(YFSContext ctx, String sCarrier, String sApiName)
    {
        // At most 1000 rows are read, and rows beyond that are never searched.
        int iMaxRows = 1000;
        PLTQueryBuilder builder = new PLTQueryBuilder();
        getWhereForProcess(builder, sCarrier);
        this.sCarrier = sCarrier;
        aColCarrierApi = YCS_Process_ControlDBHome.getInstance().listWithWhere(ctx, builder, iMaxRows);
        // A null result becomes an empty list so that callers' loops simply return false.
        if (aColCarrierApi == null)
            aColCarrierApi = new ArrayList();
    }//end of readColCarrierApi



    /**
     * Adds the CARRIER = carrier condition to the given builder and returns that same builder.
     */
    PLTQueryBuilder getWhereForProcess(PLTQueryBuilder builder, String sCarrier)
    {
    	builder.appendString("CARRIER", "=", sCarrier);
        return builder;
    }//end of getWhereForProcess


}
