/*
 * Shows a FunctionalWaveform's definition string: as plain text drawn by the visitor in the
 * compact view, or in a text area inside a scroll pane added to the current view in detailed
 * views. Typing in the area fires document events that run doUpdate, which validates the text and
 * writes it to the model, through the editor's bean when one is available. visit copies the
 * model's definition back into the area with the listener detached, so that sync does not loop
 * into doUpdate. At detail level 2 a help text listing the canonical form, operators and sorted
 * function names is drawn as well.
 */
package org.zennenor.upic.app.view;

import java.awt.Rectangle;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.zennenor.upic.model.FunctionalWaveform;
import org.zennenor.util.Context;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.expr.ControlFunction;
import org.zennenor.util.expr.Function;
import org.zennenor.util.view.Editor;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.View;
import org.zennenor.util.view.widgets.StyleSheet;
import org.zennenor.util.view.widgets.Widget;

/**
 * textfield, and possibly a canonical form and help screen if space allows
 */
public class FunctionalWaveformVisualization 
    extends ZoomableVisualization
    implements DocumentListener {
    /**
     * Resource bundle for the help text pieces, keyed by their English text.
     */
    static ResourceBundle res = Context.getResources(
			FunctionalWaveformVisualization.class);

    JScrollPane pane;
    JTextArea text;

    /**
     * View holding the scroll pane; updated from GraphicContext during detailed draws and cleared
     * when the model goes away.
     */
    View curView;
    FunctionalWaveform curModel;

    /**
     * Built on first help draw and shared by all instances through this static field, so the
     * function list is read and formatted once.
     */
    static String helpText = null;

    public void visit(GraphicVisitor w, Object obj) {
        // Non-waveform objects are ignored; null detaches the pane from its parent and clears the
        // view and model references.
        if (null != obj && !(obj instanceof FunctionalWaveform)) return;

        FunctionalWaveform wav = (FunctionalWaveform)obj;

        if (null == wav) {
            if (curView != null && pane != null && pane.getParent() != null) {
                pane.getParent().remove(pane);
				 curView = null;
            }

			 curModel = null;
            return;
        }
		 
        StyleSheet curSheet = StyleSheet.get();
        if (detailedView() == 0) { // directly draw the text
            w.setFont(curSheet.getTextFont());
            w.setPaint(curSheet.getForeground(Widget.ACTIVE));
            w.doText(wav.getDefinition(), 0.01f, 0.18f);
        } else {
            // Add my scroll pane
            if (curView != GraphicContext.get().getView())
		curView = GraphicContext.get().getView();

            // Default pane bounds are 225x50 at (5, 5); detail level 2 enlarges them to 400x90 at
            // (10, 10), leaving room beneath for the help text.
            Rectangle newBounds = new Rectangle(5, 5, 225, 50); /* normal text mode*/
            if (detailedView() == 2) {
		 // editing text mode
		 newBounds = new Rectangle(10, 10, 400, 90);
	    }
		 
            // Area and pane are created once with the listener registered; later visits only
            // re-parent, refill or resize them.
            if (text == null) {
                text = new JTextArea();
                text.setWrapStyleWord(true);
                text.getDocument().addDocumentListener(this);
                pane = new JScrollPane(text);
                pane.setBounds(newBounds);
            }
			 
            if (pane.getParent() != curView && curView != null) {
                curView.add(pane);
                curView.validate();
            }
			 
            curModel = wav;
            // Text is replaced only when it differs, with the listener detached meanwhile so the
            // replacement does not run doUpdate and write the definition back.
            if (!text.getText().equals(wav.getDefinition())) {
                text.getDocument().removeDocumentListener(this);
                text.setText(wav.getDefinition());
                text.getDocument().addDocumentListener(this);
            }
            // Editing is allowed only when the view has an active interactor.
            if (curView != null && curView.getInteractor() != null && 
                curView.getInteractor().isActive()) {
                text.setEditable(true); 
            } else text.setEditable(false);
            if (pane != null) {
                // Bounds change only on a real difference, after which the parent is revalidated
                // and repainted.
                if (!newBounds.equals(pane.getBounds())) {
                    pane.setBounds(newBounds);
                    if (null != pane.getParent()) {
                        pane.getParent().validate();
                        pane.getParent().repaint();
                    }
                }
            }
            if (detailedView() == 2)
		drawHelpString(w);
        }
    }
     
    /**
     * Try to use the context font to draw an help string explaining
     * what is the canonical form
     */
    void drawHelpString(GraphicVisitor w) {
        // Function names are sorted alphabetically, each but the last followed by "(), " and a
        // line break after every eighth name (i = 7 gives (i + 1) % 8 == 0); the last name ends
        // with "().".
        if (helpText == null) {
            helpText = res.getString(
                    "Canonical form: sin(2*pi()*(f*t+p+m))\n\n");
            helpText += res.getString("Where: f=instantaneous frequency, " +
                    "t=time in seconds, p=phase at origin, m=modulation " +
                    "factor\n\n");
            helpText += res.getString("Allowed operators: +,-,/,*,%,<,>,>=," +
                    "<=,==,!=,!,?:,(); use (...,...) to sequence " +
                    "expressions.\n\n");
            StringBuffer buf = 
		new StringBuffer(res.getString("Available functions: "));
            List funcList = Function.availableFunctions();
            // sort via a Comparator
            Collections.sort(funcList, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        ControlFunction f1 = (ControlFunction) o1;
                        ControlFunction f2 = (ControlFunction) o2;
                        return f1.getName().compareTo(f2.getName());
                    }
                });
            for (int i = 0; i < funcList.size() - 1; i++) {
                buf.append(((ControlFunction) funcList.get(i)).getName());
                buf.append("(), ");
                if ((i + 1) % 8 == 0) buf.append('\n');
            }
            buf.append(((ControlFunction) 
			funcList.get(funcList.size() -1)).getName());
            buf.append("().");
            helpText += buf.toString();
        }

        StyleSheet curSheet = StyleSheet.get();
        w.setPaint(curSheet.getForeground(Widget.ACTIVE));
        w.setFont(curSheet.getTextFont());
        w.doText(helpText, 0.02f, 0.5f);
    }
	 
    /**
     * Text that fails testDefinition is not stored. In an Editor whose bean has a "definition"
     * child the change goes through that child, and only when it differs from the model; otherwise
     * the model is set directly. Once the model reports OK, status slot 2 is cleared and its
     * colour reset.
     */
    void doUpdate() {
        if (curModel != null) {
		 //make the change and verify
		 if (!curModel.testDefinition(text.getText()))
		     return;

            if (curModel == null || curModel.isLocked()) return;
            if (curView instanceof Editor) {
                Editor papa = 
		    (Editor) curView;
                // only push a real change through the bean
                if (papa.getBean() != null && papa.getBean().getChild(
				"definition") != null
		        && !text.getText().equals(curModel.getDefinition()))
                    papa.getBean().getChild("definition").setValue(text.getText());
            } else {
                curModel.setDefinition(text.getText());
            }
            // clear the status once the definition is valid
            if (curModel.isOK()) {
                Context.get().setStatusInfo(2, "");
                curModel.resetColor();
		 }
        }
    }

    /**
     * verify the canonical form
     */
    public void insertUpdate (DocumentEvent docEvent) {
        doUpdate();
    }
    public void removeUpdate (DocumentEvent docEvent) {
        doUpdate();
    }
    /**
     * Attribute-only changes leave the text unchanged, so nothing is validated here.
     */
    public void changedUpdate (DocumentEvent docEvent) {
    }

    /**
     * Acts only on an empty-string new value while model, view and pane are all present, removing
     * the pane and dropping the references.
     */
    public void modelChanged(DeepPropertyChangeEvent ev) {
        if (ev != null && ev.newValue == "" && curModel != null
                && curView != null && pane != null) {
            if (curView != null && pane != null && pane.getParent() != null) {
                pane.getParent().remove(pane);
				 curView = null;
            }
			 curModel = null;
        }
    }
}
