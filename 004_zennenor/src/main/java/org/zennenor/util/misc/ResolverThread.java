package org.zennenor.util.misc;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.EmptyStackException;

/**
 * Resolves numeric addresses to hostnames in the background.
 *
 */
final class ResolverThread extends Thread {
    /**
     * Looks up the canonical host name of an address.
     *
     * @param address the IP address to resolve
     * @return a symbolic name for the IP address
     */
    private static String reverseLookup(String address) {
	InetAddress a = null;
	try {
	    a = InetAddress.getByName(address);
	} catch (SecurityException se) {
	} catch (UnknownHostException ue) {
	} 
	// getCanonicalHostName returns the textual address when no name is found, which is why callers
	// test for a trailing digit.
	return a == null ? null : a.getCanonicalHostName();
    }

    /**
     * Runs the ResolverThread.
     */
    public final void run() {
	boolean go = true;
	while (go) {
	    IPAddress ip = null;
	    try {
		// Takes the newest pending address. An empty stack removes this thread from the pool and
		// ends it.
		ip = (IPAddress) IPAddress.pendingAddresses.pop();	
	    } catch (EmptyStackException e) {
		IPAddress.resolverThreads.remove(this);
		go = false;
		continue;
	    }
	    String resolved = reverseLookup(ip.name);
	    // A result ending in a digit is treated as still numeric.
	    if (	resolved != null
	      && resolved.length() > 0
	      && !Character.isDigit(resolved.charAt(resolved.length() - 1))
	    ) {
		ip.actualName = IPAddress.reverseDomainName(resolved);
		continue;
	    }

	    // try potential class A or B primary
	    if (	ip.name.indexOf('.') > 0
	      && !ip.name.endsWith(".1")
	      && (	resolved = reverseLookup(
			ip.name.substring(0, ip.name.lastIndexOf('.')) + ".1")
		) != null
	      && resolved.length() > 0
	      && !Character.isDigit(resolved.charAt(resolved.length() - 1))
	    ) {
		ip.actualName = IPAddress.reverseDomainName(resolved)
			+ "." + "-"
			+ ip.name.substring(ip.name.lastIndexOf('.'));
		continue;
	    }

	    // try potential class B secondary
	    if (	ip.name.indexOf('.', ip.name.indexOf('.') + 1) > 0
	      && !ip.name.endsWith(".1.1")
	      && (	resolved = reverseLookup(
			ip.name.substring(0, ip.name.lastIndexOf('.',
			    ip.name.lastIndexOf('.') - 1)) + ".1.1")
		) != null
	      && resolved.length() > 0
	      && !Character.isDigit(resolved.charAt(resolved.length() - 1))
	    ) {
		ip.actualName = IPAddress.reverseDomainName(resolved)
			+ "." + "-"
			+ ip.name.substring(ip.name.lastIndexOf('.',
			    ip.name.lastIndexOf('.') - 1));
		continue;
	    }

	    System.err.println("could not resolve address: " + ip.name);
	    // An unresolved address keeps its numeric name as the display string.
	    ip.actualName = ip.name;
	}
    }
}
