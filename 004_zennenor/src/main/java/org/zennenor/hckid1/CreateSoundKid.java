/*
 * Paint tool for the kids' app: dragging on the score draws a new sound whose envelope and
 * waveform are picked at random from the piece and its libraries, and leaving the drawing state
 * commits it to the piece. The constructor wires a SoundDrawState plus Move and Press interactors.
 * SoundDrawState calls createSound on entry and addSoundToPiece on leave, and reaches protected
 * PieceState members through the static helpers at the bottom. visit also paints a welcome message
 * and README text during the first ten seconds after the class loads.
 */
package org.zennenor.hckid1;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.zennenor.upic.app.view.SelectedSoundVisualization;
import org.zennenor.upic.app.view.interaction.PieceState;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.view.MainVisualization;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.tools.Tool;
import org.zennenor.util.view.interaction.interactors.Move;
import org.zennenor.util.view.interaction.interactors.MouseInteractor;
import org.zennenor.util.view.interaction.interactors.Press;

public class CreateSoundKid extends PieceState implements Tool {

   private static ResourceBundle bundle = AppContext.getBundle(CreateSoundKid.class);
   /**
    * The drawing sub-state. It holds the in-progress sound and is the target of the Move
    * interactor added in the constructor.
    */
   private GraphicState drawState = new SoundDrawState(this, "create");

   BasicStroke stroke = new BasicStroke(1);
   Paint color = Color.BLACK;

   /**
    * Static, so the ten-second welcome window in visit is measured from class loading, not from
    * the construction of any one tool.
    */
   private static long startTime = System.currentTimeMillis();
   private static Font titleFont = new Font("Dialog", Font.BOLD, 36);
   private static Font textFont = new Font("Dialog", Font.PLAIN, 12);
   /**
    * Cached README contents shared by all instances and loaded by the first visit that needs them.
    */
   private static String readmeText = null;
   /**
    * Qualified names gathered by collectNames. Both lists are filled together on the first
    * createSound call and reused afterwards.
    */
   private List waveformNames = new ArrayList();
   private List envelopeNames = new ArrayList();

   public CreateSoundKid() {
     this("Paint");
   }
   public CreateSoundKid(String n) {
     this(n, 0);
   }
   public CreateSoundKid(String n, int x) {
     super(n);
     this.add(drawState);
     this.add(new Move(drawState));
     this.add(new Press(0, this));
   }

   /**
    * Builds an unattached SimpleSound at level 256 with a random envelope and waveform name. When
    * p is non-null it becomes the sound's first point, so SoundDrawState can pass the press
    * position directly.
    */
   protected final SimpleSound createSound(Piece kf, TimePoint p) {
        SimpleSound sound = new SimpleSound();
	// Names are collected lazily from the piece given on the first call. Later calls keep those
	// names even if a different piece is passed.
	if (waveformNames.size() == 0 || envelopeNames.size() == 0) {
	    collectNames(kf, "");
	    // advance the random sequence by a time-dependent amount
	    long tm = System.currentTimeMillis();
	    // Discards between 0 and 19 random values. For example, a clock reading ending in 437 ms
	    // gives 437 % 20 = 17 discarded values.
	    long cnt = tm % 20;
	    for (int i = 0; i < cnt; i++) Math.random();
	}
	int index;
	// Math.random() is below 1, so the product floors to 0..size-1. For example, 4 envelopes and
	// 0.73 give index 2. The empty-bodied loop steps the index down while it is out of range.
	for (index = (int) (Math.random() * envelopeNames.size());
           index >= envelopeNames.size(); index--);
	sound.setEnvelope((String) envelopeNames.get(index));
	for (index = (int) (Math.random() * waveformNames.size());
           index >= waveformNames.size(); index--);
        sound.setWaveform((String) waveformNames.get(index));
	sound.setLevel(256);
	if (p != null) {
	  sound.addPoint(p.getT(), p.getF());
	}
	return sound;
   }

   protected final void addSoundToPiece(Piece piece, SimpleSound sound) {
     // Null sounds and sounds whose duration is not positive are dropped. The negated comparison
     // also drops a NaN duration.
     if (sound == null || !(sound.getDuration() > 0)) return;
     // Nothing is added or faded unless this tool currently has a selection.
     if (getSelection() != null) {
	// past 50 sounds, clear them; otherwise fade the existing ones
	for (int i = 0; i < piece.getSoundCount(); i++) {
	  Sound old = piece.getSound(i);
	  // The count is re-read on each pass. While it exceeds 50, the slot at i is set to null and i
	  // is stepped back so the same position is checked again.
	  if (piece.getSoundCount() > 50) {
	    piece.setSound(i, null);
	    i--;
	  } else {
	    // Each new sound dims the older ones by 7%. For example, a sound at 256 drops to 238.08,
	    // then to about 221.41.
	    old.setLevel(old.getLevel() * 0.93);
	  }
	}
(piece).addSound(sound);
	// Notifies the visualization with no specific change object, then repaints so the new sound
	// shows.
	getView().getVisualization().modelChanged(null);
        getView().repaint();
     }
   }

   /**
    * Recurses through libraries, prefixing each name with ':' and the chain of library names. With
    * the empty starting prefix, envelope e in the piece yields ":e", and in library L it yields
    * ":L:e".
    */
   private void collectNames(Piece kf, String prefix) {
      for (int i = 0; i < kf.getEnvelopes().size(); i++) {
        envelopeNames.add(prefix+":"+kf.getEnvelope(i).getName());
      }
      for (int i = 0; i < kf.getWaveforms().size(); i++) {
	waveformNames.add(prefix+":"+kf.getWaveform(i).getName());
      }
      for (int i = 0; i < kf.getLibrarys().size(); i++) {
	collectNames(kf.getLibrary(i).getPiece(), prefix+":"+kf.getLibrary(i).getName());
      }
   }

  /**
 * Draw an informational message when the app starts up
 */
public void visit(Painter g) {
     // The overlay stops 10000 ms after the class was loaded. Before that it is redrawn on every
     // visit.
     if (System.currentTimeMillis() - startTime < 10000) {
       g.setFont(titleFont);
       g.setPaint(Color.BLACK);
       g.drawString("Welcome to HighC Kid 1", 0.2f, 0.95f);
       g.drawString("To quit this application, press the escape key", 0.2f, 0.9f);
       // The README is read from the classpath once, one byte per char, and kept in the static
       // field for later visits.
       if (readmeText == null) {
	 try {
	   URL helpURL = getClass().getClassLoader().getResource("README.txt");
	   InputStream in = helpURL.openStream();
	   try {
	     StringBuffer sb = new StringBuffer();
	     int c;
	     while ((c = in.read()) >= 0) sb.append((char) c);
	     readmeText = sb.toString();
	   } finally {
	     in.close();
	   }
	 }
	 catch (Exception e) {
	   // A missing resource makes getResource return null, and the resulting exception lands here
	   // too. Storing the message means the lookup is not retried, and the message is drawn in
	   // place of the text.
	   readmeText = "failed to find readme file";
	   e.printStackTrace();
	 }
       }
       g.setFont(textFont);
       g.drawString(readmeText, 0.2f, 0.8f);
     }
   }

  /**
 * @return what kind of selection highlighting feedback is drawn.
 */
public int getSelectionFeedbackType() {
   return 1;
   }

  /**
 * @return editing hints to be displayed in the status bar
 */
public String getHints() {
   return bundle.getString("draw sounds from left to right. +Shift: constant pitch");
   }

  /**
 * Returns the color.
 * @return Paint
 */
public Paint getColor() {
   return color;
   }

  /**
 * Sets the color.
 * @param color The color to set
 */
public void setColor(Paint color) {
   this.color = color;
   }

  /**
 * Returns the stroke.
 * @return BasicStroke
 */
public BasicStroke getStroke() {
   return stroke;
   }

  /**
 * Sets the stroke.
 * @param stroke The stroke to set
 */
public void setStroke(BasicStroke stroke) {
   this.stroke = stroke;
   }

public String getToolName() { return bundle.getString("Paint"); }

   private Icon icon = null;
public Icon getIcon() {
     // The icon is loaded on the first request and cached for later calls.
     if (icon == null) {
       icon = new ImageIcon(getClass().getClassLoader().getResource(
       "org/zennenor/upic/app/view/interaction/paint.png"));
     }
     return icon;
  }

public int getKeyCode() {
   return KeyEvent.VK_A;
   }

public boolean isPersistent() {
   return true;
   }







// access helpers for SoundDrawState

static TimePoint pointFromEvent(CreateSoundKid y, MouseInteractor m, EventObject e) {
   return y.toTimePoint(m, e);
   }

static TimePoint adjustPoint(CreateSoundKid y, TimePoint p) {
   return y.snapToGrid(p);
   }

/**
 * pieceOf and pieceOfB both return the controller, and the three contextOf helpers all return
 * getPiece().
 */
static DocumentController pieceOf(CreateSoundKid y) {
   return y.getController();
   }

static DocumentController pieceOfB(CreateSoundKid y) {
   return y.getController();
   }

static ContextProvider contextOf(CreateSoundKid y) {
   return y.getPiece();
   }

static void drawPoint(CreateSoundKid y, Painter g, TimePoint tp) {
   drawPointMarker(g, tp);
   }

static ContextProvider contextOfD(CreateSoundKid y) {
   return y.getPiece();
   }

static MainVisualization visualizationOf(CreateSoundKid y) {
   return y.getVisualization();
   }

static SelectedSoundVisualization selectedVisualization() {
   return selectedSoundVisualization;
   }

static ContextProvider contextOfF(CreateSoundKid y) {
   return y.getPiece();
   }

static SelectedSoundVisualization selectedVisualizationB() {
   return selectedSoundVisualization;
   }

}
