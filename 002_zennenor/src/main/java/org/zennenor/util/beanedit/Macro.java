package org.zennenor.util.beanedit;

import org.zennenor.util.DocumentManager;
import org.zennenor.util.PropertyHolder;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.Inspectable;

/**
	Macro is an interface used between the Bean Explorer and the
	runnable components it holds.
*/
public interface Macro extends Inspectable, PropertyHolder{
	/**
		Return the name of this Macro. The name, when resolved by the
		ResourceBundle <code>res</code> of the implementation of Macro, should be
		the name fo the function the macro does.
	*/
	String getName();

	/**
	 * MacroBeanNode calls this when its node is built. It passes the bean that holds the macro and
	 * the model's linked document.
	 */
	void install(Bean container, DocumentManager manager);

	/**
	 * Runs on each deep property change of the macro. Attribute is the bean that holds the macro.
	 */
	void execute(Bean b, Bean attribute);
}
