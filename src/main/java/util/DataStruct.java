/*
 * Builds a tree of values for output as JSON or XML. A node is a scalar when one of boolval,
 * intval, realval or textval is set. It is a keyed object when keylist is non-null, with keys and
 * children in parallel lists, and otherwise an array of the children in valuelist. Every setData
 * call appends a child and clears the scalar fields, which turns the node into a container; the
 * private setElement calls build scalar leaves.
 */
package util;

import java.util.ArrayList;
import java.util.List;

public class DataStruct
{
	/**
	 * Runs parallel to valuelist, so key i names child i; null means the node is an array.
	 */
	private List<String> keylist;
	private List<DataStruct> valuelist;
	private Boolean	boolval;
	private Integer intval;
	private Double	realval;
	private String	textval;

	public DataStruct()
	{
		keylist=null;
		valuelist=new ArrayList<>();
		boolval=null;
		intval=null;
		realval=null;
		textval=null;
	}

	public String toXML()
	{
		StringBuilder buffer=new StringBuilder();
		// Scalars become escaped text, and keyed children become <key>child</key> in order; an
		// array node yields an empty string.
		if(getElement()!=null) 
		{
			buffer.append(escapeXML(getElement()));
		}else
		if(keylist!=null)
		{
			for(int i=0;i<keylist.size();i++)
			{
				buffer.append("<");
				buffer.append(keylist.get(i));
				buffer.append(">");
				buffer.append(getData(i).toXML());
				buffer.append("</");
				buffer.append(keylist.get(i));
				buffer.append(">");
			}
		}
		return buffer.toString();
	}
	
	public String toJSON()
	{
		return toJSON(false);
	}
	
	/**
	 * Fields are tested in the order boolean, integer, real, text, object, array, and only the
	 * first one that is set is output. With resume true, text over 100 characters is cut to its
	 * first 100 plus "...". Example: setData("a",1) then setData("b","x") gives {"a":1,"b":"x"},
	 * and a fresh node gives [].
	 */
	public String toJSON(boolean resume)
	{
		StringBuilder buffer=new StringBuilder();
		if(boolval!=null) 
		{
			if(boolval)
			{
				buffer.append("true");
			}else
			{
				buffer.append("false");
			}
		}else
		if(intval!=null) 
		{
			buffer.append(intval);
		}else
		if(realval!=null) 
		{
			buffer.append(realval);
		}else
		if(textval!=null) 
		{
			buffer.append("\"");
			String temp=textval;
			if(resume && temp.length()>100)
			{
				temp=temp.substring(0,100)+"...";
			}
			buffer.append(escapeJSON(temp));
			buffer.append("\"");
		}else
		if(keylist!=null)
		{
			buffer.append("{");
			int count=0;
			for(int i=0;i<keylist.size();i++)
			{
				if(count>0)buffer.append(",");
				buffer.append("\"");
				buffer.append(escapeJSON(keylist.get(i)));
				buffer.append("\"");
				buffer.append(":");
				buffer.append(getData(i).toJSON(resume));
				count++;
			}
			buffer.append("}");
		}else
		{
			buffer.append("[");
			int count=0;
			for(int i=0;i<valuelist.size();i++)
			{
				if(count>0)buffer.append(",");
				buffer.append(getData(i).toJSON(resume));
				count++;
			}
			buffer.append("]");
		}
		return buffer.toString();
	}

	private static String escapeXML(String text)
	{
		StringBuilder out=new StringBuilder();
		for(int i=0;i<text.length();i++)
		{
			char c=text.charAt(i);
			switch(c)
			{
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	private static String escapeJSON(String text)
	{
		StringBuilder out=new StringBuilder();
		for(int i=0;i<text.length();i++)
		{
			char c=text.charAt(i);
			switch(c)
			{
				case '"': out.append("\\\""); break;
				case '\\': out.append("\\\\"); break;
				case '\n': out.append("\\n"); break;
				case '\r': out.append("\\r"); break;
				case '\t': out.append("\\t"); break;
				case '\b': out.append("\\b"); break;
				case '\f': out.append("\\f"); break;
				default:
					// Any other control character is written as a backslash, the letter u and four
					// hex digits, so character 1 comes out as backslash, u, 0001.
					if(c<0x20)
					{
						out.append(String.format("\\u%04x",(int)c));
					}else
					{
						out.append(c);
					}
			}
		}
		return out.toString();
	}

	/**
	 * Returns the scalar as text in the same priority order as toJSON, or null for a container,
	 * which toXML uses to tell leaves from branches.
	 */
	public String getElement()
	{
		if(boolval!=null)
		{
			return ""+boolval;
		}
		if(intval!=null)
		{
			return ""+intval;
		}
		if(realval!=null)
		{
			return ""+realval;
		}
		return textval;
	}

	private DataStruct setElement(Boolean element)
	{
		boolval=element;
		return this;
	}

	private DataStruct setElement(int element)
	{
		intval=element;
		return this;
	}

	private DataStruct setElement(double element)
	{
		realval=element;
		return this;
	}

	private DataStruct setElement(String element)
	{
		textval=element;
		return this;
	}

	public int countData()
	{
		return valuelist.size();
	}

	public String getKey(int index)
	{
		if(keylist!=null)
		{
			return keylist.get(index);
		}
		return "";
	}

	public DataStruct getData(int index)
	{
		return valuelist.get(index);
	}
	
	/**
	 * A null key or value adds nothing. The first keyed call replaces valuelist with a new empty
	 * list, so any unkeyed children added earlier are dropped.
	 */
	public DataStruct setData(String key, String data)
	{
		if(key!=null && data!=null)
		{
			if(keylist==null)
			{
				keylist=new ArrayList<>();
				valuelist=new ArrayList<>();
			}
			keylist.add(key);
			DataStruct local=new DataStruct();
			local.setElement(data);
			valuelist.add(local);
			boolval=null;
			intval=null;
			realval=null;
			textval=null;
		}
		return this;
	}
	
	public DataStruct setData(String key, Double data)
	{
		if(key!=null && data!=null)
		{
			if(keylist==null)
			{
				keylist=new ArrayList<>();
				valuelist=new ArrayList<>();
			}
			keylist.add(key);
			DataStruct local=new DataStruct();
			local.setElement(data.doubleValue());
			valuelist.add(local);
			boolval=null;
			intval=null;
			realval=null;
			textval=null;
		}
		return this;
	}
	
	public DataStruct setData(String key, Integer data)
	{
		if(key!=null && data!=null)
		{
			if(keylist==null)
			{
				keylist=new ArrayList<>();
				valuelist=new ArrayList<>();
			}
			keylist.add(key);
			DataStruct local=new DataStruct();
			local.setElement(data.intValue());
			valuelist.add(local);
			boolval=null;
			intval=null;
			realval=null;
			textval=null;
		}
		return this;
	}

	public DataStruct setData(String key, Boolean data)
	{
		if(key!=null && data!=null)
		{
			if(keylist==null)
			{
				keylist=new ArrayList<>();
				valuelist=new ArrayList<>();
			}
			keylist.add(key);
			DataStruct local=new DataStruct();
			local.setElement(data);
			valuelist.add(local);
			boolval=null;
			intval=null;
			realval=null;
			textval=null;
		}
		return this;
	}

	/**
	 * Unlike the other keyed setters, this one has no null check, and it stores the given child
	 * object itself, so later changes to that child appear in the output.
	 */
	public DataStruct setData(String key, DataStruct data)
	{
		if(keylist==null)
		{
			keylist=new ArrayList<>();
			valuelist=new ArrayList<>();
		}
		keylist.add(key);
		valuelist.add(data);
		boolval=null;
		intval=null;
		realval=null;
		textval=null;
		return this;
	}

	/**
	 * Clearing keylist while keeping valuelist turns a keyed object into an array of its former
	 * values.
	 */
	public DataStruct setData(DataStruct data)
	{
		keylist=null;
		valuelist.add(data);
		boolval=null;
		intval=null;
		realval=null;
		textval=null;
		return this;
	}
	
	public DataStruct setData(Boolean data)
	{
		keylist=null;
		valuelist.add(new DataStruct().setElement(data));
		boolval=null;
		intval=null;
		realval=null;
		textval=null;
		return this;
	}
	
	public DataStruct setData(Integer data)
	{
		keylist=null;
		valuelist.add(new DataStruct().setElement(data.intValue()));
		boolval=null;
		intval=null;
		realval=null;
		textval=null;
		return this;
	}

	public DataStruct setData(Double data)
	{
		keylist=null;
		valuelist.add(new DataStruct().setElement(data.doubleValue()));
		boolval=null;
		intval=null;
		realval=null;
		textval=null;
		return this;
	}

	public DataStruct setData(String data)
	{
		keylist=null;
		valuelist.add(new DataStruct().setElement(data));
		boolval=null;
		intval=null;
		realval=null;
		textval=null;
		return this;
	}

}
