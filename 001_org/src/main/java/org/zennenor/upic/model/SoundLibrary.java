/*
 * A library that creates a Piece for each document it makes; the default library uses the default
 * name, base path data/, no parent and relative paths.
 */
package org.zennenor.upic.model;

import org.zennenor.util.project.DocumentWithLibraries;
import org.zennenor.util.project.Library;

/**
 * A library whose documents are pieces.
 */
public class SoundLibrary extends Library {
    public SoundLibrary() {}

    public SoundLibrary(String name, String basePath, DocumentWithLibraries parent,
			boolean relativePaths)
    {
	super(name, basePath, parent, relativePaths);
    }

    protected final DocumentWithLibraries createDocument() {
	return new Piece();
    }

    public static Library getDefaultLibrary() {
	return new SoundLibrary(getDefaultLibraryName(), "data/", null, true);
    }
}
