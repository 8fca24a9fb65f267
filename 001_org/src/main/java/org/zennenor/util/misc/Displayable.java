package org.zennenor.util.misc;

import java.awt.Component;

/** An editor that needs the component it is shown in. */
public interface Displayable {
	public void setOwner(Component owner);
}
