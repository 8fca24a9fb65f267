package org.zennenor.upic.app;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.actions.EnvelopeAction;
import org.zennenor.upic.app.actions.ExportAction;
import org.zennenor.upic.app.actions.InsertLibrary;
import org.zennenor.upic.app.actions.InsertSample;
import org.zennenor.upic.app.actions.OpenPiece;
import org.zennenor.upic.app.actions.LevelAction;
import org.zennenor.upic.app.actions.MakePatternAction;
import org.zennenor.upic.app.actions.ModulateAction;
import org.zennenor.upic.app.actions.ReplaceWithPatternAction;
import org.zennenor.upic.app.actions.SelectFromPattern;
import org.zennenor.upic.app.actions.UngroupPatternAction;
import org.zennenor.upic.app.actions.WaveformAction;
import org.zennenor.upic.app.actions.ZoomOnSelection;
import org.zennenor.upic.app.actions.MakeWaveformAction;
import org.zennenor.upic.app.actions.SelectFromEnvelopeAction;
import org.zennenor.upic.app.actions.SelectFromLevelAction;
import org.zennenor.upic.app.actions.SelectFromWaveformAction;
import org.zennenor.upic.app.actions.PlayAction;
import org.zennenor.upic.app.actions.RemoveModulationAction;
import org.zennenor.upic.app.actions.SelectFromDurationAction;
import org.zennenor.upic.app.actions.InsertPatternAction;
import org.zennenor.upic.model.SoundPlayer;
import org.zennenor.util.HighCContext;
import org.zennenor.util.RecentFiles;
import org.zennenor.util.actions.DeleteAction;
import org.zennenor.util.actions.DialogAction;
import org.zennenor.util.actions.ExitAction;
import org.zennenor.util.actions.ExportPictureAction;
import org.zennenor.util.actions.HideUnselectedAction;
import org.zennenor.util.actions.OverviewAction;
import org.zennenor.util.actions.SelectAllAction;
import org.zennenor.util.actions.ShowTooltipsAction;
import org.zennenor.util.event.UiCreatedEvent;
import org.zennenor.util.gadget.SelectableMenuItem;

/**
 * The application's main menu bar.
 */
public class MainMenuBar extends JMenuBar {

/**
 * Create the main menu bar.
 *
 * @param model the underlying application.
 */
public MainMenuBar(final PieceWorkspace model) {
	// In demo mode the File, Effects, Tools and Help menus stay null and are never added. Edit
	// loses the selection actions and View loses the display toggles.
	final Locale locale;
	final String languagePrefix;
	this.model = model;
	int restrictions = HighCContext.getInstance().getParams().getRestrictions();
	// Demo mode is the lowest bit of the restrictions mask. For example, 3 and 1 are demo, and 2
	// is not.
	boolean isDemo = (restrictions & 1) != 0;
	if (!isDemo) {
		fileMenu = new JMenu(bundle.getString("File"));
		addItem(fileMenu, new org.zennenor.util.actions.NewDocumentAction());
		addItem(fileMenu, new OpenPiece(model));
		// RecentFiles may return null, and then no submenu is added.
		JMenu intoMenu = RecentFiles.makeMenu(model);

		if (intoMenu != null)
			fileMenu.add(intoMenu);
		fileMenu.addSeparator();
		addItem(fileMenu, new InsertLibrary(model));
		addItem(fileMenu, new InsertSample(model));
		fileMenu.addSeparator();
		addItem(fileMenu, new OpenPieceAction(model));
		addItem(fileMenu, new OpenPieceAction(model, true));
		fileMenu.addSeparator();
		addItem(fileMenu, new PlayAction(model));
		addItem(fileMenu, new ExportAction(model, false));
		addItem(fileMenu, new ExportAction(model, true));
		addItem(fileMenu, new ExportPictureAction(model));
		fileMenu.addSeparator();
		addItem(fileMenu, new org.zennenor.util.actions.PageSetupAction(model));
		addItem(fileMenu, new org.zennenor.util.actions.PrintAction(model));
		fileMenu.addSeparator();
		addItem(fileMenu, new org.zennenor.util.actions.CloseAction(model));
		// When osType is 2, Exit is left out here, as are Preferences and About below.
		if (HighCContext.osType != 2)
			addItem(fileMenu, new ExitAction());
		addMenu(fileMenu, "File");
	}
	// Edit Menu
	editMenu = new JMenu(bundle.getString("Edit"));
	addItem(editMenu, new org.zennenor.util.actions.UndoRedoAction(model, false));
	addItem(editMenu, new org.zennenor.util.actions.UndoRedoAction(model, true));
	editMenu.addSeparator();
	addItem(editMenu, new org.zennenor.util.actions.CutAction(model));
	addItem(editMenu, new org.zennenor.util.actions.CopyAction(model));
	addItem(editMenu, new org.zennenor.util.actions.PasteAction(model));
	addItem(editMenu, new DeleteAction(model));
	addItem(editMenu, new org.zennenor.util.actions.DuplicateAction(model));
	editMenu.addSeparator();
	addItem(editMenu, new WaveformAction(model));
	addItem(editMenu, new EnvelopeAction(model));
	addItem(editMenu, new LevelAction(model));
	editMenu.addSeparator();
	addItem(editMenu, new SelectFromWaveformAction(model));
	addItem(editMenu, new SelectFromEnvelopeAction(model));
	if (!isDemo) {
		addItem(editMenu, new SelectFromLevelAction(model));
		addItem(editMenu, new SelectFromPattern(model));
		addItem(editMenu, new SelectFromDurationAction(model));
	}
	addItem(editMenu, new SelectAllAction(model));
	addMenu(editMenu, "Edit");
	// This check runs between building the Edit and View menus. Its result is discarded, and it
	// acts only through the player volume.
	verifyJarChecksum();
	// View Menu
	viewMenu = new JMenu(bundle.getString("View"));
	addItem(viewMenu, new OverviewAction(model));
	addItem(viewMenu, new ZoomOnSelection(model));
	viewMenu.addSeparator();
	addItem(viewMenu, new org.zennenor.util.actions.ShowAllAction(model));
	addItem(viewMenu, new HideUnselectedAction(model));
	addItem(viewMenu, new org.zennenor.util.actions.HideSelectionAction(model));
	addItem(viewMenu, new org.zennenor.util.actions.ZOrderAction(model));
	addItem(viewMenu, new org.zennenor.util.actions.ZOrderAction(model, false));
	viewMenu.addSeparator();
	timeScaleMenu = new JMenu(bundle.getString("Time Scale"));
	// The submenu must exist before it is rebuilt, because the rebuild starts by clearing it.
	rebuildTimeScaleMenu();
	viewMenu.add(timeScaleMenu);
	pitchScaleMenu = new JMenu(bundle.getString("Pitch Scale"));
	rebuildPitchScaleMenu();
	viewMenu.add(pitchScaleMenu);
	if (!isDemo) {
		viewMenu.addSeparator();
		addCheckItem(viewMenu, new ShowTooltipsAction(model));
		addCheckItem(viewMenu, new ShowTagsAction(this, model, bundle.getString("Show Tags")));
		addCheckItem(viewMenu, new ShowLevelsAction(this, model, bundle.getString("Show Levels")));
		if (!isDemo) {
			addCheckItem(viewMenu, new ShowLinksAction(this, model, bundle.getString("Show Modulation Links")));
			addCheckItem(viewMenu, new ModulationAmplitudeAction(this, model, bundle.getString("Show Modulation Amplitude")));
			addCheckItem(viewMenu, new ShowEnvelopesAction(this, model, bundle.getString("Show Envelopes")));
			addCheckItem(viewMenu, new ColorScaleAction(this, model, bundle.getString("Show Pitch with Color")));
			addCheckItem(viewMenu, new ShowSoundAttributesAction(this, model, bundle.getString("Show Lead Sound Attributes")));
		}
	}
	viewMenu.addSeparator();
	addItem(viewMenu, new org.zennenor.upic.app.actions.SetBackground(model));
	addMenu(viewMenu, "View");
	// Effects Menu
	if (!isDemo) {
		effectsMenu = new JMenu(bundle.getString("Effects"));
		addItem(effectsMenu, new InsertPatternAction(model));
		addItem(effectsMenu, new MakePatternAction(model));
		addItem(effectsMenu, new UngroupPatternAction(model));
		addItem(effectsMenu, new ReplaceWithPatternAction(model));
		effectsMenu.addSeparator();
		addItem(effectsMenu, new ModulateAction(model, 2));
		addItem(effectsMenu, new ModulateAction(model, 1));
		addItem(effectsMenu, new RemoveModulationAction(model, 2));
		addItem(effectsMenu, new RemoveModulationAction(model, 1));
		effectsMenu.addSeparator();
		addItem(effectsMenu, new MakeWaveformAction(model));
		addMenu(effectsMenu, "Effects");
	}
	// Tools Menu
	if (!isDemo) {
		toolsMenu = new JMenu(bundle.getString("Tools"));
		addCheckItem(toolsMenu, new DialogAction(model,
			bundle.getString("View Inspector"), ".util.panes.ViewInspector"));
		addCheckItem(toolsMenu, new DialogAction(model,
			bundle.getString("Piece Inspector"), ".util.gadget.DocumentInspector"));
		toolsMenu.addSeparator();
		addCheckItem(toolsMenu, HighCContext.getInstance().getMessagesAction());
		addItem(toolsMenu, new ResetModelAction(this, bundle.getString("Recalibrate")));
		if (HighCContext.osType != 2)
			addCheckItem(toolsMenu, HighCContext.getInstance().getPreferencesAction());
		addItem(toolsMenu, HighCContext.createRegistrationAction());
		addMenu(toolsMenu, "Tools");
		// Help Menu
		helpMenu = new JMenu(bundle.getString("Help"));
		locale = Locale.getDefault();
		// A French default locale selects "fr/". For example, "doc/fr/hints.html" is used instead
		// of "doc/hints.html".
		languagePrefix = "fr".equals(locale.getLanguage()) ? "fr/" : "";
		addItem(helpMenu, new org.zennenor.util.actions.AboutAction(bundle.getString("Release Notes"),
			"doc/" + languagePrefix + "introduction.html", true, false));
		addItem(helpMenu, new org.zennenor.util.actions.AboutAction(bundle.getString("Hints"),
			"doc/" + languagePrefix + "hints.html", true, true));
		addItem(helpMenu, new org.zennenor.util.actions.AboutAction(bundle.getString("Glossary"),
			"doc/" + languagePrefix + "glossary.html", true, false));
		addItem(helpMenu, new org.zennenor.util.actions.AboutAction(bundle.getString("Samples"),
			"samples/" + languagePrefix + "index_doc.html", true, false));
		if (HighCContext.osType != 2) {
			helpMenu.addSeparator();
			addItem(helpMenu, new org.zennenor.util.actions.AboutAction(bundle.getString("About HighC"),
				"doc/" + languagePrefix + "about.html", true, false));
		}
	}
	// Finish up
	if (helpMenu != null)
		addMenu(helpMenu, "Help");
}

/**
 * Compares the CRC of the JUpic class entry in the code jar with a fixed value. Only a mismatch
 * returns false, and it also sets the player volume to -1.
 */
private static boolean verifyJarChecksum() {
	final long checkSum = 0x43576878L;
	// The class is resolved once and cached in upicClass.
	final String keyName = (upicClass == null ? (upicClass = loadClass("org.zennenor.upic.app.JUpic")) : upicClass).getName();
	try {
		// Any failure to turn the code location into a jar file returns true through the empty
		// catch. This includes a location that is not a file URL.
		URL url = new URL(HighCContext.getCodeLocation());
		URI dir = new URI(url.toExternalForm());
		File file = new File(dir);
		JarFile jar = new JarFile(file);
		// Compare the CRC of the main class entry in the jar with the expected value.
		String className = keyName.replace('.', '/');
		JarEntry firstEntry = jar.getJarEntry(className + ".class");
		// A jar with no entry for the class counts as a match.
		if (checkSum == 0 ||
			(firstEntry == null || firstEntry.getCrc() == checkSum))
			return true;
		SoundPlayer.setVolume(-1);
		return false;
	} catch (Exception e) {}
	return true;
}

/**
 * Rebuild the time scale list
 */
public final void rebuildTimeScaleMenu() {
	List list;        
	// Clearing first lets this be called repeatedly without duplicating items. The order is
	// toggles, separator, named scales, then "Other...".
	timeScaleMenu.removeAll();
	addCheckItem(timeScaleMenu, new DrawTimeLinesAction(
		this, model, bundle.getString("Show")));
	addCheckItem(timeScaleMenu, new DrawTempoLinesAction(
		this, model, bundle.getString("Show Tempo Lines")));
	timeScaleMenu.addSeparator();
	// A null list leaves only the fixed items.
	list = model.getScales("timeScales");
	if (list != null) {
		Iterator i = list.iterator();
	
		while (i.hasNext()) {
			String scaleName;
		                        
			// Each entry is shown by its toString value.
			scaleName = i.next().toString();
			addCheckItem(timeScaleMenu, new TimeScaleAction(this, model, scaleName));
		}
	}
	addCheckItem(timeScaleMenu, new DialogAction(model,
		bundle.getString("Other..."), ".upic.app.panes.TimeScaleEditor"));
}

/**
 * Rebuild the pitch scale list
 */
public final void rebuildPitchScaleMenu() {
	List list;

	// The same clearing and ordering rules apply as in rebuildTimeScaleMenu.
	pitchScaleMenu.removeAll();
	addCheckItem(pitchScaleMenu, new DrawScoreLinesAction(
		this, model, bundle.getString("Show Score Lines")));
	addCheckItem(pitchScaleMenu, new DrawSnapLinesAction(
		this, model, bundle.getString("Show Scale")));
	pitchScaleMenu.addSeparator();
	list = model.getScales("pitchScales");
	if (list != null) {
		Iterator i = list.iterator();
	
		while (i.hasNext()) {
			String scaleName;
                        
			scaleName = i.next().toString();
			addCheckItem(pitchScaleMenu, new PitchScaleAction(this, model, scaleName));
		}
	}
	// Unlike the time scale menu, "Other..." here is a plain item, not a check item.
	addItem(pitchScaleMenu, new DialogAction(model,
		bundle.getString("Other..."), ".upic.app.panes.PitchScaleEditor"));
}

/**
 * UI-created listeners are notified only after the menu is attached to the bar.
 */
private void addMenu(final JMenu menu, final String name) {
	super.add(menu);
	model.dispatch(new UiCreatedEvent(model, model, menu, name));
}

private static void addItem(final JMenu menu, final Action action) {
	JMenuItem item;

	item = new JMenuItem(action);
	// The accelerator value must be a KeyStroke or null, otherwise the cast throws. A null value
	// leaves the item without a shortcut.
	item.setAccelerator((KeyStroke) action.getValue(Action.ACCELERATOR_KEY));
	menu.add(item);
}

private static void addCheckItem(final JMenu menu, final Action action) {
	JCheckBoxMenuItem item;

	item = new SelectableMenuItem(action);
	item.setAccelerator((KeyStroke) action.getValue(Action.ACCELERATOR_KEY));
	// This compares by identity, so only the Boolean.TRUE instance checks the item. An equal but
	// distinct Boolean leaves it unchecked.
	item.setSelected(action.getValue("selected") == Boolean.TRUE);
	menu.add(item);
}

private static ResourceBundle bundle = HighCContext.getBundle(MainMenuBar.class);
private PieceWorkspace model; // the underlying application
private JMenu fileMenu, editMenu, viewMenu, effectsMenu, toolsMenu, helpMenu;
private JMenu timeScaleMenu, pitchScaleMenu;

static Class openPieceClass;
private static Class upicClass;

/**
 * Converts the checked ClassNotFoundException into an unchecked error with the cause kept, so
 * static initializers can call this.
 */
static Class loadClass(final String className) {
	try {
		return Class.forName(className);
	} catch (final ClassNotFoundException notFound) {
		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(notFound);
	}
}

}
