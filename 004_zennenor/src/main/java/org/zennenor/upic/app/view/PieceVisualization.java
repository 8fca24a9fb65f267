package org.zennenor.upic.app.view;

/**
 * Visualization for pieces, showing links and score lines.
 */
public class PieceVisualization
extends ContextProviderVisualization
{
	/**
	 * Unlike the base view, a piece shows score lines and links by default.
	 */
	public PieceVisualization()
	{
		getScoreGrid().setDrawScoreLines(true);
		getLinks().setShow(true);
	}

}
