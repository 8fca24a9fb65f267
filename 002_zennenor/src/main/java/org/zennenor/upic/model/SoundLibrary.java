/*
 * A library whose children are Piece documents. getDefaultLibrary builds a new one on every call,
 * with the default name, path "data/", no context and createNew true.
 */
package org.zennenor.upic.model;

import org.zennenor.util.project.DocumentWithLibraries;
import org.zennenor.util.project.Library;

/**
 * A sound library whose child documents are pieces
 */
public class SoundLibrary extends Library {
	public SoundLibrary() {}
	public SoundLibrary(String name, String path, DocumentWithLibraries context, boolean createNew) {
		super(name,path,context, createNew);	
	}
	protected DocumentWithLibraries makeChild() {
		return new Piece();
	}
	
	public static Library getDefaultLibrary() {
		return new SoundLibrary(Library.getDefaultLibraryName(),"data/",null, true);
	}
	
}
