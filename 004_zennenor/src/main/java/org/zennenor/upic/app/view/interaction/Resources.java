/*
 * Resource bundle for this package, mapping lookup keys to display strings for the tool names, the
 * Sound type and the tools' help texts; every value currently equals its key.
 */
package org.zennenor.upic.app.view.interaction;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {
	private static Object[][] contents = new String[][] {
		// resource name, translatable String
		{"org.zennenor.upic.model.Sound", "Sound"},
		{"Select", "Select"},{"Edit", "Edit"},{"Paint", "Paint"},{"Draw", "Draw"},
		{"selects, move and resize objects. +Shift: add to selection instead of replacing selection.", "selects, move and resize objects. +Shift: add to selection instead of replacing selection."},
		{"draw sounds from left to right, Shift: constant pitch.", "draw sounds from left to right, Shift: constant pitch."},
	};
	public Object[][] getContents() {
		return contents;
	}
}
