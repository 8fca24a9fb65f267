/*
 * Builds the application's Swing menu bar from action objects that all share one PieceManager, and
 * provides helpers for adding plain and check-box items. The constructor reads a restriction bit
 * and passes it to makeMenuBar. In restricted mode, makeMenuBar leaves out the File, Effects,
 * Tools and Help menus along with several Edit and View items. Check-box View items are anonymous
 * VisualizationAction subclasses: each reads one display flag from a ContextProviderVisualization
 * and, when set, stores the flag and fires a DeepPropertyChangeEvent naming the property and the
 * path to it. The Time Scale and Pitch Scale submenus are kept in fields, so updateTimeScale and
 * updatePitchScale can clear and rebuild them from the scale names the manager reports. Every
 * top-level menu goes through add, which announces it to the manager's listeners.
 */
package org.zennenor.upic.app;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.zennenor.upic.app.actions.ExportPiece;
import org.zennenor.upic.app.actions.InsertLibrary;
import org.zennenor.upic.app.actions.InsertSample;
import org.zennenor.upic.app.actions.InsertTemplate;
import org.zennenor.upic.app.actions.MakeAsWaveform;
import org.zennenor.upic.app.actions.MakeModulation;
import org.zennenor.upic.app.actions.MakeTemplate;
import org.zennenor.upic.app.actions.OpenPiece;
import org.zennenor.upic.app.actions.PlayPiece;
import org.zennenor.upic.app.actions.RemoveModulation;
import org.zennenor.upic.app.actions.ReplaceSelectionWithTemplate;
import org.zennenor.upic.app.actions.SelectDuration;
import org.zennenor.upic.app.actions.SelectEnvelope;
import org.zennenor.upic.app.actions.SelectLevel;
import org.zennenor.upic.app.actions.SelectPattern;
import org.zennenor.upic.app.actions.SelectWaveform;
import org.zennenor.upic.app.actions.SetBackground;
import org.zennenor.upic.app.actions.SetEnvelope;
import org.zennenor.upic.app.actions.SetLevel;
import org.zennenor.upic.app.actions.SetWaveform;
import org.zennenor.upic.app.actions.UnTemplate;
import org.zennenor.upic.app.actions.ZoomOnSelection;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.model.AudioControl;
import org.zennenor.upic.model.PieceRenderer;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.RecentFiles;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.actions.Close;
import org.zennenor.util.actions.Copy;
import org.zennenor.util.actions.Cut;
import org.zennenor.util.actions.Delete;
import org.zennenor.util.actions.Duplicate;
import org.zennenor.util.actions.Exit;
import org.zennenor.util.actions.ExportBitmap;
import org.zennenor.util.actions.HideNotSelected;
import org.zennenor.util.actions.HideSelected;
import org.zennenor.util.actions.MoveUpDown;
import org.zennenor.util.actions.NewDocument;
import org.zennenor.util.actions.OpenPageAction;
import org.zennenor.util.actions.Paste;
import org.zennenor.util.actions.Print;
import org.zennenor.util.actions.PrintSetup;
import org.zennenor.util.actions.ResetView;
import org.zennenor.util.actions.SaveDocument;
import org.zennenor.util.actions.SelectAll;
import org.zennenor.util.actions.ShowAll;
import org.zennenor.util.actions.ShowTooltipAction;
import org.zennenor.util.actions.ToggleWindowAction;
import org.zennenor.util.actions.UndoRedoAction;
import org.zennenor.util.actions.VisualizationAction;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.event.UIElementCreated;
import org.zennenor.util.gadget.SelectableCheckBoxMenuItem;
import org.zennenor.util.view.Visualization;

/**
 * The Menu Bar is divided into various menus, namely File, Edit, View, 
 * Effect, Tools and Help menus.
 */

public class MenuBar extends JMenuBar {

      private static final long serialVersionUID = 1L;

	/** the resource bundle for names of menu items. */
      static ResourceBundle res = Context.getResources(MenuBar.class);

	/** the various menus. */
	public JMenu 
		file, edit, view, effects, tools, help,
		timeScale,
		pitchScale;
	/**
	 * Manager handed to every action. It is also read by add() to broadcast each new menu, and by
	 * the scale-menu rebuilds, so it must be set before any menu is built.
	 */
	PieceManager context;

	/**
	 * The field is assigned before makeMenuBar runs because add() and
	 * updateTimeScale/updatePitchScale read the field, not the parameter.
	 */
	public MenuBar(PieceManager context) {
		this.context = context;
		// bit 1 of the restrictions selects the restricted menu set
		makeMenuBar(context, 
					( Context.get().getParams().getRestrictions()
							& 1 ) != 0);
	}

	/**
	 * Menus are attached in this order: File, Edit, View, Effects, Tools, Help. With
	 * restrictedMode true, only Edit and View are built, and some of their items are dropped. The
	 * help field is then never assigned, so the final test skips the Help menu.
	 */
	protected void makeMenuBar(PieceManager context, boolean restrictedMode) {
		if ( !restrictedMode ) {
			file = new JMenu(res.getString("File"));
			addItem(file, new NewDocument());
			addItem(file, new OpenPiece(context));
	
			// RecentFiles.makeMenu may return null, in which case the File menu simply has no
			// recent-files submenu.
			JMenu recentFiles = RecentFiles.makeMenu(context);
			if (recentFiles != null)
				file.add(recentFiles);
			file.addSeparator();
			addItem(file, new InsertLibrary(context));
			addItem(file, new InsertSample(context));
			file.addSeparator();
			addItem(file, new SavePiece(context));
			addItem(file, new SavePiece(context, true));
			file.addSeparator();
			addItem(file, new PlayPiece(context));
			addItem(file, new ExportPiece(context, false));
			addItem(file, new ExportPiece(context, true));
			addItem(file, new ExportBitmap(context));
			file.addSeparator();
			addItem(file, new PrintSetup(context));
			addItem(file, new Print(context));
			file.addSeparator();
			addItem(file, new Close(context));
			// Exit is left out when Context.platform equals 2. The same test later drops the
			// preferences item and the About page.
			if (Context.platform != 2)
				addItem(file, new Exit());
			add(file, "File");
		}

		edit = new JMenu(res.getString("Edit"));
		addItem(edit, new UndoRedoAction(context, false));
		addItem(edit, new UndoRedoAction(context, true));
		edit.addSeparator();
		addItem(edit, new Cut(context));
		addItem(edit, new Copy(context));
		addItem(edit, new Paste(context));
		addItem(edit, new Delete(context));
		addItem(edit, new Duplicate(context));
		edit.addSeparator();
		addItem(edit, new SetWaveform(context));
		addItem(edit, new SetEnvelope(context));
		addItem(edit, new SetLevel(context));
		edit.addSeparator();
		addItem(edit, new SelectWaveform(context));
		addItem(edit, new SelectEnvelope(context));
		// Restricted mode keeps only the waveform, envelope and select-all selection commands.
		if ( !restrictedMode ) {
			addItem(edit, new SelectLevel(context));
			addItem(edit, new SelectPattern(context));
			addItem(edit, new SelectDuration(context));
		}
		addItem(edit, new SelectAll(context));
		add(edit, "Edit");
		// integrity check of the application jar
		checkSum2();

		view = new JMenu(res.getString("View"));
		addItem(view, new ResetView(context));
		addItem(view, new ZoomOnSelection(context));
		view.addSeparator();
		addItem(view, new ShowAll(context));
		addItem(view, new HideNotSelected(context));
		addItem(view, new HideSelected(context));
		addItem(view, new MoveUpDown(context));
		addItem(view, new MoveUpDown(context, false));

		view.addSeparator();
		// makeTimeScaleMenu and makePitchScaleMenu also assign these fields themselves, which the
		// update methods depend on.
		timeScale = makeTimeScaleMenu(context);
		view.add(timeScale);
		pitchScale = makePitchScaleMenu(context);
		view.add(pitchScale);
		if ( !restrictedMode ) {
			view.addSeparator();
			addCBItem(view, new ShowTooltipAction(context));
			// The check box's tick comes from isSet on the current visualization. A click calls
			// set, which writes the flag into the sounds layer and fires a change event so views
			// can repaint.
			addCBItem(view, new VisualizationAction(context, res.getString("Show Tags")) {
		    	 /** serialVersionUID */
				private static final long serialVersionUID = 1L;

				// With no visualization the item shows unticked. A non-null value is cast to
				// ContextProviderVisualization directly.
				public boolean isSet(Visualization visual) {
					if (visual == null)
						return false;
					return ((ContextProviderVisualization) visual).getSounds()
								.isShowTags(); 
				}
				public void set(Visualization visual, boolean show) {
					if (visual == null)
						return;
					((ContextProviderVisualization) visual).getSounds()
							   .setShowTags(show);
					// The event reports the old value as the inverse of show, since a toggle flips
					// it. The TreePath "sounds" tells listeners which sub-object changed.
					visual.fireDeepPropertyChange(new 
							DeepPropertyChangeEvent(
								this, "showTags", 
								show?Boolean.FALSE:Boolean.TRUE, 
								show?Boolean.TRUE:Boolean.FALSE, 
								new TreePath("sounds")
								)
							);
				}
			});
			addCBItem(view, new VisualizationAction(context, res.getString("Show Levels")) {
		    	 /** serialVersionUID */
				private static final long serialVersionUID = 1L;

				public boolean isSet(Visualization visual) {
					if (visual == null)
						return false;
					return ((ContextProviderVisualization) visual).getSounds()
								.isShowLevels(); 
				}
				public void set(Visualization visual, boolean show) {
					if (visual == null)
						return;
					((ContextProviderVisualization) visual).getSounds()
							   .setShowLevels(show);
					visual.fireDeepPropertyChange(new 
							DeepPropertyChangeEvent(
								this, "showLevels", 
								show?Boolean.FALSE:Boolean.TRUE, 
								show?Boolean.TRUE:Boolean.FALSE, 
								new TreePath("sounds")
								)
							);
				}
			});
			if ( !restrictedMode ) {
			addCBItem(view, new VisualizationAction(context, res.getString("Show Modulation Links")) {
				private static final long serialVersionUID = 1L;

				public boolean isSet(Visualization visual) {
					// The conditional binds after &&, so this reads (non-null and
					// ContextProviderVisualization) ? links.isShow() : false.
					return ( !( visual == null ) ) && 
							( visual instanceof ContextProviderVisualization ) ? 
								((ContextProviderVisualization) visual).getLinks().isShow() :
								false;
				}
				// For null or any other Visualization type, set returns without changing anything
				// or firing an event.
				public void set(Visualization visual, boolean show) {
					if ( ( visual == null ) || 
						 ( !( visual instanceof ContextProviderVisualization ) ) ) return;
					((ContextProviderVisualization) visual).getLinks().setShow(show);
					// Same event pattern as the sounds toggles, but under the path "links",
					// because the flag lives on the links layer.
					visual.fireDeepPropertyChange(new 
							DeepPropertyChangeEvent(
								this, "show", 
								show?Boolean.FALSE:Boolean.TRUE, 
								show?Boolean.TRUE:Boolean.FALSE, 
								new TreePath("links")
								)
							);
				}
			});
			addCBItem(view, new VisualizationAction(context, res.getString("Show Modulation Amplitude")) {
				private static final long serialVersionUID = 1L;

				public boolean isSet(Visualization visual) {
					return ( !( visual == null ) ) && 
							( visual instanceof ContextProviderVisualization ) ? 
								((ContextProviderVisualization) visual).getLinks().isShowModulationAmplitude() :
								false;
				}
				public void set(Visualization visual, boolean show) {
					if ( ( visual == null ) || 
						 ( !( visual instanceof ContextProviderVisualization ) ) ) return;
					((ContextProviderVisualization) visual).getLinks().setShowModulationAmplitude(show);
					visual.fireDeepPropertyChange(new 
							DeepPropertyChangeEvent(
								this, "showModulationAmplitude", 
								show?Boolean.FALSE:Boolean.TRUE, 
								show?Boolean.TRUE:Boolean.FALSE, 
								new TreePath("links")
								)
							);
				}
			});
			addCBItem(view, new VisualizationAction(context, res.getString("Show Envelopes")) {
		    	 /** serialVersionUID */
				private static final long serialVersionUID = 1L;

				public boolean isSet(Visualization visual) {
					if (visual == null)
						return false;
					return ((ContextProviderVisualization) visual).getSounds()
																  .isShowEnvelopes(); 
				}
				public void set(Visualization visual, boolean show) {
					if (visual == null)
						return;
					((ContextProviderVisualization) visual).getSounds()
														   .setShowEnvelopes(show);
					visual.fireDeepPropertyChange(new 
							DeepPropertyChangeEvent(
								this, "showEnvelopes", 
								show?Boolean.FALSE:Boolean.TRUE, 
								show?Boolean.TRUE:Boolean.FALSE, 
								new TreePath("sounds")
								)
							);
				}
			});
			addCBItem(view, new VisualizationAction(context, res.getString("Show Pitch with Color")) {
		    	 /** serialVersionUID */
				private static final long serialVersionUID = 1L;

				public boolean isSet(Visualization visual) {
					if (visual == null)
						return false;
					return ((ContextProviderVisualization) visual).getSounds()
								.isColorScale(); 
				}
				public void set(Visualization visual, boolean show) {
					if (visual == null)
						return;
					((ContextProviderVisualization) visual).getSounds()
							   .setColorScale(show);
					visual.fireDeepPropertyChange(new 
							DeepPropertyChangeEvent(
								this, "colorScales", 
								show?Boolean.FALSE:Boolean.TRUE, 
								show?Boolean.TRUE:Boolean.FALSE, 
								new TreePath("sounds")
								)
							);
				}
			});
			addCBItem(view, new VisualizationAction(context, res.getString("Show Lead Sound Attributes")) {
		    	 /** serialVersionUID */
				private static final long serialVersionUID = 1L;

				public boolean isSet(Visualization visual) {
					if (visual == null)
						return false;
					// This flag is read from the visualization itself rather than from its sounds
					// layer.
					return ((ContextProviderVisualization) visual).isShowSoundAttributes(); 
				}
				public void set(Visualization visual, boolean show) {
					if (visual == null)
						return;
					((ContextProviderVisualization) visual).setShowSoundAttributes(show);
					visual.fireDeepPropertyChange(new 
							DeepPropertyChangeEvent(
								this, "showSoundAttributes", 
								show?Boolean.FALSE:Boolean.TRUE, 
								show?Boolean.TRUE:Boolean.FALSE, 
								new TreePath("")
								)
							);
				}
			});

			
			}
			}
			// These three lines sit after the closing braces of the unrestricted block, so Set
			// Background and the View menu exist in both modes.
			view.addSeparator();
			addItem(view, new SetBackground(context));
			add(view, "View");

		// Effects holds template and modulation commands and is built only in unrestricted mode.
		if ( !restrictedMode ) {
			effects = new JMenu(res.getString("Effects"));
			addItem(effects, new InsertTemplate(context));
			addItem(effects, new MakeTemplate(context));
			addItem(effects, new UnTemplate(context));
			addItem(effects, new ReplaceSelectionWithTemplate(context));
			effects.addSeparator();
			addItem(effects, new MakeModulation(context, 2));
			addItem(effects, new MakeModulation(context, 1));
			addItem(effects, new RemoveModulation(context, 2));
			addItem(effects, new RemoveModulation(context, 1));
			effects.addSeparator();
			addItem(effects, new MakeAsWaveform(context));
			add(effects, "Effects");
		}

		// Tools, and the Help menu created at its end, are built only in unrestricted mode.
		if ( !restrictedMode ) {
			tools = new JMenu(res.getString("Tools"));
			addCBItem(tools, new ToggleWindowAction(context, res.getString("View Inspector"), ".util.panes.ViewInspector"));
			addCBItem(tools, new ToggleWindowAction(context, res.getString("Piece Inspector"), ".util.gadget.DocumentInspector"));
			tools.addSeparator();
			addCBItem(tools, Context.get().getConsoleAction());	
			// Recalibrate calls the static PieceRenderer.reInitClass() and touches no document
			// state here.
			addItem(tools, new AbstractAction(res.getString("Recalibrate")) {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					PieceRenderer.reInitClass();
				}
			});

			// The preferences check box comes from Context and follows the same platform test as
			// Exit.
			if (Context.platform != 2) addCBItem(tools,
							Context.get().getEditPreferencesAction());
			addItem(tools, Context.get().registerAction());
			add(tools, "Tools");

			help = makeHelpMenu(context);
		}
		if (help != null)
			add(help, "Help");
	}

	/**
	 * Page paths gain a "fr/" segment when the default locale's language is French. For example,
	 * Hints opens "doc/fr/hints.html" instead of "doc/hints.html", and Samples opens
	 * "samples/fr/index_doc.html".
	 */
	JMenu makeHelpMenu(DocumentManager context) {
		JMenu help = new JMenu(res.getString("Help"));
		String dir = "";
		Locale loc = Locale.getDefault();
		if ("fr".equals(loc.getLanguage()))
			dir = "fr/";
			
		addItem(help, new OpenPageAction(res.getString("Release Notes"), 
							"doc/"+dir+"introduction.html", true, false));
		addItem(help, new OpenPageAction(res.getString("Hints"), 
							"doc/"+dir+"hints.html", true, true));
		addItem(help, new OpenPageAction(res.getString("Glossary"), 
							"doc/"+dir+"glossary.html", true, false));
		addItem(help, new OpenPageAction(res.getString("Samples"), 
							"samples/"+dir+"index_doc.html", true, false));
		// The separator and About page are added only when Context.platform is not 2.
		if (Context.platform != 2) {
			help.addSeparator();
			addItem(help, new OpenPageAction(res.getString("About HighC"), 
							"doc/"+dir+"about.html", true, false));
		}
		return help;
	}

	/**
	 * Looks up the stored CRC-32 of one class entry in the application jar and compares it with a
	 * reference value. Only a found entry whose CRC differs from a non-zero reference lowers the
	 * audio quality and returns false. Every other path returns true.
	 */
	boolean checkSum2() {	  
		final long CRC = 0L;
		// JUpic is in this package, so the entry built below is "org/zennenor/upic/app/JUpic.class".
		final String classname = JUpic.class.getName();
		JarEntry entityBean = null;
		try {
			// The URL to URI to File chain needs a file: URL naming a jar. Any failure in this
			// block is caught and counts as passing: a malformed URL, a non-file URI, an
			// unreadable or non-jar file, or an I/O error.
			URL url = new URL(Context.getClassHome());
			URI uri = new URI(url.toExternalForm());
			File file = new File(uri);
			JarFile jf = new JarFile(file);
			// For example, "org.zennenor.upic.app.JUpic" splits into five segments. The loop
			// starts from segments[0] and appends segments 1 through 4, each after a "/", before
			// ".class" is added.
			String segments[] = classname.replace('.', '/').split("/");
			String targetFile = segments[0];
			for ( int i = 0 ; i < segments.length - 1 ; i++ )
				targetFile += "/" + segments[i+1];
			targetFile += ".class";
			entityBean = jf.getJarEntry(targetFile);
			// The jar is closed right after the lookup. The returned JarEntry still carries the
			// CRC read from the jar's directory.
			jf.close();
		} catch (Exception e) {return true;}
		// Checks run in order: no reference set, then entry missing, then CRC equal. Each returns
		// true. ZipEntry.getCrc returns -1 when the CRC is unknown.
		if (CRC == 0L)
			{return true;}// no reference checksum set
		else if (entityBean == null)
			{return true;} // entry not found
		else if (entityBean.getCrc() == CRC) {
			return true;} // ok

		// checksum mismatch: degrade the audio quality
		AudioControl.setQuality(-1);  

		// Reached only on a CRC mismatch, after AudioControl.setQuality has been called.
		return false;
	}

	/**
	 * Clears and rebuilds the Time Scale submenu, so it can be called again whenever the manager's
	 * scale list changes. The timeScale field must already hold a menu. The rebuilt order is:
	 * Show, Show Tempo Lines, a separator, one item per scale name, then Other....
	 */
	public void updateTimeScale() {
		timeScale.removeAll();
		addCBItem(timeScale, new VisualizationAction(context, res.getString("Show")) {
	    	 /** serialVersionUID */
			private static final long serialVersionUID = 1L;

			public boolean isSet(Visualization visual) {
				return ( !( visual == null ) ) && ( visual instanceof ContextProviderVisualization ) ? 
					((ContextProviderVisualization) visual).getScoreGrid().isDrawTimeLines() : false;
			}
			public void set(Visualization visual, boolean show) {
				 if ( ( visual == null ) || 
				     ( !( visual instanceof ContextProviderVisualization ) ) ) return;
				((ContextProviderVisualization) visual).getScoreGrid().setDrawTimeLines(show);
				visual.fireDeepPropertyChange(new
						DeepPropertyChangeEvent(
							this, "drawTimeLines", 
							show?Boolean.FALSE:Boolean.TRUE, 
							show?Boolean.TRUE:Boolean.FALSE, 
							new TreePath("scoreGrid")
							)
						);
			}
		});
		addCBItem(timeScale, new VisualizationAction(context, res.getString("Show Tempo Lines")) {
	    	 /** serialVersionUID */
			private static final long serialVersionUID = 1L;

			public boolean isSet(Visualization visual) {
				return ( !( visual == null ) ) && ( visual instanceof ContextProviderVisualization ) ? 
					((ContextProviderVisualization) visual).getScoreGrid().isDrawTempoLines() : false;
			}
			public void set(Visualization visual, boolean show) {
				if ( ( visual == null ) || 
					 ( !( visual instanceof ContextProviderVisualization ) ) ) return;
				((ContextProviderVisualization) visual).getScoreGrid().setDrawTempoLines(show);
				visual.fireDeepPropertyChange(new
						DeepPropertyChangeEvent(
							this, "drawTempoLines", 
							show?Boolean.FALSE:Boolean.TRUE, 
							show?Boolean.TRUE:Boolean.FALSE, 
							new TreePath("scoreGrid")
							)
						);
			}
		});
		timeScale.addSeparator();
		// A null list leaves only the two grid toggles and the Other... entry. Each list element
		// is labelled with its toString().
		List options = context.getScales("timeScales");
		if (options != null) {
			for (Object obj:options) {
				// This local name shadows the field, hence MenuBar.this.timeScale below.
				// this.context is the MenuBar's field because constructor arguments are evaluated
				// outside the anonymous class body.
				String timeScale = obj.toString();
				addCBItem(MenuBar.this.timeScale, new VisualizationAction(this.context, timeScale) {
   		    	 /** serialVersionUID */
					private static final long serialVersionUID = 1L;

					public boolean isSet(Visualization visual) {
						if (visual == null)
							return false;
						// An item is ticked when the grid's current time-scale name equals this
						// action's getName(). At most one scale item matches at a time, unless
						// names repeat in the list.
						return  getName().equals(((ContextProviderVisualization) visual).getScoreGrid().getTimeScaleName());
					}
					public void set(Visualization visual, boolean show) {
						if ( ( visual == null ) || 
							 ( !( visual instanceof ContextProviderVisualization ) ) ) return;
						// The old name is captured before the change, so the event carries the
						// real previous value rather than an inverted boolean. The show argument
						// is ignored: clicking a scale item always applies that scale.
						String old = ((ContextProviderVisualization) visual).getScoreGrid().getTimeScaleName();
						((ContextProviderVisualization) visual).getScoreGrid().setTimeScaleName(getName());
						visual.fireDeepPropertyChange(new
								DeepPropertyChangeEvent(
									this, "timeScaleName", 
									old, getName(), 
									new TreePath("scoreGrid")
									)
								);
					}
				});
			}
		}
		// Opens or closes the time-scale editor window as a check-box item after the named scales.
		addCBItem(timeScale, 
					new ToggleWindowAction(context, 
							res.getString("Other..."), 
							".upic.app.panes.TimeScaleEditor"
					)
				);
	}
	/**
	 * Assigns the field before calling updateTimeScale, which reads and clears that field.
	 */
	JMenu makeTimeScaleMenu(SimpleDocumentManager context) {
		timeScale = new JMenu(res.getString("Time Scale"));
		updateTimeScale();
		return timeScale;
	}

	/**
	 * Rebuilds the Pitch Scale submenu the same way as updateTimeScale: two grid toggles, a
	 * separator, one item per name from getScales("pitchScales"), then Other.... The pitchScale
	 * field must be non-null.
	 */
	public void updatePitchScale() {
		pitchScale.removeAll();
		addCBItem(pitchScale, new VisualizationAction(context, res.getString("Show Score Lines")) {
	    	 /** serialVersionUID */
			private static final long serialVersionUID = 1L;

			public boolean isSet(Visualization visual) {
				return ( !( visual == null ) ) && ( visual instanceof ContextProviderVisualization ) ? 
					((ContextProviderVisualization) visual).getScoreGrid().isDrawScoreLines() : false;
			}
			public void set(Visualization visual, boolean show) {
				if ( ( visual == null ) || 
					 ( !( visual instanceof ContextProviderVisualization ) ) ) return;
				((ContextProviderVisualization) visual).getScoreGrid().setDrawScoreLines(show);
				visual.fireDeepPropertyChange(new
						DeepPropertyChangeEvent(
							this, "drawScoreLines", 
							show?Boolean.FALSE:Boolean.TRUE, 
							show?Boolean.TRUE:Boolean.FALSE, 
							new TreePath("scoreGrid")
							)
						);
			}
		});
		addCBItem(pitchScale, new VisualizationAction(context, res.getString("Show Scale")) {
	    	 /** serialVersionUID */
			private static final long serialVersionUID = 1L;

			public boolean isSet(Visualization visual) {
				return ( !( visual == null ) ) && ( visual instanceof ContextProviderVisualization ) ? 
					((ContextProviderVisualization) visual).getScoreGrid().isDrawSnapLines() : false;
			}
			public void set(Visualization visual, boolean show) {
				if ( ( visual == null ) || 
					 ( !( visual instanceof ContextProviderVisualization ) ) ) return;
				((ContextProviderVisualization) visual).getScoreGrid().setDrawSnapLines(show);
				visual.fireDeepPropertyChange(new
						DeepPropertyChangeEvent(
							this, "drawSnapLines", 
							show?Boolean.FALSE:Boolean.TRUE, 
							show?Boolean.TRUE:Boolean.FALSE, 
							new TreePath("scoreGrid")
							)
						);
			}
		});
		pitchScale.addSeparator();
		List options = context.getScales("pitchScales");
		// With a null list, no scale items are added, but the Other... entry still is.
		if (options != null)
		for (Object obj:options) {
			String pitchScale = obj.toString();
			addCBItem(MenuBar.this.pitchScale, new VisualizationAction(this.context, pitchScale) {
   		    	 /** serialVersionUID */
				private static final long serialVersionUID = 1L;

				public boolean isSet(Visualization visual) {
					return ( !( visual == null ) ) && ( visual instanceof ContextProviderVisualization ) ? 
						getName().equals(((ContextProviderVisualization) visual).getScoreGrid().getPitchScaleName()) : false;
				}
				// Like the time-scale items, set ignores show and always switches the grid to this
				// action's scale name, reporting the previous name as the old value.
				public void set(Visualization visual, boolean show) {
					if ( ( visual == null ) || 
						 ( !( visual instanceof ContextProviderVisualization ) ) ) return;
					String old = ((ContextProviderVisualization) visual).getScoreGrid().getPitchScaleName();
					((ContextProviderVisualization) visual).getScoreGrid().setPitchScaleName(getName());
					visual.fireDeepPropertyChange(new
							DeepPropertyChangeEvent(
								this, "pitchScaleName", 
								old, getName(), 
								new TreePath("scoreGrid")
								)
							);
				}
			});
		}
		// Here the editor toggle is added with addItem, so it appears as a plain item without a
		// tick mark.
		addItem(MenuBar.this.pitchScale, new ToggleWindowAction(context, 
						res.getString("Other..."), 
						 ".upic.app.panes.PitchScaleEditor"
				)
			);
	}

	/**
	 * The field is set first because updatePitchScale works on the field, not on a returned menu.
	 */
	JMenu makePitchScaleMenu(SimpleDocumentManager context) {
		pitchScale = new JMenu(res.getString("Pitch Scale"));
		updatePitchScale();
		return pitchScale;
	}

	/**
	 * Attaches a top-level menu and broadcasts a UIElementCreated event carrying the menu and its
	 * name, such as "File" or "Edit", through the manager.
	 */
	public void add(JMenu menu, String menuName) {
		super.add(menu);
		context.broadcast(
			new UIElementCreated(context, context, menu, menuName));
	}

	/**
	 * The accelerator comes from the action's ACCELERATOR_KEY value. An action without one yields
	 * null, and the item gets no shortcut.
	 */
	public void addItem(JMenu menu, Action menuAction) {
		JMenuItem mi = new JMenuItem(menuAction);
		mi.setAccelerator((KeyStroke)menuAction.getValue(Action.ACCELERATOR_KEY));
		menu.add(mi);
	}
	/**
	 * Wraps the action in a SelectableCheckBoxMenuItem and copies the action's accelerator, as
	 * addItem does.
	 */
	public void addCBItem(JMenu menu, Action menuAction) {
		JCheckBoxMenuItem mi = new SelectableCheckBoxMenuItem(menuAction);
		mi.setAccelerator((KeyStroke)menuAction.getValue(Action.ACCELERATOR_KEY));
		// The initial tick is set only when the action's "selected" value is the Boolean.TRUE
		// instance itself. A missing value leaves it unticked.
		mi.setSelected(menuAction.getValue("selected") == Boolean.TRUE);
		menu.add(mi);
	}
	/**
	 * Adds a disabled text-only item with no action behind it.
	 */
	public void addItem(JMenu menu, String s) {
		JMenuItem mi = new JMenuItem(s);
		mi.setEnabled(false);
		menu.add(mi);
	}
	/**
	 * Check-box counterpart of the text-only addItem: disabled, unticked and with no action.
	 */
	public void addCBItem(JMenu menu, String s) {
		JCheckBoxMenuItem mc = new JCheckBoxMenuItem(s);
		mc.setEnabled(false);
		menu.add(mc);
	}

	/**
	 * Save action for pieces. Both constructors forward to SaveDocument; the second also passes
	 * the boolean flag, set to true for the second File-menu save item.
	 */
	static class SavePiece extends SaveDocument { 
		 /** serialVersionUID */
		private static final long serialVersionUID = 1L;

		public SavePiece(PieceManager context) {
			super(context);
		}
		public SavePiece(PieceManager context, boolean updateRecentFiles) {
			super(context, updateRecentFiles);
		}
		/**
		 * Overrides SaveDocument's hook to report OpenPiece as the open action class for pieces.
		 */
		public Class getOpenDocumentClass() {
			return OpenPiece.class;
		}
	}

}
