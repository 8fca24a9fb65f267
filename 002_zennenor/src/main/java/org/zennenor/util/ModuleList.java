package org.zennenor.util;

import java.util.ArrayList;
import java.util.List;

/**
 * list of modules to load up at application startup.
 */
public class ModuleList implements Introspectable {

	protected List modules = new ArrayList();

	/**
	 * Each module is cloned, so edits to the copy do not touch this list's modules.
	 */
	public Object clone() {
		ModuleList ml = new ModuleList();
		for (int i = 0; i < modules.size(); ++i) {
			ml.modules.add(((Module) modules.get(i)).clone());
		}
		return ml;
	}

	/**
	 * list of modules that this application will load at startup.
	 * @return list of modules.
	 */
	public List getModules() {
		// Returns the live list, not a copy.
		return modules;
	}
	/**
	 * set the list of modules.
	 */
	public void setModules(List m) {
		modules = m;
	}
	public Module getModule(int index) {
		// An index past the end returns null. A negative index still throws from List.get.
		if (modules.size() <= index) return null;
		return (Module) modules.get(index);
	}
	public void setModule(int index, Module m) {
		// A null module removes the entry at index. An index past the end appends instead of
		// placing at index.
		if (m == null) {
			modules.remove(index);
			return;
		}
		if (modules.size() <= index) {
			modules.add(m);
		} else {
			modules.set(index, m);
		}
	}
	public void initialize(Context context) {
		// Modules start in list order, so a module may rely on earlier ones.
		for (int i = 0; i < modules.size(); ++i) {
			getModule(i).initialize(context);
		}
	}
}
