package org.zennenor.upic.model;

import java.util.List;

import org.zennenor.util.project.DocumentWithLibraries;
import org.zennenor.util.project.LibraryProvider;

/** An interface to the Piece, entailing a collection of Sounds. */

final class SoundLister implements LibraryProvider
{
    public final List getLibraries(DocumentWithLibraries d)
    {
        // The document must be a Piece or the cast throws.
        return ((Piece) d).getSounds();
    }
}
