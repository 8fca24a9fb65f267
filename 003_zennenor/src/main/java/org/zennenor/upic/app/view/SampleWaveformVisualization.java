/*
 * Draws the editing panel of a SampleWaveform, or one line of text when getMode() is 0, and hands
 * each widget a model built fresh on every visit. The widgets are static and shared by every
 * instance, so per-sample state such as the pitch button's text is written before each draw. The
 * models change the sample through setThroughBean when that succeeds and through its own setters
 * otherwise, then call resetColor.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.net.MalformedURLException;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.zennenor.upic.model.SampleWaveform;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.RecentFiles;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.RenderContext;
import org.zennenor.util.view.widgets.AbstractButton;
import org.zennenor.util.view.widgets.ActionModel;
import org.zennenor.util.view.widgets.ChoiceModel;
import org.zennenor.util.view.widgets.MultipleChoice;
import org.zennenor.util.view.widgets.StyleSheet;

/**
 * Draws a SampleWaveform: its file, duration and pitch, a button choosing another audio file, a
 * button setting the perceived pitch, and the choices of loop mode and interpolation. In miniature
 * mode, the file, the rounded pitch and the duration as text.
 */
public class SampleWaveformVisualization extends ZoomableVisualization
{
//-----------------------------------------------------------------------------
    private static ResourceBundle  labels = ObfuscatedContext
                                                .getBundleFor(SampleWaveformVisualization.class);

    /** The audio files offered by the file button. */
    private static String[]        extensions = { ".aiff", ".aifc", ".wav", ".aif", ".snd", ".au", ".flac" };

    /** Loop choices fill the left half, interpolation choices the right half. */
    private static MultipleChoice  loopChoice = new MultipleChoice(new Rectangle2D.Double(0.05, 0.05, 0.4, 0.5), false);
    private static MultipleChoice  interpolationChoice = new MultipleChoice(new Rectangle2D.Double(0.55, 0.05, 0.4, 0.5), false);

    private static AbstractButton  fileButton = new AbstractButton(labels.getString("Set File..."),
                                                    new Rectangle2D.Float(0.73f, 0.84f, 0.22f, 0.14f));
    /** Its text is the current pitch, set on every visit since the button is shared. */
    private static AbstractButton  pitchButton = new AbstractButton(labels.getString("Set Pitch..."),
                                                    new Rectangle2D.Float(0.73f, 0.67f, 0.22f, 0.14f));

//-----------------------------------------------------------------------------
    public void visit(Painter p, Object obj)
    {
        if(!(obj instanceof SampleWaveform))
            return;

        SampleWaveform sample = (SampleWaveform)obj;

        // When enter fails, nothing is drawn and leave is not called.
        if(!p.enterNode(obj, true))
            return;

        StyleSheet ss = StyleSheet.get();
        // The duration is rounded to two decimals, the pitch to one (a whole number in miniature).
        double duration = Math.round(sample.duration() * 100.0) / 100.0;

        if(getMode() != 0)
        {
            // Mode 1 uses the text font, any other non-zero mode the label font.
            p.setFont(getMode() == 1 ? ss.getTextFont()
                                     : ss.getLabelFont());
            p.setPaint(ss.getForeground(1));
            p.drawString(sample.getPath(), 0.05f, 0.85f);
            // Only the caption is drawn here; the pitch value itself is the pitch button's text.
            p.drawString(labels.getString("pitch: "), 0.55f, 0.7f);
            // A duration of 2.345678 becomes 234.5678, rounds to 235 and shows as "duration:
            // 2.35s".
            p.drawString(labels.getString("duration: ") + duration + "s", 0.05f, 0.7f);
            p.drawString(labels.getString("Loop"), 0.05f, 0.57f);
            p.drawString(labels.getString("Interpolation"), 0.55f, 0.57f);

            // Without a current render context the view is null; the dialogs then open with no
            // parent and no repaint is asked for.
            ModelView view = RenderContext.current() == null ? null : RenderContext.current().getComponent();
            fileButton.visit(p, new ButtonModel(sample, view, true));
            // A default pitch of 440.27 becomes 4402.7, rounds to 4403 and shows as "440.3Hz".
            pitchButton.setText((Math.round(sample.getDefaultPitch() * 10.0) / 10.0) + "Hz");
            pitchButton.visit(p, new ButtonModel(sample, view, false));

            // The same sample feeds both choices; the flag picks the loop mode or the
            // interpolation.
            loopChoice.visit(p, new ModeModel(sample, true));
            interpolationChoice.visit(p, new ModeModel(sample, false));
        }
        else
        {
            p.setFont(ss.getTextFont());
            p.setPaint(ss.getForeground(1));
            // A sample at "a.wav" with pitch 261.6 and duration 1.5 shows as "a.wav  262/1.5".
            p.drawString(sample.getPath() + "  " + Math.round(sample.getDefaultPitch()) + "/" + duration, 0.01f, 0.18f);
        }

        p.leaveNode(obj);
    }

    /**
     * Loop indices 0 to 3 use cases 0 to 3; interpolation indices are shifted by 4, so
     * interpolation 0 is "Linear". An index with no case gives "-".
     */
    static String label(boolean loop, int index)
    {
        switch(loop ? index : index + 4)
        {
            case 0: return labels.getString("Loop");
            case 1: return labels.getString("No loop");
            case 2: return labels.getString("Ping pong");
            case 3: return labels.getString("Reverse loop");
            case 4: return labels.getString("Linear");
            case 5: return labels.getString("Nearest");
            case 6: return labels.getString("Quadratic");
        }
        return "-";
    }

//=============================================================================
    /**
     * The file button (file true) asks for an audio file, the pitch button for the perceived
     * pitch; a locked waveform is left alone.
     */
    static final class ButtonModel extends ActionModel
    {
        private final SampleWaveform  sample;
        private final ModelView       view;
        private final boolean         file;

        ButtonModel(SampleWaveform sample, ModelView view, boolean file)
        {
            this.sample = sample;
            this.view = view;
            this.file = file;
        }

        public void activate()
        {
            // A locked sample opens no dialog at all.
            if(sample.isLocked())
                return;
            if(file)
            {
                JFileChooser chooser = new JFileChooser(RecentFiles.lastDirectory());
                chooser.setDialogTitle(labels.getString("Choose an audio file"));
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                StringBuffer b = new StringBuffer();
                // The description lists the extensions last first: "*.flac, *.au, ..., *.aiff".
                for(int i = extensions.length - 1; i >= 0; --i)
                    b.append("*").append(extensions[i]).append(i > 0 ? ", " : "");
                chooser.setFileFilter(ObfuscatedContext.createFileFilter(extensions,
                                        labels.getString("Audio Files (") + b + ")"));
                // Error and cancel leave the file as it is.
                if(chooser.showOpenDialog(view) != JFileChooser.APPROVE_OPTION)
                    return;
                File f = chooser.getSelectedFile();
                try
                {
                    // The sample stores the chosen file as a URL string, not as a plain file path.
                    String path = f.toURI().toURL().toString();
                    if(!setThroughBean(view, sample, "path", path))
                        sample.setPath(path);
                }
                catch(MalformedURLException e)
                {
                    // A bad URL reports status 3 with the exception text and returns before
                    // resetColor and repaint.
                    ObfuscatedContext.getInstance().setStatus(3, e.toString());
                    return;
                }
                // After a path is set, the status goes to 2 with an empty message.
                ObfuscatedContext.getInstance().setStatus(2, "");
            }
            else
            {
                // The dialog is filled in with the current default pitch, while the answer is
                // stored as baseFrequency.
                String s = JOptionPane.showInputDialog(view, labels.getString("Indicate the actual perceived pitch."),
                                                       "" + sample.getDefaultPitch());
                // Cancel leaves the pitch; text that is no number is ignored.
                if(s == null)
                    return;
                try
                {
                    // Double.valueOf trims surrounding spaces, so " 261.63 " is read as 261.63.
                    Double pitch = Double.valueOf(s);
                    if(!setThroughBean(view, sample, "baseFrequency", pitch))
                        sample.setBaseFrequency(pitch.doubleValue());
                }
                catch(NumberFormatException e)
                {
                    // Like cancel, unreadable text returns before resetColor and repaint.
                    return;
                }
            }
            // Reached only after a successful change of path or pitch.
            sample.resetColor();
            if(view != null)
                view.repaint();
        }

        public Object clone()
        {
            return new ButtonModel(sample, view, file);
        }

        public boolean equals(Object o)
        {
            // Identity of sample and view plus the button kind decides equality, so models from
            // separate visits of the same sample match.
            return o instanceof ButtonModel && ((ButtonModel)o).sample == sample && ((ButtonModel)o).view == view && ((ButtonModel)o).file == file;
        }
    }

    /**
     * The loop mode (loop true) or the interpolation of a sample.
     */
    static final class ModeModel extends ChoiceModel
    {
        private final SampleWaveform  sample;
        private final boolean         loop;

        ModeModel(SampleWaveform sample, boolean loop)
        {
            this.sample = sample;
            this.loop = loop;
        }

        public int getCount()
        {
            // Four loop modes and three interpolations, the counts that keep label within its
            // cases.
            return loop ? 4 : 3;
        }

        public boolean isSelected(int index)
        {
            // A stored value outside 0 to count-1 leaves every button unselected.
            return index == (loop ? sample.getLoopMode() : sample.getInterpolation());
        }

        public void setSelected(int index, boolean value)
        {
            // Only a selection writes the value; a deselection still calls resetColor below.
            if(value && !setThroughBean(sample, loop ? "loopMode" : "interpolation", new Integer(index)))
            {
                if(loop)
                    sample.setLoopMode(index);
                else
                    sample.setInterpolation(index);
            }
            sample.resetColor();
        }

        public String getLabel(int index)
        {
            return label(loop, index);
        }

        public Object clone()
        {
            return new ModeModel(sample, loop);
        }

        public boolean equals(Object o)
        {
            return o instanceof ModeModel && ((ModeModel)o).sample == sample && ((ModeModel)o).loop == loop;
        }
    }
}
