package org.zennenor.upic.app;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.TreePath;

import org.zennenor.upic.app.actions.EnvelopeAction;
import org.zennenor.upic.app.actions.ExportAudio;
import org.zennenor.upic.app.actions.InsertLibrary;
import org.zennenor.upic.app.actions.InsertPatternAction;
import org.zennenor.upic.app.actions.InsertPiece;
import org.zennenor.upic.app.actions.InsertSample;
import org.zennenor.upic.app.actions.LevelAction;
import org.zennenor.upic.app.actions.MakePatternAction;
import org.zennenor.upic.app.actions.MakeWaveformAction;
import org.zennenor.upic.app.actions.ModulateAction;
import org.zennenor.upic.app.actions.OpenPiece;
import org.zennenor.upic.app.actions.PlayAction;
import org.zennenor.upic.app.actions.RemoveModulationAction;
import org.zennenor.upic.app.actions.ReplaceWithPatternAction;
import org.zennenor.upic.app.actions.SelectDurationAction;
import org.zennenor.upic.app.actions.SelectEnvelopeAction;
import org.zennenor.upic.app.actions.SelectLevelAction;
import org.zennenor.upic.app.actions.SelectPatternAction;
import org.zennenor.upic.app.actions.SelectWaveformAction;
import org.zennenor.upic.app.actions.SetBackground;
import org.zennenor.upic.app.actions.UngroupPatternAction;
import org.zennenor.upic.app.actions.WaveformAction;
import org.zennenor.upic.app.actions.ZoomOnSelectionAction;
import org.zennenor.upic.app.events.EnvelopeEvent;
import org.zennenor.upic.app.events.TemplateEvent;
import org.zennenor.upic.app.events.WaveformEvent;
import org.zennenor.upic.app.panes.PitchScaleEditor;
import org.zennenor.upic.app.panes.TimeScaleEditor;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.Scale;
import org.zennenor.upic.model.AudioEventListener;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.Waveform;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Playback;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.SoundLibrary;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.RecentFiles;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.actions.CopyAction;
import org.zennenor.util.actions.CutAction;
import org.zennenor.util.actions.NewDocumentAction;
import org.zennenor.util.actions.PasteAction;
import org.zennenor.util.actions.SaveDocument;
import org.zennenor.util.actions.UndoRedoAction;
import org.zennenor.util.actions.WindowToggleAction;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.events.UiEvent;
import org.zennenor.util.project.Document;
import org.zennenor.util.project.DocumentWithLibraries;
import org.zennenor.util.project.ElementLister;

/**
 * The window of a piece: its main panel, its menus, the active waveform, envelope and pattern of
 * the library editors, and playback. It also converts sound levels to and from the levels shown
 * (1 = pppp, 5 = mf, 9 = ffff; each step doubles the amplitude).
 */
public class LevelConverter extends WorkspaceController implements AudioEventListener {
	private static ResourceBundle messages = ObfuscatedContext.getBundleFor(LevelConverter.class);

	private TreePath envelopePath, waveformPath, patternPath;
	private MainPanel mainPanel;
	/** whether playback loops; the MIDI input sets it while recording */
	private boolean looping = false;
	private boolean playing = false;

	public LevelConverter() {
		this(newPiece());
	}

	/** A new piece, with the base library of waveforms and envelopes shipped with the program. */
	public static Piece newPiece() {
		Piece piece = new Piece();
		piece.addLibrary(new SoundLibrary("base", "data/", null, true));
		piece.setModified(false);
		return piece;
	}

	public LevelConverter(Document piece) {
		super(piece);
		selectionTool = new SoundSelection(this, "sounds");
		setSelection(selectionTool);
	}

	private static final ElementLister envelopes = new ElementLister() {
		public List listElements(DocumentWithLibraries d) {
			return d instanceof Piece ? ((Piece) d).getEnvelopes() : new java.util.ArrayList();
		}
	};
	private static final ElementLister waveforms = new ElementLister() {
		public List listElements(DocumentWithLibraries d) {
			return d instanceof Piece ? ((Piece) d).getWaveforms() : new java.util.ArrayList();
		}
	};

	/**
	 * Makes the last used waveform and envelope active again, or the first ones of the piece and
	 * its libraries; sounds naming none that can be found use them.
	 */
	public void attachDocument(Document d) {
		super.attachDocument(d);
		if (d instanceof Piece) {
			Piece p = (Piece) d;
			TreePath e = p.fullNameToPath((String) context.getPreference("activeEnvelope", ":base:default"), envelopes);
			TreePath w = p.fullNameToPath((String) context.getPreference("activeWaveform", ":base:Sine"), waveforms);
			e = e != null ? e : p.getDefaultPath(null, envelopes);
			w = w != null ? w : p.getDefaultPath(null, waveforms);
			if (e != null) {
				setSelectedEnvelopePath(e);
			}
			if (w != null) {
				setSelectedWaveformPath(w);
			}
			if (e != null && w != null) {
				p.setDefaults((Waveform) w.getLastPathComponent(), (Envelope) e.getLastPathComponent());
			}
		}
	}

	// L E V E L S

	/** The shown level of a sound level: 1.0 is shown as 5 (mf). */
	public static double toDisplayLevel(double level) {
		return Math.log(level) / Math.log(2) + 5;
	}

	public static double fromDisplayLevel(double displayLevel) {
		return Math.pow(2, displayLevel - 5);
	}

	/** Gives a new sound the active level and the active tags. */
	public static void applyContext(SimpleSound sound, ContextProvider context) {
		sound.setLevel(((Double) ObfuscatedContext.getInstance().getPreference("activeLevel", new Double(1.0))).doubleValue());
		StringTokenizer tags = new StringTokenizer((String) ObfuscatedContext.getInstance().getPreference("activeTags", ""));
		while (tags.hasMoreTokens()) {
			sound.getTags().add(tags.nextToken().intern());
		}
	}

	/** Sets the level of new sounds back to 1.0. */
	public final void resetLevel() {
		ObfuscatedContext.getInstance().setPreference("activeLevel", new Double(1.0));
	}

	// W I N D O W

	public Container createContent() {
		mainPanel = new MainPanel(this);
		return mainPanel;
	}

	public JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu file = menu(bar, "File");
		item(file, new NewDocumentAction(), KeyEvent.VK_N);
		item(file, new OpenPiece(this), KeyEvent.VK_O);
		file.add(RecentFiles.makeMenu(this));
		item(file, new SaveDocument(this, false), KeyEvent.VK_S);
		item(file, new SaveDocument(this, true), 0);
		file.addSeparator();
		item(file, new InsertLibrary(this), 0);
		item(file, new InsertPiece(this), 0);
		item(file, new InsertSample(this), 0);
		file.addSeparator();
		item(file, new ExportAudio(this, false), 0);
		item(file, new ExportAudio(this, true), 0);
		item(file, new SetBackground(this), 0);

		JMenu edit = menu(bar, "Edit");
		item(edit, new UndoRedoAction(this, false), 0);
		item(edit, new UndoRedoAction(this, true), 0);
		edit.addSeparator();
		item(edit, new CutAction(this), 0);
		item(edit, new CopyAction(this), 0);
		item(edit, new PasteAction(this), 0);
		edit.addSeparator();
		item(edit, new SelectWaveformAction(this), 0);
		item(edit, new SelectEnvelopeAction(this), 0);
		item(edit, new SelectPatternAction(this), 0);
		item(edit, new SelectLevelAction(this), 0);
		item(edit, new SelectDurationAction(this), 0);

		JMenu sounds = menu(bar, "Sounds");
		item(sounds, new WaveformAction(this), 0);
		item(sounds, new EnvelopeAction(this), 0);
		item(sounds, new LevelAction(this), 0);
		sounds.addSeparator();
		item(sounds, new InsertPatternAction(this), 0);
		item(sounds, new MakePatternAction(this), 0);
		item(sounds, new UngroupPatternAction(this), 0);
		item(sounds, new ReplaceWithPatternAction(this), 0);
		sounds.addSeparator();
		item(sounds, new ModulateAction(this, 1), 0);
		item(sounds, new ModulateAction(this, 2), 0);
		item(sounds, new RemoveModulationAction(this, 1), 0);
		item(sounds, new RemoveModulationAction(this, 2), 0);
		item(sounds, new MakeWaveformAction(this), 0);
		sounds.addSeparator();
		item(sounds, new PlayAction(this), 0);

		JMenu view = menu(bar, "View");
		item(view, new ZoomOnSelectionAction(this), 0);
		view.add(scaleMenu("Time Scale", "timeScales", new String[] { "Show", "drawTimeLines", "Show Tempo Lines", "drawTempoLines" }));
		view.add(scaleMenu("Pitch Scale", "pitchScales", new String[] { "Show Score Lines", "drawScoreLines", "Show Scale", "drawSnapLines" }));

		JMenu tools = menu(bar, "Tools");
		item(tools, context.getConsoleAction(), 0);
		item(tools, context.getPreferencesAction(), 0);
		item(tools, new WindowToggleAction(this, messages.getString("View Inspector"), "org.zennenor.util.panes.ViewInspector"), 0);
		item(tools, new WindowToggleAction(this, messages.getString("Piece Inspector"), "org.zennenor.util.gadget.DocumentInspector"), 0);
		fireEvent(new UiEvent(this, this, tools, "Tools"));

		JMenu help = menu(bar, "Help");
		item(help, ObfuscatedContext.createRegistrationAction(), 0);
		fireEvent(new UiEvent(this, this, help, "Help"));
		return bar;
	}

	private static JMenu menu(JMenuBar bar, String name) {
		JMenu m = new JMenu(messages.getString(name));
		bar.add(m);
		return m;
	}

	/**
	 * A scale menu, filled as it opens: line toggles of the active view's score grid, the scales of
	 * the list in the piece and its libraries for the view to use, and Other... opening the editor.
	 */
	private JMenu scaleMenu(String name, final String listName, final String[] toggles) {
		final JMenu m = new JMenu(messages.getString(name));
		m.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				m.removeAll();
				for (int i = 0; i < toggles.length; i += 2) {
					gridItem(m, messages.getString(toggles[i]), toggles[i + 1], Boolean.TRUE);
				}
				m.addSeparator();
				List names = new java.util.ArrayList();
				names(names, listName, getPiece());
				for (int i = 0; i < names.size(); i++) {
					gridItem(m, (String) names.get(i), listName.replaceFirst("s$", "Name"), names.get(i));
				}
				JMenuItem other = new JMenuItem(messages.getString("Other..."));
				other.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						(listName.equals("pitchScales") ? (java.awt.Window) new PitchScaleEditor(LevelConverter.this) : new TimeScaleEditor(LevelConverter.this)).setVisible(true);
					}
				});
				m.add(other);
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
		return m;
	}

	/** Adds a check item setting a property of the active view's score grid to the value, or a Boolean one to its check. */
	private void gridItem(JMenu menu, String text, final String property, final Object value) {
		final BeanNode node = getActiveView() == null || !(getActiveView().getVisualization() instanceof ContextProviderVisualization) ? null
				: BeanNode.wrap(((ContextProviderVisualization) getActiveView().getVisualization()).getScoreGrid()).findChild(property);
		final JCheckBoxMenuItem item = new JCheckBoxMenuItem(text, node != null && value.equals(node.getBean()));
		item.setEnabled(node != null);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				node.setValue(value instanceof Boolean ? Boolean.valueOf(item.isSelected()) : value);
				getActiveView().repaint();
			}
		});
		menu.add(item);
	}

	/** Adds the names of the scales of a list in the document and its libraries, each once. */
	private static void names(List names, String listName, DocumentWithLibraries d) {
		BeanNode list = d == null ? null : BeanNode.wrap(d).findChild(listName);
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			Object s = list.getChild(i).getBean();
			if (s instanceof Scale && !names.contains(((Scale) s).getName())) {
				names.add(((Scale) s).getName());
			}
		}
		for (int i = 0; d != null && d.getLibrarys() != null && i < d.getLibrarys().size(); i++) {
			names(names, listName, d.getLibrary(i).getDocument());
		}
	}

	/** Adds an item for the action; the action's own accelerator wins over the given key. */
	private void item(JMenu menu, Action action, int key) {
		JMenuItem item = new JMenuItem(action);
		KeyStroke stroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
		if (stroke == null && key != 0) {
			stroke = KeyStroke.getKeyStroke(key, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		}
		item.setAccelerator(stroke);
		menu.add(item);
	}

	public void close() {
		Playback.stop();
		if (mainPanel != null) {
			mainPanel.storePreferences();
		}
		super.close();
		context.getPreferences().store();
	}

	/** The manuals of the Help menu, in step with getHelpPaths. */
	public String[] getHelpNames() {
		return new String[] { messages.getString("Tutorial"), messages.getString("Reference") };
	}

	/** The help sets of the manuals, under doc/. */
	public String[] getHelpPaths() {
		return new String[] { "tutorial/tutorial.hs", "reference/reference.hs" };
	}

	// D O C U M E N T

	public final Piece getPiece() {
		return (Piece) getDocument();
	}

	/** Shows the changed piece again. */
	public void refresh() {
		if (getPiece() != null) {
			getPiece().setModified(true);
		}
		if (getActiveView() != null) {
			getActiveView().repaint();
		}
		if (mainPanel != null) {
			mainPanel.repaint();
		}
	}

	/** Finds a scale by name in a scale list ("pitchScales" or "timeScales") of the piece or its libraries. */
	public Scale lookup(String name, String listName) {
		return lookup(name, listName, getPiece());
	}

	/** Finds a scale by name in a scale list of the piece itself. */
	public Scale find(String name, String listName) {
		return getRootBean() == null || name == null ? null : find(name, getRootBean().findChild(listName));
	}

	private static Scale find(String name, BeanNode list) {
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			Object s = list.getChild(i).getBean();
			if (s instanceof Scale && name.equals(((Scale) s).getName())) {
				return (Scale) s;
			}
		}
		return null;
	}

	private static Scale lookup(String name, String listName, DocumentWithLibraries d) {
		if (d == null || name == null) {
			return null;
		}
		Scale found = find(name, BeanNode.wrap(d).findChild(listName));
		List libraries = d.getLibrarys();
		for (int i = 0; found == null && libraries != null && i < libraries.size(); i++) {
			found = lookup(name, listName, d.getLibrary(i).getDocument());
		}
		return found;
	}

	// A C T I V E   E L E M E N T S

	public final TreePath getSelectedEnvelopePath() {
		return envelopePath;
	}

	public final void setSelectedEnvelopePath(TreePath path) {
		envelopePath = path;
		if (path != null) {
			context.setPreference("activeEnvelope", Piece.pathToFullName(path));
		}
		fireEvent(new EnvelopeEvent(this, this, path));
	}

	public final TreePath getSelectedWaveformPath() {
		return waveformPath;
	}

	public final void setSelectedWaveformPath(TreePath path) {
		waveformPath = path;
		if (path != null) {
			context.setPreference("activeWaveform", Piece.pathToFullName(path));
		}
		fireEvent(new WaveformEvent(this, this, path));
	}

	public final TreePath getSelectedPatternPath() {
		return patternPath;
	}

	public final void setSelectedPatternPath(TreePath path) {
		patternPath = path;
		fireEvent(new TemplateEvent(this, this, path));
	}

	/** The full name of the active envelope, or null. */
	public final String getEnvelope() {
		return envelopePath == null ? null : Piece.pathToFullName(envelopePath);
	}

	/** The full name of the active waveform, or null. */
	public final String getWaveform() {
		return waveformPath == null ? null : Piece.pathToFullName(waveformPath);
	}

	// P L A Y B A C K

	/**
	 * Plays the selected sounds, or the whole piece if none is selected, in a loop with loop or
	 * while looping is set (getInputMode). The listener hears the playback, this window when null.
	 * A second call while playing stops.
	 */
	public void play(boolean loop, AudioEventListener l) {
		play(false, loop || looping, l);
	}

	/** As play; with viewed, the part of the piece the active view shows. */
	private void play(boolean viewed, boolean loop, AudioEventListener l) {
		if (playing) {
			Playback.stop();
			playing = false;
			return;
		}
		if (getPiece() == null) {
			return;
		}
		List selected = null;
		double left = -1, right = -1;
		if (viewed && getActiveView() != null && getActiveView().getModel() == getPiece()) {
			// view x is time divided by the duration, scaled then translated
			AffineTransform t = getActiveView().getTransform();
			left = -t.getTranslateX() / t.getScaleX() * getPiece().getDuration();
			right = left + getPiece().getDuration() / t.getScaleX();
		} else if (getSelection() != null) {
			selected = new java.util.ArrayList(getSelection().getSelectedItems());
		}
		playing = true;
		Playback.play(getPiece(), selected, left, right, loop, l != null ? l : this);
	}

	/** Whether playback loops. */
	public final boolean getInputMode() {
		return looping;
	}

	public final void setInputMode(boolean looping) {
		this.looping = looping;
	}

	/** Whether playback is running. */
	public final boolean hasListener() {
		return playing;
	}

	/**
	 * Starts or stops playback as play does, with viewed the viewed area; the MIDI input starts it
	 * with itself as listener.
	 */
	public final void setListener(boolean viewed, AudioEventListener l) {
		play(viewed, looping, l);
	}

	public void started() {
		setStatus(1, messages.getString("precomputing..."));
	}

	public void precomputed() {
	}

	public void precompute_progress(double progress, double startTime, double endTime) {
	}

	public void compute_progress(double time, double startTime, double endTime, double speed) {
	}

	public void computed() {
	}

	public void start_playing(double startTime, double endTime) {
	}

	public void play_progress(double progress, double startTime, double endTime) {
		setStatus(1, Math.round(progress * 100) / 100.0 + "/" + Math.round((endTime - startTime) * 100) / 100.0);
	}

	public void looping(double startTime, double endTime) {
	}

	public void ending() {
		playing = false;
		setStatus(1, messages.getString("played"));
	}

	public void stopped() {
		playing = false;
		setStatus(1, messages.getString("stopped"));
	}
}
