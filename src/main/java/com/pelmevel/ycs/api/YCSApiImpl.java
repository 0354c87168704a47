package com.pelmevel.ycs.api;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycs.business.YCSgetFreightCharge;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.IOException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * YCS API to get carrier freight rates 
 * Package com.pelmevel.ycs.api
 */
public class YCSApiImpl {

	/**
	 * @param env - yfcEnvironment
	 * @return YFSContext; a failed creation throws a YFCException with its cause
	 */
	private YFSContext getContext(YFSEnvironment env)
	{
		// An environment that already is a YFSContext is reused as is; any other gets a new
		// YCPContext built from its user and program id.
		if (env instanceof YFSContext)
		{
			return (YFSContext)env;
		}
		else
		{
			try
			{
				return new YCPContext(env.getUserId(), env.getProgId());
			}
			catch(Exception e)
			{
				throw new YFCException(e);
			}
		}
	}
	
	/**
	 * Empty Constructor
	 */
	public YCSApiImpl()
	{
	}
	
	/**
	 *  Resets the object
	 */
	public void reset()
	{
	}
	
	/**
	 * @param env - YFCEnvironment
	 * @param inXML - XML
	 * @return String - returns freight charges
	 * @throws YCSException if failure occurs
	 */
	public String getFreightCharge(YFSEnvironment env, String inXML) throws YCSException
	{
	    try
	    {
	      YFSContext ctx = getContext(env);
	      YCSgetFreightCharge oFreightCharge = new YCSgetFreightCharge();
	      String outXML = oFreightCharge.getFreightCharge(ctx, inXML);

	      if(outXML != null){
	        return outXML; 
	      }
	      else{
	        
	        return null;
	      }

	    }
	    catch(Exception ex)
	    {
	      // Every exception, whatever its type, leaves wrapped in an unchecked YFCException.
	      throw new YFCException(ex);
	    }
	    finally
	    {
	      // Runs on both the success and the failure path.
	      reset();
	    }
	}    
	
	/** 
	 * Returns answer to question
	 * How much will it cost to freight carton
	 */
	public Document getFreightCharge(YFSEnvironment env, Document inDoc)
	{
	    try
	    {
	      // The document overload round-trips through the string overload: serialized here, then
	      // parsed from the returned XML.
	      YFCDocument yfcInDoc=YFCDocument.getDocumentFor(inDoc);
	      return (YFCDocument.parse(getFreightCharge(env, yfcInDoc.toString()))).getDocument();
	    }
	    catch(SAXException se)
	    {
	      throw new YFCException(se);
	    } 
	    catch(IOException ioe)
	    {
	      throw new YFCException(ioe);
	    }
	}        
                   	
}
