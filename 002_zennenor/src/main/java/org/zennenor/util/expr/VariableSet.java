/*
 * Stack frame whose slots are named by a list; slot i belongs to names.get(i).
 */
package org.zennenor.util.expr;

import java.util.List;

public class VariableSet extends StackFrame {
    protected List names;

    public VariableSet(List names) {
        super(names.size());
        this.names = names;
    }

    /**
     * Linear search comparing each name's toString; the first match wins, and -1 means absent.
     */
    public int getIndex(String name) {
        for (int i = 0; i < names.size(); i++)
            if (name.equals(names.get(i).toString()))
                return i;
        return -1;
    }

    public Object getVariable(int index) {
        return names.get(index);
    }
}
