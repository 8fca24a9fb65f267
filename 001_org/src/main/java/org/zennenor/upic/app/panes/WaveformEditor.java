package org.zennenor.upic.app.panes;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.tree.TreePath;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.app.event.WaveformEvent;
import org.zennenor.upic.app.event.WaveformListener;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SampleWaveform;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundGroup;
import org.zennenor.upic.model.Waveform;
import org.zennenor.upic.model.WaveformFunction;
import org.zennenor.util.HighCContext;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.project.DocumentWithLibraries;

/** 
* This is the waveform editor pane, that lists the available waveforms and
* displays selected waveforms.
*
*/


public class WaveformEditor extends PieceElementEditor implements WaveformListener {
	/// the color button
	private JButton colorButton;


	/** create a new instance.
	*
	* @param editor UPIC workspace
	*/
	public WaveformEditor(PieceWorkspace editor) {
		super(editor);
		// Aligns the tree selection with the workspace's current waveform before listening for
		// changes.
		activeWaveformChanged(new WaveformEvent(editor, this, editor.getWaveformPath()));
		editor.addListener(WaveformEvent.class, this);
	}

	/// create this panel's extra buttons
	protected JButton[] makeAdditionalButton() {
		// The colour button is appended after any buttons from the superclass; a null array means
		// there are none.
		JButton [] b = super.makeAdditionalButton();
        colorButton = new WaveformColorButton(this, "Co");
		colorButton.addActionListener(this);
		colorButton.setToolTipText(messages.getString("set the waveform's color"));
		// The toolbar button style client property is set only when osType is 2.
		if (HighCContext.osType==2)
			colorButton.putClientProperty("JButton.buttonType", "toolbar");
		if (b==null) {
			return new JButton [] { colorButton };
		}
		JButton [] c = new JButton [b.length+1];
		System.arraycopy(b,0,c,0,b.length);
		c [b.length] = colorButton;
		return c;
	}

	/** get the currently active (selected) waveform path
	*
	* @return path to selected waveform
	*/
	protected TreePath getActiveFunction() {
		return ((PieceWorkspace) context).getWaveformPath();
	}

	protected String getTitle() {
		return messages.getString("Waveform");
	}

	protected String getBeanListName() {
		return "waveforms";
	}

	/** get the piece's waveform list
	*
	* @param p Piece object
	* @return list of waveforms
	*/
	protected List getObjectsList(DocumentWithLibraries p) {
		return ((Piece)p).getWaveforms();
	}

	/** create a new waveform from the template waveform
	*
	* @param template model waveform, if null use default
	* @param name name for the new waveform
	* @return newly created waveform
	*/
	protected DocumentElement createFunction(DocumentElement template, String name) {
		Waveform n = null;
		
		// With no template, builds a four-point wave that starts and ends at 0.5, peaks at 1.0 at
		// 0.25 and dips to 0.0 at 0.75.
		if (template==null) {
			n = new WaveformFunction(name); // make a sine-like wave
			((WaveformFunction)n).addPoint(0.00, 0.50);
			((WaveformFunction)n).addPoint(0.25, 1.00);
			((WaveformFunction)n).addPoint(0.75, 0.00);
			((WaveformFunction)n).addPoint(1.00, 0.50);
			((WaveformFunction)n).resetColor();
		} else if (HighCContext.getInstance().getParams().getRestrictions()!=0 && template instanceof SampleWaveform) {
			// For a restricted build given a sample template, only the dialog is shown and null is
			// returned, so nothing is created.
			HighCContext.getInstance().showRegistrationDialog(messages.getString("You need to purchase HighC to import audio samples. Would you like to buy it now?"));
		} else {
			// Copies the template and then renames the copy.
			n = (Waveform)template.clone();
			n.setName(name);
		}
			
		return n;
	}

	/** set the active waveform path
	*
	* @param function path to new active waveform
	*/
	protected void setActive(TreePath function) {

		// A null path falls back to the piece's default ":base:Sine" waveform.
		if (function==null) {
			Piece p = (Piece)context.getDocument();
			function = p.getDefaultPath(":base:Sine", Piece.waveformFinder); 
		}

		((PieceWorkspace) context).setWaveformPath(function);
	}

	/** helper function: rename the waveform throughout the score
	*
	* @param sound Sound or related object
	* @param oldName waveform name to replace
	* @param newName name for the waveform
	*/
	private void renameWaveformReferences(Sound sound, String oldName, String newName) {
		// Only SimpleSound holds a waveform name; groups are searched recursively so nested sounds
		// are renamed too.
		if (sound instanceof SimpleSound) 
		{
			if (((SimpleSound)sound).getWaveform().equals(oldName)) 
			{
				((SimpleSound)sound).setWaveform(newName);
			}
		}
		else if (sound instanceof SoundGroup) {
			SoundGroup sg = (SoundGroup)sound;
			for (int i=0; i<sg.getSoundCount(); i++) {
				renameWaveformReferences(sg.getSound(i), oldName, newName);
			}
		}
	}

	/** set a waveform's name
	*
	* @param p a DocumentElement object
	* @param name new name for the waveform
	*/
	protected void setName(DocumentElement p, String name) {

		/// rename the objects
		Piece piece = (Piece)context.getDocument();
		// The old name is read before renaming, because the score's references are matched against
		// it.
		String oldName = p.getName();
		List sounds = piece.getSounds();

		for (int i=0; i<sounds.size(); i++) {
			renameWaveformReferences(piece.getSound(i), oldName, name);
		}
		p.setName(name);
	}

	/** receive active waveform change events
	*
	* @param e event
	*/
	public void activeWaveformChanged(WaveformEvent e) {
		// A null path clears the tree selection.
		Waveform o = e.getPath()==null ? null : (Waveform)e.getPath().getLastPathComponent();

		// update selection
		if (o==null && tree.getSelectionPath()!=null) {
			tree.setSelectionPath(null);
		} else if (e.getPath()!=null && !e.getPath().equals(tree.getSelectionPath())) {
			tree.setSelectionPath(e.getPath());
		}

		// update buttons
		if (colorButton!=null) colorButton.repaint();
	}

	/// handle button events
	public void actionPerformed(ActionEvent e) {
		// Re-entrancy guard: every exit path must clear locked again.
		if (locked) return;
		locked = true;

		if (e.getSource()==colorButton) {
			if (getActiveFunction()==null) {
				locked = false;
				return;
			}
			Waveform w = (Waveform)getActiveFunction().getLastPathComponent();
			Color newColor = JColorChooser.showDialog(context.getFrame(), messages.getString("Choose a color for the waveform"), w.getColor());
			// A cancelled chooser returns null and leaves the colour unchanged.
			if (newColor!=null) w.setColor(newColor);
			colorButton.repaint();
			tree.repaint();
            if(context.getActiveView()!=null) context.getActiveView().repaint();
		}
		locked = false;

		// Runs after unlocking, for colour button events as well as others.
		super.actionPerformed(e);
	}
}
