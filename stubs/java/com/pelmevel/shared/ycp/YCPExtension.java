// Stand-in for the host platform's extension type: not the platform's code.
package com.pelmevel.shared.ycp;

/** Code that the host runs at an extension point. */
public interface YCPExtension {
	void contribute(YFSContext env, String extensionPoint, Object context);
}
