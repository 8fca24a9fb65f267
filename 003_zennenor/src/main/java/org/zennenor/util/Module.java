package org.zennenor.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Describes an extension module: its name, main class, jar files and
 * copyright information.
 */
public class Module implements Introspectable{
  private String name = "";
  private String className = "";
  private String jarFiles = "";

  private String copyrightInfo = "";

  public boolean equals(Object o){
    // Only an object of exactly the same runtime class can be equal, so subclasses never match.
    if(o != null && o.getClass() == this.getClass()){
      Module m = (Module)o;
      if(!m.name.equals(name) ||
         !m.className.equals(className) ||
         !m.jarFiles.equals(jarFiles) ||
         !m.copyrightInfo.equals(copyrightInfo)){
        return false;
      }
    }else{
      return false;
    }
    return true;
  }

  public Object clone(){
    Module that = new Module();
    that.name = this.name;
    that.className = this.className;
    that.jarFiles = this.jarFiles;
    that.copyrightInfo = this.copyrightInfo;
    return that;
  }

  private boolean loadJars(String jarFiles[]){
    // Only the first array element is loaded; an empty array, or a jar that ClassHelper already
    // reports as loaded, counts as success.
    if(jarFiles.length == 0){
      return true;
    }
    if(ClassHelper.isLoaded(jarFiles[0])){
      return true;
    }
    String s = jarFiles[0];
    try{
      // Tries the jar under extensions/, then under lib/, then the bare name, and keeps the first
      // URL the context resolves.
      URL httpbase = ObfuscatedContext.resolveUrl("extensions/" + s);
      if(httpbase == null){
        httpbase = ObfuscatedContext.resolveUrl("lib/" + s);
      }
      if(httpbase == null){
        httpbase = ObfuscatedContext.resolveUrl(s);
      }
      // When nothing resolved and osType is 2, the class path itself is used as the URL.
      if(httpbase == null && ObfuscatedContext.osType == 2){
        //This is a special case, where we have to create a URL ourselves...
        String classpath = ObfuscatedContext.getClassPath();

        // A path that starts with a separator gets the file: scheme, so /opt/app becomes
        // file:/opt/app.
        if(classpath.startsWith("/") || classpath.startsWith(File.separator)){
          classpath = "file:" + classpath;
        }
        httpbase = new URL(classpath);
      }
      URLClassLoader loader = null;
      if(httpbase != null){
        // The new loader delegates to the loader that loaded Module.
        loader = URLClassLoader.newInstance(new URL[]{httpbase}, this.getClass().getClassLoader());
      }
      // No URL means no loader, and that is still reported as success.
      if(loader == null){
        return true;
      }
      ClassHelper.addLoader(loader, s);
      return true;
    }catch(java.lang.NullPointerException npe){
      System.err.println(npe.getMessage());
    }catch(java.net.MalformedURLException mue){
      System.err.println(mue.getMessage());
    }
    // Reached only after a caught exception, and the method then reports failure.
    System.err.println("Warning: could not find the jar file:" + s);
    return false;
  }

  public void initialize(ObfuscatedContext c){
    // jarFiles is comma-separated and trimmed, e.g. "a.jar, b.jar" gives "a.jar" and "b.jar". The
    // result of loadJars is ignored, so the module load is still tried. Each jar is loaded on its
    // own.
    if(jarFiles != null && !"".equals(jarFiles)){
      StringTokenizer tokenizer = new StringTokenizer(jarFiles, ",");
      List list = new ArrayList();

      while(tokenizer.hasMoreTokens()){
        list.add(tokenizer.nextToken().trim());
      }
      for(int i = 0; i < list.size(); i++){
        this.loadJars(new String[]{(String)list.get(i)});
      }
    }
    // A null result from createComponent only prints a warning that names the module through
    // toString.
    Object o = c.createComponent(className, c.activeWindow);
    if(o == null){
      System.err.println("Warning: could not load module " + toString());
    }
  }

  public String getClassName(){
    return className;
  }
  public String getName(){
    return name;
  }
  public String getJarFiles(){
    return jarFiles;
  }

  public void setJarFiles(String s){
    jarFiles = s;
  }

  public void setName(String s){
    name = s;
  }
  public void setClassName(String s){
    className = s;
  }
  public void setCopyrightInfo(String s){
    copyrightInfo = s;
  }
  public String getCopyrightInfo(){
    return copyrightInfo;
  }

  public String toString(){
    // Falls back to the class name and jars when the name is null or empty, for example
    // Foo(a.jar).
    if(name != null && !"".equals(name)){
      return name;
    }
    return className + "(" + jarFiles + ")";
  }
}
