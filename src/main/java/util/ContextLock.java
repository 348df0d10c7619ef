/*
 * Holds a set of named locks shared across threads. lock claims a name and returns false if anyone
 * already holds it, unlock releases it, and getLock lists the held names in sorted order,
 * separated by commas.
 */
package util;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class ContextLock 
{
	private final Set<String> tree;
	
	public ContextLock()
	{
		tree=new TreeSet<>();
	}

	public synchronized boolean lock(String lockstring)
	{
		if(!tree.contains(lockstring))
		{
			tree.add(lockstring);
			return true;
		}else
		{
			return false;
		}
	}

	public synchronized void unlock(String lockstring)
	{
		tree.remove(lockstring);
	}
	
	public synchronized String getLock()
	{
		StringBuilder buffer=new StringBuilder();
		Iterator<String> iter=tree.iterator();
		while(iter.hasNext())
		{
			if(buffer.length()>0)buffer.append(", ");
			buffer.append(iter.next());
		}
		return buffer.toString();
	}
	
}
