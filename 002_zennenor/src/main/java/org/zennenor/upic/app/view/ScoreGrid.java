/*
 * Overlay grid for a piece view. It draws optional time lines, tempo lines, pitch lines from named
 * scales, and a fixed set of staff lines with clef images; it also snaps time (x) and pitch (y)
 * values. Scales are fetched by name from the PieceManager and cached in transient fields. The
 * name setters clear those caches, and visit or the snap methods fetch again lazily.
 * HorizontalRenderer turns a frequency into a display y and draws lines and labels between start
 * and end, which push and pop a transform.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.misc.ImageUtil;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.ManagedEditor;

public class ScoreGrid extends DefaultVisualization {

    /**
     * Frequencies in Hz, one per drawn line. They are index-aligned with scorelabels; both arrays
     * have 17 entries.
     */
    static float[] scorelines = new float[] {
	    32.7f, 65.4f, 98.0f, 123.475f, 146.85f, 174.6f,
	    220.0f, 261.6f, 329.7f, 392.0f, 493.9f, 587.4f, 698.4f,
	    1046.4f,
	    2092.8f, 4185.6f, 8371.2f };

    /**
     * An empty label draws the line without text. The "C3" entry gets its label but no line.
     */
    static String[] scorelabels = new String[] {
	    "C0", "C1", "", "", "", "", "", "C3", "", "", "", "", "", "C5",
	    "C6", "C7", "C8" };

    static Image sol;

    static {
	// Images are loaded from resources next to this class. If loading fails, the stack trace is
	// printed, the images stay null, and drawImage skips them.
	try {
	    sol = ImageUtil.load(ScoreGrid.class
		    .getResource("GClef.png"));
	    fa = ImageUtil.load(ScoreGrid.class
		    .getResource("BassClef.png"));
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Declared after the static block that assigns it. Because it has no initializer, that
     * assignment is not overwritten.
     */
    static Image fa;

    static Font font;

    static {
	// Font.decode reads the family, style and size from this name.
	font = Font.decode("SansSerif-PLAIN-9");
    }

    static BasicStroke scoreStroke = new BasicStroke(1.5f);

    static Color scoreLineColor = new Color(0.75f, 0.75f,
	    0.95f);

    /**
     * The boolean and name fields below are bean properties. The scale names are keys passed to
     * PieceManager.getScale.
     */
    boolean snapPitch = false;

    boolean drawScoreLines = false;

    boolean drawSnapLines = false;

    String pitchScaleName = "A440 standard";

    boolean snapTime = false;

    boolean drawTimeLines = false;

    boolean drawTempoLines = false;

    String timeScaleName = "seconds";

    // caches
    transient TimeScale timeScale = null;

    /**
     * Caches built lazily from the scale names. They stay null while no PieceManager view is
     * available, so each later call tries the lookup again.
     */
    transient PitchScale pitchScale = null;

    int labelPosition = 1; // left 1, right 2, both 3

    public ScoreGrid() { // Bean Constructor
	labelPosition = 1;
    }

    /**
     * Compares the settings only, not the cached scales.
     */
    @Override
	public boolean equals(Object o) {
	if (!super.equals(o))
	    return false;
	ScoreGrid g = (ScoreGrid) o;
	return
	(drawScoreLines == g.drawScoreLines)
		&& (drawSnapLines == g.drawSnapLines)
		&& (drawTimeLines == g.drawTimeLines)
		&& (snapPitch == g.snapPitch)
		&& (snapTime == g.snapTime)
		&& (drawTempoLines == g.drawTempoLines)
		&& (labelPosition == g.labelPosition)
		&& (pitchScaleName.equals(g.pitchScaleName))
		&& (timeScaleName.equals(g.timeScaleName));
    }

    static class HorizontalRenderer {

	GraphicVisitor visitor;

	int labelPosition = 1; // left 1, right 2, both 3

	float height;

	int width;

	Object oldt;

	AffineTransform it;

	AffineTransform vt;

	AffineTransform ft;

	AffineTransform top;

	Line2D.Double l;

	Point2D.Float fl;

	Point2D.Float pd;

	HorizontalRenderer(GraphicVisitor visitor,
		int labelPosition) {
	    this.visitor = visitor;
	    this.labelPosition = labelPosition;
	}

	/**
	 * Builds ft as the inverse of the display-to-view transform, then the inverse view transform,
	 * then the inverse of the 1/duration x-scale, in that order. After start pushes ft, lines span
	 * pixel x from 0 to width. end must be called afterwards to pop it.
	 */
	void start(ContextProvider proposed) {
	    // get coordinates to translate (x, f) into (width, height)
	    GraphicContext gc = GraphicContext.get();
	    it = gc.getDisplayToView();
	    vt = gc.getView().getViewTransform();

	    ft = (AffineTransform) it.clone();
	    top = new AffineTransform();
	    top.scale(1.0 / proposed.getDuration(), 1.0);
	    try {
		ft = ft.createInverse();
		ft.preConcatenate(vt.createInverse());
		ft.preConcatenate(top.createInverse());
	    } catch (NoninvertibleTransformException e) {
		e.printStackTrace();
	    }
	    width = (int) gc.getWidth();
	    height = (int) gc.getHeight();

	    oldt = visitor.pushTransform(ft);
	    l = new Line2D.Double(0, 0, width, 0);
	    fl = new Point2D.Float(
		    (float) proposed.getDuration(), 0);
	    pd = new Point2D.Float(
		    (float) proposed.getDuration(), 0);
	}

	/**
	 * The frequency is mapped to a linear value, passed through the view transform as y, then
	 * flipped so that low values sit at the bottom. With a transformed y of 0.25 and a height of
	 * 400, the result is 300.
	 */
	public float getY(float f) {
	    float ff = (float) TimePoint.fToLinear(f);
	    fl.y = ff;
	    vt.transform(fl, pd);
	    float y = pd.y;
	    return height - y * height;
	}

	/**
	 * labelPosition is a bitmask: bit 1 writes the label at the left offset, bit 2 writes it at
	 * width-offset-20, and 3 writes both. full=false gives a label with no line.
	 */
	public void drawLine(String label, float y, float offset,
		boolean full) {
	    if (full) {
		l.y1 = y;
		l.y2 = y;
		visitor.doShape(l, false);
	    }
	    if ((label != "") && (label != null)) {
		if( ((labelPosition)&1)!=0)
		visitor.doText(label, offset, y);
		if( ((labelPosition)&2)!=0)
		    visitor.doText(label, width - offset - 20, y);
	    }

	}

	/**
	 * Same y mapping as getY. The image is drawn at x=5 and moved down by adjustY minus its own
	 * height, so its lower part lines up with the frequency.
	 */
	void drawImage(Image s, double f, float adjustY) {
	    if (s == null)
		return;
	    GraphicContext gc = GraphicContext.get();
	    float ff = (float) TimePoint.fToLinear(f);
	    fl.y = ff;
	    vt.transform(fl, pd);
	    float y = pd.y;
	    y = height - y * height;
	    y = y + (adjustY - s.getHeight(gc.getView()));
	    visitor.doImage(s, 5, y);
	}

	void end() {
	    visitor.popTransform(oldt);
	}
    }

    /**
     * o must be a ContextProvider, since its duration sets the x-scale.
     */
    protected void drawScoreLines(GraphicVisitor visitor, Object o) {

	HorizontalRenderer r = new HorizontalRenderer(visitor,
		labelPosition);
	r.start((ContextProvider) o);

	visitor.setPaint(scoreLineColor);
	visitor.setStroke(scoreStroke);
	visitor.setFont(font);

	for (int i = 0; i < scorelines.length; ++i) {
	    float y = r.getY(scorelines[i]);
	    r.drawLine(scorelabels[i], y, 10,
		    scorelabels[i] != "C3");
	}

	// The two clef images are placed on the 392 Hz and 174.6 Hz lines, with separate vertical
	// offsets.
	r.drawImage(sol, 392.0, 22);
	r.drawImage(fa, 174.6, 26);

	r.end();
    }

    /**
     * Scales are only found when the view is a ManagedEditor whose manager is a PieceManager; in
     * any other case this returns null.
     */
    static Scale getScale(GraphicVisitor v, String name, String type) {
	GraphicContext gc = GraphicContext.get();
	if (gc.getView() instanceof ManagedEditor) {
	    SimpleDocumentManager dm= ((ManagedEditor) gc.getView())
		    .getManager();
		if( dm instanceof PieceManager ) {
		    return getScale((PieceManager)dm, name, type);
		}
	}
	return null;
    }
    
    
    static Scale getScale( PieceManager pd, String name, String type) {
	return pd.getScale(name, type);
    }

    /**
     * Drawing order is time lines, tempo lines, pitch snap lines, then score lines, so later
     * layers paint over earlier ones.
     */
    @Override
		public void visit(GraphicVisitor v, Object o) {
	if (timeScale == null)
	    timeScale = (TimeScale) getScale(v, timeScaleName, "timeScales");
	if (drawTimeLines)
	    if (timeScale != null)
		timeScale.visit(v, o);
	if (drawTempoLines)
	    if (timeScale != null) 
		timeScale.drawTempoLines(v, o, labelPosition);

	if (pitchScale == null)
	    pitchScale = (PitchScale) getScale(v, pitchScaleName,
		    "pitchScales");
	if (drawSnapLines)
	    if (pitchScale != null) {
		pitchScale.visit(v, o, labelPosition);
	    }
	if (drawScoreLines) {
	    drawScoreLines(v, o);
	}
    }

    /**
     * Returns d1 unchanged when snapping is off or no scale is found. Values below 20, e.g. 15, go
     * to the time scale's snapPitch; if no time scale is found, they fall through to the pitch
     * scale.
     */
    public double snapY(PieceManager d, double d1) {
	if (!snapPitch)
	    return d1;
	// low values are snapped by the time scale
	if (d1 < 20) {
	    if (timeScale==null) {
		timeScale= (TimeScale) getScale( d, timeScaleName, "timeScales");
	    }
	    if (timeScale != null)
		return timeScale.snapPitch(d1);
	}
	if (pitchScale == null) {
	    pitchScale = (PitchScale) getScale(d, pitchScaleName,
		    "pitchScales");
	}
	if (pitchScale != null)
	    return pitchScale.snap(d1);
	return d1;
    }

    /**
     * Snaps a time position only when snapTime is set and a time scale is found; otherwise x comes
     * back unchanged.
     */
    public double snapX(PieceManager d, double x) {
	if (!snapTime)
	    return x;
	if (timeScale == null)
	    timeScale = (TimeScale) getScale( d,timeScaleName, "timeScales");
	if (timeScale != null)
	    return timeScale.snap(x);
	return x;
    }

    public boolean isSnapPitch() {
	return snapPitch;
    }

    public void setSnapPitch(boolean v) {
	snapPitch = v;
    }

    public boolean isSnapTime() {
	return snapTime;
    }

    public void setSnapTime(boolean v) {
	snapTime = v;
    }

    public String getPitchScaleName() {
	return pitchScaleName;
    }

    /**
     * Clearing the cache makes the next visit or snap look up the newly named scale.
     */
    public void setPitchScaleName(String pitchScaleName) {
	this.pitchScaleName = pitchScaleName;
	pitchScale = null;
    }

    public boolean isDrawScoreLines() {
	return drawScoreLines;
    }

    public void setDrawScoreLines(boolean drawScoreLines) {
	this.drawScoreLines = drawScoreLines;
    }

    public boolean isDrawSnapLines() {
	return drawSnapLines;
    }

    public void setDrawSnapLines(boolean drawSnapLines) {
	this.drawSnapLines = drawSnapLines;
    }

    public boolean isDrawTimeLines() {
	return drawTimeLines;
    }

    public void setDrawTimeLines(boolean drawTimeLines) {
	this.drawTimeLines = drawTimeLines;
    }

    public String getTimeScaleName() {
	return timeScaleName;
    }

    /**
     * Clears the cached time scale, for the same reason as the pitch scale setter.
     */
    public void setTimeScaleName(String timeScaleName) {
	this.timeScaleName = timeScaleName;
	timeScale = null;
    }

    public boolean isDrawTempoLines() {
	return drawTempoLines;
    }

    public void setDrawTempoLines(boolean drawTempoLines) {
	this.drawTempoLines = drawTempoLines;
    }

    public int getLabelPosition() {
	return labelPosition;
    }

    public void setLabelPosition(int labelPosition) {
	this.labelPosition = labelPosition;
    }

    /**
     * Returns the cache as it is; it is null until a lookup has succeeded.
     */
    public TimeScale timeScale() {
        return timeScale;
    }
}
