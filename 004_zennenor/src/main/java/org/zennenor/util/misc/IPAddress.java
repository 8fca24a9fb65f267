package org.zennenor.util.misc;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import org.zennenor.util.Introspectable;

/**
 * Provides a class which can represent IP addresses in either
 * numeric or symbolic format.  Numeric addresses are resolved
 * to symbolic names using a pool of threads and a queue of
 * pending addresses.
 * 
 * @see ResolverThread
 */
public class IPAddress implements Comparable, Introspectable {
    /** Symbolic or numeric name which has been assigned to this address. */
    String name = "";
    /** New, reversed address, if name had to be converted after resolution */
    String actualName = null;
    
    /** threads used to resolve numeric addresses */
    static Vector resolverThreads = new Vector();
    /** queue of addresses which have not been resolved yet */
    static Stack pendingAddresses = new Stack();
    
    /** cache of IPAddress objects which have been used so far */
    private static HashMap addressCache = new HashMap();

    
    /**
     * Factory method to get a unique IPAddress object for each name.
     *
     * @param name the symbolic or numeric name to assign to the address
     * @return an IPAddress object for the given name
     */
    public static IPAddress getAddress(String name) {
	Object a = addressCache.get(name);
	if (a == null) {
	    a = new IPAddress(name);
	    addressCache.put(name, a);
	}
	return (IPAddress) a;
    }
    
    public IPAddress() {
	this("");
    }
    
    /**
     * Constrcut an IPAddress object with the given name.
     * If the name seems to be numeric, a thread will be used
     * to resolve the address and set the symbolic name, if one
     * is found.
     *
     * @param name the symbolic or numeric name of the address
     */
    public IPAddress(String name) {
	setName(name);
    }
    
    /**
     * @see Object#clone
     */
    public Object clone() throws CloneNotSupportedException {
	return super.clone();
    }
    
    /**
     * @return the symbolic name of the address, if one exists,
     * 	otherwise the numeric name
     */
    public String toString() { return actualName == null ? name : actualName; }
    
    /**
     * Overide Object.equals.
     *
     * @param o object with which this one is compared for equality
     * @return true if o is equal to this
     */
    public boolean equals(Object o) {
	// Only the assigned name is compared, never the resolved one, so equality does not change when
	// resolution finishes.
	if (	o == null	|| o.getClass() != getClass()
	) {
	    return false;
	} else return name.equals(((IPAddress) o).name);
    }
    
    /** @see Comparable#compareTo */
    public int compareTo(Object o) {
	// Ordering uses the display string, so an address can sort differently before and after its
	// resolver sets actualName.
	return o == null ? 1 : toString().compareTo(o.toString());
    }
    
    public String getActualName() { return actualName; }
    
    /**
     * @return the name which was assigned to this address in its
     * 	constructor
     */
    public String getName() {
	return name;
    }
    
    public void setName(String name) {	
	// A null or blank name becomes ""; any other name is trimmed.
	this.name = (name = name != null ? name.trim() : null) != null
	    && name.length() > 0 ? name : "";
	
	// A name ending in a digit counts as numeric and is queued for lookup; otherwise it is shown
	// reversed.
	if (this.name.length() > 0 && Character.isDigit(this.name.charAt(this.name.length() - 1))){
	    startResolver();
	} else {
	    actualName = reverseDomainName(this.name);
	}
    }
    
    static String reverseDomainName(String source) {
	StringBuffer v = new StringBuffer();
	int a = source.length() - 1;
	for (int b = source.lastIndexOf('.'); b > 0; b = source.lastIndexOf('.', a)) {
	    for (int q = b + 1; q < a + 1; q++) {
		v.append(source.charAt(q));
	    }
	    v.append('.');
	    a = b - 1;
	}
	for (int q = 0; q < a + 1; q++) {
	    v.append(source.charAt(q));
	}
	return v.toString();
    }

    
    /**
     * Post resolution of this address and
     * get the resolver threads going.  ResolverThreads run
     * the get the addresses.
     */
    private synchronized void startResolver() {
	// The shared stack is LIFO, so the newest address is resolved first. A thread is added per
	// call until 50 are listed; threads drop out when the stack empties.
	pendingAddresses.push(this);
	if (resolverThreads.size() < 50) {
	    ResolverThread t = new ResolverThread();
	    resolverThreads.add(t);
	    t.start();
	}
    }
}
