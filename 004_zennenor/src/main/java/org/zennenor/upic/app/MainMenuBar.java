package org.zennenor.upic.app;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Iterator;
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
import org.zennenor.upic.app.actions.InsertPatternAction;
import org.zennenor.upic.app.actions.LevelAction;
import org.zennenor.upic.app.actions.MakePatternAction;
import org.zennenor.upic.app.actions.MakeWaveformAction;
import org.zennenor.upic.app.actions.ModulateSoundAction;
import org.zennenor.upic.app.actions.OpenPiece;
import org.zennenor.upic.app.actions.PlayAction;
import org.zennenor.upic.app.actions.RemoveModulationAction;
import org.zennenor.upic.app.actions.ReplacePatternAction;
import org.zennenor.upic.app.actions.SelectEnvelopeSoundsAction;
import org.zennenor.upic.app.actions.SelectFromPatternAction;
import org.zennenor.upic.app.actions.SelectWaveformSoundsAction;
import org.zennenor.upic.app.actions.UngroupPatternAction;
import org.zennenor.upic.app.actions.WaveformAction;
import org.zennenor.upic.app.actions.ZoomToSelectionAction;
import org.zennenor.upic.app.view.PitchScale;
import org.zennenor.upic.app.view.TimeScale;
import org.zennenor.upic.model.AudioPlayer;
import org.zennenor.util.AppContext;
import org.zennenor.util.RecentFiles;
import org.zennenor.util.actions.AboutAction;
import org.zennenor.util.actions.CopyAction;
import org.zennenor.util.actions.CutAction;
import org.zennenor.util.actions.DeleteAction;
import org.zennenor.util.actions.DuplicateAction;
import org.zennenor.util.actions.ExitAction;
import org.zennenor.util.actions.FindAction;
import org.zennenor.util.actions.HideUnselectedAction;
import org.zennenor.util.actions.NewPieceAction;
import org.zennenor.util.actions.PasteAction;
import org.zennenor.util.actions.ShowAllAction;
import org.zennenor.util.actions.ShowTooltipsAction;
import org.zennenor.util.actions.ToggleGridAction;
import org.zennenor.util.actions.ToggleViewAction;
import org.zennenor.util.actions.UndoRedoAction;
import org.zennenor.util.actions.CloseDocumentAction;
import org.zennenor.util.actions.ZoomInAction;
import org.zennenor.util.actions.ZoomOutAction;
import org.zennenor.util.events.ViewEvent;
import org.zennenor.util.gadget.ActionCheckBoxMenuItem;

/**
 * Main menu bar. It builds the File, Edit, View, Effects, Tools and Help menus, and leaves out
 * most file, pattern, effect and inspector items when the lowest restriction bit is set.
 */
public class MainMenuBar extends JMenuBar {
	/**
	 * The bundle is looked up with this class, which is loaded by name once and cached in
	 * menuBarClass.
	 */
	private static ResourceBundle bundle = AppContext.getBundle(MainMenuBar.menuBarClass == null ? MainMenuBar.menuBarClass = loadClass("org.zennenor.upic.app.MainMenuBar") : MainMenuBar.menuBarClass);
	private JMenu fileMenu, editMenu, viewMenu, effectsMenu, toolsMenu, helpMenu;
	private JMenu timeScaleMenu, pitchScaleMenu;
	private UpicApplication upic;
	public MainMenuBar(UpicApplication upic) {
		this.upic = upic;
		// Only the lowest bit of the restriction flags hides menus and items; the other bits only
		// matter for Export below.
		boolean restricted = (AppContext.getInstance().getParams().getRestrictions() & 1) != 0;
		if ( !restricted ) {
			fileMenu = new JMenu(bundle.getString("File"));
			addItem(fileMenu, new NewPieceAction());
			addItem(fileMenu, new OpenPiece(upic));
			JMenu recent = RecentFiles.makeMenu(upic);
			if ( recent != null )
				fileMenu.add(recent);
			fileMenu.addSeparator();
			addItem(fileMenu, new InsertLibrary(upic));
			fileMenu.addSeparator();
			addItem(fileMenu, new OpenPieceAction(upic));
			addItem(fileMenu, new OpenPieceAction(upic, true));
			fileMenu.addSeparator();
			addItem(fileMenu, new PlayAction(upic));
			addItem(fileMenu, new PlayAction(upic, true));
			// This is reached only when the lowest bit is clear, so any other restriction bit
			// replaces Export with a disabled item of the same label.
			if ( AppContext.getInstance().getParams().getRestrictions() != 0 ) {
				JMenuItem item = new JMenuItem("Export Piece...");
				item.setEnabled(false);
				fileMenu.add(item);
			} else {
				addItem(fileMenu, new ExportAction(upic));
			}
			fileMenu.addSeparator();
			addItem(fileMenu, new CloseDocumentAction(upic));
			if ( AppContext.osType != 2 )
				addItem(fileMenu, new ExitAction());
			// registerMenu adds the menu to the bar and announces it, so the order of these calls
			// sets the bar's left-to-right order.
			registerMenu(fileMenu, "File");
		}

		editMenu = new JMenu(bundle.getString("Edit"));
		addItem(editMenu, new UndoRedoAction(upic, false));
		addItem(editMenu, new UndoRedoAction(upic, true));
		editMenu.addSeparator();
		addItem(editMenu, new CutAction(upic));
		addItem(editMenu, new CopyAction(upic));
		addItem(editMenu, new PasteAction(upic));
		addItem(editMenu, new DeleteAction(upic));
		addItem(editMenu, new DuplicateAction(upic));
		editMenu.addSeparator();
		addItem(editMenu, new WaveformAction(upic));
		addItem(editMenu, new EnvelopeAction(upic));
		addItem(editMenu, new LevelAction(upic));
		editMenu.addSeparator();
		addItem(editMenu, new SelectWaveformSoundsAction(upic));
		addItem(editMenu, new SelectEnvelopeSoundsAction(upic));
		if ( !restricted )
			addItem(editMenu, new SelectFromPatternAction(upic));
		addItem(editMenu, new FindAction(upic));
		registerMenu(editMenu, "Edit");
		
		// This check acts only through the player mode it may set; its return value is not used
		// here.
		checkJarIntegrity();
		
		viewMenu = new JMenu(bundle.getString("View"));
		addItem(viewMenu, new ShowAllAction(upic));
		addItem(viewMenu, new ZoomToSelectionAction(upic));
		viewMenu.addSeparator();
		addItem(viewMenu, new ZoomInAction(upic));
		addItem(viewMenu, new HideUnselectedAction(upic));
		addItem(viewMenu, new ZoomOutAction(upic));
		addItem(viewMenu, new ToggleGridAction(upic));
		addItem(viewMenu, new ToggleGridAction(upic, false));
		if ( !restricted ) {
			viewMenu.addSeparator();
			// Each check item takes its initial tick from the action's "selected" value (see
			// addCheckItem).
			addCheckItem(viewMenu, new ShowTagsAction(this, upic, bundle.getString("Show Tags")));
			addCheckItem(viewMenu, new SoundEnvelopesAction(this, upic, bundle.getString("Show Envelopes")));
			addCheckItem(viewMenu, new ShowLevelsAction(this, upic, bundle.getString("Show Levels")));
			if ( !restricted ) {
				addCheckItem(viewMenu, new LinksShowAction(this, upic, bundle.getString("Show Modulation Links")));
				addCheckItem(viewMenu, new ModulationAmplitudeAction(this, upic, bundle.getString("Show Modulation Amplitude")));
			}
			addCheckItem(viewMenu, new ShowTooltipsAction(upic));
		}
		viewMenu.addSeparator();
		// The update methods fill the scale submenus and can be called again later to rebuild
		// them.
		timeScaleMenu = new JMenu(bundle.getString("Time Scale"));
		updateTimeScaleMenu();
		viewMenu.add(timeScaleMenu);
		pitchScaleMenu = new JMenu(bundle.getString("Pitch Scale"));
		updatePitchScaleMenu();
		viewMenu.add(pitchScaleMenu);
		
		registerMenu(viewMenu, "View");
		
		if ( !restricted ) {
			effectsMenu = new JMenu(bundle.getString("Effects"));
			addItem(effectsMenu, new InsertPatternAction(upic));
			addItem(effectsMenu, new MakePatternAction(upic));
			addItem(effectsMenu, new UngroupPatternAction(upic));
			addItem(effectsMenu, new ReplacePatternAction(upic));
			effectsMenu.addSeparator();
			addItem(effectsMenu, new ModulateSoundAction(upic, 2));
			addItem(effectsMenu, new ModulateSoundAction(upic, 1));
			addItem(effectsMenu, new RemoveModulationAction(upic, 2));
			addItem(effectsMenu, new RemoveModulationAction(upic, 1));
			effectsMenu.addSeparator();
			addItem(effectsMenu, new MakeWaveformAction(upic));
			registerMenu(effectsMenu, "Effects");
		}
		if ( !restricted ) {
			toolsMenu = new JMenu(bundle.getString("Tools"));
			addCheckItem(toolsMenu, new ToggleViewAction(upic,bundle.getString("View Inspector"),".util.panes.ViewInspector"));
			addCheckItem(toolsMenu, new ToggleViewAction(upic,bundle.getString("Piece Inspector"),".util.gadget.DocumentInspector"));
			toolsMenu.addSeparator();
			addCheckItem(toolsMenu, AppContext.getInstance().getMessagesAction());
			if ( AppContext.osType != 2 )
				addCheckItem(toolsMenu, AppContext.getInstance().getPreferencesAction());
			registerMenu(toolsMenu, "Tools");
			helpMenu = new JMenu(bundle.getString("Help"));
			addItem(helpMenu, new AboutAction(bundle.getString("Release Notes"),"doc/introduction.html",true,false));
			addItem(helpMenu, new AboutAction(bundle.getString("Hints"),"doc/hints.html",true,true));
			addItem(helpMenu, new AboutAction(bundle.getString("Glossary"),"doc/glossary.html",true,false));
			addItem(helpMenu, new AboutAction(bundle.getString("Samples"),"samples/index_doc.html",true,false));
			if ( AppContext.osType != 2 ) {
				helpMenu.addSeparator();
				addItem(helpMenu, new AboutAction(bundle.getString("About HighC"),"doc/about.html",true,false));
			}
			addItem(helpMenu, AppContext.newRegistrationAction());
		}
		// helpMenu stays null in restricted mode, so no Help menu is registered then.
		if ( helpMenu != null )
			registerMenu(helpMenu, "Help");
	}

	// Disables playback when the main class entry in the jar has an unexpected CRC
	private static boolean checkJarIntegrity() {
		long correctCrc = 508350701L;
		// The entry path follows the loaded class's actual name, so org.zennenor.upic.app.JUpic
		// becomes org/zennenor/upic/app/JUpic.class.
		String jUpicClassName = (upicClass == null ? upicClass = loadClass("org.zennenor.upic.app.JUpic") : upicClass).getName();
		try {
			// Any failure to locate or open the jar lands in the catch and returns true, leaving
			// the player mode untouched.
			URL location = new URL(AppContext.getClassLocation());
			URI uri = new URI(location.toExternalForm());
			File file = new File(uri);
			JarFile app = new JarFile(file);
			String refName = jUpicClassName.replace('.', '/');
			JarEntry entry = app.getJarEntry(refName + ".class");
			// A missing entry is not treated as a mismatch; only a present entry with a different
			// CRC changes the player mode.
			if ( entry != null ) {
				long localCrc = entry.getCrc();
				if ( localCrc != correctCrc ) {
					AudioPlayer.setMode(-1);
					return false;
				}
			}
		} catch ( Exception e ) {
			return true;
		}
		return true;
	}
	/**
	 * Clears and rebuilds the submenu: Show toggle, separator, one check item per scale named by
	 * its toString(), then Other... for the editor. removeAll first keeps repeated calls from
	 * duplicating items.
	 */
	public final void updateTimeScaleMenu() {
		timeScaleMenu.removeAll();
		addCheckItem(timeScaleMenu, new ShowTimeLinesAction(this, upic, bundle.getString("Show")));
		timeScaleMenu.addSeparator();
		for ( Iterator iter = TimeScale.getScales().iterator(); iter.hasNext(); ) {
			Object element = iter.next();
			String scaleName = element.toString();
			addCheckItem(timeScaleMenu, new TimeScaleAction(this, upic, scaleName));
		}
		addCheckItem(timeScaleMenu, new ToggleViewAction(upic, bundle.getString("Other..."),".upic.app.panes.TimeScaleEditor"));
	}
	/**
	 * Rebuilds the pitch submenu the same way, with two toggles ahead of the scale list.
	 */
	public final void updatePitchScaleMenu() {
		pitchScaleMenu.removeAll();
		addCheckItem(pitchScaleMenu, new ShowScoreLinesAction(this, upic, bundle.getString("Show Score Lines")));
		addCheckItem(pitchScaleMenu, new SnapLinesAction(this, upic, bundle.getString("Show Scale")));
		pitchScaleMenu.addSeparator();
		for ( Iterator iter = PitchScale.getScales().iterator(); iter.hasNext(); ) {
			Object element = iter.next();
			String scaleName = element.toString();
			addCheckItem(pitchScaleMenu, new PitchScaleAction(this, upic, scaleName));
		}
		// Unlike in the time scale menu, Other... is added here as a plain item, not a check item.
		addItem(pitchScaleMenu, new ToggleViewAction(upic, bundle.getString("Other..."),".upic.app.panes.PitchScaleEditor"));
	}
	private void registerMenu(JMenu menu, String menuName) {
		super.add(menu);
		// The ViewEvent carries the menu and its name so the application can act on each menu as
		// it is added.
		upic.fireEvent(new ViewEvent(upic, upic, menu, menuName));
	}
	private static void addItem(JMenu menu, Action action) {
		JMenuItem menuItem = new JMenuItem(action);
		menuItem.setAccelerator((KeyStroke) action.getValue(Action.ACCELERATOR_KEY));
		menu.add(menuItem);
	}
	private static void addCheckItem(JMenu menu, Action action) {
		JCheckBoxMenuItem menuItem = new ActionCheckBoxMenuItem(action);
		menuItem.setAccelerator((KeyStroke) action.getValue(Action.ACCELERATOR_KEY));
		// This compares by identity with Boolean.TRUE, so a missing value leaves the item
		// unticked.
		menuItem.setSelected(action.getValue("selected") == Boolean.TRUE);
		menu.add(menuItem);
	}

	/**
	 * Lazily filled class caches; openPieceClass is package visible so OpenPieceAction shares it.
	 */
	private static Class menuBarClass;
	static Class openPieceClass;
	private static Class upicClass;
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError with the cause kept, so static
	 * initializers can call this without a try block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch ( ClassNotFoundException e ) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
