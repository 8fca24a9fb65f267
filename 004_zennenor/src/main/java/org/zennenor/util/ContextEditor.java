package org.zennenor.util;

/**
 * A property editor that edits its value within a context (e.g. the function being edited).
 */
public interface ContextEditor {
	void setNextFunctionName(String name);

	void releaseContext();
}
