/*
 * Forwards each carrier-service user exit call to the object held in the inherited actualInstance
 * field, cast to the interface that declares the method being called. Every forwarding method runs
 * the same steps in the same order: it saves context state and the start time, and runs the
 * inherited invocation check. It then registers the exit name and starts a timer, optionally logs
 * the inputs, clears the context's rollback-safe flag when custom-code retry is off, calls the
 * exit and optionally logs its result. Failures of type YFSUserExitException or RuntimeException
 * are rethrown as they are, or converted by getUserExitException, depending on the inherited
 * handleException flag. Once the saved state exists, a finally block releases the lock, restores
 * the state, stops the timer, unregisters the name and records the elapsed milliseconds under an
 * AGENT or API statistics context.
 */
package com.pelmevel.ycs.api;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.ue.YCPUEDefaultImpl;
import com.pelmevel.ycs.japi.ue.YCSCarrierApiCombinationUserExit;
import com.pelmevel.ycs.japi.ue.YCSGetFreightChargeUserExit;
import com.pelmevel.ycs.japi.ue.YCSGetTrackingNumberUserExit;
import com.pelmevel.ycs.japi.ue.YCSPLDUpload0200UserExit;
import com.pelmevel.ycs.japi.ue.YCSPLDUploadUserExit;
import com.pelmevel.ycs.japi.ue.YCScloseManifestUserExit;
import com.pelmevel.ycs.japi.ue.YCSdeleteCartonUserExit;
import com.pelmevel.ycs.japi.ue.YCSgetCodeDataUserExit;
import com.pelmevel.ycs.japi.ue.YCSgetServicesUserExit;
import com.pelmevel.ycs.japi.ue.YCSgetSpecialServiceGroupUserExit;
import com.pelmevel.ycs.japi.ue.YCSgetSpecialServicesUserExit;
import com.pelmevel.ycs.japi.ue.YCSgetTimeinTransitUserExit;
import com.pelmevel.ycs.japi.ue.YCSopenManifestUserExit;
import com.pelmevel.ycs.japi.ue.YCSreprintCarrierLabelUserExit;
import com.pelmevel.ycs.japi.ue.YCSreturnShippingLabelUserExit;
import com.pelmevel.ycs.japi.ue.YCSshipCartonUserExit;
import com.pelmevel.ycs.japi.ue.YCSvalidateShipmentUserExit;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfs.japi.YFSUserExitException;

/**
 * One proxy object implements every listed user exit interface, so any instance can be handed to
 * code that expects any of these types. Each method casts actualInstance to its own interface. If
 * the wrapped object does not implement the interface of the method being called, the cast throws
 * ClassCastException, and that goes through the same RuntimeException handling as any other
 * runtime failure of the exit.
 */
public class YCSUserExitProxy
	extends YCPUEDefaultImpl
	implements 	YCSCarrierApiCombinationUserExit, 
					YCSGetFreightChargeUserExit, 
					YCSGetTrackingNumberUserExit, 
					YCSPLDUpload0200UserExit, 
					YCSPLDUploadUserExit, 
					YCScloseManifestUserExit, 
					YCSdeleteCartonUserExit, 
					YCSgetCodeDataUserExit, 
					YCSgetServicesUserExit, 
					YCSgetSpecialServiceGroupUserExit, 
					YCSgetSpecialServicesUserExit, 
					YCSgetTimeinTransitUserExit, 
					YCSopenManifestUserExit, 
					YCSreprintCarrierLabelUserExit, 
					YCSreturnShippingLabelUserExit, 
					YCSshipCartonUserExit, 
					YCSvalidateShipmentUserExit	{
	/**
	 * Static, so one category is shared by every instance and every method. Each method uses it
	 * for two jobs: verbose input and output logging, and the timer opened with beginTimer and
	 * closed with endTimer under the exit's interface name.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(YCSUserExitProxy.class);
    /**
     * Asks the exit whether the carrier and API name form a valid combination and returns its
     * boolean unchanged. This method and isMethodRequired use the same interface name as their
     * key, so their timer, log registry entry and statistics are merged and cannot be told apart.
     */
    public boolean isValidCarrierApiCombination (	YFSContext yFSContext, String  sCarrier,  String  sApiName ) throws YFSUserExitException {
		// The fully qualified interface name is the one key for the saved state, the log registry
		// entry, the timer and the statistics context. It must name the interface used in the cast
		// below, or logs and statistics end up filed under another exit.
		String userExitName="com.pelmevel.ycs.japi.ue.YCSCarrierApiCombinationUserExit";
		// The prefixed form serves only as the heading of the verbose input log line.
		String ueName="UE:"+userExitName;
		// Taken outside both try blocks. If this call throws, nothing else has started and the
		// finally block is never entered. Once it returns, the finally block restores this state
		// on every path out of the method.
		Object state= preserveStatePreUE(yFSContext, userExitName);
		// Taken before the invocation check, registration and logging, so the recorded duration
		// covers those steps as well as the exit itself. For example, a start of 1000 and an end
		// of 1250 add 250 to the statistic. A call that finishes within the same millisecond adds
		// 0.
		long startTime = System.currentTimeMillis();
		try {
			try {
				// Sits inside the inner try. A YFSUserExitException or RuntimeException from this
				// inherited check therefore gets the same handleException treatment as a failure
				// of the exit, and the finally block still runs.
				handleLimitedInvocation(yFSContext, userExitName);
                // Registers the exit under the UE key for the length of the call. The matching
                // remove in the finally block runs on a return and on a throw alike.
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				// The guard skips building the two arrays and formatting the arguments when
				// verbose logging is off. The type-name array and the value array must stay the
				// same length and in parameter order: context first, then the carrier, then the
				// API name.
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String","java.lang.String"},new Object[]{ yFSContext,  sCarrier,  sApiName}));
                // The rollback-safe flag is cleared only when the deadlock configuration does not
                // enable retrying custom code; when retry is enabled the flag keeps its current
                // value. This happens after the invocation check, so a call rejected by that check
                // never touches the flag. If a null context gets this far, this line throws
                // NullPointerException, which reaches the RuntimeException handler.
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// The arguments are passed through exactly as received, with no null checks on the
				// carrier or API name at this layer.
				boolean out =((YCSCarrierApiCombinationUserExit)actualInstance).isValidCarrierApiCombination(  yFSContext,       sCarrier,       sApiName );
				// String.valueOf turns the boolean into the text true or false before it reaches
				// getString. Output is logged only on a normal return; a failing exit produces no
				// output line here.
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(String.valueOf(out)));
				// The value reaches the caller only after the finally block has run. If any
				// cleanup step there throws, that exception replaces this result.
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			// Read first in the finally block so the cleanup steps below are not counted in the
			// elapsed time.
			long endTime = System.currentTimeMillis();
			// Runs whether the exit returned, threw, or was never reached because the invocation
			// check failed.
			releaseLock(yFSContext);
			// Calling equals on the literal means a null current group does not throw and yields
			// API. For example, group AGENTS gives AGENT, while any other group name, or null,
			// gives API. The group is read while the UE entry from above is still registered.
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			// Fetched on each call by exit name and type, so calls made under the AGENTS group and
			// calls made under any other group are counted in separate contexts.
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			// Restores the state saved before the try. It runs on every path that entered the try,
			// including ones where the exit threw.
			restoreStatePostUE(yFSContext,state);
			// Closes the timer opened under the same name. It runs even when a failure in the
			// invocation check happened before beginTimer was reached.
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			// Adds the elapsed milliseconds to the Invocations statistic for failed calls as well
			// as successful ones. The collector is notified only after this value is added.
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Asks the exit whether the named method is required for the carrier. The body follows
     * isValidCarrierApiCombination step for step; only the third argument and the delegated method
     * differ. A change to the shared sequence has to be repeated in every forwarding method of
     * this class.
     */
    public boolean isMethodRequired (	YFSContext yFSContext, String  sCarrier,  String  sMethodName ) throws YFSUserExitException {
		// Same key as isValidCarrierApiCombination because both methods belong to
		// YCSCarrierApiCombinationUserExit.
		String userExitName="com.pelmevel.ycs.japi.ue.YCSCarrierApiCombinationUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				// The third logged type is java.lang.String to match sMethodName; the value array
				// lists the context, carrier and method name in the same order.
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String","java.lang.String"},new Object[]{ yFSContext,  sCarrier,  sMethodName}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// The boolean answer comes straight from the exit and is returned without change.
				boolean out =((YCSCarrierApiCombinationUserExit)actualInstance).isMethodRequired(  yFSContext,       sCarrier,       sMethodName );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(String.valueOf(out)));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Passes the freight charge input XML to the exit and returns the string the exit produces,
     * including null, exactly as produced. The result is logged directly, with no String.valueOf
     * conversion as the boolean methods use.
     */
    public String getFreightCharge (	YFSContext yFSContext, String  getFreightChargeInputXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSGetFreightChargeUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				// Only two types are listed because this exit takes the context and one XML
				// string.
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  getFreightChargeInputXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// No parsing or checking of the XML happens here; the string goes straight to the
				// exit and the answer comes straight back.
				String out =((YCSGetFreightChargeUserExit)actualInstance).getFreightCharge(  yFSContext,       getFreightChargeInputXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(out));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			// Freight charge calls get their own typed statistics context, separate from every
			// other exit, because the key is this method's interface name.
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Forwards a tracking number request in XML and returns the exit's string answer. Its wrapping
     * steps are the same as getFreightCharge, under its own interface name.
     */
    public String getTrackingNumber (	YFSContext yFSContext, String  getTrackingNumberInXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSGetTrackingNumberUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  getTrackingNumberInXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// A ClassCastException from this cast is thrown inside the inner try, so it is
				// converted or rethrown under the handleException rule like any other runtime
				// failure.
				String out =((YCSGetTrackingNumberUserExit)actualInstance).getTrackingNumber(  yFSContext,       getTrackingNumberInXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(out));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			// The finally block is entered from the return above, from either catch block, and
			// from an Error thrown out of the exit, so this call is reached on all of those paths.
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Forwards the input to the exit declared by YCSPLDUpload0200UserExit. It is kept apart from
     * PLDUpload because it uses a different interface, so the two have separate timer, registry
     * and statistics keys.
     */
    public String PLDUpload0200 (	YFSContext yFSContext, String  pldUpload0200InXml ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSPLDUpload0200UserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  pldUpload0200InXml}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// The cast targets YCSPLDUpload0200UserExit, not YCSPLDUploadUserExit; the wrapped
				// object must implement whichever of the two the caller reached.
				String out =((YCSPLDUpload0200UserExit)actualInstance).PLDUpload0200(  yFSContext,       pldUpload0200InXml );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(out));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Forwards the upload input to YCSPLDUploadUserExit and returns its string result, with the
     * same logging, timing and failure handling as PLDUpload0200 but its own statistics key.
     */
    public String PLDUpload (	YFSContext yFSContext, String  uploadInXml ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSPLDUploadUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  uploadInXml}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// The string result, null included, is returned as produced after the finally
				// block completes.
				String out =((YCSPLDUploadUserExit)actualInstance).PLDUpload(  yFSContext,       uploadInXml );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(out));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			// The end time is taken before any cleanup, so releasing the lock and restoring state
			// do not inflate the recorded duration.
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Returns the exit's string output for a manifest close request. closeManifestContinue uses
     * the same interface and exit name, so both feed one statistics context and one timer name.
     */
    public String closeManifest (	YFSContext yFSContext, String  closeManifestInputXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCScloseManifestUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  closeManifestInputXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// Only the string result of the close is returned; the boolean decision comes from
				// the separate closeManifestContinue call, which this method does not make.
				String out =((YCScloseManifestUserExit)actualInstance).closeManifest(  yFSContext,       closeManifestInputXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(out));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			// For a close that starts at 5000 and returns at 5040, this reads 5040 and the
			// statistic below receives 40.
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Returns the exit's boolean for the same kind of input that closeManifest receives; the
     * parameter name matches. Apart from the boolean logging, the wrapping is identical.
     */
    public boolean closeManifestContinue (	YFSContext yFSContext, String  closeManifestInputXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCScloseManifestUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  closeManifestInputXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// The boolean goes back to the caller unchanged; this layer never substitutes a
				// default, even when verbose logging or statistics steps run around it.
				boolean out =((YCScloseManifestUserExit)actualInstance).closeManifestContinue(  yFSContext,       closeManifestInputXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(String.valueOf(out)));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Boolean query to YCSdeleteCartonUserExit. It shares its exit name with DeleteCarton,
     * declared right after it, so both are timed and counted together.
     */
    public boolean DeleteCartonContinue (	YFSContext yFSContext, String  deleteCartonInXml ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSdeleteCartonUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  deleteCartonInXml}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// Wrong-type wrapped objects fail here, inside the inner try, after the input has
				// already been logged and the rollback-safe flag possibly cleared.
				boolean out =((YCSdeleteCartonUserExit)actualInstance).DeleteCartonContinue(  yFSContext,       deleteCartonInXml );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(String.valueOf(out)));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Returns the string the delete-carton exit produces for the input XML. The input is logged
     * before the call, so with verbose logging on, a failing exit still leaves its input in the
     * log.
     */
    public String DeleteCarton (	YFSContext yFSContext, String  deleteCartonXml ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSdeleteCartonUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  deleteCartonXml}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// Unlike DeleteCartonContinue, the result here is a String and is logged without
				// conversion.
				String out =((YCSdeleteCartonUserExit)actualInstance).DeleteCarton(  yFSContext,       deleteCartonXml );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(out));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Forwards a code data request to YCSgetCodeDataUserExit and returns its string answer
     * unchanged.
     */
    public String getCodeData (	YFSContext yFSContext, String  getCodeDataInXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSgetCodeDataUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  getCodeDataInXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// The input string passes unchanged; any interpretation of its contents belongs to
				// the exit.
				String out =((YCSgetCodeDataUserExit)actualInstance).getCodeData(  yFSContext,       getCodeDataInXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(out));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			// A call made while the current log group is AGENTS is counted under the AGENT type;
			// the same exit called under any other group is counted under API in a different
			// context.
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * getServices, getSpecialServiceGroup, getSpecialServices, getTimeinTransit and
     * getReturnShippingLabel all take a parameter named getAPIInputXML. They delegate to different
     * interfaces, so each keeps its own exit name and statistics despite the shared parameter
     * name.
     */
    public String getServices (	YFSContext yFSContext, String  getAPIInputXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSgetServicesUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  getAPIInputXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// The result is returned as the exit gives it; nothing here merges or filters the
				// service list text.
				String out =((YCSgetServicesUserExit)actualInstance).getServices(  yFSContext,       getAPIInputXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(out));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Forwards to YCSgetSpecialServiceGroupUserExit. Its key differs from getSpecialServices by
     * the word Group, so the two are counted apart.
     */
    public String getSpecialServiceGroup (	YFSContext yFSContext, String  getAPIInputXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSgetSpecialServiceGroupUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  getAPIInputXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// Both logging calls sit inside the inner try, so a RuntimeException thrown while
				// formatting the log text is handled like a failure of the exit.
				String out =((YCSgetSpecialServiceGroupUserExit)actualInstance).getSpecialServiceGroup(  yFSContext,       getAPIInputXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(out));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Forwards to YCSgetSpecialServicesUserExit and returns its string result. It follows the same
     * sequence as getSpecialServiceGroup under its own key.
     */
    public String getSpecialServices (	YFSContext yFSContext, String  getAPIInputXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSgetSpecialServicesUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  getAPIInputXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// The context is passed as the first argument so the exit works against the same
				// context whose state was saved and whose rollback-safe flag may have been cleared
				// above.
				String out =((YCSgetSpecialServicesUserExit)actualInstance).getSpecialServices(  yFSContext,       getAPIInputXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(out));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Forwards a time-in-transit request to YCSgetTimeinTransitUserExit and returns the string the
     * exit produces.
     */
    public String getTimeinTransit (	YFSContext yFSContext, String  getAPIInputXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSgetTimeinTransitUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  getAPIInputXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// When verbose logging is off, this call is the only step between the flag check
				// and the return that touches the arguments.
				String out =((YCSgetTimeinTransitUserExit)actualInstance).getTimeinTransit(  yFSContext,       getAPIInputXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(out));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			// Looked up after the lock is released and before the state is restored; the lookup
			// depends only on the exit name and the type chosen on the line above.
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Returns the exit's string output for a manifest open request. openManifestContinue shares
     * this interface and its statistics key.
     */
    public String openManifest (	YFSContext yFSContext, String  openManifestInputXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSopenManifestUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  openManifestInputXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// A YFSUserExitException thrown here goes to the first catch block; any other
				// checked exception type would have to be declared by the interface method, and
				// the interface is not shown.
				String out =((YCSopenManifestUserExit)actualInstance).openManifest(  yFSContext,       openManifestInputXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(out));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Returns the exit's boolean for an open manifest input. It pairs with openManifest as
     * closeManifestContinue pairs with closeManifest.
     */
    public boolean openManifestContinue (	YFSContext yFSContext, String  openManifestInputXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSopenManifestUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  openManifestInputXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// The boolean is held in a local so it can be logged and then returned; no other
				// step reads it.
				boolean out =((YCSopenManifestUserExit)actualInstance).openManifestContinue(  yFSContext,       openManifestInputXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(String.valueOf(out)));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Forwards a carrier label reprint request and returns the string the exit produces, under the
     * YCSreprintCarrierLabelUserExit key.
     */
    public String reprintCarrierLabel (	YFSContext yFSContext, String  reprintCarrierLabelAPIInputXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSreprintCarrierLabelUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  reprintCarrierLabelAPIInputXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// The input string goes through unchanged; no part of it is read or logged here
				// other than through the verbose input log above.
				String out =((YCSreprintCarrierLabelUserExit)actualInstance).reprintCarrierLabel(  yFSContext,       reprintCarrierLabelAPIInputXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(out));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			// The literal comparison is exact and case-sensitive, so a group named agents in lower
			// case is counted as API.
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * One of three methods forwarding to YCSreturnShippingLabelUserExit, together with
     * returnShippingLabelContinue and returnShippingLabelOutXML. All three are counted under that
     * single key.
     */
    public String getReturnShippingLabel (	YFSContext yFSContext, String  getAPIInputXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSreturnShippingLabelUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  getAPIInputXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// The method name here differs from the interface name; the cast decides which
				// exit receives the call, whatever the method is called.
				String out =((YCSreturnShippingLabelUserExit)actualInstance).getReturnShippingLabel(  yFSContext,       getAPIInputXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(out));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Returns the return-shipping-label exit's boolean for the input XML, wrapped exactly like the
     * other boolean methods of this class.
     */
    public boolean returnShippingLabelContinue (	YFSContext yFSContext, String  returnShippingLabelInputXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSreturnShippingLabelUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  returnShippingLabelInputXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// The result is neither cached nor combined with the output of the sibling
				// methods; each call reaches the exit afresh.
				boolean out =((YCSreturnShippingLabelUserExit)actualInstance).returnShippingLabelContinue(  yFSContext,       returnShippingLabelInputXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(String.valueOf(out)));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Returns the string output of the return-shipping-label exit for the same kind of input that
     * returnShippingLabelContinue takes.
     */
    public String returnShippingLabelOutXML (	YFSContext yFSContext, String  returnShippingLabelInputXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSreturnShippingLabelUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  returnShippingLabelInputXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// A RuntimeException from here is converted only when handleException is set at
				// the moment it is caught.
				String out =((YCSreturnShippingLabelUserExit)actualInstance).returnShippingLabelOutXML(  yFSContext,       returnShippingLabelInputXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(out));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			// The recorded value is the wall-clock difference in milliseconds taken from
			// System.currentTimeMillis, not CPU time spent in the exit.
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * One of three methods forwarding to YCSshipCartonUserExit, with shipCartonContinue and
     * shipCarton. Their durations all accumulate in one Invocations statistic per type.
     */
    public String shipCartonOutXML (	YFSContext yFSContext, String  shipCartonInputXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSshipCartonUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  shipCartonInputXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// The output string is returned and logged as produced by the exit.
				String out =((YCSshipCartonUserExit)actualInstance).shipCartonOutXML(  yFSContext,       shipCartonInputXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(out));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Returns the ship-carton exit's boolean for the input XML. The parameter name is the same as
     * in the two sibling methods.
     */
    public boolean shipCartonContinue (	YFSContext yFSContext, String  shipCartonInputXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSshipCartonUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  shipCartonInputXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// An exception thrown by this boolean call takes the same handleException path as
				// one from the string methods.
				boolean out =((YCSshipCartonUserExit)actualInstance).shipCartonContinue(  yFSContext,       shipCartonInputXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(String.valueOf(out)));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}

    /**
     * Returns the string the ship-carton exit produces for the input XML. This method closes with
     * four-space indentation instead of a tab, which does not change its behaviour.
     */
    public String shipCarton (	YFSContext yFSContext, String  shipCartonInputXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSshipCartonUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  shipCartonInputXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// Invoked only after the invocation check has passed without throwing.
				String out =((YCSshipCartonUserExit)actualInstance).shipCarton(  yFSContext,       shipCartonInputXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(out));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			// Every cleanup step below runs inside this one finally block, so a throw from an
			// earlier step skips the later ones, including the statistic update.
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
    }

    /**
     * Forwards a shipment validation request to YCSvalidateShipmentUserExit and returns its string
     * result, with the same steps as every other method here.
     */
    public String validateShipment (	YFSContext yFSContext, String  validateShipmentInputXML ) throws YFSUserExitException {
		String userExitName="com.pelmevel.ycs.japi.ue.YCSvalidateShipmentUserExit";
		String ueName="UE:"+userExitName;
		Object state= preserveStatePreUE(yFSContext, userExitName);
		long startTime = System.currentTimeMillis();
		try {
			try {
				handleLimitedInvocation(yFSContext, userExitName);
                YFCLogRegistry.add("UE", userExitName);
				cat.beginTimer(userExitName);
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose(getString(ueName,new String[]{"com.pelmevel.shared.ycp.YFSContext","java.lang.String"},new Object[]{ yFSContext,  validateShipmentInputXML}));
                if(!YFCDeadLockConfig.isRetryCustomCodeEnabled())
                    yFSContext.setRollbackSafe(false);
				// The exit's answer is returned without interpretation, so any validation outcome
				// it encodes in the string is left to the caller.
				String out =((YCSvalidateShipmentUserExit)actualInstance).validateShipment(  yFSContext,       validateShipmentInputXML );
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Output from UserExit "+userExitName +" is :"+getString(out));
				return out;
			}
			catch( YFSUserExitException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
			catch(RuntimeException e){
				if(handleException)
					throw getUserExitException(e);
				throw e;
			}
		}
		finally {
			long endTime = System.currentTimeMillis();
			releaseLock(yFSContext);
			// For a validation run inside an agent, whose group is AGENTS, the type is AGENT; for
			// the same call under any other group it is API.
			String statType="AGENTS".equals(YFCLogRegistry.getCurrentGroup())?"AGENT":"API";
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);
			restoreStatePostUE(yFSContext,state);
			cat.endTimer(userExitName);
			YFCLogRegistry.remove("UE", userExitName);
			// Records this call's duration, including time spent in the invocation check and
			// logging, under the type-specific context fetched above.
			oCtx.addToStatistic("Invocations", endTime- startTime);
			oCtx.notifyCollector();
		}
	}
}
