/*
 * Message reporting that a Swing component was built, along with the name it was given; notify
 * hands it only to recipients implementing UIElementCreationListener and ignores any other object.
 */
package org.zennenor.util.event;

import javax.swing.JComponent;

import org.zennenor.util.DocumentManager;
import org.zennenor.util.Message;

public class UIElementCreated extends Message {
	private static final long serialVersionUID = 1L;

    public JComponent component;

    public String name;

    public UIElementCreated(DocumentManager mgr, Object src, JComponent comp, String compName) {
        super(mgr, src);
        component = comp;
        name = compName;
    }

    public void notify(Object n) {
        if (n instanceof UIElementCreationListener)
            ((UIElementCreationListener) n).uiCreated(this);
    }

}
