// Stand-in for the host platform's module start-up type: not the platform's code.
package com.pelmevel.yfc.mdm;

/** Run once when the host starts a module. */
public interface YFCModuleInitializer {
	void initialize();
}
