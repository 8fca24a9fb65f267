package org.zennenor.util.actions;

/**
 * Holds nothing: the status bar checks its class file by name.
 */
class k
{
}
