// Stand-in for the host platform's API environment: not the platform's code.
package com.pelmevel.yfs.japi;

/** Who calls an API. */
public interface YFSEnvironment {
	String getUserId();

	String getProgId();
}
