package org.zennenor.upic.app.panes;

import java.awt.FlowLayout;

import javax.swing.JPanel;

import org.zennenor.upic.app.UpicApplication;

/**
 * The "Parameters" tool bar registered by the main panel.
 */
public class ParamsToolbar extends JPanel {
	public ParamsToolbar(UpicApplication app) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
	}
}
