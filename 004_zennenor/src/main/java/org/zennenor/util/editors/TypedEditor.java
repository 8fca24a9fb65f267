package org.zennenor.util.editors;

/**
 * Marks a property editor that is made for one value class and a list of options, through a
 * public constructor (Class, String[]).
 */
public interface TypedEditor {
}
