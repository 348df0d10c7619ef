/*
 * Computes a running 31-bit checksum by adding the input as big-endian four-byte words to a value
 * that starts at Integer.MAX_VALUE. Byte arrays, streams and files all feed the same state, and IO
 * failures only set the error flag.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Crc 
{
	public static final String currentClass=Crc.class.getSimpleName();
	private boolean error=false;
	private int crc=Integer.MAX_VALUE;
	
	public Crc()
	{
	}
	
	public void process(byte[] slice, int size)
    {
		int index=0;
		// A trailing group of one to three bytes is added right-aligned. The sum wraps freely and
		// its top bit is cleared at the end; from the start value, one word {0,0,0,1} gives
		// 0x80000000, which clears to 0.
		while(size>3)
		{
			crc+=(((int) slice[index++])&0xFF)<<24;
			crc+=(((int) slice[index++])&0xFF)<<16;
			crc+=(((int) slice[index++])&0xFF)<<8;
			crc+=((int) slice[index++])&0xFF;
			size-=4;
		}
		switch(size) 
		{
			case 3:
				crc+=(((int) slice[index++])&0xFF)<<16;
				crc+=(((int) slice[index++])&0xFF)<<8;
				crc+=((int) slice[index])&0xFF;
				break;
			case 2:
				crc+=(((int) slice[index++])&0xFF)<<8;
				crc+=((int) slice[index])&0xFF;
				break;
			case 1:
				crc+=((int) slice[index])&0xFF;
				break;
			default:
				break;
		}
		crc=crc&Integer.MAX_VALUE;
    }

	public void process(InputStream fis)
	{
		int	slicesize = 10000;
		byte[] slice = new byte[slicesize];
		try
		{
			while(true)
			{
				int size = fis.read(slice,0,slicesize);
				if(size == -1)break;
				process(slice,size);
			}
		}catch(IOException e)
		{
			error=true;
		}
	}

	public void process(File file)
	{
		try
		{
			InputStream fis = new FileInputStream(file);
			process(fis);
			fis.close();
		}catch(IOException e)
		{
			error=true;
		}
	}

	public int getCrc()
	{
		return crc;
	}
	
	public boolean getError()
	{
		return error;
	}

	public boolean noError()
	{
		return !error;
	}
	
}
