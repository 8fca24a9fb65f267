package org.zennenor.util.events;

/**
 * A module that hooks into the user interface as its elements are created.
 */
public interface UiModule extends UiListener {
}
