/*
 * Draws a sample-based waveform inside a zoomable view and lets the user change its audio file,
 * default pitch, loop mode and interpolation mode. When detailedView() is non-zero, visit draws
 * text lines, two shared buttons and two four-entry choice lists; otherwise it draws a single
 * summary line. Each visit builds fresh action models that point at the current SampleWaveform and
 * view. Those models send changes through the Editor's bean children ("path", "defaultPitch",
 * "loop", "interpolation") when the view is an Editor, and otherwise straight to the waveform. All
 * visible text comes from the res bundle.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.zennenor.upic.model.SampleWaveform;
import org.zennenor.util.Context;
import org.zennenor.util.RecentFiles;
import org.zennenor.util.view.Editor;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.View;
import org.zennenor.util.view.widgets.AbstractButton;
import org.zennenor.util.view.widgets.MultipleChoice;
import org.zennenor.util.view.widgets.StyleSheet;
import org.zennenor.util.view.widgets.Widget;

public class SampleWaveformVisualization extends ZoomableVisualization {

    /**
     * Bundle for the current locale; every key used below must exist in it or in a parent bundle.
     */
    static ResourceBundle res = Context.getResources(SampleWaveformVisualization.class);
    /**
     * Used both for the file chooser's filter and for the text built by getExtensionsDescription.
     */
    public static String[] extensions = { ".aiff", ".aifc", ".wav", ".aif", ".snd", ".au", ".flac" };
    /**
     * Loop-mode choices in the left half of the object's box, in coordinates relative to that box.
     */
    MultipleChoice choices = new MultipleChoice(new Rectangle2D.Double(
            .05, .05, .40, .50), false);

    /**
     * Interpolation choices in the right half, mirroring the loop list.
     */
    MultipleChoice interpolationChoices = new MultipleChoice(new Rectangle2D.Double(
            .55, .05, .40, .50), false);

    /**
     * Static, so one button is shared by every instance and visit. Its label is resolved once,
     * when the class loads.
     */
    static AbstractButton fbutton = new AbstractButton(res
            .getString("Set File..."), new Rectangle2D.Float( .73f, .84f,
            .22f, .14f));

    /**
     * Also shared; visit overwrites its text with the current pitch before drawing it.
     */
    static AbstractButton pbutton = new AbstractButton(res
            .getString("Set Pitch..."), new Rectangle2D.Float( .73f, .67f,
            .22f, .14f));

    /**
     * Walks the extensions from last to first, with commas between them. With the list above this
     * gives "Audio Files (*.flac, *.au, *.snd, *.aif, *.wav, *.aifc, *.aiff)", with the prefix
     * localized.
     */
    public String getExtensionsDescription()
    {
    StringBuffer b=new StringBuffer();
    int e=extensions.length-1;
    for(int i=e; i>=0; --i)
    {
    b.append("*");
    b.append(extensions[i]);
    if( i > 0) b.append( ", ");
    }
    return res.getString("Audio Files (")+b.toString()+")";
    }
    
    /**
     * Indices 0 to 3 must match the loop values stored in SampleWaveform and the count from
     * getChoiceCount. Any other index returns "-".
     */
    public static String labelLoop( int l) {
        switch( l) {
        case 0: return res.getString("Loop");
        case 1: return res.getString("No loop");
        case 2: return res.getString("Ping pong");
        case 3: return res.getString("Reverse loop");
        }
        return "-";
    }

    /**
     * Same scheme for interpolation modes: 0 linear, 1 nearest, 2 quadratic, 3 cubic, anything
     * else "-".
     */
    public static String labelInterpolation( int l) {
        switch( l) {
        case 0: return res.getString("Linear");
        case 1: return res.getString("Nearest");
        case 2: return res.getString("Quadratic");
        case 3: return res.getString("Cubic");
        }
        return "-";
    }
    
    @Override
	public void visit(GraphicVisitor v, Object o) {
               
        // If beginObject refuses, the method returns before endObject, so begin and end stay
        // paired.
        if( !( o instanceof SampleWaveform)) return;

		if (!v.beginObject(o, true))
			return;

		SampleWaveform sample = (SampleWaveform) o;

        StyleSheet ss=StyleSheet.get();
                
				
        if( detailedView() != 0) {
    		// A detailedView of 1 uses the text font; any other non-zero value uses the smaller
    		// label font.
    		v.setFont(detailedView()==1?ss.getTextFont():ss.getLabelFont());
    		v.setPaint(ss.getForeground(Widget.ACTIVE));
    		v.doText( sample.getPath(), 0.05f, 0.85f);
            
            v.doText( res.getString("pitch: "), 0.55f, 0.7f);            
            // Rounds to two decimals: 3.14159 becomes 314.159, then 314, then 3.14.
            v.doText( res.getString("duration: ")+
                    (Math.round(sample.duration()*100.0)/100.0)+"s", 0.05f, 0.7f);
            
            v.doText( res.getString("Loop"), 0.05f, 0.57f);
            v.doText( res.getString("Interpolation"), 0.55f, 0.57f);                    
            
            // this button allows to choose the audio file
            MyModel m=new MyModel( sample, GraphicContext.get().getView());
            fbutton.visit(v, m);

            PitchModel mm=new PitchModel( sample, GraphicContext.get().getView());
            // One decimal place: 440.27 becomes 4402.7, then 4403, then "440.3Hz". The text is set
            // right before the visit because pbutton is shared.
            pbutton.setText( (Math.round(sample.getDefaultPitch()*10.0)/10.0)+"Hz");
            pbutton.visit( v, mm);
            
        // The string passed in selects which property the shared model class reads and writes.
        choices.visit( v, new SampleWaveformModel( sample, "loop"));
        interpolationChoices.visit( v, new SampleWaveformModel( sample, "interpolation"));
        } else {
        v.setFont(ss.getTextFont());
        v.setPaint(ss.getForeground(Widget.ACTIVE));
    		// Summary such as "file:/a.wav  440/3.14": the path, the pitch rounded to whole Hz,
    		// and the duration to two decimals.
    		v.doText( sample.getPath()+
        		"  "+Math.round(sample.getDefaultPitch())+"/"+
                (Math.round(sample.duration()*100.0)/100.0),
        		0.01f, 0.18f);
        }
                
		v.endObject(o);	
	}
	
	/**
	 * Ignores a null or locked waveform. In an Editor, the path changes only through the bean's
	 * "path" child, and only when the new value differs. After either branch, the default pitch is
	 * reset, setParent is called with the same parent to refresh the enclosing model, status slot
	 * 2 is cleared and the color is reset. newFile must be non-null in the Editor branch.
	 */
	void doUpdate( SampleWaveform m, View view, String newFile) {
        if (m == null || m.isLocked())
            return;

        if (view instanceof Editor) {
            Editor ed = (Editor) view;
            System.err.println( " setting "+m);
            if ((ed.getBean() != null) &&
            	ed.getBean().getChild("path")!=null &&
               !newFile.equals(m.getPath())) {
                ed.getBean().getChild("path").setValue(newFile);
            }
        } else {
            m.setPath( newFile);
        }
            m.resetDefaultPitch();
            m.setParent(m.parent()); // force update of parent pieceModel
            System.err.println( " is OK " +m);
            Context.get().setStatusInfo(2, "");
            m.resetColor();
    }

    /**
     * Action model for the file button. equals compares view and waveform by identity, so the
     * models rebuilt on each visit count as equal when they point at the same target.
     */
    protected class MyModel extends AbstractButton.ActionModel {
        SampleWaveform model;
        View view;

        public MyModel( SampleWaveform model, View v) {
            this.model = model;
            this.view = v;
        }

        public Object clone() {
            return new MyModel(model, view);
        }

        @Override
		public boolean equals(Object o) {
            if ((o == null) || (o.getClass() != getClass()))
                return false;
            MyModel m = (MyModel) o;
            return (view == m.view) && (model == m.model);
        }

        public void action() {
            // Opens in the last directory that RecentFiles remembers.
            JFileChooser chooser = new JFileChooser( RecentFiles.lastDirectory());
            chooser.setDialogTitle( res.getString("Choose an audio file"));
            chooser.setDialogType( JFileChooser.OPEN_DIALOG);
            chooser.setFileSelectionMode( JFileChooser.FILES_ONLY);
            chooser.setFileFilter( Context.getFileFilter(extensions,
                    getExtensionsDescription()));

            int returnVal = chooser.showOpenDialog( Context.getMainWindow());
            File file = null;
            // Only an approved choice (the default branch) yields a file. Errors and cancels leave
            // file null, and nothing changes.
            switch( returnVal) {
            case JFileChooser.ERROR_OPTION:
        	break;
            case JFileChooser.CANCEL_OPTION:
        	break;
            default:
        	file = chooser.getSelectedFile();
            }
            chooser.setVisible(false);

            if( file != null)
            {
            // Stored as a "file:" string; choosing /tmp/a.wav passes "file:/tmp/a.wav".
            String s = "file:"+file.toString();
            doUpdate( model, view, s);
            }
        }
    }

    /**
     * Action model for the pitch button, with the same identity-based equality as MyModel.
     */
    protected class PitchModel extends AbstractButton.ActionModel {
        SampleWaveform model;
        View view;

        public PitchModel( SampleWaveform model, View v) {
            this.model = model;
            this.view = v;
        }

        public Object clone() {
            return new PitchModel(model, view);
        }

        @Override
		public boolean equals(Object o) {
            if ((o == null) || (o.getClass() != getClass()))
                return false;
            PitchModel m = (PitchModel) o;
            return (view == m.view) && (model == m.model);
        }

        public void action() 
        {
                // The dialog is prefilled with the current pitch. It returns null on cancel, which
                // skips the update.
                String s=JOptionPane.showInputDialog( view, 
                	res.getString("Indicate the actual perceived pitch. (0 means recompute)"), 
                	""+model.getDefaultPitch());
                if( s!= null)
                try {
                    // Input such as "abc" throws NumberFormatException, which the catch below
                    // swallows, so the pitch stays as it was.
                    double d=Double.parseDouble( s);
                    if (!(view instanceof Editor)) {
                        model.setDefaultPitch( d);
                        return;
                    }

                    // In an Editor, the value goes only through the bean's "defaultPitch" child as
                    // a Double. Without a bean or without that child, nothing is written.
                    Editor ed = (Editor) view;
                    if ((ed.getBean() == null) || ed.getBean().getChild("defaultPitch")==null)
                        return;
                    ed.getBean().getChild("defaultPitch").setValue( Double.valueOf( d));
                } 
                catch(NumberFormatException n)
                {
                	// invalid input is ignored
                }
         
        }
    }
        
    /**
     * Backs both choice lists. A name of "loop" selects the loop property; any other name selects
     * interpolation. The name check uses reference equality against the literal passed in visit.
     */
    public static class SampleWaveformModel extends MultipleChoice.EnumerationModel 
    {        
        SampleWaveform waveform;
        String name;

        SampleWaveformModel( SampleWaveform w, String n) {
            waveform=w;
            name=n;
        }
        
        public Object clone()
        {
            return new SampleWaveformModel( waveform, name);
        }
        
        public boolean equals( Object o)
        {
            if( o == null || o.getClass() != this.getClass()) return false;
            return waveform == ((SampleWaveformModel)o).waveform &&
                             name.equals(((SampleWaveformModel)o).name);
        }
        
        /**
         * Four entries for both lists, matching cases 0 to 3 in labelLoop and labelInterpolation.
         */
        public int getChoiceCount() {
            return 4;
        }
        
        public void setSelected(int pos, boolean v) 
        {
            // In an Editor with a matching bean child, pos is written whatever v is, and the
            // method returns after resetting the color.
            View view = GraphicContext.get().getView();
            if( view instanceof Editor) {
                Editor editor=(Editor)view;
                if( editor.getBean()!=null &&
                                editor.getBean().getChild(name)!=null) {
                editor.getBean().getChild(name).setValue( Integer.valueOf(pos));
            waveform.resetColor();
            return;
                }
        }
            
            // Outside that path, only a selection (v true) changes the waveform. Deselection just
            // resets the color.
            if( v) {
                if( name=="loop") {
                    waveform.setLoop( pos);
                } else
                     waveform.setInterpolation( pos);            
            }
            
        	waveform.resetColor();
        }

        /**
         * A position is selected when it equals the waveform's stored index, so exactly one entry
         * shows as selected for an index from 0 to 3.
         */
        public boolean isSelected(int pos) {
            if( name=="loop") {
                return pos == waveform.getLoop();
            } 
            return pos == waveform.getInterpolation();
        }

        public String getLabel(int j) {
            if( name=="loop") {
                return labelLoop(j);
            } 
            return labelInterpolation(j);
        }
    }
}
