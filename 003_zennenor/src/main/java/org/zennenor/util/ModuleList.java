/*
 * An ordered list of Module entries that can be cloned deeply and initialized in list order.
 */
package org.zennenor.util;

import java.util.ArrayList;
import java.util.List;

public class ModuleList implements Introspectable{

  public Object clone(){
    ModuleList that = new ModuleList();
    for(int i = 0; i < modules.size(); i++){
      // Each module is cloned, so edits to the copy leave the original's modules unchanged.
      that.modules.add(((Module)modules.get(i)).clone());
    }
    return that;
  }

  private List modules;

  public ModuleList(){
    modules = new ArrayList();
  }

  public List getModules(){
    return modules;
  }

  public void setModules(List l){
    modules = l;
  }

  public Module getModule(int i){
    if(modules.size() <= i){
      return null;
    }
    return (Module)modules.get(i);
  }

  public void setModule(int i, Module m){
    // A null module removes index i, and an index at or past the end appends: on a two-item list,
    // setModule(5, m) puts m at index 2.
    if(m == null){
      modules.remove(i);
    }else if(modules.size() <= i){
      modules.add(m);
    }else{
      modules.set(i, m);
    }
  }

  public void initialize(ObfuscatedContext c){
    for(int i = 0; i < modules.size(); i++){
      getModule(i).initialize(c);
    }
  }
}
