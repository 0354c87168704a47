package com.pelmevel.ycs.server;

import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class YCSFedexConnector
{ 

	private Socket sSocket;
	private OutputStream oStream; 
	private ObjectOutput oOut; 
	private InputStream iStream; 
	private ObjectInput oIn;



	/**
	 * The constructor for this class. Construct the <code>Socket</code> and opens up a connection
	 *
	 * @param sIPAddress Ip Address
	 * @param iPortNo Port Number
	 * @exception YFCException
	 */
	public YCSFedexConnector(String sIPAddress,int iPortNo) throws YFCException
	{
		try
		{
			//create socket object with the given IP Address and Port No.
			sSocket = new Socket(InetAddress.getByName(sIPAddress),iPortNo);
			//get the output stream object from the created socket object
			oStream = sSocket.getOutputStream(); 
			//get the input stream object from the created socket object
			iStream = sSocket.getInputStream(); 

		}
		catch(Exception e)
		{
			throw new YFCException(e);
		}
	}



	/**  
	 * This method receives the reply string from Fedex Server.
	 * It reads the incoming bytes, appends them to a StringBuffer and keeps
	 * reading from the stream till the terminating sequence 99,"" has been
	 * received, so that the reply is completely read.
	 * 
	 * @return sReplyBuff the reply string from FedEx
	 * @exception YFCException 
	 * 
	 */
	public String ReceiveReplyFromFedex() throws YFCException
	{
		//Get hold of a stringBuffer variable to hold the incoming data
		StringBuffer sReplyBuff =new StringBuffer();
		byte[] bReplyData = new byte[4096];
		int bytesRead;
		try
		{
			while (sReplyBuff.toString().indexOf("99,\"\"") == -1)
			{
				//Read up to 4096 bytes of information from the inputstream received from the server
				bytesRead = iStream.read(bReplyData);
				//append it to ReplyBuff
				sReplyBuff.append(new String(bReplyData).substring(0,bytesRead));
			}
		}
		catch(Exception e)
		{
			throw new YFCException(e);
		}
		return (sReplyBuff.toString());
	}



	/**
	 * This method is used to close the connection opened
	 * (i.e. Closes Streams and Socket).
	 *
	 * @exception YFCException
	 */
	public void Close() throws YFCException
	{
		try
		{
			//Close Output Stream
			oStream.close();
			//Close Input Stream
			iStream.close();
			//Close Socket
			sSocket.close();
		}
		catch(Exception e)
		{
			throw new YFCException(e);
		}
	}


	/** 
	 * This method sends the request string to Fedex Server.
	 * 
	 * @param sReqBuff the request string to be posted to fedex
	 * @exception YFCException 
	 * 
	 */
	public void SendRequestToFedex(String sReqBuff) throws YFCException
	{
		//Write the data from string to the outputstream in bytes
		try
		{
			oStream.write(sReqBuff.getBytes());
			oStream.flush();
		}
		catch(Exception e)
		{
			throw new YFCException(e);
		}        
	} 


}
