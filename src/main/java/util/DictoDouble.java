/*
 * Wraps one double as a one-row, one-field value: only cell (0,0) returns the number, and any
 * other cell gives null or zero.
 */
package util;

public class DictoDouble extends Dicto 
{
	private final Double data;
	
	public DictoDouble(double value) 
	{
		data=value;
	}

	@Override
	public int count()
	{
		return 1;
	}

	@Override
	public int width()
	{
		return 1;
	}

	@Override
	public boolean isValue() 
	{
		return true;
	}

	@Override
	public boolean isStructure() 
	{
		return false;
	}

	@Override
	public int column(String label) 
	{
		// There are no labels, so the label overloads in Dicto pass -1 and get the out-of-range
		// result.
		return -1;
	}

	@Override
	public String label(int index)
	{
		return "";
	}

	@Override
	public Dicto getDicto(int row, int field) 
	{
		return null;
	}

	@Override
	public String getString(int row, int field) 
	{
		if(row==0 && field==0)
		{
			return ""+data;
		}else
		{
			return null;
		}
	}

	@Override
	public long getLong(int row, int field) 
	{
		if(row==0 && field==0)
		{
			// Rounds half away from zero, so 2.5 gives 3 and -2.5 gives -3.
			if(data>=0.0)
			{
				return (long)(data+0.5);
			}else
			{
				return (long)(data-0.5);
			}
		}else
		{
			return 0L;
		}
	}

	@Override
	public int getInteger(int row, int field) 
	{
		if(row==0 && field==0)
		{
			if(data>=0.0)
			{
				return (int)(data+0.5);
			}else
			{
				return (int)(data-0.5);
			}
		}else
		{
			return 0;
		}
	}

	@Override
	public double getDouble(int row, int field)
	{
		if(row==0 && field==0)
		{
			return data;
		}else
		{
			return 0.0;
		}
	}

	@Override
	public byte[] getArray(int row, int field)
	{
		if(row==0 && field==0)
		{
			// Returns the bytes of the decimal text in the platform default charset, so 1.5 gives
			// the bytes of "1.5".
			return (""+data).getBytes();
		}else
		{
			return null;
		}
	}
	
}
