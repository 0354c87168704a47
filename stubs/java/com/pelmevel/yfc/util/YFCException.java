// Stand-in for the host platform's exception class: not the platform's code.
package com.pelmevel.yfc.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Unchecked platform error: an error code, attributes and error details. */
public class YFCException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private String errorCode;
	private String errorDescription;
	private final Map<String, String> attributes = new LinkedHashMap<>();
	private final List<YFCErrorDetails> errors = new ArrayList<>();

	public YFCException() {
		super();
	}

	public YFCException(String errorCode) {
		super(errorCode);
		this.errorCode = errorCode;
	}

	public YFCException(String errorCode, String errorDescription) {
		super(errorCode + ": " + errorDescription);
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
	}

	/** The locale would choose the language of a catalog description; this host has no catalog. */
	public YFCException(String errorCode, String errorDescription, YFCLocale locale) {
		this(errorCode, errorDescription);
	}

	public YFCException(Throwable cause, String errorCode, String errorDescription) {
		super(errorCode + ": " + errorDescription, cause);
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
	}

	public YFCException(Throwable cause) {
		super(cause);
		if (cause instanceof YFCException) {
			errorCode = ((YFCException) cause).getErrorCode();
			errorDescription = ((YFCException) cause).getErrorDescription();
			attributes.putAll(((YFCException) cause).getAttributes());
		}
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/** The attribute of that name; ErrorDescription is the description. */
	public String getAttribute(String name) {
		return "ErrorDescription".equals(name) ? errorDescription : attributes.get(name);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void addError(YFCErrorDetails details) {
		errors.add(details);
	}

	@Override
	public String getMessage() {
		StringBuilder sb = new StringBuilder(String.valueOf(super.getMessage()));
		if (errorDescription != null && errorCode != null && !sb.toString().contains(errorDescription))
			sb.append(": ").append(errorDescription);
		attributes.forEach((k, v) -> sb.append(' ').append(k).append('=').append(v));
		return sb.toString();
	}
}
