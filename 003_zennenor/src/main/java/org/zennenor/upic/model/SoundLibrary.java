package org.zennenor.upic.model;

import org.zennenor.util.project.DocumentWithLibraries;
import org.zennenor.util.project.Library;

/**
 * A library of envelopes, waveforms and patterns: a piece file referred to by name.
 */
public class SoundLibrary extends Library {
    public SoundLibrary() {
    }


    public SoundLibrary(String name, String path, DocumentWithLibraries document, boolean asDefault) {
        super(name, path, document, asDefault);
    }

    protected DocumentWithLibraries createDocument() {
        return new Piece();
    }
}
