package org.zennenor.util;

import java.beans.PropertyEditorSupport;

/** Base for property editors that can be customized.
 *
 */
public class CustomizablePropertyEditor extends PropertyEditorSupport {

	/** Sets the editor's parameters.
	 */
	public void setParameters(String param) {
		// stub
		return;
	}
	
	public void setLevel(int level) {
	}
	
	
	public void disappear() {
		// stub
	}
	
		
}
