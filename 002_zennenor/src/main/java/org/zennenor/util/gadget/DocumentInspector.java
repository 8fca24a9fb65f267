package org.zennenor.util.gadget;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JScrollPane;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.beanedit.BeanModel;
import org.zennenor.util.beanedit.BeanTreeTable;
import org.zennenor.util.event.ActiveDocumentChangeEvent;
import org.zennenor.util.event.ActiveDocumentListener;
import org.zennenor.util.gadget.treetable.JTreeTable;

/** The document inspector displays a project bean and allows to edit it.
 */
public class DocumentInspector extends JScrollPane implements ActiveDocumentListener {
  /*
   * Constant
   */
  private static final long serialVersionUID = 1L;
  static ResourceBundle res=Context.getResources(DocumentInspector.class);

  
  /*
   * Properties
   */
  DocumentManager context;
  
  /*
   *Constituents 
   */
  BeanModel model=null;
  JTreeTable table=null;

  /**
   * The pane starts empty. The tree table is set as its view once it is built.
   */
  public DocumentInspector(DocumentManager context) {
    super(null);
    this.context=context; 
    setPreferredSize(new Dimension(240,400));

    //Create the bean
    model=new BeanModel(this.context.getDocumentBean());
    
    //Listen for further updates
    this.context.register(ActiveDocumentChangeEvent.class,this);
    
    //Put it into the pane
    table=new BeanTreeTable(model,context);
    // Fixed row height of 20 pixels for all bean rows.
    table.setRowHeight(20);
    setViewportView(table);
    
  }
  
  public String getName() {
    return res.getString("Project Inspector"); //$NON-NLS-1$
  }

  //Listen for updates
  public void activeDocumentChanged(ActiveDocumentChangeEvent event) {
    // The same model gets the new bean, so the table and its listeners stay in place when the
    // active document changes.
    model.setBean(context.getDocumentBean());
  }

}
