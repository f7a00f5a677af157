/*
 * Reads a URL's whole body on its own thread and calls the owner's onTextReceived from the finally
 * block. The callback therefore also runs after the early return on an I/O error, and then gets an
 * empty string; a security refusal first goes to the error listener.
 */
package com.rennolix.efw.connection;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class TextFetchTask implements Runnable 
{
	private final HTTPConnection owner; 
	private final String url; 
	
	TextFetchTask (HTTPConnection owner, String url)	
	{
		this.owner = owner; 
		this.url = url; 
	}
	
	public final void run()
	{
		HttpConnection httpConnection= null; 
		InputStream inputStream = null; 
		StringBuffer stringBuffer = new StringBuffer(); 
		try 
		{
			httpConnection = (HttpConnection)Connector.open(url); 
			inputStream = httpConnection.openInputStream(); 
			int ch; 
			while ((ch = inputStream.read()) != -1) 
			{
				// Each byte becomes one char of the same value 0 to 255, with no charset decoding.
				stringBuffer.append((char) ch); 			
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			stringBuffer.setLength(0); // what came before the error is no answer
			return ; 
		}
		catch (SecurityException e)
		{
			if (owner.getErrorListener() != null)
				owner.getErrorListener().errorRaised(e);
		}
		finally
		{
			try 
			{
				if (inputStream != null)
					inputStream.close();
				
				if (httpConnection != null)
					httpConnection.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			owner.onTextReceived(stringBuffer.toString());
		}
	}
}
