package org.zennenor.util.view.widgets;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.Painter;

/**
 * A set of buttons, showing the options of a ChoiceModel.
 * 
 * <p>
 * Creates a series of buttons each having the uniform
 * height.
 * 
 */
public class MultipleChoice extends DefaultVisualization{
	private Rectangle2D bounds;
	private AbstractButton[] buttons;
	
	/**
	 * Builds MultipleChoice visualization.
	 * 
	 * @param bounds
	 * @param radios
	 */
	public MultipleChoice(Rectangle2D bounds, boolean radios){
		this.bounds=bounds;
	}
	
	public void visit(Painter painter, Object model){
		if (model instanceof ChoiceModel && painter.enterNode(model, true)){
			ChoiceModel choice=(ChoiceModel)model;

			Rectangle2D b=bounds.getBounds2D();
			// Buttons are rebuilt only when the option count changes; otherwise existing buttons
			// keep the label and shape they were created with.
			if (buttons==null || buttons.length!=choice.getCount())
				buttons=new AbstractButton[choice.getCount()];

			for (int i=0;i<choice.getCount();i++){
				// Equal slices: bounds 90 high with 3 options give slices 30 high at offsets 0, 30
				// and 60.
				double h=b.getHeight()/choice.getCount();
				double y=i*h;
				Rectangle2D slice=new Rectangle2D.Double(
					b.getX(),
					b.getY()+y,
					b.getWidth(),
					h
				);
				Shape shape=StyleSheet.defaultShape(slice);

				if (buttons[i]==null) 
					buttons[i]=new AbstractButton(choice.getLabel(i),shape);
				buttons[i].visit(painter,new ChoiceItemModel(choice,i));
			}


			painter.leaveNode(model);
		}
	}
}
