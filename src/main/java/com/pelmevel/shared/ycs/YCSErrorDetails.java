/*
 * Accumulates errors as Error children of one Errors document. Each addError appends a child and
 * increments the counter, and getErrorBuf stamps the count just before serializing.
 */
package com.pelmevel.shared.ycs;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * Collects errors and gives them as
 * &lt;Errors TotalErrors="n"&gt;&lt;Error ErrorCode=".." ErrorDescription=".."/&gt;&lt;/Errors&gt;.
 */
public class YCSErrorDetails {

	private final YFCDocument errors = YFCDocument.createDocument("Errors");
	private int totalErrors = 0;

	public void addError(String errorCode) {
		// Records the code with an empty ErrorDescription attribute.
		addError(errorCode, "");
	}

	public void addError(String errorCode, String errorDescription) {
		YFCElement error = errors.getDocumentElement().createChild("Error");
		error.setAttribute("ErrorCode", errorCode);
		error.setAttribute("ErrorDescription", errorDescription);
		totalErrors++;
	}

	public String getErrorBuf() {
		// Restamped on every call, so two addError calls give TotalErrors="2" whenever this runs.
		errors.getDocumentElement().setAttribute("TotalErrors", totalErrors);
		return errors.getString();
	}
}
