/*
 * Bean linking two names with an integer type. Equality and hashing both use all three fields.
 */
package org.zennenor.upic.model;

import org.zennenor.util.Introspectable;
import org.zennenor.util.beans.BeanNode;

public class Link implements Introspectable {
	private String from;
	private String to;
	private int type;

	/**
	 * Empty endpoint names and type 1.
	 */
	public Link() {
		this("", "", 1);
	}

	public Link(String from, String to, int type) {
		this.from = from;
		this.to = to;
		this.type = type;
	}

	/**
	 * Only an object of the exact same class can be equal.
	 */
	public boolean equals(Object o) {
		if (o == null || o.getClass() != this.getClass())
			return false;

		Link other = (Link) o;
		return this.from.equals(other.from)
				&& this.to.equals(other.to)
				&& this.type == other.type;
	}

	public int hashCode() {
		int h = (from == null ? 0 : from.hashCode());
		h = 31 * h + (to == null ? 0 : to.hashCode());
		return 31 * h + type;
	}

	/**
	 * Copies through BeanNode. If no node is available, it reports the error and returns this same
	 * instance, not a copy.
	 */
	public Object clone() {
		BeanNode r = BeanNode.forBean(this);
		if (r != null)
			return r.copy();
		BeanNode.reportError("Could not clone {1} by bean serialization.", this, null);
		return this;
	}

	public String getFrom() {
		return this.from;
	}

	public void setFrom(String s) {
		this.from = s;
	}

	public String getTo() {
		return this.to;
	}

	public void setTo(String s) {
		this.to = s;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int i) {
		this.type = i;
	}
}
