/*
 * Times named steps per thread and logs them to the YFSTIMER category, but only for ids switched
 * on with enableTimer. The static idMap of enabled ids, the timerEnabled flag and a ThreadLocal of
 * YCSThreadTimer objects are shared by all callers. The needed order is enableTimer, then init on
 * the working thread, then start and end for each named step; if an earlier step is missing, later
 * calls do nothing.
 */
package com.pelmevel.ycs.util;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.HashMap;
import java.util.Map;

public abstract class YCSTimer
{
	static ThreadLocal thl = null;

	private static YFCLogCategory cat = YFCLogCategory.instance("YFSTIMER");

	static  Map idMap = new HashMap();

	static  boolean timerEnabled = false;

	public YCSTimer()
	{
	}

	public static void clearAllTimers() throws Exception
	{
		timerEnabled = false;
		idMap.clear();
		thl = null;
	}

	public static void enableTimer(String id) throws Exception
	{
		if(!YFCObject.isVoid(id)){
			// Each call installs a fresh ThreadLocal, so init has to run after the last
			// enableTimer for a thread's timer to be found.
			thl = new ThreadLocal();
			idMap.put(id, "Y");
			timerEnabled = true;
		}
	}

	public static void disableTimer(String id) throws Exception
	{
		if(!YFCObject.isVoid(id)){
			idMap.remove(id);
			// Removing the last enabled id switches all timing off and drops the ThreadLocal.
			if(idMap.size() == 0)
			{
				clearAllTimers();
			}
		}
	}

	public static boolean isTimerEnabled(String id) throws Exception
	{
		// Only the stored marker "Y" counts; an id that was never enabled gives null and so false.
		if("Y".equals((String) idMap.get(id)))
			return true;
		else
			return false;
	}

	public static void init(String id)
	{
		// init, start and end print any failure to standard error and never throw it to the
		// caller.
		try 
		{
			if(timerEnabled && !YFCObject.isVoid(id) && isTimerEnabled(id)){
				thl.set(new YCSThreadTimer());
			}
		}
		catch(Exception ex)
		{
			System.err.println("YCSTimer.init had exception when initializing timer " + id);
			ex.printStackTrace();
		}
	}

	/*
	 * Starts the named timer on the current thread's timer, if one was
	 * initialized, and logs the start time.
	 */
	public static void start(String tmrName)
	{
		try 
		{
			if(!timerEnabled)
				return;
			if(YFCObject.isVoid(tmrName)){
				return;
			}
				YCSThreadTimer tmr = (YCSThreadTimer) thl.get();
				if(tmr != null)
				{
					String st = tmr.start(tmrName);
					cat.info(tmr.id + " \t " + tmrName + " \t started at  \t " + st + '\n');
				}
		}
		catch(Exception ex)
		{
			System.err.println("YCSTimer.start had exception when starting timer " + tmrName);
			ex.printStackTrace();
		}
	}

	public static void end(String tmrName,String msg)
	{
		try 
		{
			if(timerEnabled && !YFCObject.isVoid(tmrName))
			{
				YCSThreadTimer tmr = (YCSThreadTimer) thl.get();
				if(tmr != null)
				{
					// A result of -1 from the thread timer skips the log line; CR and LF in msg
					// become spaces so the entry stays on one line.
					long et = tmr.end(tmrName);
					if(et != -1L)
					{
						String msgnew = msg;
						if (msgnew != null)
						{
							msgnew = msgnew.replace('\r', ' ');
							msgnew = msgnew.replace('\n', ' ');
						}
						cat.info(tmr.id + " \t " + tmrName + " \t completed in \t  \t " + et + "  \t  " + msgnew + '\n');
					}
				}
			}
		}
		catch(Exception ex)
		{
			System.err.println("YCSTimer.end had exception when ending timer " + tmrName + " with message " + msg);
			ex.printStackTrace();
		}
	}


}
