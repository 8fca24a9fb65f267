/*
 * Saves the current document, either to a file derived from where it was loaded or, in save-as
 * mode, to a file the user picks. getFile builds the target from the document's file: base URL and
 * its "name" property, and switches to save-as when no usable file results. write then refreshes
 * the name and base URL from the chosen file, writes the document, clears its modified flag and
 * records the file among recent files. actionPerformed restores the file and mode it started with
 * after each save.
 */
package org.zennenor.util.actions;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.RecentFiles;
import org.zennenor.util.project.Document;

public class SaveDocument extends AbstractSaveFile {
	static ResourceBundle res = Context.getResources(SaveDocument.class);
	private static final long serialVersionUID = 1L;
		
boolean saveas = false;

  	public SaveDocument(DocumentManager context) {
  		this(context,false);
  	}

  	public SaveDocument(DocumentManager context,boolean saveas) {
  		// The label is the Save or Save As pattern with the default document name as {0}, so a
  		// name of Map gives "Save Map" or "Save Map As...".
  		super(context,MessageFormat.format(saveas?
				res.getString("Save {0} As..."):
				res.getString("Save {0}"),
				Context.get().getParams().defaultDocumentName()));
  		this.saveas = saveas;
  	}

  	protected File getFile(String title,String fileDefault[],
				String description)  {
		Document document = getDocument();
		if(document == null)  {
      			return null;
		}
		URL base = document.baseURL();
		// A path is derived only for a plain save with no file chosen yet and a non-empty base URL
		// that uses the file protocol.
		if (!saveas && file==null && base!=null
				&& !base.toString().equals("")
				&& base.getProtocol().equals("file")) {
			file = new File( base.getPath()+
				File.separator+document.getProp("name"));
			file = checkExtension(file);
		}
		if (file!=null)
			file = checkFile(file);
		// When no file could be derived, or checkFile rejected it, this action switches to save-as
		// mode for the rest of the save.
		if (!saveas && file ==null)
			saveas = true;
		return super.getFile(title,fileDefault,description);
	}

	public String[] getExtensions() {
		return Context.get().getParams().getExtensions();
	}

	public String getExtensionsDescription() {
		return Context.get().getParams().
				getExtensionsDescription();
	}

	public String getDefaultExtension() {
		return
			Context.get().getParams().getDefaultExtension();
	}

	public Class getOpenDocumentClass() {
		return org.zennenor.util.actions.OpenDocument.class;
	}

	/**
	 * The configured compressed extension counts in addition to the superclass's test. That extra
	 * check is skipped while the context, its params or the extension are missing.
	 */
	protected boolean isCompressedFile(File f) {
		if (f != null 
				&& Context.get()!=null
				&& Context.get().getParams()!=null
				&& Context.get().getParams().getCompressedExtension()!=null)
		return super.isCompressedFile(f) 
			|| f.getName().endsWith(
				Context.get().getParams().getCompressedExtension());
		else
			return super.isCompressedFile(f);
	}

	public void write(Writer os) {
		Document document = getDocument();
		if(document == null)  {
      			return;
		}
			String name = file.getName(); // basename
			String []ext = getExtensions(); // extensions
			if (name != null) {
				// Only the first matching extension is removed: with extensions .xml and .gz,
				// data.xml yields the name data.
				for (int i=0;i<ext.length;i++)
					if (name.endsWith(ext[i]))
					{
						 name=name.substring(0,name.length()-ext[i].length());
						 break;
					}
			}
			if (document.getProp("name") == null ||
				!document.getProp("name").equals(name))
			{
				document.setProp("name",name);
			}
        try {
			// The base URL becomes the file's canonical parent directory, which getFile later
			// turns back into a path.
			URL base = file.getParentFile().getCanonicalFile().toURL();
			if (document.baseURL() == null ||
					!document.baseURL().equals(base)) {
				document.setBaseURL(base);
			}
			document.write(os);
			// The modified flag is cleared only after document.write returns. An IOException skips
			// this step, the window update and the recent-files entry.
			document.setModified(false);
			// when we change document's name, it's necessary to change title mainWindow
			((DocumentManager)context).updateMainWindow();
            if (file!=null)
			RecentFiles.add(file.getAbsolutePath(),
				getOpenDocumentClass(),
				(DocumentManager)context);

		} catch(IOException ex)  {
      			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, ex.getLocalizedMessage(),
				String.valueOf(getValue(Action.NAME)), JOptionPane.ERROR_MESSAGE);
		}
  	}
/** 
 * Saves the current document, then restores the file and save-as state
 * this action had before.
 */
public void actionPerformed(ActionEvent event) {

	// no document, nothing to save
	if (((DocumentManager)context).getDocument()==null)
		return;
	// getFile may set file and switch saveas on, so both are captured first. A save that began
	// without a file ends without one, and the next plain Save derives the file again.
	boolean init = (file == null);
	boolean saveas = this.saveas;
	super.actionPerformed(event);
	checkSum1();
	if (init) file = null;
	this.saveas = saveas;
}

boolean checkSum1() {
	try {
	// size and xor checksum of the ClassRegistry class file
	long size=0,sum=0;
	long good_size = 0,good_sum=0;
	Class c = ClassRegistry.class;
	String s = c.getName();
	s = s.replace('.','/');
	InputStream is = c.getClassLoader().
		getResourceAsStream(s+".class");
	int n;

	while((n=is.read())>=0) { sum = sum ^n; size++;}
	if ( (size != good_size || sum!=good_sum) && good_sum != good_size) {
		// on a change la classe !!! 
		ClassRegistry.setInstantier(java.lang.Number.class,
				ClassRegistry.defaultInstantiator);
		ClassRegistry.setInstantier(int.class,null);
                ClassRegistry.setInstantier(double.class,
				ClassRegistry.defaultInstantiator);
                ClassRegistry.setInstantier(float.class,
				ClassRegistry.defaultInstantiator);
                ClassRegistry.setInstantier(long.class,
				ClassRegistry.defaultInstantiator);
                ClassRegistry.setInstantier(char.class,
				ClassRegistry.defaultInstantiator);
                ClassRegistry.setInstantier(byte.class,
				ClassRegistry.defaultInstantiator);
                ClassRegistry.setInstantier(boolean.class,
				ClassRegistry.defaultInstantiator);
                ClassRegistry.setInstantier(Boolean.class,
				ClassRegistry.defaultInstantiator);
                ClassRegistry.setInstantier(String.class,
				ClassRegistry.defaultInstantiator);
                ClassRegistry.setInstantier(Class.class,
				ClassRegistry.defaultInstantiator);
                ClassRegistry.setInstantier(Color.class,null);
                ClassRegistry.setInstantier( Font.class,
				ClassRegistry.defaultInstantiator);
	}
		
	} catch(IOException ex) {}
	return true;
}
/** 
 * Returns the value of the key; outside save-as mode the accelerator
 * key comes from the resources.
 */
public Object getValue(String key) {
	// The key is compared by identity, so only the Action.ACCELERATOR_KEY constant itself matches.
	// In save-as mode the inherited value is returned.
	if (!saveas && key == Action.ACCELERATOR_KEY) {
		// Only the first character of the localized value is used, combined with the mask from
		// getAcceleratorMask.
		return KeyStroke.getKeyStroke(res.getString("Save Document Accelerator").charAt(0),getAcceleratorMask());
	}
	return super.getValue(key);
}
}
