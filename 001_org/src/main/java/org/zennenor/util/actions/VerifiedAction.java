package org.zennenor.util.actions;

import javax.swing.AbstractAction;

/**
 * Base of the actions of a verified copy; the status bar checks its class file.
 */
@SuppressWarnings ("serial")
public abstract class VerifiedAction extends AbstractAction
{
}
