/*
 * Interface for named, lockable, cloneable piece elements that name lookups match against.
 */
package org.zennenor.upic.model;

import org.zennenor.util.beans.Inspectable;

public interface PieceElement extends Inspectable {

    public String getName();
    public void setName(String name);
    public void setLocked(boolean x);
    public boolean isLocked();
    public Object clone();
}
