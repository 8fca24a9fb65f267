/*
 * Shows a Macro held in a bean tree as a node and runs it. The constructor installs the macro on
 * the parent node's object together with the model's linked document, and registers the node for
 * deep property changes. Each later change re-executes the macro with that object and this node's
 * bean. The label is localized through the macro class's resources when it has any.
 */
package org.zennenor.util.beanedit;

import java.util.ResourceBundle;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;

class MacroBeanNode extends BeanNode implements DeepPropertyChangeListener{

	public MacroBeanNode(BeanModel bm, Bean label, BeanNode parent, int childNum){
		super(bm, label, parent, childNum);
		Macro m = (Macro) label.getValue();

		if(m != null){
			m.install( this.parent.getObject(), bm.getLinkedDocument() );
			m.addDeepPropertyChangeListener(this);
		}
	}

	public void deepPropertyChanged(DeepPropertyChangeEvent dpce){
		Macro m = (Macro) leaf.getValue();
		if(m != null) m.execute( parent.getObject(), leaf );
	}

	public String toString(){
		Macro m = (Macro) leaf.getValue();

		if(m == null) return "";

		String n = m.getName();
		ResourceBundle res = ClassRegistry.getResources(m.getClass());

		// Without a bundle the raw macro name is shown.
		return (res != null) ? res.getString(n) : n;
	}

	public int getDepth(){
		// Depth is always one below the parent node.
		return parent.getDepth() + 1;
	}
}
