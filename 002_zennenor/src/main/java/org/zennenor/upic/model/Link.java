/*
 * Holds one modulation between two sounds as a source name, a target name and a type number, with
 * equality over all three so that equal links match in hash-based collections.
 */
package org.zennenor.upic.model;

import org.zennenor.util.Introspectable;

/** A modulation of one sound by another, named: type 1 is amplitude, 2 frequency modulation. */
public class Link implements Introspectable {
	String from;
	String to;
	int type;

	public Link() {
		this("", "", 1);
	}

	public Link(String from, String to, int type) {
		this.from = from;
		this.to = to;
		this.type = type;
	}

	public boolean equals(Object o) {
		// Compares exact classes rather than using instanceof, so a subclass instance never equals
		// a Link.
		if (o == null || o.getClass() != getClass())
			return false;
		Link other = (Link)o;
		return from.equals(other.from) && to.equals(other.to) && type == other.type;
	}

	public int hashCode() {
		// Mixes the same three fields that equals compares, so equal links hash alike.
		return (31 * from.hashCode() + to.hashCode()) * 31 + type;
	}

	public String getFrom() { return from; }

	public void setFrom(String s) { from = s; }

	public String getTo() { return to; }

	public void setTo(String s) { to = s; }

	public int getType() { return type; }

	public void setType(int i) { type = i; }
}
