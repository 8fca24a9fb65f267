package org.zennenor.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class RecentFiles$RecentFileEntry implements Introspectable
{
	private String file="";

	private Class action=null;

	public RecentFiles$RecentFileEntry()
	{
	}

	public RecentFiles$RecentFileEntry(String file, String action)
	{
		this.file=file;
		try
		{
			this.action=ClassHelper.findClass(action);
		}
		catch(ClassNotFoundException e)
		{
			System.err.println("Error: could not find class "+action);
		}
	}

	public RecentFiles$RecentFileEntry(String file, Class action)
	{
		this.file=file;
		this.action=action;
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public void setFile(String file)
	{
		this.file=file;
	}

	public String getFile()
	{
		return this.file;
	}

	public void setAction(String action)
	{
		try
		{
			this.action=ClassHelper.findClass(action);
		}
		catch(ClassNotFoundException e)
		{
			System.err.println("Error: could not find class "+action);
		}
	}

	public String getAction()
	{
		if (this.action==null)
		{
			return "";
		}
		return ClassHelper.className(action);
	}

	public JMenuItem makeItem(Object editor)
	{
		Action action=null;
		Class editorClass=editor.getClass();
		while(action==null && editorClass!=null)
		{
			Class[] types=new Class[]{
				editorClass,
				String.class
			};
			try
			{
				Constructor constructor=this.action.getConstructor(types);
				Object[] parameters=new Object[]{
					editor,
					this.file
				};
				action=(Action)constructor.newInstance(parameters);
			}
			catch(NoSuchMethodException nsme)
			{
				editorClass=editorClass.getSuperclass();
			}
			catch(IllegalAccessException e) {break;}
			catch(InvocationTargetException e) {break;}
			catch(InstantiationException e) {break;}
			catch(NullPointerException e) {break;}
		}
		if (action!=null)
			return new JMenuItem(action);
		return null;
	}
}
