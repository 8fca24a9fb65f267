package org.zennenor.upic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.zennenor.upic.model.SimpleSound;

/** With an inspector tab in front the window has no selection: the Edit items leave the piece as it is. */
public class InspectorTabTest {
	@Test
	public void editItemsDoNothingWithAnInspectorTabInFront() throws Exception {
		Program.start();
		Program.edt(new Runnable() {
			public void run() {
				SimpleSound s = new SimpleSound();
				s.addPoint(1, 440);
				s.addPoint(2, 440);
				Program.app.getDocumentBean().getChild("sounds").addItem("0", s);
				Program.app.getSelection().setSelected(s, true);
				// as a double click on the active waveform does
				((MainPanel) Program.app.getViewContainer()).getWaveEditor().inspect();
				assertTrue(Program.app.getSelection() == null);
				// Find, given the name to find, asks nothing
				Program.item("Edit", "Find").getAction().putValue("name", "x");
			}
		});
		String[] items = {"Delete", "Cut", "Copy", "Duplicate", "Find", "Select from Waveform", "Select from Envelope"};
		for (int i = 0; i < items.length; i++)
			Program.click("Edit", items[i]);
		Program.edt(new Runnable() {
			public void run() {
				assertEquals(1, Program.app.getPiece().getSoundCount());
			}
		});
	}
}
