/*
 * Keeps named values in a map sorted by key, and every access is synchronized so threads can share
 * one store. A key stored with a null value counts in count but not in exist.
 */
package util;

import java.util.Map;
import java.util.TreeMap;

public class DataStore
{
	private final Map<String,Object> buffer;
	
	public DataStore()
	{
		buffer=new TreeMap<>();
	}
	
	public synchronized void set(String key, Object value)
	{
		buffer.put(key, value);
	}
	
	public synchronized Object get(String key)
	{
		return buffer.get(key);
	}
	
	public synchronized boolean exist(String key)
	{
		Object value=buffer.get(key);
		return value!=null;
	}
	
	public synchronized void remove(String key)
	{
		buffer.remove(key);
	}
	
	public synchronized int count()
	{
		return buffer.size();
	}
}
