/*
 * Document action labelled by the bundle's "Create Object..." text; invoking it has no effect.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;

/** The action indicated by the name. */
public class CreateObject extends DocumentAction {

    static final private long serialVersionUID = 1L;

    static ResourceBundle res;

    static {
        res = Context.getResources(CreateObject.class);
    }

    public CreateObject(DocumentManager dm) {
        super(dm,res.getString("Create Object..."));
    }

    public void actionPerformed(ActionEvent e) {
        // Does nothing.
    }

}
