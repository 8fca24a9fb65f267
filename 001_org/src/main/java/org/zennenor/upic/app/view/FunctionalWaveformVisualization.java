/*
 * Shows a functional waveform's definition, either as drawn text or as an editable Swing text area
 * placed inside the current view. At zoom level 0 only the definition string is painted, and any
 * text area attached earlier is removed. At higher zoom levels a shared scroll pane is created
 * once, attached to the view being painted and kept in sync with the model. Edits in the text area
 * come back through the DocumentListener callbacks into applyDefinition, which writes the text
 * back to the waveform. The waveform and container fields hold the last visited model and view,
 * and those callbacks rely on them.
 */
package org.zennenor.upic.app.view;

import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.zennenor.upic.model.FunctionalWaveform;
import org.zennenor.util.HighCContext;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.expr.Function;
import org.zennenor.util.expr.NamedElement;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.widgets.StyleSheet;

/**
 * Visualizes functional waveforms. At higher zoom levels the definition
 * is shown in an editable text area.
 */
public class FunctionalWaveformVisualization extends ZoomableVisualization implements DocumentListener {
  /**
   * Bundle lookups below pass the English text itself as the key.
   */
  private static ResourceBundle resources =
    HighCContext.getBundle(FunctionalWaveformVisualization.class);
  private       JScrollPane       scrollPane;
  private       JTextArea         textArea;
  private       BaseView          container;
  /**
   * Waveform from the latest visit at zoom 1 or 2; applyDefinition writes edits to it, and it is
   * cleared when the model goes away.
   */
  private       FunctionalWaveform waveform;
  /**
   * Help text is built once and shared by every instance.
   */
  private static String           helpText = null;
  
  public void visit(ViewVisitor v, Object model) {
    // Models of other types are ignored, but a null model falls through so the text area can be
    // torn down.
    if (model != null && !(model instanceof FunctionalWaveform)) return;
    
    FunctionalWaveform w = (FunctionalWaveform)model;
    if (w == null) {
      if (container != null && scrollPane != null &&
          scrollPane.getParent() != null) {
        scrollPane.getParent().remove(scrollPane);
        container = null;
      }
      waveform = null;
      return;
    }
    StyleSheet s = StyleSheet.get();
    // Zoom 0 paints plain text only, so a text area left from a higher zoom must be detached
    // first.
    if (getZoomLevel() == 0) {
      if (scrollPane != null && scrollPane.getParent() != null) {
        scrollPane.getParent().remove(scrollPane);
      }
      v.setFont(s.getTextFont());
      v.setPaint(s.getForeground(1));
      v.drawString(w.getDefinition(), 0.01f, 0.18f);
    } else {
      if (container != ViewPainter.current().getView()) {
        container = ViewPainter.current().getView();
      }
      Rectangle r;
      // Zoom 1 uses a 225x50 box at (5,5); zoom 2 uses 400x90 at (10,10) so there is room for the
      // help text.
      if (getZoomLevel() != 2) {
        r = new Rectangle(5, 5, 225, 50);
      } else {
        r = new Rectangle(10, 10, 400, 90);
      }
      // The text area and scroll pane are created lazily on the first zoomed visit and then
      // reused.
      if (textArea == null) {
        textArea = new JTextArea();
        textArea.setWrapStyleWord(true);
        scrollPane = new JScrollPane(textArea);
        scrollPane.setBounds(r);
      }
      // Re-adds the scroll pane only when it sits in a different view than the one now painting.
      if (scrollPane.getParent() != container && container != null) {
        container.add(scrollPane); container.validate();
      }
      
      waveform = w;
      if (!textArea.getText().equals(w.getDefinition())) {
        // The listener is detached during setText so that pushing the model's text into the area
        // does not call applyDefinition as if it were a user edit.
        textArea.getDocument().removeDocumentListener(this);
        textArea.setText(w.getDefinition());
        textArea.getDocument().addDocumentListener(this);
      }
      // The text can only be edited while the view's interactor is active; otherwise it is
      // read-only.
      if (container.getInteractor() != null &&
          container.getInteractor().isActive()) {
        textArea.setEditable(true);
      } else {
        textArea.setEditable(false);
      }

      // Bounds change when the zoom switches between 1 and 2, and the parent must then be laid out
      // and repainted again.
      if (scrollPane != null && !r.equals(scrollPane.getBounds())) {
    	scrollPane.setBounds(r);
        if (scrollPane.getParent() != null) {
          scrollPane.getParent().validate();  
          scrollPane.getParent().repaint();
        }
      }

      if (getZoomLevel() == 2) {
        drawHelp(v);
      }
    }
  }
  
  private void drawHelp(ViewVisitor v) {
    // Built lazily on the first zoom-2 visit, then reused.
    if (helpText == null) {
      helpText = resources.getString("Canonical form: sin(2*pi()*(f*t+p+m))\n\n");
      helpText += resources.getString("Where: f=instantaneous frequency, "+
                                             "t=time in seconds, "+
                                             "p=phase at origin, "+
                                             "m=modulation factor\n\n");
      helpText += resources.getString("Allowed operators: "+
                                             "+,-,/,*,%,<,>,>=,<=,==,!=,"+
                                             "!,?:,(); use (...,...) to "+
                                             "sequence expressions.\n\n");
      
      StringBuffer buffer =
        new StringBuffer(resources.getString("Available functions: "));
      List v1;
      // Function.getFunctions() must return a non-empty list, because the last name is appended
      // after the loop with index size-1.
      Collections.sort(v1 = Function.getFunctions(), new ExpressionComparator(this));
      // Every name except the last gets "(), ", and a newline follows each eighth name; with 10
      // functions, a line break comes after the 8th, and the 10th ends with "().".
      for (int i = 0; i < v1.size()-  1; i++) {
        buffer.append(((NamedElement)v1.get(i)).getName());
        buffer.append("(), ");
        if ((i+1)%8 == 0) {
          buffer.append('\n');
        }
      }
      buffer.append(((NamedElement)v1.get(v1.size()-1)).getName());
      buffer.append("().");
      helpText += buffer.toString();
    }
    StyleSheet s = StyleSheet.get();
    v.setPaint(s.getForeground(1));
    v.setFont(s.getTextFont());
    v.drawString(helpText, 0.02f, 0.5f);
  }
 
  /**
   * Runs on every insert or remove in the text area, so the definition is applied keystroke by
   * keystroke.
   */
  private void applyDefinition() {
    // Text that fails testDefinition is not applied, so the model keeps its last valid definition
    // while the user types.
    if (waveform == null || !waveform.testDefinition(textArea.getText())) {
      return;
    }
    // Locked waveforms are never changed from the text area.
    if (waveform == null || waveform.isLocked()) {
      return;
    }
    // Inside a BeanView the change goes through the bean's "definition" property, and only when
    // the text differs from the current definition; otherwise the waveform is set directly.
    if (container instanceof BeanView) {
      BeanView bv = (BeanView)container;
      if (bv.getBean() != null &&
          bv.getBean().getProperty("definition") != null &&
          !textArea.getText().equals(waveform.getDefinition())) {
        
        bv.getBean().getProperty("definition").setValue(textArea.getText());
      }
    } else {
      waveform.setDefinition(textArea.getText());
    }
    // Once the waveform reports OK, status slot 2 is cleared and the waveform's color is reset.
    if (waveform.isOK()) {
      HighCContext.getInstance().showStatus(2, "");
      waveform.resetColor();
    }
  }
  
  /**
   * @see DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
   */
  public void insertUpdate(DocumentEvent e) {
    applyDefinition();
  }

  /**
   * @see DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
   */
  public void removeUpdate(DocumentEvent e) {
    applyDefinition();
  }

  /**
   * @see DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
   */
  public void changedUpdate(DocumentEvent e) {
  }

  /**
   * When the event's new value is the empty string and a text area is attached, the scroll pane is
   * detached and the cached waveform and container are dropped, as visit does for a null model.
   */
  public void modelChanged(TreePathEvent e) {
    if (e != null && e.newValue == "" && waveform != null && container != null && scrollPane != null) {
      if (container != null && scrollPane != null &&
          scrollPane.getParent() != null) {
        scrollPane.getParent().remove(scrollPane);
        container = null;
      }
      waveform = null;
    }
  }
}
