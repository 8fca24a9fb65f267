/*
 * A menu action that calls SoundRenderer.recalibrate when triggered; the menu bar passed in is not
 * kept.
 */
package org.zennenor.upic.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.zennenor.upic.model.SoundRenderer;

final class ResetModelAction extends AbstractAction {
    ResetModelAction(MainMenuBar mainMenuBar, String name) {
        super(name);
    }

    public void actionPerformed(ActionEvent actionEvent) {
        SoundRenderer.recalibrate();
    }
}
