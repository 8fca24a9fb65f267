/*
 * Swing UI delegate for the JavaHelp content viewer. It forces a UTF-8 charset onto content types
 * and sends activated links to HighCContext.openDocument first, falling back to the default link
 * handling when that returns false.
 */
package org.zennenor.modules.help;

import javax.help.JHelpContentViewer;
import javax.help.plaf.basic.BasicContentViewerUI;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.EditorKit;

import org.zennenor.util.HighCContext;

public class HighCContentViewerUI extends BasicContentViewerUI
{
	private HighCContentViewerUI (JHelpContentViewer viewer)
	{
		super(viewer);
	}
	/**
	 * Swing calls this factory reflectively; any component other than a JHelpContentViewer fails
	 * the cast.
	 */
	public static ComponentUI createUI (JComponent component)
	{
		HighCContentViewerUI ui;
		ui = new HighCContentViewerUI((JHelpContentViewer) component);
		return ui;
	}
	public void setEditorKit (String contentType, EditorKit kit)
	{
		// a content type without a UTF-8 charset gets one appended
		if (!contentType.endsWith("8\"")) contentType = contentType + "; charset=\"UTF-8\"";
		super.setEditorKit(contentType, kit);
	}
	protected void linkActivated (java.net.URL url)
	{
		if (!HighCContext.getInstance().openDocument(url)) super.linkActivated(url);
	}
}
