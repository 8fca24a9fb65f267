/*
 * Sets the "tags" attribute of each selected object to a list of tags. The user enters the list
 * once, as whitespace-separated text. SetValue calls getSetValue for each selected item; the first
 * call prompts and parses, and later calls reuse the cached list. SetValue calls releaseSetValue
 * after the loop to clear that cache.
 */
package org.zennenor.util.actions;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.actions.SetLevel;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;

/** Assigns all tags in a list at once*/
public class SetTags extends SetValue {

	private static final long serialVersionUID = 1L;
	/**
	 * Its strings are looked up in the SetLevel bundle, not in one for this class.
	 */
	static ResourceBundle res =  Context.getResources(SetLevel.class);

	public SetTags(DocumentManager cont ) {
		super(cont, "tags", res.getString("Tags...") );
	}

	/**
	 * A public field, so a caller can preset the text and skip the dialog.
	 */
	public String  current = null;
	ArrayList model = null;

	public Object getSetValue(Object o) {
		if  (current==null) {
					String s = res.getString("Enter the tags for selection:");
					// get the new value
					current =
						JOptionPane.showInputDialog(getMainWindow(), s, "");
					// Cancel returns null, which makes SetValue stop the loop.
					if (current==null) return null;
		}
		// now break into tokens
		if (model==null) { 
			model = new ArrayList();
			// The text is split on whitespace, so "drums  loud" gives ["drums", "loud"], and empty
			// text gives an empty list.
			StringTokenizer t = new StringTokenizer(current);
			while (t.hasMoreTokens()) {
				String s = t.nextToken();
				if (s!=null) model.add(s.intern());
			}
		}
		// Each item gets its own copy, so no two beans share one list instance.
		return model.clone(); 
	}


   /**
    * Without this reset, the next run would reuse the old tags and skip the prompt.
    */
   public void releaseSetValue() {current = null; model = null; }
	
	public Object getValue(String key) {
		if (key==AbstractAction.ACCELERATOR_KEY)
			return KeyStroke.getKeyStroke(KeyEvent.VK_T, this.getAcceleratorMask());
		else return super.getValue(key);
	}

}
