// Stand-in for the host platform's API client type: not the platform's code.
package com.pelmevel.interop.japi;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

/** Calls a host API by name. */
public interface YIFApi {
	Document invoke(YFSEnvironment env, String apiName, Document input) throws YFSException, RemoteException;
}
