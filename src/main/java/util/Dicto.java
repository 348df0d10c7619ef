/*
 * Declares read access to tabular data as rows (count) by fields (width); a field can be found by
 * its label, and each cell can be fetched as another Dicto or as a typed value. The label
 * overloads resolve the index with column and then delegate to the index forms. show prints the
 * tree recursively, indenting two spaces per level.
 */
package util;

public abstract class Dicto extends Reliable
{
	public abstract int count();
	public abstract int width();

	public abstract boolean isValue();
	public abstract boolean isStructure();

	public abstract int column(String label);
	public abstract String label(int index);
	public abstract Dicto getDicto(int row, int field);
	public abstract String getString(int row, int field);
	public abstract long getLong(int row, int field);
	public abstract int getInteger(int row, int field);
	public abstract double getDouble(int row, int field);
	public abstract byte[] getArray(int row, int field);
	
	public Dicto getDicto(int row, String label)
	{
		return getDicto(row,column(label));
	}

	public String getString(int row, String label)
	{
		return getString(row,column(label));
	}

	public int getInteger(int row, String label)
	{
		return getInteger(row,column(label));
	}

	public double getDouble(int row, String label)
	{
		return getDouble(row,column(label));
	}
	
	public void show(String space)
	{
		if(this.isStructure())
		{
			if(this.width()>0)
			{
				System.out.println(space+"{");
				// A single-field structure prints each row's cell directly, while wider ones wrap
				// each row in braces and skip null cells; a structure of width 0 prints nothing.
				if(this.width()==1)
				{
					for(int i=0;i<this.count();i++)
					{
						this.getDicto(i, 0).show(space+"  ");
					}
				}else
				{
					for(int i=0;i<this.count();i++)
					{
						System.out.println(space+"  {");
						for(int j=0;j<this.width();j++)
						{
							Dicto cell=this.getDicto(i, j);
							if(cell!=null)
								cell.show(space+"    ");
						}
						System.out.println(space+"  }");
					}
				}
				System.out.println(space+"}");
			}
		}else
		if(this.isValue())
		{
			System.out.println(space+this.getString(0, 0));
		}else
		{
			System.out.println(space+"<invalid>");
		}
	}
	
}
