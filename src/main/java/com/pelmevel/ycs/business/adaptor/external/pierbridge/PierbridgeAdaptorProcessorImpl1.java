/*
 * Sends a request XML to an external carrier adaptor with an HTTP POST and returns the reply as a
 * DOM document, or throws a YFCException built from an error reply. The four public calls differ
 * only in the URL suffix they pass to postRequestToAdaptor: /convert-to, /post, /convert-from, or
 * none or a query string. postRequestToAdaptor clones the request, stamps Carrier and Transaction
 * on it, and resolves the base URL and connection parameters. It then calls processHttpRequest and
 * turns an Error root into an exception. The adaptor URL, the server URL and the
 * ConnectionParameters element are cached as transaction objects on the YFSEnvironment, so the
 * first call in a transaction fixes the values that later calls in that transaction reuse.
 */
package com.pelmevel.ycs.business.adaptor.external.pierbridge;

import com.sterlingcommerce.baseutil.SCUtil;
import com.sterlingcommerce.baseutil.SCXmlUtil;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycs.business.adaptor.external.PierbridgeAdaptorProcessor;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementation of {@link PierbridgeAdaptorProcessor}.
 */
public class PierbridgeAdaptorProcessorImpl1 implements PierbridgeAdaptorProcessor {

    /**
     * Each public entry point wraps its adaptor call in beginTimer/endTimer under its own name,
     * and processHttpRequest adds a nested timer for the HTTP exchange.
     */
    private static final YFCLogCategory yfcLogCategory = YFCLogCategory
            .instance(PierbridgeAdaptorProcessorImpl1.class);
    /**
     * Property names read through YFSSystem.getProperty. The endpoint is mandatory:
     * getXFAdaptorURL throws when it is empty. The API key and the transaction-log value are
     * optional request headers.
     */
    public static final String PIERBRIDGE_UCA_ENDPOINT_PROP_NAME = "pierbridge.external.adaptor.endpoint";
    public static final String PIERBRIDGE_UCA_APIKEY_PROP_NAME = "pierbridge.external.adaptor.apikey";
    public static final String PIERBRIDGE_UCA_TRANLOG = "pierbridge.external.adaptor.logtransaction";
    /**
     * Three error code and default description pairs, one for each branch of getException(Element,
     * YFCLocale). The 99000 code is also used for null requests and I/O failures.
     */
    public static final String ERROR_ADAPTOR_ERROR_CODE = "EXTNXF99999";
    public static final String ERROR_ADAPTOR_ERROR_DESC_DEFAULT = "Request failed in carrier adaptor. Please contact support team.";
    public static final String ERROR_IBM_OMS_ERROR_CODE = "EXTNXF99000";
    public static final String ERROR_IBM_OMS_ERROR_DESC_DEFAULT = "Request failed. Check error information for more details.";
    public static final String ERROR_PB_ERROR_CODE = "EXTNXF99888";
    public static final String ERROR_PB_ERROR_DESC_DEFAULT = "Carrier server could not process request. Please check error information for more details.";
    public static final String ATTR_TRANSACTION = "Transaction";
    public static final String ATTR_ERROR_REASON = "ErrorReason";
    public static final String ELE_ERROR = "Error";
    public static final String ELE_STATUS = "Status";
    public static final String ATTR_CODE = "Code";
    public static final String ATTR_IS_CARRIER_SERVER_ERROR = "IsCarrierServerError";
    public static final String ATTR_ERROR_DESC = "ErrorDescription";
    public static final String ATTR_DESC = "Description";
    public static final String ATTR_ERROR_XML = "ErrorXml";
    public static final String ATTR_ATTRIBUTE_LIST = "AttributeList";
    public static final String ATTR_IS_APP_ERROR = "IsApplicationError";

    /**
     * Appended straight onto the base adaptor URL, so the configured endpoint must not end with a
     * slash or the path gets a double slash.
     */
    public static final String VAL_URL_CONVERT_TO = "/convert-to";
    public static final String VAL_URL_CONVERT_FROM = "/convert-from";
    public static final String VAL_URL_POST = "/post";

    public static final String XPATH_ERROR_ATTRIBUTES = "Attributes/Attribute";
    public static final String ATTR_NAME = "Name";
    public static final String ATTR_VAL = "Value";
    public static final String VAL_Y = "Y";

    public static final String ATTR_IS_APPLICATION_ERROR = "IsApplicationError";
    public static final String ATTR_IS_CARRIER_ADAPTER_ERROR = "IsCarrierAdaptorError";
    /**
     * Keys for transaction objects on YFSEnvironment, so a value resolved once is reused for the
     * rest of the transaction.
     */
    public static final String KEY_ADAPTOR_URL = "PierbridgeAdaptorUrl";
    public static final String PB_URL = "PBUrl";
    public static final String PIERBRIDGE_ENDPOINT_PROP_NAME = "ycs.pierbridge.server.url";
    public static final String PIERBRIDGE_SERVER_URL_ATTR = "PBServerURL";
    public static final String CONNECTION_PARAM_ELEMENT_TXN_OBJ = "ConnectionParamElement";
    public static final String ATTR_CARRIER = "Carrier";
    /**
     * The trailing space separates the scheme word from the key in the Authorization header value.
     */
    private static final String KEY_PREFIX = "UCA-ApiKey ";
    private static final String PIERBRIDGE_UCA_CONNECTION_TIMEOUT = "pierbridge.external.adaptor.connection.timeout";
    private static final String PIERBRIDGE_UCA_READ_TIMEOUT = "pierbridge.external.adaptor.read.timeout";
    private static final String LOG_TRANSACTION = "LogTransaction";

    // One call implementation.
    private static Map<String, Boolean> singleCallTransactions = new HashMap<>();

    static {
        // isSingleCallImplemented only counts Boolean.TRUE, so FALSE entries such as these behave
        // exactly like transactions that are absent from the map.
        singleCallTransactions.put("EndOfDayAction", Boolean.FALSE);
        singleCallTransactions.put("Print", Boolean.FALSE);
        singleCallTransactions.put("EndOfDayGet", Boolean.FALSE);
        singleCallTransactions.put("ShipAll", Boolean.TRUE);
        singleCallTransactions.put("Rate", Boolean.TRUE);
        singleCallTransactions.put("Void", Boolean.TRUE);
        singleCallTransactions.put("Return", Boolean.TRUE);
        singleCallTransactions.put("ShipRelease", Boolean.TRUE);
        singleCallTransactions.put("EndOfDayList", Boolean.TRUE);
        singleCallTransactions.put("Ship", Boolean.TRUE);
    }

    @Override
    public Document convert(YFSEnvironment env, String transaction, Document request) {
        // A null carrier is passed, so setCarrier leaves any Carrier attribute in the request
        // unchanged.
        yfcLogCategory.beginTimer("convert");
        Document outDocument = postRequestToAdaptor(env, transaction, request, VAL_URL_CONVERT_TO, null);
        yfcLogCategory.endTimer("convert");
        return outDocument;
    }

    @Override
    public Document post(YFSEnvironment env, String transaction, Document request, String carrier, Document omsRequest) {
        yfcLogCategory.beginTimer("post");
        // Sends to /post with the carrier. The request document is what gets serialized and sent.
        Document outDocument = postRequestToAdaptor(env, transaction, request, VAL_URL_POST, carrier);
        yfcLogCategory.endTimer("post");
        return outDocument;
    }

    @Override
    public Document parse(YFSEnvironment env, String transaction, Document request, String carrier) {
        yfcLogCategory.beginTimer("parse");
        // /convert-from is used with the carrier. The other path, /convert-to, is used by convert.
        Document outDocument = postRequestToAdaptor(env, transaction, request, VAL_URL_CONVERT_FROM, carrier);
        yfcLogCategory.endTimer("parse");
        return outDocument;
    }

    @Override
    public final Document process(YFSEnvironment env, String transaction, Document request, String carrier) {
        // Delegates with getOmsResponse true, which leaves urlSuffix null so the request goes to
        // the bare base URL.
        return this.process(env, transaction, request, carrier, true);
    }

    /**
     * @param getOmsResponse Indicates whether OMS response is expected. If false the response is not converted to OMS format.
     * @return response from adaptor.
     */
    @Override
    public Document process(YFSEnvironment env, String transaction, Document request, String carrier,
            boolean getOmsResponse) {
        yfcLogCategory.beginTimer("process");
        // A null suffix makes SCUtil.isVoid true in postRequestToAdaptor, so nothing is appended
        // to the base URL.
        String urlSuffix = null;
        if (!getOmsResponse) {
            if (yfcLogCategory.isDebugEnabled()) {
                yfcLogCategory.debug("Response will not be converted to OMS format");
            }
            // Appended as a query string directly after the base URL, giving base +
            // "?doNotConvertResponse=true".
            urlSuffix = "?doNotConvertResponse=true";
        }

        Document outDocument = postRequestToAdaptor(env, transaction, request, urlSuffix, carrier);
        yfcLogCategory.endTimer("process");
        return outDocument;
    }

    @Override
    public boolean isSingleCallImplemented(String transaction, boolean omsDisposition, String omsApi) {
        boolean isSingleCallImplemented = false;
        if (transaction != null) {
            // True only when both conditions hold. For example, ("Rate", true) gives true.
            // ("Rate", false) gives false. ("Print", true) gives false because its entry is FALSE.
            // An unknown name gives false because get returns null.
            isSingleCallImplemented = omsDisposition && Boolean.TRUE.equals(singleCallTransactions.get(transaction));
        }
        if (yfcLogCategory.isDebugEnabled()) {
            yfcLogCategory.debug("Single call implemented for '" + transaction + "' transaction : " + isSingleCallImplemented);
        }
        return isSingleCallImplemented;
    }


    /**
     * Performs one synchronous POST and returns the whole body as a String. Because getInputStream
     * throws IOException on HTTP error statuses (4xx and 5xx), such replies reach
     * postRequestToAdaptor as IOException, not as an Error document.
     */
    public String processHttpRequest(String strXml, String strApiURL) throws IOException {
        yfcLogCategory.beginTimer("processHttpRequest");
        URL url = new URL(strApiURL);
        // 12000 is only the starting capacity, and the buffer grows for larger replies.
        StringBuffer responseBuffer = new StringBuffer(12000);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // With setDoOutput(true), HttpURLConnection switches from GET to POST when getOutputStream
        // is called.
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setRequestProperty("Content-Type", "application/xml;charset=utf-8");
        // Both timeouts are in milliseconds and re-read from properties on every call. A value of
        // 0 means wait indefinitely.
        httpURLConnection.setConnectTimeout(getConnectionTimeOut());
        httpURLConnection.setReadTimeout(getReadTimeout());
        setLogTransactionProperty(httpURLConnection);
        String apiKey = YFSSystem.getProperty(PIERBRIDGE_UCA_APIKEY_PROP_NAME);
        // The Authorization header is sent only when the API key property exists. Without it the
        // request carries no credentials.
        if (null != apiKey) {
            yfcLogCategory.debug(PIERBRIDGE_UCA_APIKEY_PROP_NAME + " is set..");
        httpURLConnection.setRequestProperty("Authorization", getAuthorizationKey(apiKey));
        }
        // Writing and closing the body must come before getInputStream, which is what sends the
        // request and waits for the reply.
        OutputStream outputStream = httpURLConnection.getOutputStream();
        outputStream.write(strXml.getBytes(StandardCharsets.UTF_8));
        outputStream.close();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
        // Reads 2048-char chunks until read returns -1 at end of stream. A fresh array per chunk
        // is harmless because only the first totalReads chars are appended.
        while (true) {
            char[] tmpResponse = new char[2048];
            int totalReads = bufferedReader.read(tmpResponse, 0, 2048);
            if (totalReads <= 0)
                break;
            responseBuffer.append(tmpResponse, 0, totalReads);

        }

        String strResponse = responseBuffer.toString();
        // Disconnecting only after the body is fully read keeps the reply intact.
        httpURLConnection.disconnect();
        if (yfcLogCategory.isVerboseEnabled()) {
            yfcLogCategory.verbose("Response received from carrier server is ---> " + strResponse);
        }
        yfcLogCategory.endTimer("processHttpRequest");
        return strResponse;
    }


    /**
     * Shared engine for all public calls. It enriches a copy of the request, posts it, and either
     * returns the parsed reply or throws YFCException. A null request goes straight to the else
     * branch with an application error.
     */
    private Document postRequestToAdaptor(YFSEnvironment env, String transaction, Document ycsRequest, String urlSuffix,
                                          String carrier) {
        YCPContext ycpContext = (YCPContext) env;
        if (ycsRequest != null) {
            // Deep clone, so the Carrier, Transaction and ConnectionParameters changes below never
            // touch the caller's document.
            YFCElement eleYcsRequest = YFCDocument.getDocumentFor((Document) ycsRequest.cloneNode(true))
                    .getDocumentElement();
            setCarrier(eleYcsRequest, carrier);
            setTransaction(eleYcsRequest, transaction);

            try {
                // The URL comes from the KEY_ADAPTOR_URL transaction object or the endpoint
                // property. If neither is set, a YFCException is thrown before any HTTP work.
                String url = getXFAdaptorURL(env);
                if (!SCUtil.isVoid(urlSuffix)) {
                    url = url + urlSuffix;
                }
                if (yfcLogCategory.isDebugEnabled()) {
                    yfcLogCategory.debug("Adaptor URL is :  " + url);
                }

                // Only a direct child of the request root is found. A nested ConnectionParameters
                // element deeper in the tree is not seen.
                YFCElement ConnectionParametersElement = eleYcsRequest.getChildElement("ConnectionParameters");
                if (ConnectionParametersElement != null) {
                    // The first ConnectionParameters seen in a transaction wins. Later requests
                    // that bring their own keep them for that call but do not replace the cached
                    // copy.
                    if (env.getTxnObject(CONNECTION_PARAM_ELEMENT_TXN_OBJ) == null) {
                        env.setTxnObject(CONNECTION_PARAM_ELEMENT_TXN_OBJ, ConnectionParametersElement);
                    }
                }
                if (ConnectionParametersElement == null) {
                    // A request without parameters gets a copy of the cached element. For example,
                    // a Rate call that carried ConnectionParameters lets a later Print call in the
                    // same transaction send the same parameters.
                    if (env.getTxnObject(CONNECTION_PARAM_ELEMENT_TXN_OBJ) != null) {
                        YFCElement ConnectionParametersElementTXObj = (YFCElement) env
                                .getTxnObject(CONNECTION_PARAM_ELEMENT_TXN_OBJ);
                        eleYcsRequest.importNode(ConnectionParametersElementTXObj);

                    } else {
                        // Used only when no element was ever cached: it builds
                        // ConnectionParameters/PierbridgeParams with PBServerURL from getPBURL.
                        // That element is not cached, so this path repeats on each such call.
                        String pbURL = getPBURL(env);
                        YFCElement ConnectionParametersElementNew = eleYcsRequest.createChild("ConnectionParameters");
                        YFCElement PierbridgeParamsElement = ConnectionParametersElementNew.createChild("PierbridgeParams");
                        setPBURL(PierbridgeParamsElement, pbURL);
                    }

                }
                String response = processHttpRequest(eleYcsRequest.getString(), url);
                Document outDocument = SCXmlUtil.createFromString(response);
                if (outDocument != null) {
                    Element eleRoot = outDocument.getDocumentElement();
                    // The root name is compared case-insensitively, so "error" or "ERROR" also
                    // raise an exception. Any other root is returned as is.
                    if (eleRoot.getNodeName().equalsIgnoreCase(ELE_ERROR)) {
                        if (yfcLogCategory.isVerboseEnabled()) {
                            yfcLogCategory.verbose("Error response received for transaction :  " + transaction);
                            // Logs the caller's original document, not the enriched copy that was
                            // actually sent.
                            yfcLogCategory.verbose("With input as + " + SCXmlUtil.getString(ycsRequest));
                        }
                        throw getException(eleRoot, ycpContext.getYFCLocale());
                    }
                }

                return outDocument;
            } catch (IOException e) {
                e.printStackTrace();
                yfcLogCategory.error(e);
                // Network failures, timeouts, HTTP error statuses, and RemoteException from the
                // URL lookups (a subclass of IOException) all end here as an application error
                // with code 99000.
                throw getClientException(e);
            }

        } else {
            throw getException(transaction, "Request Document is null");
        }
    }

    /**
     * Builds the application error used for a null request and for missing mandatory properties.
     * The transaction is added only when known, because the URL lookups pass null.
     */
    private YFCException getException(String transaction, String reason) {
        YFCException yfcException = new YFCException(ERROR_IBM_OMS_ERROR_CODE);
        // Fills the default description only when the code alone produced none.
        if (YFCObject.isVoid(yfcException.getAttribute(ATTR_ERROR_DESC))) {
            yfcException.setErrorDescription(ERROR_IBM_OMS_ERROR_DESC_DEFAULT);
        }

        if (transaction != null) {
            yfcException.setAttribute(ATTR_TRANSACTION, transaction);
        }
        yfcException.setAttribute(ATTR_ERROR_REASON, reason);
        yfcException.setAttribute(PierbridgeAdaptorProcessorImpl1.ATTR_IS_APP_ERROR, PierbridgeAdaptorProcessorImpl1.VAL_Y);
        return yfcException;
    }

    /**
     * Maps an adaptor Error element to an exception. The branch is chosen by the presence of an
     * attribute, not its value, so IsCarrierServerError="N" still selects the carrier-server
     * branch. IsCarrierServerError is checked before IsApplicationError.
     */
    private YFCException getException(Element errorXml, YFCLocale localeCode) {
        Element status = SCXmlUtil.getChildElement(errorXml, ELE_STATUS);
        YFCException yfcException;
        if (errorXml.hasAttribute(ATTR_IS_CARRIER_SERVER_ERROR)) {
            yfcException = new YFCException(PierbridgeAdaptorProcessorImpl1.ERROR_PB_ERROR_CODE,
                    errorXml.getAttribute(PierbridgeAdaptorProcessorImpl1.ATTR_ERROR_DESC), localeCode);
            if (YFCObject.isVoid(yfcException.getAttribute(ATTR_ERROR_DESC))) {
                yfcException.setErrorDescription(ERROR_PB_ERROR_DESC_DEFAULT);
            }
            yfcException.setAttribute(PierbridgeAdaptorProcessorImpl1.ATTR_IS_CARRIER_SERVER_ERROR,
                    PierbridgeAdaptorProcessorImpl1.VAL_Y);

        } else if (errorXml.hasAttribute(ATTR_IS_APPLICATION_ERROR)) {
            yfcException = new YFCException(PierbridgeAdaptorProcessorImpl1.ERROR_IBM_OMS_ERROR_CODE,
                    errorXml.getAttribute(PierbridgeAdaptorProcessorImpl1.ATTR_ERROR_DESC), localeCode);
            if (YFCObject.isVoid(yfcException.getAttribute(ATTR_ERROR_DESC))) {
                yfcException.setErrorDescription(ERROR_IBM_OMS_ERROR_DESC_DEFAULT);
            }
            yfcException.setAttribute(PierbridgeAdaptorProcessorImpl1.ATTR_IS_APPLICATION_ERROR, PierbridgeAdaptorProcessorImpl1.VAL_Y);

        } else {
            // Neither flag is present, so the fault is attributed to the adaptor itself and marked
            // IsCarrierAdaptorError=Y.
            yfcException = new YFCException(PierbridgeAdaptorProcessorImpl1.ERROR_ADAPTOR_ERROR_CODE,
                    errorXml.getAttribute(PierbridgeAdaptorProcessorImpl1.ATTR_ERROR_DESC), localeCode);
            if (YFCObject.isVoid(yfcException.getAttribute(ATTR_ERROR_DESC))) {
                yfcException.setErrorDescription(ERROR_ADAPTOR_ERROR_DESC_DEFAULT);
            }
            yfcException.setAttribute(PierbridgeAdaptorProcessorImpl1.ATTR_IS_CARRIER_ADAPTER_ERROR, VAL_Y);
        }

        // Each Attributes/Attribute Name/Value pair becomes an exception attribute. These are set
        // after the flag attributes, so a pair with the same name overwrites them.
        ArrayList<Element> nlAttributes = SCXmlUtil.getElements(errorXml, PierbridgeAdaptorProcessorImpl1.XPATH_ERROR_ATTRIBUTES);
        if (nlAttributes != null) {
            int nlAttributesLen = nlAttributes.size();
            for (int i = 0; i < nlAttributesLen; i++) {
                Element eleAttribute = nlAttributes.get(i);
                yfcException.setAttribute(eleAttribute.getAttribute(PierbridgeAdaptorProcessorImpl1.ATTR_NAME),
                        eleAttribute.getAttribute(PierbridgeAdaptorProcessorImpl1.ATTR_VAL));
            }
        }
        // Status values are copied last, and only when non-empty, so a Status Code replaces any
        // Attribute pair also named Code.
        if (status != null) {
            String code = status.getAttribute(ATTR_CODE);
            if (!SCUtil.isVoid(code)) {
                yfcException.setAttribute(ATTR_CODE, code);
            }
            String desc = status.getAttribute(ATTR_DESC);
            if (!SCUtil.isVoid(desc)) {
                yfcException.setAttribute(ATTR_DESC, desc);
            }
            String attrList = status.getAttribute(ATTR_ATTRIBUTE_LIST);
            if (!SCUtil.isVoid(attrList)) {
                yfcException.setAttribute(ATTR_ATTRIBUTE_LIST, attrList);
            }
        }
        // The full error XML is kept as a string so handlers can inspect anything that was not
        // mapped above.
        yfcException.setAttribute(ATTR_ERROR_XML, SCXmlUtil.getString(errorXml));
        return yfcException;
    }

    /**
     * Wraps the I/O exception with its message and stack trace, so logs show the original failure
     * point and not this method.
     */
    private YFCException getClientException(Exception e) {
        YFCException yfcException = new YFCException(e, PierbridgeAdaptorProcessorImpl1.ERROR_IBM_OMS_ERROR_CODE,
                e.getMessage());
        if (e.getStackTrace() != null)
            yfcException.setStackTrace(e.getStackTrace());
        yfcException.setAttribute(PierbridgeAdaptorProcessorImpl1.ATTR_IS_APPLICATION_ERROR, PierbridgeAdaptorProcessorImpl1.VAL_Y);
        return yfcException;
    }

    /**
     * Checks the transaction cache first, then the property, and stores the result back. An empty
     * string already in the cache is not null, so the property is skipped and the method throws.
     */
    private String getXFAdaptorURL(YFSEnvironment yfsEnvironment) throws RemoteException {
        String xfAdaptorUrl = (String) yfsEnvironment.getTxnObject(KEY_ADAPTOR_URL);
        if (xfAdaptorUrl == null) {
            xfAdaptorUrl = YFSSystem.getProperty(PIERBRIDGE_UCA_ENDPOINT_PROP_NAME);
        }
        if (YFCObject.isVoid(xfAdaptorUrl)) {
            throw getException(null,
                    "Mandatory Property " + PIERBRIDGE_UCA_ENDPOINT_PROP_NAME + " is not set.");
        }
        yfsEnvironment.setTxnObject(KEY_ADAPTOR_URL, xfAdaptorUrl);
        return xfAdaptorUrl;
    }

    /**
     * Always sets Transaction, replacing any value already in the request.
     */
    private void setTransaction(YFCElement eleYcsRequest, String transaction) {
        eleYcsRequest.setAttribute(ATTR_TRANSACTION, transaction);
    }

    /**
     * Fills Carrier only when a carrier is given and the request has none. For example, carrier
     * "X" and a request that already has Carrier="Y" keeps "Y".
     */
    private void setCarrier(YFCElement eleYcsRequest, String carrier) {
        if (!YFCObject.isVoid(carrier) && YFCObject.isVoid(eleYcsRequest.getAttribute(ATTR_CARRIER))) {
            eleYcsRequest.setAttribute(ATTR_CARRIER, carrier);
        }
    }

    private void setPBURL(YFCElement elePierbridgeParams, String pbURL) {
        elePierbridgeParams.setAttribute(PIERBRIDGE_SERVER_URL_ATTR, pbURL);
    }

    /**
     * Same cache-then-property-then-store pattern as getXFAdaptorURL, but keyed by PB_URL and the
     * server URL property.
     */
    private String getPBURL(YFSEnvironment yfsEnvironment) throws RemoteException {
        String pbURL = (String) yfsEnvironment.getTxnObject(PB_URL);
        if (pbURL == null) {
            pbURL = YFSSystem.getProperty(PIERBRIDGE_ENDPOINT_PROP_NAME);
        }
        if (YFCObject.isVoid(pbURL)) {
            throw getException(null,
                    "Mandatory Property " + PIERBRIDGE_ENDPOINT_PROP_NAME + " is not set.");
        }
        yfsEnvironment.setTxnObject(PB_URL, pbURL);
        return pbURL;
    }

    /**
     * Produces the header value as the prefix followed by the configured key.
     */
    private static String getAuthorizationKey(String key) {
        return KEY_PREFIX + key;
    }

    /**
     * A blank or unparsable property falls back to 30000 ms. A parsed value is not range-checked,
     * and setConnectTimeout rejects negatives with IllegalArgumentException.
     */
    private static int getConnectionTimeOut() {
        int maxWaitTime = 30000;
        String connectionTimeout = YFSSystem.getProperty(PIERBRIDGE_UCA_CONNECTION_TIMEOUT);
        if (!YFCObject.isVoid(connectionTimeout)) {
            try {
                return Integer.parseInt(connectionTimeout);
            } catch (Exception e) {
                yfcLogCategory.error(e);
                // default timeout 30 secs if the property cannot be parsed
                return maxWaitTime;
            }
        } else {
            // default timeout 30 secs if property not set
            return maxWaitTime;
        }
    }

    /**
     * Same rules as the connection timeout, with a fallback of 300000 ms, which is 300 seconds.
     */
    private static int getReadTimeout() {
        int maxWaitTime = 300000;
        String readTimeout = YFSSystem.getProperty(PIERBRIDGE_UCA_READ_TIMEOUT);
        if (!YFCObject.isVoid(readTimeout)) {
            try {
                return Integer.parseInt(readTimeout);
            } catch (Exception e) {
                yfcLogCategory.error(e);
                // default timeout 300 secs if the property cannot be parsed
                return maxWaitTime;
            }
        } else {
            // default timeout 300 secs if property not set
            return maxWaitTime;
        }
    }

    /**
     * The header is added only when the property is non-empty, and its value is passed through
     * unchanged.
     */
    private void setLogTransactionProperty(HttpURLConnection httpURLConnection) {
        String logTransaction = YFSSystem.getProperty(PIERBRIDGE_UCA_TRANLOG);
        if (!YFCObject.isVoid(logTransaction)) {
            httpURLConnection.setRequestProperty(LOG_TRANSACTION, logTransaction);
        }
    }

}
