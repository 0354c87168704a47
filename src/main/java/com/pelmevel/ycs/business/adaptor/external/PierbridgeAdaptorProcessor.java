package com.pelmevel.ycs.business.adaptor.external;

import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * Isolates callers from the Pierbridge adaptor endpoint.
 * Convenience methods shared among APIs for adaptor operations go here.
 */
public interface PierbridgeAdaptorProcessor {

    /**
     * Sends the request to the adaptor for format conversion; no carrier is supplied.
     */
    Document convert(YFSEnvironment env, String transaction, Document request);

    Document post(YFSEnvironment env, String transaction, Document request, String carrier, Document omsRequest);

    Document parse(YFSEnvironment env, String transaction, Document request, String carrier);

    Document process(YFSEnvironment env, String transaction, Document request, String carrier);

    /**
     * When getOmsResponse is false, the response comes back without conversion to OMS format.
     */
    Document process(YFSEnvironment env, String transaction, Document request, String carrier, boolean getOmsResponse);

    /**
     * Always false when omsDisposition is false.
     */
    boolean isSingleCallImplemented(String transaction, boolean omsDisposition, String omsApi);
}
