/*
 * Holds a typed link between two named elements as from and to strings plus an int type, with
 * equality over all three fields and bean-based cloning; the no-argument constructor gives empty
 * names and type 1.
 */
package org.zennenor.upic.model;

import org.zennenor.util.Introspectable;
import org.zennenor.util.beans.Bean;

public class Link implements Introspectable {
    private String from;
    private String to;
    private int type;
    public Link() {
	this("", "", 1);
    }

    public Link(String from, String to, int type) {
	this.from = from;
	this.to = to;
	this.type = type;
    }

    public boolean equals(Object o) {
	if (o == null || o.getClass() != getClass()) {
	    return false;
	} else {
	    org.zennenor.upic.model.Link l = (org.zennenor.upic.model.Link) o;
	    if (!from.equals(l.from) || !to.equals(l.to) || type != l.type) {
		return false;
	    } else {
		return true;
	    }
	}
    }

    /**
     * Combines the same three fields equals compares, so equal links hash alike; a null string
     * counts as 0.
     */
    public int hashCode() {
	int h = (from == null ? 0 : from.hashCode());
	h = 31 * h + (to == null ? 0 : to.hashCode());
	h = 31 * h + type;
	return h;
    }

    /**
     * Returns this same instance when no bean wrapper can be made.
     */
    public Object clone() {
	Bean b = Bean.wrap(this);
	if (b != null) {
	    return b.copyObject();
	} else {
	    Bean.reportMessage("Could not clone {1} by bean serialization.", this, null);
	    return this;
	}
    }

    public String getFrom() {
	return from;
    }

    public void setFrom(String from) {
	this.from = from;
    }

    public String getTo() {
	return to;
    }

    public void setTo(String to) {
	this.to = to;
    }

    public int getType() {
	return type;
    }

    public void setType(int type) {
	this.type = type;
    }
}
