package org.zennenor.util;

import java.util.ArrayList;
import java.util.List;

/**
 * This class wraps a list of modules to make it introspectable.
 * A module list contains inner objects of class Module
 */
public class ModuleList implements Introspectable {
    /**
     * Elements are expected to be Modules only; getModule and clone cast each one.
     */
    private List modules = new ArrayList();
    /**
     * Returns a copy of this list with every module cloned.
     *
     * @return Object, a clone of the current instance
     */
    public Object clone() {
        // Deep copy: each Module is cloned, so edits to the copy's modules leave this list
        // unchanged.
        ModuleList list = new ModuleList();
        for (int i = 0; i < modules.size(); i++) {
            list.modules.add(((Module)modules.get(i)).clone());
        }
        return list;
    }

    /**
     * returns the list of modules
     *
     * @return modules, a List of Modules
     */
    public List getModules() {
        // Returns the live list; changes made through it affect this object.
        return modules;
    }

    /**
     * sets another as the main module List of the ModuleList
     *
     * @param modules the List that is set as a main list of Modules
     */
    public void setModules(List modules) {
        this.modules = modules;
    }

    /**
     * Returns the i th module of the list.
     *
     * @param index an int, position of the Module to return
     * @return Module
     */
    public Module getModule(int index) {
        // An index past the end gives null. A negative index still throws from List.get.
        if (modules.size() <= index) {
            return null;
        }
        return (Module)modules.get(index);
    }

    /**
     * Sets the ith Module of the list. Appends the module if index is not
     * lower than the size of the list, removes the ith one if module is null.
     *
     * @param index an int, position of the Module to change
     * @param module the Module to put instead of the ith one.
     */
    public void setModule(int index, Module module) {
        // Passing null removes the entry. An index out of range throws.
        if (module == null) {
            modules.remove(index);
        }
        else {
            // Any index at or beyond the size appends at the end. setModule(10, m) on a
            // three-element list puts m at index 3.
            if (modules.size() <= index) {
                modules.add(module);
            }
            else {
                modules.set(index, module);
            }
        }
    }

    /**
     * Initialises all the modules contained in the list.
     * @param context is the HighCContext where the modules belong.
     */
    public void initialize(HighCContext context) {
        // Every element must be a non-null Module, or this throws.
        for (int i = 0; i < modules.size(); i++) {
            getModule(i).initialize(context);
        }
    }
}
