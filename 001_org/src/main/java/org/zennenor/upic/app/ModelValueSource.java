package org.zennenor.upic.app;

import org.zennenor.util.FieldBase;

/**
 * Field whose value is the pattern path of the application.
 */
final class ModelValueSource extends FieldBase {

/**
 * Create a ValueSource
 *
 * @param model the bean to extract values from
 * @param fieldName the field name
 */
ModelValueSource(final PieceWorkspace model, final String fieldName,
	final Class resultDataType) {
		super(fieldName, resultDataType);
		this.model = model;
}

/**
 * Return the pattern path of the model used in this field
 */
public final Object getValue() {
	// This reads patternPath on every call, so later changes to the model are seen.
	return model.patternPath;
}

private final PieceWorkspace model;

}
