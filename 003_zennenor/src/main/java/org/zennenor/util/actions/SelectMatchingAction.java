/*
 * Adapts SelectAction to intervals. The three inherited hooks are made final and forward to
 * mnemonicKey, chooseInterval and matchesInterval, so the interval chosen once is tested against
 * each item.
 */
package org.zennenor.util.actions;

import org.zennenor.util.EditorContext;

/**
 * Selects the items that fall within an interval chosen once by chooseInterval.
 */
public abstract class SelectMatchingAction extends SelectAction {
	public SelectMatchingAction(EditorContext context, String name) {
		super(context, name);
	}

	protected abstract char mnemonicKey();

	protected abstract Object chooseInterval();

	/**
	 * Because SelectAction calls getMnemonic from its constructor, mnemonicKey also runs before
	 * this subclass's fields are set.
	 */
	protected final char getMnemonic() {
		return mnemonicKey();
	}

	protected abstract boolean matchesInterval(Object item, Object interval);

	protected final Object chooseValue() {
		return chooseInterval();
	}

	protected final boolean matches(Object item, Object value) {
		return matchesInterval(item, value);
	}
}
