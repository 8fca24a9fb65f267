/*
 * Lists a Piece's templates as its libraries; any other document type makes the cast throw.
 */
package org.zennenor.upic.model;

import java.util.List;

import org.zennenor.util.project.DocumentWithLibraries;
import org.zennenor.util.project.LibraryProvider;

final class PieceTemplateSource implements LibraryProvider {
	public final List getLibraries( DocumentWithLibraries document ) {
		return ((Piece)document).getTemplates();
	}
}
