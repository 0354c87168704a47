/*
 * Reads one value from an XML document with a slash-separated path whose last step names an
 * attribute or a child element. parse turns the path into steps; getValue matches the first step
 * against the starting element's name, walks child elements for the middle steps, then reads the
 * last step.
 */
package com.pelmevel.ycs.util;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.List;

public class YCSXmlDataExtractor 
{
	private YFCDocument oDoc = null;

	public YCSXmlDataExtractor(YFCDocument oDoc){
		this.oDoc = oDoc;
	}

	public YCSXmlDataExtractor(String sXML){
		this.oDoc = YFCDocument.getDocumentFor(sXML);
	}

	
	public String getValue(String path){
		return getValue(path, oDoc.getDocumentElement());
	}

	public static String getValue(String path, YFCElement elem)
	{

		if(YFCObject.isVoid(elem)){
			return null;
		}

		String[] steps = parse(path);
		if(steps == null || steps.length == 0){
			return null;
		}

		if(steps.length == 1){
			if(elem.getNodeName().equals(steps[0])){
				return elem.getNodeValue();
			}else{
				return null;
			}
	
			
		}


		YFCElement targetElement = null;
		String attribute = steps[steps.length -1];

		if(elem.getNodeName().equals(steps[0])){
			targetElement = elem;
		}

		for(int i=1; i<(steps.length-1) && targetElement != null; i++){
			targetElement = targetElement.getChildElement(steps[i]);
		}


		if(targetElement != null){
			if(targetElement.hasAttribute(attribute)){
				return targetElement.getAttribute(attribute);
			}else{
				// When there is no attribute of that name, a child element with that name is tried
				// and its node value is returned.
				targetElement = targetElement.getChildElement(attribute);
				if(targetElement != null){
					return targetElement.getNodeValue();
				}
			}
		}
		
		return null;
	}
	
	private static String[] parse(String path){
		
		if(YFCObject.isVoid(path)){
			return null;
		}
		
		StringTokenizer tk = new StringTokenizer(path, "/");
		List steps = new ArrayList();
		int indxofat;
		String token;
		while(tk.hasMoreTokens()){
			
			token = tk.nextToken();
			if(YFCObject.isVoid(token) || token.equals("xml:")){
				continue;
			}
			
			// An "xml:" token is skipped; the first token with an @ splits at its last @ into
			// element and attribute, and any tokens after it are ignored, so "Order/Line@Qty"
			// gives [Order, Line, Qty].
			indxofat = token.lastIndexOf("@");
			if(indxofat <= -1){
				steps.add(token);
				continue;
			}else{
				
				String elemTag = token.substring(0, indxofat);
				String attrName = token.substring(indxofat+1);
				if(!YFCObject.isVoid(elemTag))
					steps.add(elemTag);
				steps.add(attrName);
				break;
			}
		}

		return (String[])steps.toArray(new String[0]);
	}
	
	
}
