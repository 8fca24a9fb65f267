/*
 * Keeps a duplicate-free list of items whose changes can be batched. Between beginDeferral and
 * endDeferral, add and remove only queue their arguments. endDeferral applies the queued additions
 * first and the removals second, so an object both added and removed during a deferral ends up
 * absent. Every method that touches the lists is synchronized on the instance.
 */
package org.zennenor.util;

import java.util.Iterator;
import java.util.LinkedList;

final class DeferredCollection
{
	boolean deferring = false;
	LinkedList items = new LinkedList();

	private LinkedList pendingRemovals = new LinkedList();
	private LinkedList pendingAdditions = new LinkedList();

	final synchronized void beginDeferral()
	{
	    deferring = true;
	}

	final synchronized void endDeferral()
	{
	    Iterator iter,iter2;

	    for (iter = pendingAdditions.iterator(); iter.hasNext();)
		{
	        Object obj = iter.next();
	        if (!items.contains(obj))
			{
	            items.add(obj);
	        }
	    }
	    pendingAdditions.clear();
	    for (iter2 = pendingRemovals.iterator(); iter2.hasNext();)
		{
	        // LinkedList.remove drops only the first equal element; because items never holds
	        // duplicates, that removes the object completely, and an absent object is ignored.
	        items.remove(iter2.next());
	    }
	    pendingRemovals.clear();
	    deferring = false;
	}

	public final synchronized void add(Object obj)
	{
	    if (deferring)
		{
	        if (!pendingAdditions.contains(obj))
			{
	            pendingAdditions.add(obj);
	    	}
	    }
	    else
		{
	        if (!items.contains(obj))
				{
	                items.add(obj);
	        	}
			}
	}

	public final synchronized void remove(Object obj)
	{
	    if (deferring)
		{
	        pendingRemovals.add(obj);
		}
	    else
		{
	        items.remove(obj);
		}
	}
}
