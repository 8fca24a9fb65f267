package org.zennenor.util.gadget;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A small borderless button that draws an X. Clicking it runs the owner's close action if the
 * tab's index can be found.
 */
final class TabCloseButton extends JButton implements ActionListener
{

	private final ButtonTabComponent owner;

	public TabCloseButton(ButtonTabComponent owner)
	{
         super();
		this.owner = owner;
		setPreferredSize(new Dimension(17, 17));
		setToolTipText("close this tab");
		//Make the button look the same for all Laf's
		setUI(new BasicButtonUI());
		setContentAreaFilled(false);
		setFocusable(false);
		setBorder(BorderFactory.createEtchedBorder());
		setBorderPainted(false);
		addMouseListener(ButtonTabComponent.getMouseListener());
		setRolloverEnabled(true);
		addActionListener(this);
	}
      public final void actionPerformed(ActionEvent e)
	{
		int index = -1;
		try
		{
			Method indexOfTabComponent;
           // indexOfTabComponent is looked up by reflection with Component as its parameter type.
           // getMethod throws when the method is absent,
           // and any failure leaves index at -1, so nothing closes.
           if ( (indexOfTabComponent =
				ButtonTabComponent.getTabbedPane(this.owner).getClass().getMethod(
					"indexOfTabComponent",
					Component.class)) != null)
			{
                index =
					((Integer) indexOfTabComponent.invoke(ButtonTabComponent.getTabbedPane(owner), owner)).intValue();
            }
		}
		catch (Exception ex)
		{

		}
		// The close action runs later on the event dispatch thread, after this click has finished
		// processing.
		if (index!=-1 && ButtonTabComponent.getCloseAction(this.owner) != null)
			SwingUtilities.invokeLater(ButtonTabComponent.getCloseAction(this.owner));
	}

	//we don't want to update UI for this button
	public void updateUI()
	{

                }

	//paint the cross
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// Drawing on a copy keeps the translate and stroke out of later painting. The copy is
		// disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		//shift the image for pressed buttons
		if (getModel().isPressed())
		{
			g2.translate(1, 1);
		}
		g2.setStroke(new BasicStroke(2));
		g2.setColor(Color.BLACK);
		if (getModel().isRollover())
		{
			g2.setColor(Color.MAGENTA);
		}
		// The cross is inset 6 px. At the preferred 17x17 size, each line runs from 6 to 10.
		g2.drawLine(6, 6, getWidth() - 6 - 1, getHeight() - 6 - 1);
		g2.drawLine(getWidth() - 6 - 1, 6, 6, getHeight() - 6 - 1);
		g2.dispose();
	}
}
