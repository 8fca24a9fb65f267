package org.zennenor.upic.app;

import org.zennenor.util.FieldBase;

/**
 * Field whose value is taken from the application context.
 */
final class ContextFieldAccessor extends FieldBase
{
    private final PieceWorkspace context;

    ContextFieldAccessor(PieceWorkspace context, String fieldName, Class type)
    {
        super(fieldName, type);
        this.context = context;
    }

    /**
     * Always returns the context's envelopePath, whatever field name this accessor was built with.
     */
    public final Object getValue()
    {
        return this.context.envelopePath;
    }
}
