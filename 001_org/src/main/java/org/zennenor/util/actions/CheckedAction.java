package org.zennenor.util.actions;

import javax.swing.AbstractAction;

/**
 * Base of the checked actions; the status bar checks its class file.
 */
@SuppressWarnings ("serial")
public abstract class CheckedAction extends AbstractAction
{
}
