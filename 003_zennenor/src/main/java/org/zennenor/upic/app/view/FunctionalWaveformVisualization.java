package org.zennenor.upic.app.view;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.zennenor.upic.model.FunctionalWaveform;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.expr.BuiltinFunction;
import org.zennenor.util.expr.Function;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.RenderContext;
import org.zennenor.util.view.widgets.StyleSheet;

/**
 * Draws the definition of a FunctionalWaveform as text in miniature mode; larger, the definition
 * is edited in a text area placed in the view, and at the largest the canonical form, the
 * operators and the functions are listed below it.
 */
public class FunctionalWaveformVisualization extends ZoomableVisualization implements DocumentListener
{
//-----------------------------------------------------------------------------
    private static ResourceBundle  labels = ObfuscatedContext
                                                .getBundleFor(FunctionalWaveformVisualization.class);

    /** Built once and shared by every instance. */
    private static String       helpText = null;

//-----------------------------------------------------------------------------
    private JScrollPane         scrollPane;
    private JTextArea           textArea;
    private ModelView           view;
    private FunctionalWaveform  waveform;

//-----------------------------------------------------------------------------
    public void visit(Painter p, Object obj)
    {
        if(!(obj instanceof FunctionalWaveform))
            return;

        FunctionalWaveform w = (FunctionalWaveform)obj;
        StyleSheet ss = StyleSheet.get();

        // In miniature mode the definition is only drawn, and no component is made.
        if(getMode() == 0)
        {
            if(scrollPane != null && scrollPane.getParent() != null)
                scrollPane.getParent().remove(scrollPane);
            p.setFont(ss.getTextFont());
            p.setPaint(ss.getForeground(1));
            p.drawString(w.getDefinition(), 0.01f, 0.18f);
            return;
        }

        // The text area lives in the view being drawn.
        view = RenderContext.current() == null ? null : RenderContext.current().getComponent();
        // Bounds in pixels: small in mode 1, larger with room for the help below in mode 2.
        Rectangle r = getMode() == 2 ? new Rectangle(10, 10, 400, 90)
                                     : new Rectangle(5, 5, 225, 50);
        if(textArea == null)
        {
            textArea = new JTextArea();
            textArea.setWrapStyleWord(true);
            scrollPane = new JScrollPane(textArea);
            scrollPane.setBounds(r);
        }
        if(view != null && scrollPane.getParent() != view)
        {
            view.add(scrollPane);
            view.validate();
        }

        waveform = w;
        // The text is replaced only when it differs, so that drawing while the user types leaves
        // the caret and the edits; the listener is off meanwhile, so the text is not written back.
        if(!textArea.getText().equals(w.getDefinition()))
        {
            textArea.getDocument().removeDocumentListener(this);
            textArea.setText(w.getDefinition());
            textArea.getDocument().addDocumentListener(this);
        }
        // Editable only while the view's interactor is active.
        textArea.setEditable(view != null && view.getInteractor() != null && view.getInteractor().isActive());

        if(!r.equals(scrollPane.getBounds()))
        {
            scrollPane.setBounds(r);
            if(scrollPane.getParent() != null)
            {
                scrollPane.getParent().validate();
                scrollPane.getParent().repaint();
            }
        }

        if(getMode() == 2)
            drawHelp(p, ss);
    }

    private static void drawHelp(Painter p, StyleSheet ss)
    {
        if(helpText == null)
        {
            StringBuffer b = new StringBuffer();
            b.append(labels.getString("Canonical form: sin(2*pi()*(f*t+p+m))\n\n"));
            b.append(labels.getString("Where: f=instantaneous frequency, t=time in seconds, p=phase at origin, m=modulation factor\n\n"));
            b.append(labels.getString("Allowed operators: +,-,/,*,%,<,>,>=,<=,==,!=,!,?:,(); use (...,...) to sequence expressions.\n\n"));
            b.append(labels.getString("Available functions: "));
            // A sorted copy, so the shared list keeps its order.
            List functions = new ArrayList(BuiltinFunction.getFunctions());
            Collections.sort(functions, new Comparator() {
                public int compare(Object a, Object c)
                {
                    return ((Function)a).getName().compareTo(((Function)c).getName());
                }
            });
            // A line break follows every eighth name; the list ends with "()."
            for(int i = 0; i < functions.size(); ++i)
            {
                b.append(((Function)functions.get(i)).getName());
                b.append(i < functions.size() - 1 ? "(), " : "().");
                if((i + 1) % 8 == 0 && i < functions.size() - 1)
                    b.append('\n');
            }
            helpText = b.toString();
        }
        p.setPaint(ss.getForeground(1));
        p.setFont(ss.getTextFont());
        p.drawString(helpText, 0.02f, 0.5f);
    }

    /**
     * A definition that does not parse, or a locked waveform, is left alone. In a view editing the
     * waveform's bean the change goes through the bean.
     */
    private void applyDefinition()
    {
        String text = textArea.getText();
        if(waveform == null || waveform.isLocked() || !waveform.testDefinition(text) || text.equals(waveform.getDefinition()))
            return;
        if(!setThroughBean(view, waveform, "definition", text))
            waveform.setDefinition(text);
        // A valid definition clears the error shown in the status bar.
        if(waveform.isOK())
        {
            ObfuscatedContext.getInstance().setStatus(2, "");
            waveform.resetColor();
        }
    }

//-----------------------------------------------------------------------------
    public void insertUpdate(DocumentEvent e)
    {
        applyDefinition();
    }

    public void removeUpdate(DocumentEvent e)
    {
        applyDefinition();
    }

    /** Attribute changes leave the text as it is. */
    public void changedUpdate(DocumentEvent e)
    {
    }
}
