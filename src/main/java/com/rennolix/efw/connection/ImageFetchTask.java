/*
 * Downloads a URL's body on its own thread, decodes it as an image and passes it to the owner's
 * onImageReceived. A refused connection goes to the owner's error listener instead, and an I/O
 * failure only prints its trace, so in both cases no image is delivered.
 */
package com.rennolix.efw.connection;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

final class ImageFetchTask implements Runnable 
{
	private final HTTPConnection owner;  
	private final String url; 
	
	ImageFetchTask (HTTPConnection owner, String url)	
	{
		this.owner = owner; 
		this.url = url; 
	}
	
	public final void run()
	{
		HttpConnection httpConnection= null; 
		DataInputStream dataInputStream = null; 
		byte []imageData = null; 
		try 
		{
			httpConnection = (HttpConnection)Connector.open(url); 
			// getLength is -1 when the server sends no length, and then the loop reads until end
			// of stream; otherwise it stops at length and never asks for more than remains, e.g.
			// 2500 bytes come as 1024, 1024 and 452.
			long length = httpConnection.getLength();
			dataInputStream =new DataInputStream(httpConnection.openInputStream()); 
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			long total = 0;
			int read;
			while ((length < 0 || total < length)
					&& (read = dataInputStream.read(buffer, 0, length < 0 ? buffer.length
							: (int) Math.min(buffer.length, length - total))) != -1)
			{
				outputStream.write(buffer, 0, read);
				total += read;
			}
			imageData = outputStream.toByteArray(); 
		}
		catch (SecurityException e)
		{
			if (owner.getErrorListener() != null)
				owner.getErrorListener().errorRaised(e);
		}
		catch (IOException ie)
		{
			ie.printStackTrace();
		}
		finally
		{
			try 
			{
				if (httpConnection != null)
					httpConnection.close();
				if (dataInputStream != null)
					dataInputStream.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			if (imageData != null)
				owner.onImageReceived(Image.createImage(imageData, 0, imageData.length));
		}
	}
}
