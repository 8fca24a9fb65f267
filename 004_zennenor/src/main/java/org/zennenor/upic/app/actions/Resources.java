/*
 * Default English strings for the menu labels of these actions, looked up by key through
 * ResourceBundle; each key maps to identical text.
 */
package org.zennenor.upic.app.actions;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle 
{
	private static Object[][] _contents =
	{
		{"Insert Library...", "Insert Library..."},
		{"Export...", "Export..."},
		{"Waveform", "Waveform"},
		{"Envelope", "Envelope"},
		{"Level...", "Level..."},
		{"Tags...", "Tags..."},
		{"Select Tagged...", "Select Tagged..."},
		{"Deselect Tagged...", "Deselect Tagged..."},
		{"Select from Waveform", "Select from Waveform"},
		{"Select from Envelope", "Select from Envelope"},
	};

	public Object[][] getContents() { return _contents; }
}
