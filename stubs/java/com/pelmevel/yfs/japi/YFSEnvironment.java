// Stand-in for the host platform's API environment: not the platform's code.
package com.pelmevel.yfs.japi;

/** Who calls an API. */
public interface YFSEnvironment {
	String getUserId();

	String getProgId();

	/** An object kept for the rest of this caller's transaction; null when none is kept under key. */
	Object getTxnObject(String key);

	void setTxnObject(String key, Object value);
}
