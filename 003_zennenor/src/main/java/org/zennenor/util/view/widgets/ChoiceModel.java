package org.zennenor.util.view.widgets;

/**
 * Models a multiple choice with an indexed set of options.
 * 
 *
 */
public abstract class ChoiceModel extends WidgetModel{
	public abstract int getCount();
	public abstract void setSelected(int index, boolean value);	
	public abstract boolean isSelected(int index);	
	
	/**
	 * The default label is the index as a decimal string, for example "0", "1", "2".
	 */
	public String getLabel(int index){
		return String.valueOf(index);
	}
}
