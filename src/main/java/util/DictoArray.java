/*
 * Holds a table of Dicto cells as a list of rows, with optional column labels mapped to their
 * indexes. Values are appended with add to the current last row, and line() marks that the next
 * add starts a new row. Typed getters look up one cell and, only when it is a value, return that
 * cell's own reading at (0, 0), else null or zero.
 */
package util;

import java.util.ArrayList;
import java.util.HashMap;

public class DictoArray extends Dicto
{
	private final HashMap<String,Object> map;
	private final ArrayList<String> header;
	private final ArrayList<ArrayList<Dicto>> data;
	private boolean next;
	
	public DictoArray()
	{
		map=new HashMap<>();
		header=new ArrayList<>();
		data=new ArrayList<>();
		next=false;
	}

	@Override
	public int count()
	{
		return data.size();
	}

	@Override
	public int width()
	{
		// Width is taken from the first row only, so later rows may be longer or shorter.
		if(data.size()>0)
		{
			ArrayList<Dicto> line=data.get(0);
			return line.size();
		}
		return 0;
	}

	@Override
	public boolean isValue()
	{
		return false;
	}

	@Override
	public boolean isStructure()
	{
		return true;
	}

	@Override
	public int column(String label)
	{
		if(label!=null && label.length()>0)
		{
			Object temp=map.get(label);
			if(temp!=null)
			{
				return (Integer)temp;
			}
		}
		return -1;
	}

	@Override
	public String label(int index)
	{
		// A label past the first row's length yields "" even if it was added.
		if(index>=0 && index<this.width() && index<header.size())
		{
			return header.get(index);
		}
		return "";
	}

	@Override
	public Dicto getDicto(int row, int field)
	{
		if(row>=0 && row<data.size())
		{
			ArrayList<Dicto> line=data.get(row);
			if(field>=0 && field<line.size())
			{
				return line.get(field);
			}
		}
		return null;
	}

	@Override
	public String getString(int row, int field)
	{
		Dicto dicto=getDicto(row, field);
		if(dicto!=null && dicto.isValue())
		{
			return dicto.getString(0, 0);
		}
		return null;
	}

	@Override
	public long getLong(int row, int field)
	{
		Dicto dicto=getDicto(row, field);
		if(dicto!=null && dicto.isValue())
		{
			return dicto.getLong(0, 0);
		}
		return 0L;
	}

	@Override
	public int getInteger(int row, int field)
	{
		Dicto dicto=getDicto(row, field);
		if(dicto!=null && dicto.isValue())
		{
			return dicto.getInteger(0, 0);
		}
		return 0;
	}

	@Override
	public double getDouble(int row, int field)
	{
		Dicto dicto=getDicto(row, field);
		if(dicto!=null && dicto.isValue())
		{
			return dicto.getDouble(0, 0);
		}
		return 0.0;
	}
	
	public DictoArray addColumn(String string)
	{
		int temp=header.size();
		// Adding a label twice points the map at the newer index, while the header keeps both
		// entries.
		map.put(string, temp);
		header.add(temp, string);
		return this;
	}
	
	public DictoArray add(Dicto dicto)
	{
		int temp=data.size();
		ArrayList<Dicto> line;
		if(temp==0)
		{
			// The first value opens the first line, so a line() before it adds none.
			next=false;
			line=new ArrayList<>();
			data.add(line);
		}else
		{
			// A pending line() opens a new row here, so add a, line(), add b gives rows [a] and
			// [b]; otherwise temp drops to the last row.
			if(next)
			{
				data.add(new ArrayList<>());
				next=false;
			}else
			{
				temp--;
			}
			line=data.get(temp);
		}
		line.add(dicto);
		return this;
	}
	
	public DictoArray line()
	{
		// A second line() before any add appends an empty row now and stays pending, so add a,
		// line(), line(), add b gives [a], [], [b].
		if(next)
		{
			data.add(new ArrayList<>());
		}else
		{
			next=true;
		}
		return this;
	}

	@Override
	public byte[] getArray(int row, int field)
	{
		Dicto dicto=getDicto(row, field);
		if(dicto!=null && dicto.isValue())
		{
			return dicto.getArray(0, 0);
		}
		return null;
	}

}
