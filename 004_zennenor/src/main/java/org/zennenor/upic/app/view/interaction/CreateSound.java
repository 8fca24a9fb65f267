package org.zennenor.upic.app.view.interaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.util.EventObject;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.AppContext;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Interactor;
import org.zennenor.util.view.interaction.tools.Tool;
import org.zennenor.util.view.interaction.interactors.KeyPressed;
import org.zennenor.util.view.interaction.interactors.MouseInteractor;
import org.zennenor.util.view.interaction.interactors.Press;
import org.zennenor.util.view.interaction.interactors.Release;

/**
 * editing tool that lets the user input a sound by drawing a curve in the display.
 */
public class CreateSound extends PieceState implements Tool {
	/**
	 * Strings for hints and tool name come from this class's resource bundle; the hint text itself
	 * is the lookup key.
	 */
	private static ResourceBundle rsc=AppContext.getBundle(CreateSound.class);
	/**
	 * Top-level drawing state. Each press-drag cycle in dragState adds one point, and the sound is
	 * inserted into the model when this state is left.
	 */
	private GraphicState drawState=new GraphicState("create") {
		private GraphicState dragState=new PieceState("drag") {
			{
				add(new PointDrag(this));
			}
			// Candidate point under the mouse. It joins the sound only when dragState is left, and
			// it is null when it does not lie right of the sound.
			TimePoint pendingPoint;
			public void enter(Transition i, EventObject e) {
				super.enter(i, e);
				// Only mouse events carry a position; any other interactor leaves the previous
				// pendingPoint in place.
				if (i instanceof MouseInteractor) {
					pendingPoint=toTimePoint((MouseInteractor)i, e);
				}
				// The sound is created on the first press only. Later presses add points to the
				// same sound until drawState is left.
				if (sound==null) {
					sound=new SimpleSound();
					UpicApplication app=(UpicApplication)getController();
					if (app.getActiveEnvelopePath()!=null) sound.setEnvelope(app.getActiveEnvelopePath());
					if (app.getActiveWaveformPath()!=null) sound.setWaveform(app.getActiveWaveformPath());
					// The level defaults to 1 when no activeLevel preference is stored.
					Double level=(Double)AppContext.getInstance().getPreference("activeLevel", new Double(1));
					sound.setLevel(level);
					app.getPiece().resetLevel();
					// Whitespace-separated activeTags are appended in order. An empty preference
					// adds no tags.
					StringTokenizer st=new StringTokenizer((String)AppContext.getInstance().getPreference("activeTags", ""));
					while (st.hasMoreTokens()) sound.setTag(sound.getTags().size(), st.nextToken());
					// Nothing stays selected while the new sound is being drawn.
					getController().getSelection().clearSelection();
				}
				getView().repaint();
			}
			public void leave(Transition i, EventObject e) {
				// A null interactor leaves without committing the pending point.
				if (i!=null) {
					if (pendingPoint!=null) {
						// Points are appended only right of the current end, so point times keep
						// increasing. With a single point, a point further left replaces that
						// point instead of being dropped.
						if (pendingPoint.getT()>sound.getEnd()) {
							sound.addPoint(pendingPoint.getT(), pendingPoint.getF());
						} else if (sound.getPointCount()==1) {
							// user went backwards, keep only the last point.
							sound.getPoint(0).setT(pendingPoint.getT());
							sound.getPoint(0).setF(pendingPoint.getF());
						}
					}
					getView().repaint();
				}
				super.leave(i, e);
			}
			/**
			 * just like super.toTimePoint(...), except that the point snaps to the grid unless SHIFT is down,
			 * and that null is returned for a point that doesn't proceed to the right of the sound.
			 */
			final protected TimePoint toTimePoint(MouseInteractor i, EventObject e) {
				TimePoint t=super.toTimePoint(i, e);
				// Both the old and the extended SHIFT mask bits are tested against the event
				// modifiers.
				if (((InputEvent.SHIFT_MASK|InputEvent.SHIFT_DOWN_MASK)&i.getMouseEvent(e).getModifiers())!=0) {
					// user is pressing SHIFT: constant pitch:
					if (sound!=null && sound.getPointCount()>0) {
						// Constant pitch: the frequency is taken from sound.endval().
						t.setF(sound.endval());
					}
				} else {
					snapToGrid(t);
				}
				// With 0 or 1 points any position is accepted, so the first point can still be
				// moved left. From two points on, a point at or before the end gives null.
				if (sound!=null && sound.getPointCount()>1 && t.getT()<=sound.getEnd()) return null;
				return t;
			}
			public void visit(Painter p) {
				if (pendingPoint==null) return;
				Object o1=p.pushTransform(getView().getTransform());
				AffineTransform at=new AffineTransform();
				// Sound times are divided by the piece duration before the view transform applies.
				// For example, with duration 20, t=5 lands at x=0.25.
				at.scale(1/getPiece().getDuration(), 1);
				Object o2=p.pushTransform(at);
				{
					p.setStroke(handleStroke);
					p.setPaint(CreateSound.this.color);
					drawPointMarker(p, pendingPoint);
				}
				// Transforms are popped in reverse push order.
				p.popTransform(o2);
				p.popTransform(o1);
			}
		};
		/**
		 * the new Sound being created. 
		 */
		transient SimpleSound sound;
		{
			// dragState is added before the Press that targets it. A button-1 press enters it, and
			// a button-1 release exits drawState.
			add(dragState);
			add(new Press(1, dragState));
			add(new Release(1, Interactor.EXIT));
		}
		public void leave(Transition i, EventObject e) {
			if (i!=null) {
				// Only a sound with positive duration is inserted; any other sound is dropped by
				// the reset below.
				if (sound!=null && sound.getDuration()>0 && CreateSound.this.getSelection()!=null) {
					Bean b=CreateSound.this.getSelection().getBean();
					if (b!=null && sound!=null && sound.getEnd()-sound.getStart()>0) {
						// Clear, insert at "0" and select run in one update batch, so the new
						// sound ends up as the only selected item.
						CreateSound.this.getSelection().beginUpdate();
						CreateSound.this.getSelection().clearSelection();
						b.addItem("0", sound);
						CreateSound.this.getSelection().setSelected(sound, true);
						CreateSound.this.getSelection().endUpdate();
					}
					sound=null;
					getView().repaint();
				}
			}
			// Always reset, so the next press starts a fresh sound even when nothing was inserted.
			sound=null;
			super.leave(i, e);
		}
		public void visit(Painter p) {
			if (sound!=null) {
				Object o1=p.pushTransform(getView().getTransform());
				AffineTransform at=new AffineTransform();
				at.scale(1/CreateSound.this.getPiece().getDuration(), 1);
				Object o2=p.pushTransform(at);
				// A single point has no curve yet, so only its marker is drawn.
				if (sound.getPointCount()==1) {
					p.setStroke(stroke);
					p.setPaint(color);
					drawPointMarker(p, sound.getPoint(0));
				} else {
					((SoundVisualization)CreateSound.this.getVisualization().getListVisualization()).draw(p, sound, CreateSound.this.getPiece(), false);
					// This resolves to drawState's own getSelectionFeedbackType, which returns 3.
					selectedSoundVisualization.setFeedbackType(getSelectionFeedbackType());
					selectedSoundVisualization.draw(p, sound, CreateSound.this.getPiece(), true);
				}
				p.popTransform(o2);
				p.popTransform(o1);
			}
		}
		public int getSelectionFeedbackType() {
			return 3;
		}
	};
	/**
	 * 2 points are on the same coordinates if they are no more than this parameter apart.
	 */
	private float samePointThreshold=3;
	
	/** the stroke to use when drawing the handles. */
	BasicStroke stroke=new BasicStroke(1);
	/** the color to use when drawing the handles. */
	Paint color=Color.BLACK;
	
	public CreateSound() {
		this("Draw");
	}
	public CreateSound(String n) {
		this(n, 1);
	}
	public CreateSound(final String n, int button) {
		super(n);
		add(drawState);
		add(new Press(button, drawState));
		
		// A double click, or key code 10 (KeyEvent.VK_ENTER), ends the tool state.
		add(new DoubleClick(this, button, Interactor.EXIT));
		add(new KeyPressed(10, Interactor.EXIT));
	}
	public int getSelectionFeedbackType() {
		return 1;
	}
	public String getHints() {
		return rsc.getString("click: add point, double-click: end sound. +Shift: constant pitch. proceed from left to right.");
	}
	/**
	 * @return the maximum distance between two points for them to be considered as the same point.
	 */
	public float getSamePointThreshold() {
		return samePointThreshold;
	}
	/** sets {@link #samePointThreshold} @see {@link #getSamePointThreshold()}. */
	public void setSamePointThreshold(float samePointThreshold) {
		this.samePointThreshold=samePointThreshold;
	}
	/**
	 * @return {@link #color}.
	 */
	public Paint getColor() {
		return color;
	}
	/**
	 * sets {@link #color}.
	 */
	public void setColor(Paint color) {
		this.color=color;
	}
	/**
	 * @return {@link #stroke}: the stroke to use when drawing the handles.
	 */
	public BasicStroke getStroke() {
		return stroke;
	}
	/**
	 * sets {@link #stroke}: the stroke to use when drawing the handles. 
	 */
	public void setStroke(BasicStroke stroke) {
		this.stroke=stroke;
	}
/*  toolbar methods	*/
	public String getToolName() {
		return rsc.getString("Draw");
	}
	private Icon icon=null;
	public Icon getIcon() {
		if (icon==null) {
			// The icon is loaded once, on the first request.
			icon=new ImageIcon(getClass().getClassLoader().getResource("org/zennenor/upic/app/view/interaction/draw.png"));
		}
		return icon;
	}
	public int getKeyCode() {
		return KeyEvent.VK_D;
	}
	public boolean isPersistent() {
		return true;
	}
}
