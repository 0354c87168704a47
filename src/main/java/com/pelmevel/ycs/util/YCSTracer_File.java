/*
 * Writes tab-separated trace records through two YCSFileLogger instances held by a shared
 * singleton. The trace overloads without a trailing boolean write a header "Context:<context>
 * @<method>" to trcLogger, then their values, with one tab between fields and a newline at the
 * end. Overloads taking only Objects pack their arguments into an array and delegate to the array
 * form, while the primitive overloads print each value directly. The overloads ending in a boolean
 * write to xmlLogger instead, with a single leading space in place of the header. Object values
 * pass through getString, which turns null into "null" and flattens line breaks.
 */
package com.pelmevel.ycs.util;

import com.pelmevel.shared.ycp.YFSContext;


public class YCSTracer_File
{

  // Singleton pattern
  static YCSTracer_File oTracer = new YCSTracer_File();  
  /**
   * oTracer is built when the class loads and is shared by every caller of getInstance; the public
   * constructor still allows separate instances, each creating its own pair of loggers.
   */
  public  static YCSTracer_File getInstance() {return oTracer;}

  /**
   * Receives every record from the trace overloads that have no trailing boolean.
   */
  YCSFileLogger trcLogger;
  /**
   * Receives records from the boolean-flagged array overload and its two-object wrapper.
   */
  YCSFileLogger xmlLogger;

  // Default constructor
	public YCSTracer_File()
    {
      // Both loggers get the same "YCS_" prefix and differ only in the boolean argument given to
      // YCSFileLogger.
      trcLogger = new YCSFileLogger ("YCS_", true);
      xmlLogger = new YCSFileLogger ("YCS_", false);
	}

	public void trace(String sContext, String sClassNMethod, int pi1)
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		trcLogger.print(String.valueOf(pi1) + '\n');
	}

	/**
	 * Two ints are split by a tab, so (3, 4) ends the record with "3\t4\n".
	 */
	public void trace(String sContext, String sClassNMethod, int pi1, int pi2)
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		trcLogger.print(String.valueOf(pi1) + '\t');
		trcLogger.print(String.valueOf(pi2) + '\n');
	}

	public void trace(String sContext, String sClassNMethod, int pi1, int pi2, int pi3)
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		trcLogger.print(String.valueOf(pi1) + '\t');
		trcLogger.print(String.valueOf(pi2) + '\t');
		trcLogger.print(String.valueOf(pi3) + '\n');
	}

	/**
	 * The leading Object goes through getString, so a YFSContext prints as its context id,
	 * followed by a tab and the int.
	 */
	public void trace(String sContext, String sClassNMethod, Object pi, int pi1)
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		trcLogger.print(getString(pi) + '\t');
		trcLogger.print(String.valueOf(pi1) + '\n');
	}

	public void trace(String sContext, String sClassNMethod, Object pi, int pi1, int pi2)
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		trcLogger.print(getString(pi) + '\t');
		trcLogger.print(String.valueOf(pi1) + '\t');
		trcLogger.print(String.valueOf(pi2) + '\n');
	}

	public void trace(String sContext, String sClassNMethod, Object pi, int pi1, int pi2, int pi3)
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		trcLogger.print(getString(pi) + '\t');
		trcLogger.print(String.valueOf(pi1) + '\t');
		trcLogger.print(String.valueOf(pi2) + '\t');
		trcLogger.print(String.valueOf(pi3) + '\n');
	}


	/**
	 * Doubles use Java's default text form, so 2 prints as "2.0".
	 */
	public void trace(String sContext, String sClassNMethod, double pi1)
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		trcLogger.print(String.valueOf(pi1) + '\n');
	}

	public void trace(String sContext, String sClassNMethod, double pi1, double pi2)
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		trcLogger.print(String.valueOf(pi1) + '\t');
		trcLogger.print(String.valueOf(pi2) + '\n');
	}

	public void trace(String sContext, String sClassNMethod, double pi1, double pi2, double pi3)
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		trcLogger.print(String.valueOf(pi1) + '\t');
		trcLogger.print(String.valueOf(pi2) + '\t');
		trcLogger.print(String.valueOf(pi3) + '\n');
	}

	public void trace(String sContext, String sClassNMethod, Object pi, double pi1)
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		trcLogger.print(getString(pi) + '\t');
		trcLogger.print(String.valueOf(pi1) + '\n');
	}

	public void trace(String sContext, String sClassNMethod, Object pi, double pi1, double pi2)
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		trcLogger.print(getString(pi) + '\t');
		trcLogger.print(String.valueOf(pi1) + '\t');
		trcLogger.print(String.valueOf(pi2) + '\n');
	}

	public void trace(String sContext, String sClassNMethod, Object pi, double pi1, double pi2, double pi3)
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		trcLogger.print(getString(pi) + '\t');
		trcLogger.print(String.valueOf(pi1) + '\t');
		trcLogger.print(String.valueOf(pi2) + '\t');
		trcLogger.print(String.valueOf(pi3) + '\n');
	}

	/**
	 * A char is written as the character itself, not as its numeric code.
	 */
	public void trace(String sContext, String sClassNMethod, char pi1)
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		trcLogger.print(String.valueOf(pi1) + '\n');
	}

	public void trace(String sContext, String sClassNMethod, char pi1, char pi2)
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		trcLogger.print(String.valueOf(pi1) + '\t');
		trcLogger.print(String.valueOf(pi2) + '\n');
	}

	public void trace(String sContext, String sClassNMethod, char pi1, char pi2, char pi3)
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		trcLogger.print(String.valueOf(pi1) + '\t');
		trcLogger.print(String.valueOf(pi2) + '\t');
		trcLogger.print(String.valueOf(pi3) + '\n');
	}

	public void trace(String sContext, String sClassNMethod, Object pi, char pi1)
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		trcLogger.print(getString(pi) + '\t');
		trcLogger.print(String.valueOf(pi1) + '\n');
	}

	public void trace(String sContext, String sClassNMethod, Object pi, char pi1, char pi2)
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		trcLogger.print(getString(pi) + '\t');
		trcLogger.print(String.valueOf(pi1) + '\t');
		trcLogger.print(String.valueOf(pi2) + '\n');
	}

	public void trace(String sContext, String sClassNMethod, Object pi, char pi1, char pi2, char pi3)
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		trcLogger.print(getString(pi) + '\t');
		trcLogger.print(String.valueOf(pi1) + '\t');
		trcLogger.print(String.valueOf(pi2) + '\t');
		trcLogger.print(String.valueOf(pi3) + '\n');
	}

	///////////////////////////////////////Tracing of the Msgs Below /////////////////////////////

	//Same as tracing with objects
	public void trace(String sContext, String sClassNMethod, Object pi1)
	{
		// An argument whose declared type is Object[] goes straight to the array overload, because
		// Java picks that more specific signature; only a non-array declared type comes here and
		// is wrapped as a one-element array.
		trace(sContext, sClassNMethod, new Object[] { pi1 });
	}

	/**
	 * A call with an Object and an int, double or char picks the mixed overloads above instead,
	 * because those signatures need no boxing.
	 */
	public void trace(String sContext, String sClassNMethod, Object pi1, Object pi2)
	{
		trace(sContext, sClassNMethod, new Object[] { pi1, pi2 });
	}

	public void trace(String sContext, String sClassNMethod, Object pi1, Object pi2, Object pi3)
	{
		trace(sContext, sClassNMethod, new Object[] { pi1, pi2, pi3 });
	}

	public void trace(
		String sContext, String sClassNMethod, Object pi1, Object pi2, Object pi3, Object pi4)
	{
		trace(sContext, sClassNMethod, new Object[] { pi1, pi2, pi3, pi4 });
	}

	public void trace(
		String sContext,
		String sClassNMethod,
		Object pi1,
		Object pi2,
		Object pi3,
		Object pi4,
		Object pi5)
	{
		trace(sContext, sClassNMethod, new Object[] { pi1, pi2, pi3, pi4, pi5 });
	}

	public void trace(
		String sContext,
		String sClassNMethod,
		Object pi1,
		Object pi2,
		Object pi3,
		Object pi4,
		Object pi5,
		Object pi6)
	{
		trace(sContext, sClassNMethod, new Object[] { pi1, pi2, pi3, pi4, pi5, pi6 });
	}

	public void trace(
		String sContext,
		String sClassNMethod,
		Object pi1,
		Object pi2,
		Object pi3,
		Object pi4,
		Object pi5,
		Object pi6,
		Object pi7)
	{
		trace(sContext, sClassNMethod, new Object[] { pi1, pi2, pi3, pi4, pi5, pi6, pi7 });
	}

	public void trace(
		String sContext,
		String sClassNMethod,
		Object pi1,
		Object pi2,
		Object pi3,
		Object pi4,
		Object pi5,
		Object pi6,
		Object pi7,
		Object pi8)
	{
		trace(sContext, sClassNMethod, new Object[] { pi1, pi2, pi3, pi4, pi5, pi6, pi7, pi8 });
	}

	public void trace(
		String sContext,
		String sClassNMethod,
		Object pi1,
		Object pi2,
		Object pi3,
		Object pi4,
		Object pi5,
		Object pi6,
		Object pi7,
		Object pi8,
		Object pi9)
	{
		trace(
			sContext,
			sClassNMethod,
			new Object[] { pi1, pi2, pi3, pi4, pi5, pi6, pi7, pi8, pi9 });
	}

	public void trace(
		String sContext,
		String sClassNMethod,
		Object pi1,
		Object pi2,
		Object pi3,
		Object pi4,
		Object pi5,
		Object pi6,
		Object pi7,
		Object pi8,
		Object pi9,
		Object pi10)
	{
		trace(
			sContext,
			sClassNMethod,
			new Object[] { pi1, pi2, pi3, pi4, pi5, pi6, pi7, pi8, pi9, pi10 });
	}

	public void trace(
		String sContext,
		String sClassNMethod,
		Object pi1,
		Object pi2,
		Object pi3,
		Object pi4,
		Object pi5,
		Object pi6,
		Object pi7,
		Object pi8,
		Object pi9,
		Object pi10,
		Object pi11)
	{
		trace(
			sContext,
			sClassNMethod,
			new Object[] { pi1, pi2, pi3, pi4, pi5, pi6, pi7, pi8, pi9, pi10, pi11 });
	}

	public void trace(
		String sContext,
		String sClassNMethod,
		Object pi1,
		Object pi2,
		Object pi3,
		Object pi4,
		Object pi5,
		Object pi6,
		Object pi7,
		Object pi8,
		Object pi9,
		Object pi10,
		Object pi11,
		Object pi12)
	{
		trace(
			sContext,
			sClassNMethod,
			new Object[] {
				pi1,
				pi2,
				pi3,
				pi4,
				pi5,
				pi6,
				pi7,
				pi8,
				pi9,
				pi10,
				pi11,
				pi12 });
	}
	/**
	 * The int i1 is autoboxed to Integer and placed fifth in the array, so it prints between pi4
	 * and pi5 like any other value.
	 */
	public void trace(
		String sContext,
		String sClassNMethod,
		Object pi1,
		Object pi2,
		Object pi3,
		Object pi4,
		int i1,
		Object pi5,
		Object pi6,
		Object pi7)
	{
		trace(
			sContext,
			sClassNMethod,
			new Object[] { pi1, pi2, pi3, pi4, i1, pi5, pi6, pi7 });
	}

	public void trace(
		String sContext,
		String sClassNMethod,
		Object pi1,
		Object pi2,
		Object pi3,
		Object pi4,
		Object pi5,
		Object pi6,
		Object pi7,
		Object pi8,
		Object pi9,
		Object pi10,
		Object pi11,
		Object pi12,
		Object pi13,
		Object pi14)
	{
		trace(
			sContext,
			sClassNMethod,
			new Object[] {
				pi1,
				pi2,
				pi3,
				pi4,
				pi5,
				pi6,
				pi7,
				pi8,
				pi9,
				pi10,
				pi11,
				pi12,
				pi13,
				pi14 });
	}

	public void trace(
		String sContext,
		String sClassNMethod,
		Object pi1,
		Object pi2,
		Object pi3,
		Object pi4,
		Object pi5,
		Object pi6,
		Object pi7,
		Object pi8,
		Object pi9,
		Object pi10,
		Object pi11,
		Object pi12,
		Object pi13,
		Object pi14,
		Object pi15)
	{
		trace(
			sContext,
			sClassNMethod,
			new Object[] {
				pi1,
				pi2,
				pi3,
				pi4,
				pi5,
				pi6,
				pi7,
				pi8,
				pi9,
				pi10,
				pi11,
				pi12,
				pi13,
				pi14,
				pi15 });
	}

	/**
	 * Writes every element but the last followed by a tab, then the last followed by a newline;
	 * {"a", null, 7} gives "a\tnull\t7\n" after the header.
	 */
	public void trace(String sContext, String sClassNMethod, Object pi[])
	{
		trcLogger.print("Context:" + sContext + " @" + sClassNMethod + '\t');
		// A null array ends the record after the header, with no values and no newline.
		if (pi == null)
			return;
		// The array needs at least one element, because pi[iNum - 1] is read without a length
		// check.
		int iNum = pi.length;
		for (int i = 0; i < iNum - 1; i++)
		{
			trcLogger.print(getString(pi[i]) + '\t');
		} // for
		trcLogger.print(getString(pi[iNum - 1]) + '\n');
	} // trace

	///////////////////////////////////////Tracing of the Msgs Above /////////////////////////////

	////////////////////////////////////Tracing to the xml msgs below/////////////////////////////


	public void trace(String sContext, String sClassNMethod, Object pi[], boolean bForXML)
	{
		xmlLogger.print(" ");
		// A null array leaves only the single space on xmlLogger.
		if (pi == null)
			return;
		int iNum = pi.length;
		for (int i = 0; i < iNum - 1; i++)
    {
			xmlLogger.print(getString(pi[i]) + '\t');
    } // for
		xmlLogger.print(getString(pi[iNum - 1]) + '\n');
	} // trace

  /**
   * Traces two objects to the xml log.
   * @param sContext
   * @param sClassNMethod
   * @param pi1
   * @param pi2
   * @param bTraceSwitch passed on as the xml flag
   */
	public void trace(String sContext, String sClassNMethod, Object pi1, Object pi2, boolean bTraceSwitch)
	{
		trace(sContext, sClassNMethod, new Object[] { pi1, pi2 } , bTraceSwitch);
	}


////////////////////////////////////Tracing to the xml msgs  Above/////////////////////////////


  /**
   * Returns a string for a passed context object.
   * @param out The object for which the string is to be derived.
   * @return The derived String.
   */
	private String getString(Object out)
	{
    String retval;

    try
    {
      // null maps to the literal text "null", the same text the catch below produces.
      if (out == null)
        retval = "null";
      else
      {
        // Strings and other objects both use toString; only YFSContext is handled differently,
        // printing its context id.
        if (out instanceof String)
          retval = out.toString();
        else if(out instanceof YFSContext)
          retval = ((YFSContext)out).getContextId();
        else
          retval = out.toString();
      }

      // CR and LF become spaces so one value cannot split a record across lines; "a\r\nb" becomes
      // "a  b". Tabs are left in place.
      retval	= retval.replace('\r', ' ');
      retval	= retval.replace('\n', ' ');

    }
    catch (Exception e)
    {
      // Any exception yields "null". This includes a throwing toString and the
      // NullPointerException from replace when getContextId is null.
      retval = "null";
    }

    return retval;
	}

}
