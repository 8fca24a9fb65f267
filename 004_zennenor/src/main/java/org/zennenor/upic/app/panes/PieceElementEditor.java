package org.zennenor.upic.app.panes;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.zennenor.upic.app.MainPanel;
import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.model.AudioPlayer;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.PieceElement;
import org.zennenor.upic.model.PlaybackListener;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.AppContext;
import org.zennenor.util.ClassCache;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.events.DocumentEvent2;
import org.zennenor.util.events.DocumentListener2;
import org.zennenor.util.view.Visualization;

/**
 * Side editor of one list of piece elements (envelopes, waveforms or patterns): a tree of the
 * piece and its libraries, whose selection is the active element, and buttons to add a new
 * element, copy or delete the active one and preview it; a double click opens the element in an
 * inspector pane. Subclasses name the list and make the elements.
 */
public abstract class PieceElementEditor extends JPanel
    implements ActionListener, PlaybackListener, TreeSelectionListener, DocumentListener2 {

  protected static ResourceBundle resourceBundle = AppContext.getBundle(PieceElementEditor.class);

  protected UpicApplication app;
  protected JTree tree;
  /** set while the editor changes things itself */
  protected boolean updating;
  /** set while a preview plays */
  protected boolean playing;
  private PieceTreeModel model;
  private JButton newButton, copyButton, deleteButton, previewButton;

  /**
   * The piece the preview button plays, shared by the editors: four sounds from 0.2 to 5 s at
   * 440, 440, 1720 and 110 Hz, played with the active waveform and envelope.
   */
  static Piece samplePiece = new Piece();

  static {
    samplePiece.setDuration(5.1);
    double[] times = {0.2, 0.7, 3, 4, 5};
    double[] pitches = {440, 440, 1720, 110};
    for (int i = 0; i < pitches.length; i++) {
      SimpleSound sound = new SimpleSound();
      sound.addPoint(times[i], pitches[i]);
      sound.addPoint(times[i + 1], pitches[i]);
      samplePiece.addSound(sound);
    }
  }

  public PieceElementEditor(UpicApplication app) {
    super(new BorderLayout());
    this.app = app;
    tree = new JTree();
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(new PieceElementRenderer(this));
    tree.addTreeSelectionListener(this);
    tree.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2)
          inspect();
      }
    });
    activeDocumentChanged(null);
    app.addListener(DocumentEvent2.class, this);
    add(new JScrollPane(tree), BorderLayout.CENTER);
    JPanel buttons = new JPanel();
    buttons.add(newButton = button("+", "new"));
    buttons.add(copyButton = button("2", "duplicate"));
    buttons.add(deleteButton = button("-", "delete"));
    buttons.add(previewButton = button(">", "preview"));
    JButton extra = makeAdditionalButton();
    if (extra != null)
      buttons.add(extra);
    add(buttons, BorderLayout.SOUTH);
    setBorder(makeBorder());
  }

  private JButton button(String text, String tip) {
    JButton b = new JButton(text);
    b.setToolTipText(resourceBundle.getString(tip));
    b.addActionListener(this);
    return b;
  }

  /** the visualization of a piece element, or null */
  public static Visualization getVisualization(PieceElement element) {
    if (element == null)
      return null;
    Class c = (Class) ClassCache.lookup(element.getClass(), Visualization.class);
    try {
      return c == null ? null : (Visualization) c.newInstance();
    } catch (Exception e) {
      return null;
    }
  }

  /** shows the elements of the window's new piece */
  public void activeDocumentChanged(DocumentEvent2 event) {
    if (!(app.getDocument() instanceof Piece))
      return;
    Piece piece = (Piece) app.getDocument();
    // The replaced model stops listening to its piece; the new one registers itself.
    if (model != null && model.root != null)
      model.root.removeDeepPropertyChangeListener(model);
    model = new PieceTreeModel(this, piece);
    tree.setModel(model);
    tree.expandPath(new TreePath(piece));
  }

  protected JButton makeAdditionalButton() {
    return null;
  }

  protected Border makeBorder() {
    return BorderFactory.createTitledBorder(getTitle());
  }

  protected abstract TreePath getActiveFunction();

  protected abstract String getTitle();

  protected abstract String getBeanListName();

  protected abstract List getObjectsList(Piece piece);

  /** makes a new element named name, a copy of proto when proto is not null */
  protected abstract PieceElement createFunction(PieceElement proto, String name);

  protected abstract void setActive(TreePath path);

  protected abstract void setName(PieceElement element, String name);

  /**
   * Plays the sample piece with the active waveform and envelope, or stops it while it plays.
   * Without an active waveform or envelope it does nothing.
   */
  protected void preview() {
    if (!(app.getDocument() instanceof Piece))
      return;
    if (playing) {
      AudioPlayer.stopPlayback();
      return;
    }
    if (app.getActiveWaveformPath() == null || app.getActiveEnvelopePath() == null)
      return;
    samplePiece.setDefaults((Waveform) app.getActiveWaveformPath().getLastPathComponent(),
        (Envelope) app.getActiveEnvelopePath().getLastPathComponent());
    AudioPlayer.startPlayback(samplePiece, null, false, this);
  }

  /**
   * Opens the active element in a pane of the main panel: waveforms in a waveform inspector,
   * patterns in a context-provider inspector, other elements in an element inspector. The piece's
   * own elements are edited through their node of the document bean; library elements are only
   * shown, and so are patterns: the context-provider inspector would hand the window's score
   * interactor to its canvas, which is no document view.
   */
  public void inspect() {
    TreePath path = getActiveFunction();
    if (path == null || !(app.getViewContainer() instanceof MainPanel))
      return;
    PieceElement element = (PieceElement) path.getLastPathComponent();
    EditorPane pane = element instanceof Waveform ? (EditorPane) new WaveformInspector(app)
        : element instanceof ContextProvider ? (EditorPane) new ContextProviderInspector(app)
        : new DefaultElementInspector(app);
    int index = getObjectsList((Piece) app.getDocument()).indexOf(element);
    if (index >= 0 && !(pane instanceof ContextProviderInspector))
      pane.editBean(app.getDocumentBean().getChild(getBeanListName()).getChild(index));
    else
      pane.editObject(element);
    ((MainPanel) app.getViewContainer()).addPane(element.getName(), pane.getComponent());
  }

  public void valueChanged(TreeSelectionEvent e) {
    TreePath path = tree.getSelectionPath();
    if (path != null && path.getLastPathComponent() instanceof PieceElement && !path.equals(getActiveFunction()))
      setActive(path);
  }

  /** a name not yet used in the list, as "Envelope 2" */
  private String newName(Piece piece) {
    List list = getObjectsList(piece);
    for (int n = list.size() + 1;; n++) {
      String name = getTitle() + " " + n;
      boolean used = false;
      for (int i = 0; i < list.size() && !used; i++)
        used = name.equals(((PieceElement) list.get(i)).getName());
      if (!used)
        return name;
    }
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == previewButton) {
      preview();
      return;
    }
    if (!(app.getDocument() instanceof Piece) || app.getDocumentBean() == null)
      return;
    Piece piece = (Piece) app.getDocument();
    Bean list = app.getDocumentBean().getChild(getBeanListName());
    PieceElement active = getActiveFunction() == null ? null
        : (PieceElement) getActiveFunction().getLastPathComponent();
    if (list == null || (source == copyButton || source == deleteButton) && active == null)
      return;
    if (source == newButton || source == copyButton) {
      PieceElement element = createFunction(source == copyButton ? active : null, newName(piece));
      if (element == null)
        return;
      app.getUndoManager().beginEdit(getTitle());
      list.addItem("0", element);
      app.getUndoManager().endEdit();
      setActive(new TreePath(new Object[] {piece, element}));
    } else if (source == deleteButton) {
      int index = getObjectsList(piece).indexOf(active);
      if (index < 0)
        return;
      app.getUndoManager().beginEdit(getTitle());
      list.removeItem(String.valueOf(index));
      app.getUndoManager().endEdit();
      setActive(null);
    }
  }

  public void started() {
    playing = true;
  }

  public void precomputed() {
  }

  public void compute_progress(double streaming, double startTime, double endTime, double amplitude) {
  }

  public void computed() {
  }

  public void start_playing(double start, double end) {
  }

  public void play_progress(double progress, double start, double end) {
  }

  public void looping(double start, double end) {
  }

  public void ending() {
    playing = false;
  }

  public void stopped() {
    playing = false;
  }
}
