package com.pelmevel.ycs.util;

import com.pelmevel.shared.ycs.YCSDefines;

import java.math.BigDecimal;

/*
 * Holds the input file buffer
 */

public class YCSFileBuf extends YCSUtils implements YCSDefines {
	
	private StringBuffer inputFileBuffer = new StringBuffer();
	/**
	 * These are public and mutable, and roundOff reads ROUNDING on every call.
	 */
	public static int SCALE = 3;
    public static int ROUNDING = BigDecimal.ROUND_HALF_UP;
    
	public YCSFileBuf() {
		super();
	}

	/**
		@param 1. Information Type(YCS_STRING/YCS_NUMERIC/YCS_DATE)
		@param 2. Field is optional 
		@param 3. Field Size 
		@param 4. Field Value
		@return
	\*----------------------------------------------------------------------*/
	public void appendInputFileBuffer( String dataType, boolean optional, int fieldSize, String fieldValue, String[] otherFormatInfo) {		
		// Builds a fixed-width field. A longer value is cut to fieldSize, and a null value leaves
		// the whole field as fill.
		int fillArrayLength = fieldSize;	
		if(fieldValue != null) {
			if(fieldValue.length() > fieldSize)
				fieldValue = fieldValue.substring(0, fieldSize);
			fillArrayLength = fieldSize - fieldValue.length();
		}		
		char[] fillArray = new char[fillArrayLength];
		StringBuffer workBuffer = new StringBuffer();		  		
		// Strings are left-aligned and padded with spaces: "AB" in size 5 gives "AB   ".
		if(dataType.equals("YCS_STRING")) {
			for(int i=0; i < fillArrayLength; i++) {
				fillArray[i] = ' ';
			}
			if (fieldValue != null)
				workBuffer.append(fieldValue);	
			workBuffer.append(fillArray);
		} 
		// Numbers are right-aligned with zeros: "42" in size 5 gives "00042". An optional blank
		// value gives all spaces instead.
		if(dataType.equals("YCS_NUMERIC")) {
			for(int i=0; i < fillArrayLength; i++) {
				fillArray[i] = '0';
			}
			if (optional && (fieldValue == null || fieldValue.trim().equals(""))) { 
				for(int i=0; i < fillArrayLength; i++) {
					fillArray[i] = ' ';
				}			
			}			
			workBuffer.append(fillArray);
			if(fieldValue != null)	 workBuffer.append(fieldValue);
		}
		// A null date appends nothing. Any dataType other than the three handled here also appends
		// nothing.
		if(dataType.equals("YCS_DATE")) {
			// a default date of 20000101 is written as blanks
			// Date format is yyyyMMdd
			if("20000101".equals(fieldValue)) {
				char[] fillNullDateArray = new char[fieldSize];
				for (int i=0; i < fieldSize; i++) {
					fillNullDateArray[i] = ' ';
				}
				workBuffer.append(fillNullDateArray);	
			}
			else if(fieldValue != null) {
				for(int i=0; i < fillArrayLength; i++) {
					fillArray[i] = ' ';
				}
				workBuffer.append(fieldValue);	
				workBuffer.append(fillArray);	
			}		
		}
		
		inputFileBuffer.append(workBuffer.toString());
	}
	
	/**
		@param 1. Information Type(YCS_STRING/YCS_NUMERIC/YCS_DATE/YCS_REAL)
		@param 2. Field is optional 
		@param 3. Field Size 
		@param 4. Field Value
		@param 5. specified decimals
		@return
	\*----------------------------------------------------------------------*/
	public void appendInputFileBuffer( String dataType, boolean optional, int fieldSize, double dfieldValue, int decimalDigits, String[] otherFormatInfo) {
		double dRealNum = dfieldValue;
		int fillArrayLength = 0;

		// Scales by 10 per decimal, truncates to int and rounds half up on the first dropped digit:
		// 12.25 with 1 decimal gives 123, written in size 6 as "+00123".
		for(int i=0; i < decimalDigits; i++) {
			dRealNum = dRealNum * 10;
		}
		
		int iRealNum = new Double(dRealNum).intValue();
		if((new Double(dRealNum * 10).intValue()%10)>=5) ++iRealNum; 		
				
		String sRealNum = new Integer(iRealNum).toString();
		
		fillArrayLength = fieldSize - sRealNum.length();
		
		// The field must be longer than the digits, since position 0 always takes '+'. A
		// zero-length fill array makes this write throw.
		char[] fillArray = new char[fillArrayLength];
		fillArray[0]='+';
		for(int i=1; i < fillArrayLength; i++) {
			fillArray[i] = '0';
		}
	
		StringBuffer workBuffer = new StringBuffer();		  		
		workBuffer.append(fillArray);
		workBuffer.append(sRealNum);		
		inputFileBuffer.append(workBuffer.toString());
	}	
	/**
		@param 1. Information Type(YCS_STRING/YCS_NUMERIC/YCS_DATE)
		@param 2. Field is optional 
		@param 3. Field Size 
		@param 4. Field Value
		@return
	\*----------------------------------------------------------------------*/
	public void appendInputFileBuffer( String dataType, boolean optional, int fieldSize, double dfieldValue, String[] otherFormatInfo) {
		double dRealNum = 0;
		int fillArrayLength = 0;

		// Zero writes only fill, so size 5 gives "+0000". Otherwise the digits, and the fill that
		// makes up the size, come from the integer part at one decimal: 12.7 in size 6 gives "+00120".
		if (dfieldValue != 0.0)
			fillArrayLength = fieldSize - stripDecimal( String.valueOf(roundOff(new Double(dfieldValue).intValue(), 1)) ).length();
		else
			fillArrayLength = fieldSize;
		
		char[] fillArray = new char[fillArrayLength];
		StringBuffer workBuffer = new StringBuffer();
		fillArray[0]='+';
		for(int i=1; i < fillArrayLength; i++) {
			fillArray[i] = '0';
		}
		workBuffer.append(fillArray);
		if (dfieldValue != 0) {
			dRealNum = new Double(dfieldValue).intValue();
			workBuffer.append( stripDecimal( String.valueOf(roundOff(dRealNum,1)) ) );
		}
		inputFileBuffer.append(workBuffer.toString());
	}
	
	/*
	 * @param 1. double value
	 * @param 2. No. of Decimals to round off to
	 * @return
    */
	public BigDecimal roundOff (double dValue, int precision)
    {
        // Starts from Double.toString so the binary expansion is not rounded. The 8-place step
        // comes first: 0.1499999999 becomes 0.15000000, then 0.2 at precision 1.
        BigDecimal bdValue = new BigDecimal(new Double(dValue).toString());
        bdValue = bdValue.setScale(8, ROUNDING); 
        bdValue = bdValue.setScale(precision, ROUNDING); 
        return bdValue;
    }
	
	/*
	 * @param none 
	 * @return StringBuffer
    */	
	public StringBuffer getInputFileBuffer() {
		// Returns the buffer itself, so changes made by the caller alter this object's contents.
		return inputFileBuffer;
	}

	public String getInputFileStream()  {
		return inputFileBuffer.toString();
	}
    
    /*
	 * @param 1. number as string 
	 * @return striped number
    */
    public String stripDecimal(String sInputString)
    {
    	// Keeps ASCII digits only, so sign and point are dropped: "-12.50" gives "1250".
    	String good = "0123456789";
    	String result = new String();
    	for( int i=0; i<sInputString.length(); i++ ) {
    		if( good.indexOf(sInputString.charAt(i)) >= 0 ) result += sInputString.charAt(i);
    	}// for end
    	return result;
    }
    
    
    
    /**
 		@param 1.sDataType(YCS_STRING/YCS_NUMERIC) 
 		@param 2.sFieldID
	    @param 3.sFieldValue
 		@return
	\*----------------------------------------------------------------------*/
    public void appendFedExFileBuffer(String sDataType, String sFieldID, String sFieldValue) 	{
    	// Writes id,"value" with no separator between successive fields. A null value or another
    	// type appends nothing.
    	StringBuffer workBuffer = new StringBuffer();
    	
    	if((sDataType.equals("YCS_STRING") || sDataType.equals("YCS_NUMERIC")) && ( sFieldValue != null) ) {
    		workBuffer.append(sFieldID+",\""+sFieldValue+"\"");
    	}	
    	inputFileBuffer.append(workBuffer.toString());
    }
    
    /**
		@param 1.sDataType(YCS_REAL) 
		@param 2.sFieldID
	    @param 3.dFieldValue
		@param 4.iDecimalValue
		@return
    \*----------------------------------------------------------------------*/
	public void appendFedExFileBuffer(String sDataType, String sFieldID, double dFieldValue, int iDecimalValue) 	{
	    StringBuffer workBuffer = new StringBuffer();
	    	    
	    if(sDataType.equals("YCS_REAL")) {
	    	// For fields 21 and 1670, values below 1 are written as 1. Larger values are rounded
	    	// away from zero: 2.25 with 1 decimal gives "2.3".
	    	if( (sFieldID.equals("21")) || (sFieldID.equals("1670"))) {	    	
	    		if (dFieldValue < 1) { 
	    	    	workBuffer.append(sFieldID+",\""+1+"\"");
	    	    	}
	    	    	else {
	    	    		workBuffer.append(sFieldID+",\""+String.valueOf(roundUp(dFieldValue, iDecimalValue))+"\"");
	    	    	}
	    	}		 
	    	else {
	    		// With zero decimals the value is truncated toward zero: 7.9 gives "7".
	    		if(iDecimalValue == 0) {
	    			int roundOffValue = new Double (dFieldValue).intValue();
	    			workBuffer.append(sFieldID+",\""+String.valueOf(roundOffValue)+"\"");
	    		}
	    		else {
	    			// Rounds half up, then drops the point: 7.456 with 2 decimals gives "746".
	    			workBuffer.append(sFieldID+",\""+stripDecimal( String.valueOf(roundOff(dFieldValue,iDecimalValue)) )+"\"");
	    		}
	    	}
	    }
	    inputFileBuffer.append(workBuffer.toString());
	}
	public BigDecimal roundUp(double d,int iDecimalValue) 
	{
		// Built from the double's decimal form, so a remainder beyond the scale in that form rounds
		// up, and not the binary excess of an amount such as 5.2.
		return new BigDecimal(new Double(d).toString()).setScale(iDecimalValue, BigDecimal.ROUND_UP);
	}
	
	public String subStringFieldValue (String sFieldID, String sFieldValue, int iFieldSize) {
		// Only fields 11, 12 and 17 are cut to size. Other fields and null values pass through
		// unchanged.
		if( (sFieldID.equals("11")) || (sFieldID.equals("12")) || (sFieldID.equals("17")) ) {
			if((sFieldValue != null) && (sFieldValue.length() > iFieldSize))
				sFieldValue = sFieldValue.substring(0, iFieldSize);
		}
		
		return sFieldValue;
	}	
}
