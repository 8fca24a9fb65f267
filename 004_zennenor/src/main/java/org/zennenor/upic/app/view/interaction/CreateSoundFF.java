/*
 * Lets the user paint a sound freehand with the mouse. Pressing the button enters drawState, which
 * builds a new SimpleSound from the application's active envelope, waveform, level and tags. Each
 * drag then appends the pointer position, but only if it lies right of the sound's end. Releasing
 * leaves the state, inserts the finished sound into the selection's bean and selects it. The sound
 * and pendingPoint fields live in drawState and are reset on every leave, while stroke, color,
 * coordinate conversion and snapping come from the outer tool.
 */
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

import org.zennenor.util.view.interaction.interactors.Drag;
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
import org.zennenor.util.view.interaction.interactors.MouseInteractor;
import org.zennenor.util.view.interaction.interactors.Press;
import org.zennenor.util.view.interaction.interactors.Release;

/**
 * editing tool that lets the user input a sound by drawing a curve in the display.
 */
public class CreateSoundFF extends PieceState implements Tool {
	private static ResourceBundle rsc=AppContext.getBundle(CreateSoundFF.class);
	/**
	 * Holds the sound under construction between press and release: enter creates it, PaintStroke
	 * extends it, and leave commits it and clears the fields.
	 */
	private GraphicState drawState=new GraphicState("create") {
		{
			add(new PaintStroke(this));
		}
		/**
		 * Each drag adds the mouse point to the sound, when it lies right of the sound's end.
		 */
		class PaintStroke extends Drag {
			PaintStroke(GraphicState state) {
			}
			public void perform(EventObject e) {
				// A point that does not lie right of the current end comes back null and is
				// skipped, so the sound's times only grow: with the end at t=2.0, a drag to t=1.5
				// adds nothing.
				TimePoint t=pointFor(this, e, false);
				if (t!=null && sound!=null) {
					pendingPoint=t;
					sound.addPoint(t.getT(), t.getF());
				}
				getView().repaint();
			}
		}
		TimePoint pendingPoint;
		transient SimpleSound sound;
		
		// Converts the event to piece coordinates and, with SHIFT held, copies the sound's last
		// frequency. It then snaps the result to the grid and returns null when the sound already
		// has a point and the new time does not exceed getEnd().
		final TimePoint pointFor(MouseInteractor i, EventObject e, boolean emptySound) {
			TimePoint t=CreateSoundFF.this.toTimePoint(i, e);
			if (((InputEvent.SHIFT_MASK|InputEvent.SHIFT_DOWN_MASK)&i.getMouseEvent(e).getModifiers())!=0) {
				// user is pressing SHIFT: constant pitch:
				if (sound!=null && sound.getPointCount()>0) {
					t.setF(sound.endval());
				}
			}
			// Snapping runs after the SHIFT adjustment, so a held frequency is snapped as well.
			t=CreateSoundFF.this.snapToGrid(t);
			if (sound!=null && sound.getPointCount()>0 && t.getT()<=sound.getEnd()) return null;
			return t;
		}
		public void enter(Transition i, EventObject e) {
			super.enter(i, e);
			if (i instanceof MouseInteractor) {
				// On the press the sound is still null after the previous leave, so pointFor skips
				// its end check and the first point is always accepted.
				pendingPoint=pointFor((MouseInteractor)i, e, true);
			}
			// A new sound is built only when none is pending, taking defaults from the application
			// and from the preferences activeLevel (1 if unset) and activeTags.
			if (sound==null) {
				sound=new SimpleSound();
				UpicApplication app=(UpicApplication)CreateSoundFF.this.getController();
				if (app.getActiveEnvelopePath()!=null) sound.setEnvelope(app.getActiveEnvelopePath());
				if (app.getActiveWaveformPath()!=null) sound.setWaveform(app.getActiveWaveformPath());
				Double level=(Double)AppContext.getInstance().getPreference("activeLevel", new Double(1));
				sound.setLevel(level);
				// Each whitespace-separated token is added at index getTags().size(), so "a b"
				// appends "a" and then "b" after any existing tags.
				StringTokenizer st=new StringTokenizer((String)AppContext.getInstance().getPreference("activeTags", ""));
				while (st.hasMoreTokens()) sound.setTag(sound.getTags().size(), st.nextToken());
				if (pendingPoint!=null) sound.addPoint(pendingPoint.getT(), pendingPoint.getF());
			}
			getView().repaint();
		}
		public void leave(Transition i, EventObject e) {
			if (i!=null) {
				// The sound is committed only on a real transition and when both its duration and
				// its start-to-end span are positive; otherwise it is dropped.
				if (sound!=null && sound.getDuration()>0 && CreateSoundFF.this.getSelection()!=null) {
					Bean b=CreateSoundFF.this.getSelection().getBean();
					if (b!=null && sound!=null && sound.getEnd()-sound.getStart()>0) {
						// beginUpdate and endUpdate bracket the clear, the insertion and the
						// selection as one update.
						CreateSoundFF.this.getSelection().beginUpdate();
						CreateSoundFF.this.getSelection().clearSelection();
						b.addItem("0", sound);
						CreateSoundFF.this.getSelection().setSelected(sound, true);
						CreateSoundFF.this.getSelection().endUpdate();
					}
					getView().repaint();
				}
			}
			// The reset runs on every leave, including one with a null transition, so the next
			// press always starts a fresh sound.
			sound=null;
			pendingPoint=null;
			super.leave(i, e);
		}
		public void visit(Painter p) {
			if (sound!=null) {
				Object o1=p.pushTransform(getView().getTransform());
				AffineTransform at=new AffineTransform();
				// Times are divided by the piece duration before the view transform applies: with
				// a duration of 10, t=5 is drawn at 0.5.
				at.scale(1/CreateSoundFF.this.getPiece().getDuration(), 1);
				Object o2=p.pushTransform(at);
				// A single point has no segment to draw, so a marker is drawn with the tool's
				// stroke and color.
				if (sound.getPointCount()==1) {
					p.setStroke(stroke);
					p.setPaint(color);
					drawPointMarker(p, sound.getPoint(0));
				} else {
					((SoundVisualization)CreateSoundFF.this.getVisualization().getListVisualization()).draw(p, sound, CreateSoundFF.this.getPiece(), false);
					// The sound is first drawn like any listed sound, then overdrawn with selected
					// feedback.
					selectedSoundVisualization.setFeedbackType(1);
					selectedSoundVisualization.draw(p, sound, CreateSoundFF.this.getPiece(), true);
				}
				// Transforms are popped in the reverse order of pushing.
				p.popTransform(o2);
				p.popTransform(o1);
			}
		}
	};

	/** the stroke to use when drawing the handles. */
	BasicStroke stroke=new BasicStroke(1);
	/** the color to use when drawing the handles. */
	Paint color=Color.BLACK;
	
	public CreateSoundFF() {
		this("Paint");
	}
	public CreateSoundFF(String n) {
		this(n, 1);
	}
	public CreateSoundFF(final String n, int button) {
		super(n);
		add(drawState);
		add(new Press(button, drawState));
		// Releasing the same button that started the stroke exits the tool state.
		add(new Release(button, Interactor.EXIT));
	}
	public int getSelectionFeedbackType() {
		return 1;
	}
	public String getHints() {
		return rsc.getString("draw sounds from left to right. +Shift: constant pitch");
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
		return rsc.getString("Paint");
	}
	private Icon icon=null;
	public Icon getIcon() {
		// The icon is loaded from the class path on first request and reused afterwards.
		if (icon==null) {
			icon=new ImageIcon(getClass().getClassLoader().getResource("org/zennenor/upic/app/view/interaction/paint.png"));
		}
		return icon;
	}
	public int getKeyCode() {
		return KeyEvent.VK_A;
	}
	public boolean isPersistent() {
		return true;
	}
}
