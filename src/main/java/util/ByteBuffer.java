/*
 * Queues bytes as a list of chunks, with the running total in count, so appending never copies
 * earlier data. Producers add data with append or write. read and take consume from the front,
 * while copy and byteAt look without consuming. Once more than max_before_fix chunks pile up, fix
 * merges them into one array. The static helpers convert between an int and four big-endian bytes.
 */
package util;

import java.util.ArrayList;
import java.util.List;

public class ByteBuffer 
{
	public static final int max_before_fix=100;
	public static final String currentClass=ByteBuffer.class.getSimpleName();
	private int count;
	private List<byte[]> list;
	
	public ByteBuffer()
	{
		reset();
	}

	public final void reset()
	{
		list=new ArrayList<>();
		count=0;
	}
	
	public int available()
	{
		return count;
	}
	
	public void append(byte c)
	{
		byte[] array={c};
		list.add(array);
		count+=array.length;
		if(list.size()>max_before_fix)fix();
	}
	
	/**
	 * Stores the caller's array itself, not a copy, so later changes to that array show up in what
	 * is read.
	 */
	public void append(byte[] array)
	{
		list.add(array);
		count+=array.length;
		if(list.size()>max_before_fix)fix();
	}

	/**
	 * Subtracts each chunk length until the index falls inside a chunk; an index at or past the
	 * end yields 0.
	 */
	public byte byteAt(int index)
	{
		byte res=0;
		for(byte[] temp : list)
		{
			if(index<temp.length)
			{
				res=temp[index];
				break;
			}
			index-=temp.length;
		}
		return res;
	}
	
	public void append(byte[] array, int size)
	{
		byte[] temp=new byte[size];
		System.arraycopy(array,0,temp,0,size);
		append(temp);
	}
	
	public byte[] take()
	{
		return take(count);
	}
	
	/**
	 * When length exceeds what is queued, the tail of the result stays zero because read stops
	 * once the chunks run out.
	 */
	public byte[] take(int length)
	{
		byte[] result=new byte[length];
		read(result, 0 ,length);
		return result;
	}
	
	public void write(byte[] src, int srcOffset, int srcLength)
	{
		if(srcLength>0)
		{
			byte[] local=new byte[srcLength];
			System.arraycopy(src, srcOffset, local, 0, srcLength);
			list.add(local);
			count+=srcLength;
			if(list.size()>max_before_fix)fix();
		}
	}

	public void write(int i)
	{
		byte[] local={(byte)i};
		append(local);
	}

	/**
	 * A chunk that is only partly used is replaced by a copy of its remainder. Returns the number
	 * of bytes moved, which is fewer than asked only when the buffer empties.
	 */
	public int read(byte[] dst, int dstOffset, int dstLength) 
	{
		int total=dstLength;
		while(list.size()>0 && dstLength>0)
		{
			int lstOffset;
			int lstLength;
			byte[] lst=list.get(0);
			lstLength=lst.length;
			if(lstLength>dstLength)
			{
				lstLength=dstLength;
			}
			System.arraycopy(lst, 0, dst, dstOffset, lstLength);
			dstOffset+=lstLength;
			dstLength-=lstLength;
			count-=lstLength;
			if(lstLength==lst.length)
			{
				list.remove(0);
			}else
			{
				lstOffset=lstLength;
				lstLength=lst.length-lstOffset;
				byte[] local=new byte[lstLength];
				System.arraycopy(lst, lstOffset, local, 0, lstLength);
				list.set(0, local);
			}
		}
		return total-dstLength;
	}

	/**
	 * Empty chunks are dropped first so they cannot stall the read; the byte comes back as 0 to
	 * 255, or -1 when nothing is queued.
	 */
	public int read() 
	{
		int result=-1;
		while(list.size()>0 && list.get(0).length==0) list.remove(0);
		if(list.size()>0)
		{
			byte[] lst=list.get(0);
			result=lst[0]&0xFF;
			count--;
			int x=lst.length-1;
			if(x==0)
			{
				list.remove(0);
			}else
			{
				byte[] local=new byte[x];
				System.arraycopy(lst,1,local,0,x);
				list.set(0, local);
			}
		}
		return result;
	}

	public byte[] copy()
	{
		return copy(count);
	}

	public byte[] copy(int dstLength)
	{
		byte[] result=new byte[dstLength];
		copy(0,result,0,dstLength);
		return result;
	}

	/**
	 * Finds the chunk that holds srcOffset, then copies forward across chunks without consuming;
	 * an offset past the end copies nothing.
	 */
	public int copy(int srcOffset, byte[] dst, int dstOffset, int dstLength)
	{
		int dstStart=dstOffset;
		byte[] lst=null;
		int lstIndex=0;
		while(lstIndex<list.size())
		{
			lst=list.get(lstIndex);
			if(lst.length>srcOffset)
			{
				break;
			}
			srcOffset-=lst.length;
			lstIndex++;
		}
		if(lstIndex>=list.size()) lst=null;

		while(dstLength>0 && lst!=null)
		{
			int size=lst.length-srcOffset;
			if(size>dstLength) size=dstLength;
			System.arraycopy(lst, srcOffset, dst, dstOffset, size);
			dstOffset+=size;
			dstLength-=size;
			srcOffset=0;
			lstIndex++;
			if(lstIndex<list.size())
			{
				lst=list.get(lstIndex);
			}else
			{
				lst=null;
			}
		}
		
		return dstOffset-dstStart;
	}

	// Merges all pending chunks into a single one
	private void fix()
	{
		if(count==0)
		{
			reset();
		}else
		{
			// take drains every chunk through read and leaves count at 0, so count is set back to
			// the merged length.
			byte[] total=take();
			list.add(total);
			count=total.length;
		}
	}
	
	public static int getInteger(byte[] data, int offset)
	{
		int val=0;
		// Big-endian: {0,0,1,2} gives 258; fewer than four bytes after offset gives 0.
		if(data.length>=offset+4)
		{
			for(int i=0;i<4;i++)
			{
				int x=data[offset++]&0xFF;
				val=(val<<8)+x;
			}
		}
		return val;
	}

	public static byte[] putInteger(int value)
	{
		byte[] result=new byte[4];
		result[3]=(byte)(value&0xFF);
		int upper=value>>8;
		result[2]=(byte)(upper&0xFF);
		upper=upper>>8;
		result[1]=(byte)(upper&0xFF);
		result[0]=(byte)((upper>>8)&0xFF);
		return result;
	}
}
