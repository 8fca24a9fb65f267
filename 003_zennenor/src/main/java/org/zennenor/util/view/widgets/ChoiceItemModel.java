/*
 * Adapts one index of a choice model to a toggle, so selection reads and writes go to that index.
 * Items are equal when their choices are equal and their indexes match, so clones made on
 * widget-state entry still match the item being drawn.
 */
package org.zennenor.util.view.widgets;

/**
 * Toggle model binding to a ChoiceModel at a distinct position.
 * 
 *
 */
final class ChoiceItemModel extends ToggleModel{
	private ChoiceModel choice;
	private int index;

	ChoiceItemModel(ChoiceModel choice, int index){
		this.choice=choice;
		this.index=index;
	}

	public final boolean isInteractive(){
		return choice.isInteractive();
	}


	public final boolean equals(Object o){
		if (o==null || o.getClass() != getClass())
			return false;
		
		if (		choice.equals(((ChoiceItemModel)o).choice) &&
				((ChoiceItemModel)o).index==index){
			return true;
		}else
			return false;
	}

	public final Object clone(){
		return new ChoiceItemModel(choice,index);
	}

	public final boolean isSelected() {
		return choice.isSelected(index);
	}

	public final void setSelected(boolean selected) {
		choice.setSelected(index,selected);
	}
}
