package org.zennenor.util.panes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.zennenor.util.HighCContext;
import org.zennenor.util.Introspectable;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.Workspace;
import org.zennenor.util.event.ActiveDocumentListener;
import org.zennenor.util.event.ActiveDocumentEvent;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.project.DocumentWithLibraries;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.Visualization;
import org.zennenor.util.view.interaction.tools.DefaultState;

/**
 * <p>Description: editor for elements of the document, this pops up the editor if it's not already open and reflects this</p>
 * <p>
 *   This displays the objects of the current document and of its libraries in a tree. The top part enables
 *   to edit the selected object or the object just being created in this document
 * </p>
 */
public abstract class DocumentElementEditor extends JPanel
implements ActionListener, TreeSelectionListener, Introspectable, ActiveDocumentListener {
	
	static ResourceBundle bundle = HighCContext.getBundle(DocumentElementEditor.class);	
	
  // to define in subclass
  protected abstract TreePath   getActiveFunction();

  // String to retrieve the bean needed to add an element
  protected abstract String     getBeanListName();

  // a list with the appropriate elements
  protected abstract List       getObjectsList( DocumentWithLibraries sdoc );

  // the title with which this editor is called
  protected abstract String     getTitle();

  protected abstract DocumentElement 	 createFunction( //insert new document object...
      DocumentElement model, String newName );

  //mark this as the tree selected item with others of this class...
  protected abstract void       setActive( TreePath path );

  //gives the object its new name
  protected abstract void       setName(DocumentElement object,String newName);


  // may by subclassed to get additions to the editor
  protected JButton[]                makeAdditionalButton(){ return null; }

  // may by subclassed to get additions to the editor
  protected void                setupTransformForView( Object model, AffineTransform transform) {}

  // may be subclassed to get insight into the editor
  protected void                callBackForView( Object model, Component comp ) {}

  // called each time library was deleted
  protected void                libraryDeleted(){}

	/**
	 * Every exit from actionPerformed must clear this flag. Otherwise later button and name events
	 * are ignored for good.
	 */
	protected boolean locked=false;//guards against re-entrant events

  protected Workspace            context;

  // swing components
  protected JTree          tree;

  private DocumentTreeModel         treeModel;
  private JPanel               editorPanel;
  /**
   * Maps each element to the g pane opened for it; an element has at most one pane.
   */
  private HashMap              panes=new HashMap();
  private BeanView						detailView;
  private JTextField           nameField;
  private JButton              addButton, removeButton;
  private JToggleButton				 editToggle;

  /**
   * Shared by all editors: one Visualization instance per element class.
   */
  private static Map visualizations = new HashMap();

  /**
   * create the panel of the pane
   */
  protected JPanel makeEditor() {
    JPanel comp = new JPanel();
    comp.setLayout(new BoxLayout(comp, BoxLayout.X_AXIS));

    nameField  = new JTextField( "Untitled" );
    detailView = new EditableCopyTooltipView(this,null);
    addButton = new JButton(new ImageIcon(
      ResourceLocator.getResource(
      		"/util/panes/images/plus.png")));
    addButton.setToolTipText(bundle.getString("clone current and edit it"));
    removeButton = new JButton(new ImageIcon(
      ResourceLocator.getResource(
      		"/util/panes/images/minus.png")));
    removeButton.setToolTipText(bundle.getString("delete current (if it's not part of a library)"));
    editToggle = new JToggleButton(new ImageIcon(
    		  ResourceLocator.getResource(
    		  		"/util/panes/images/edit.png")));
    editToggle.setSelected(false);
    editToggle.setToolTipText(bundle.getString("edit current in a large window"));

    if( HighCContext.osType == 2 ) {
    	addButton.putClientProperty("JButton.buttonType", "toolbar");
    	removeButton.putClientProperty("JButton.buttonType", "toolbar");
    	editToggle.putClientProperty("JButton.buttonType", "toolbar");
    }

    detailView.setMaximumSize(new Dimension(900, 500));
    detailView.setPreferredSize(new Dimension(220, 100));
    detailView.setMinimumSize(new Dimension(90, 60));

    //add listeners
    addButton.addActionListener( this );
    removeButton.addActionListener( this );
    editToggle.addActionListener( this );
    nameField.addActionListener( this );

    //additional buttons dynamically added by subclass
    JButton[] buttons = makeAdditionalButton();	
    	
    // do the layout
    Box box=Box.createVerticalBox();//vertical stacking

    Box tools=Box.createHorizontalBox();
    tools.add(new JLabel(bundle.getString("Name:")));
    tools.add(nameField);
    // keeps the name field at its preferred height
    Dimension maxsize=nameField.getMaximumSize();
    Dimension prefsize=nameField.getPreferredSize();
    nameField.setMaximumSize(new Dimension(maxsize.width, prefsize.height));
    box.add(tools);

    box.add(Box.createVerticalStrut(2));
    box.add(detailView);
    box.add(Box.createVerticalStrut(2));

    tools=Box.createHorizontalBox();
    tools.add(Box.createHorizontalGlue());

    if( buttons != null) {
    	// Extra buttons are added last to first, skipping nulls, so buttons[0] ends up next to the
    	// edit toggle. The glue before them pushes the whole row to the right.
    	for (int i = buttons.length-1; i >=0 ; i--) {
    		if( buttons[i] != null) {
    			tools.add(buttons[i]);
    		}
    	}
    }   	   
    
    tools.add( editToggle );

    tools.add( addButton );

    tools.add( removeButton );
    box.add(tools);

    // fill the container
    comp.add(box);
    comp.setPreferredSize( new Dimension( 240, 150));
    return comp;
  }

  /**
   * define the border for this pane
   */
  protected Border makeBorder() {
    // the border
    TitledBorder border=BorderFactory.createTitledBorder(getTitle());
    border.setBorder(BorderFactory.createEmptyBorder());
    border.setTitleFont(new Font("Dialog", Font.BOLD, 14));
    border.setTitleJustification(TitledBorder.CENTER);
    return border;
  }


  /**
   * calls several callback specified by the subclass to allow some variety
   */
  public DocumentElementEditor( Workspace ctx ) {
    // Order matters here: the tree must exist before activeDocumentChanged calls setModel on it.
    this.context=ctx;

    setLayout(new BorderLayout());

    // the border
    setBorder(makeBorder());


    // the editor
    editorPanel=makeEditor();

    // the tree
    tree = new JTree();
    tree.setRootVisible(false);
    // Keep the selected path expanded
    tree.setExpandsSelectedPaths(true);
    // Expand on click
    tree.setToggleClickCount(1);
    tree.setCellRenderer(new DocumentElementCellRenderer(this));
    tree.getSelectionModel().addTreeSelectionListener(this);

    JScrollPane tp = new JScrollPane(tree);
    tp.setPreferredSize(new Dimension(240, 150));
    tp.setBorder(new EmptyBorder(0, 0, 0, 0));

    JSplitPane splitPane = new JSplitPane(
        JSplitPane.VERTICAL_SPLIT,
        editorPanel,
        tp
        );
    splitPane.setBorder(new EmptyBorder(0, 0, 0, 0));
    splitPane.setDividerLocation(.5);
    splitPane.setPreferredSize( new Dimension(240, 300) );
    splitPane.setMinimumSize( new Dimension(120, 200) );
    add(splitPane);

    // initialize the tree
    activeDocumentChanged( new ActiveDocumentEvent(ctx,this,ctx.getDocument()) );
    this.context.addListener( ActiveDocumentEvent.class, this );
  }



  /**
   * handles basic name changes
   * @param actionEvent ActionEvent
   */
	public void actionPerformed( ActionEvent actionEvent ) {
		TreePath 		tp;
		DocumentElement element;

    if( locked)  // to avoid cyclic ativation
      return;
    locked=true;
    BeanNode node = context.getDocumentBean().getProperty(getBeanListName());

    if( actionEvent.getSource() == addButton ) {
      DocumentWithLibraries doc = (DocumentWithLibraries) context.getDocument();

      // clean the name
      String newName = nameField.getText();
      // Only the text after the last colon is kept, e.g. "lib:a:b" becomes "b". The result is then
      // made unique against the current object list.
      if( newName.indexOf(':') >= 0 )
        newName=newName.substring(newName.lastIndexOf(':') + 1);
      newName = doc.checkUniqueName(newName, getObjectsList(doc));
      if( !nameField.getText().equals(newName) )
        nameField.setText(newName);

      // the object to clone
      tp = getActiveFunction();
      // With nothing active, the model is null and createFunction receives null.
      DocumentElement model = (tp == null? null: (DocumentElement) tp.getLastPathComponent());
			element = createFunction(model, newName);

    	// Panes are keyed by element, so the model's pane is closed here and reopened below on the
    	// new element.
    	boolean activePropertiesPane = paneFor(model) != null;
    	if(activePropertiesPane){ //close the pane, it is reopened on the new object
    		edit(tp,false);
    	}
			if( element != null) {
				node.addAttribute("0",element);

				//now mark this as active to lead the tree edition process
				tp=new TreePath(new Object[]{context.getDocument(), element});
				setActive(tp);

				if( activePropertiesPane ){//now open the pane
					edit(tp,true);
				}

				PaneEditor p = paneFor(element);
			 	editToggle.setSelected(p != null);
			}
				
    }

    else if( actionEvent.getSource() == removeButton ) {
      tp=tree.getSelectionPath();

      // if this is a library, then remove the corresponding LibraryDefinition
      if( tp != null && tp.getLastPathComponent() instanceof DocumentWithLibraries &&
          tp.getPathCount() == 2 ) {
        DocumentWithLibraries doc = (DocumentWithLibraries) context.getDocument();
        BeanNode l = context.getDocumentBean().getProperty("librarys");
        int libIndex = -1;
        for (int i = 0; i < doc.getLibrarys().size(); i++) {
          if (doc.getLibrary(i).getDocument() == tp.getLastPathComponent()) {
            libIndex = i;
            break;
          }
        }
        if (libIndex >= 0) {
          l.removeAttribute( Integer.toString( libIndex  ) );
          libraryDeleted();
          setActive( null );
        }
        else {
          context.reportStatus(4, bundle.getString("Library not found."));
        }
        locked=false;
        return;
      }
      tp = getActiveFunction();
      if( tp == null ) {
        locked=false;
        return;
      }
      int index;
      // A negative local index means the object comes from a library, and only document objects
      // can be removed. Its open pane is closed before removal.
      if( ( index = DocumentWithLibraries.getLocalIndex(tp.getLastPathComponent(),getObjectsList(treeModel.root))) >= 0 ) {
        if( paneFor((DocumentElement)tp.getLastPathComponent()) != null )
          edit(tp,false);
        node.removeAttribute( Integer.toString( index ) );
        setActive( null );
      }
      else
        context.reportStatus(2, bundle.getString("Only document objects can be deleted."));
    }

    else if( actionEvent.getSource() == nameField ) {
      tp=getActiveFunction();
      if( tp == null ) {
        locked=false;
        return;
      }
      int index;
      if( ( index = DocumentWithLibraries.getLocalIndex(tp.getLastPathComponent(),getObjectsList(treeModel.root))) >= 0 ) {
        DocumentWithLibraries doc = (DocumentWithLibraries) context.getDocument();
        String newName = doc.checkUniqueName( nameField.getText(), getObjectsList(doc) );
        if( nameField.getText() != newName )
          nameField.setText( newName );
        element=(DocumentElement)tp.getLastPathComponent();
		    // The pane is renamed before setName. oldName is taken before setName so markDirty
		    // receives both names.
		    if( paneFor(element) != null && context.getPaneContainer() instanceof PaneContainer )
          ((PaneContainer)context.getPaneContainer()).setPaneName( newName, paneFor(element).getComponent() );
        String oldName = element==null?null:element.getName();
        setName( element, newName );

        // update the tree
        treeModel.valueForPathChanged( new TreePath( new Object[] { context.getDocument(), element } ), element );
        doc.markDirty( getObjectsList(doc), newName, oldName );
      }
      else
        context.reportStatus(2, bundle.getString("Only document objects can be edited."));
    }

    else if( actionEvent.getSource() == editToggle ) {
      tp=tree.getSelectionPath();
      // The toggle is set back to unselected when the selection is not a DocumentElement, e.g. a
      // library node.
      if( tp == null || !( tp.getLastPathComponent() instanceof DocumentElement ) ) {
        editToggle.setSelected( false );
        context.reportStatus(2, bundle.getString("Only objects can be edited, not libraries."));
      }
      else
        edit( tp, editToggle.isSelected() );
    }

    locked=false;
  }


  /**
   * Does nothing unless the pane container is a PaneContainer. Closing calls editObject(null)
   * before removePane and drops the map entry even if no pane was open.
   */
  public void edit( TreePath tp, boolean open ) {
    if( !( context.getPaneContainer() instanceof PaneContainer ) )
      return;
    PaneEditor qpe;
    PaneEditor newPane;
    PaneContainer pc = (PaneContainer) context.getPaneContainer();
    DocumentElement element = (DocumentElement)tp.getLastPathComponent();

    qpe=paneFor(element);
    if( !open ) {
      if( qpe != null) {
        qpe.editObject( null );
        pc.removePane( qpe.getComponent() );
      }
      panes.remove( element );
    }
    else {
      boolean opened=false;
      int index;
      index=DocumentWithLibraries.getLocalIndex(element,getObjectsList(treeModel.root));
      // search the pane editor and create it if needed
      Class c=(Class) ResourceLocator.lookup(element.getClass(),PaneEditor.class);
      if( qpe == null || qpe.getClass() != c ) {
        if( c != null && (newPane=(PaneEditor)HighCContext.getInstance().createInstance( c.getName(), context))!=null ) {//create pane
          if( qpe!=null ) {
            qpe.editObject( null );
            pc.removePane( qpe.getComponent() );
          }
          qpe=newPane;
          panes.put( element, newPane );
          opened=true;
        }
      }
      // No pane is opened if none existed and no pane class could be created.
      if( qpe == null )
        return;
      // Local objects are edited through the bean at the same index in the bean list; library
      // objects get the element itself.
      if( index >= 0 ) {//document objects are edited through their bean
        BeanNode node = context.getDocumentBean().getProperty(getBeanListName());
        qpe.editBean( node.getChild(index) );
      }
      else//temporary editing
        qpe.editObject( element );
      // A reused pane only gets its title refreshed; a new pane is added to the container.
      if( !opened ) {//change the name only
        pc.setPaneName( element.getName(), qpe.getComponent() );
      }
      else {
        pc.addPane( element.getName(), qpe.getComponent(), new DeferredTreeEdit( this, tp ) );
      }
    }
  }


  //update from external changes and tree selections
  public void valueChanged( TreeSelectionEvent e ) {
    TreePath tp;
    tp = e.getNewLeadSelectionPath();
    int i;//index of selected item in the document

		BeanNode node = context.getDocumentBean().getProperty(getBeanListName());
     i=-1;

    if( tp != null && tp.getLastPathComponent() instanceof DocumentElement ) {//refill detail view
    	DocumentElement element = (DocumentElement) tp.getLastPathComponent();
      // The previous lock state is saved and restored rather than cleared, because this handler
      // runs inside actionPerformed whenever setActive changes the selection.
      boolean lock=locked;
      locked=true;
      nameField.setText(element.getName());
      i=DocumentWithLibraries.getLocalIndex(element,getObjectsList(treeModel.root));
      //decide about the editing handle
      PaneEditor qpe = paneFor(element);
      editToggle.setSelected(qpe != null);
      // A local object is shown through its bean, unregistered. Any other object is shown as the
      // model itself and registered.
      if( i >= 0 ) {//in the doc
        detailView.setBean(node.getChild(i));
        detailView.updateState();
        detailView.setRegistered(false);
      }
      else {//not in the doc
      	detailView.setModel(element);
      	detailView.setRegistered(true);
      }
    	detailView.setVisualization(getVisualization(element));
			// Starts from a fresh identity transform on each selection; subclasses may adjust it.
			AffineTransform transform = new AffineTransform();
			setupTransformForView( element, transform );
			detailView.applyTransform(transform);
      if(detailView.getInteractor() != null) {
      	detailView.getInteractor().reset();
    		// Interaction is enabled only for objects of this document.
    		detailView.getInteractor().setActive( i >= 0 );
      }
      // The background check runs after setActive, so it sees the interactor and state as they are
      // once selection handling is done.
      setActive( tp );
      if(detailView.getInteractor() != null &&
      	 detailView.getInteractor().isActive() &&
         !(detailView.getState() instanceof DefaultState)) {
        detailView.setBackground(Color.WHITE);
      }
      else {
        detailView.setBackground(null);
      }
      detailView.repaint();
      locked=lock;
    }
    nameField.setEnabled(i >= 0);
  }



  /**
   * handles change of document, that is, shape changes
   */
  public void activeDocumentChanged( ActiveDocumentEvent e ) {
    // A null document or a document of another type leaves the tree and the open panes unchanged.
    if( e.document == null || !( e.document instanceof DocumentWithLibraries ))
      return;
    //close the panes opened for the previous document
    PaneContainer pc;
    // Panes of the previous document are emptied and removed. The map is cleared even when there
    // is no PaneContainer.
    if( context.getPaneContainer() instanceof PaneContainer ) {
    	Iterator i=panes.values().iterator();
    	pc = (PaneContainer) context.getPaneContainer();
    	while(i.hasNext()){
    		PaneEditor qpe= (PaneEditor)i.next();
    		qpe.editObject(null);
    		pc.removePane(qpe.getComponent());
    	}
  	}
    panes.clear();

    DocumentWithLibraries doc = (DocumentWithLibraries) e.document;
    // treeModel must be assigned before setModel and setSelectionPath, because valueChanged reads
    // treeModel.root. The replaced model stops listening to its document.
    if( treeModel != null && treeModel.root != null )
      treeModel.root.removeDeepPropertyChangeListener(treeModel);
    treeModel = new DocumentTreeModel(this,doc);
    tree.setModel(treeModel);

	// Manages the selection
	if( getActiveFunction() != null && (tree.getSelectionPath() == null || !tree.getSelectionPath().equals(getActiveFunction())))
    tree.setSelectionPath(getActiveFunction());

    // expand the first library if there is one
    if( doc.getLibrarys().size() > 0 && doc.getLibrary(0).getDocument() != null ){
      TreePath lib = new TreePath( new Object[]{doc, doc.getLibrary(0).getDocument()} );
      tree.expandPath(lib);
    }
    else {
      TreePath lib = new TreePath( doc );
      tree.expandPath(lib);
    }
  }


  /**
   * gets the affiliated pane
   */
  private PaneEditor paneFor( DocumentElement element ){
    return (PaneEditor) panes.get( element );
  }

  /**
   * Returns null for null input and for DocumentWithLibraries. Instances are created with
   * newInstance, so the class needs an accessible no-argument constructor. A failed creation is
   * printed and not cached, so it is retried on the next call.
   */
  public static Visualization getVisualization(Object obj) {
  	Visualization visualization=null;
  	if(obj instanceof DocumentWithLibraries)
  		return null;
  	if(obj!=null && null==(visualization=(Visualization)visualizations.get(obj.getClass()))){
  		Class c=(Class)ResourceLocator.lookup(obj.getClass(),Visualization.class);
  		if(c!=null)try{
  			visualization=(Visualization)c.newInstance();
  			if(visualization!=null)
  				visualizations.put(obj.getClass(),visualization);
  		}catch(Exception e){
  			e.printStackTrace();
  		}
  	}
  	return visualization;
  }

}
