package org.zennenor.upic.app.panes;

import java.util.ArrayList;
import java.util.List;

import org.zennenor.upic.app.view.Scale;
import org.zennenor.util.Introspectable;

public class ScaleEditor$ScalesArray
implements Introspectable
{
private List scales;

public ScaleEditor$ScalesArray()
{
this.scales = new ArrayList();
}

/**
 * The passed list is kept as it is and is not copied.
 */
public ScaleEditor$ScalesArray(ArrayList scs) {
this.scales = scs;
}

public int size() {
return this.scales.size();
}

/**
 * Returns the live list. Changes made to it change this array.
 */
public List getScales() {
return this.scales;
}

public void setScales(List sc) {
this.scales = sc;
}

public Scale getScale(int i)
{
return (Scale)this.scales.get(i);
}

/**
 * A null removes index i. An index at or beyond the size appends, so the list never has gaps.
 */
public void setScale(int i, Scale sc) {
if (sc == null)
this.scales.remove(i);
else if (this.scales.size() > i)
this.scales.set(i, sc);
else
this.scales.add(sc);
}
}
