/*
 * Modal dialog with centered OK and Cancel buttons whose subclasses supply the body content. The
 * first setVisible call adds the button panel, sizes the window to 320x220 and centers it over the
 * owner, or over the screen when there is no owner. Either button hides the dialog, and only OK
 * sets the confirmed flag. Because the dialog is modal, a caller reads isConfirmed once
 * setVisible(true) has returned.
 */
package org.zennenor.util.gadget;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class OkCancelDialog extends JDialog implements ActionListener {

  private JButton okButton = null;
  private JButton cancelButton = null;

  public OkCancelDialog(Frame owner, ResourceBundle rb, String title, int key, int unbyte, Object value) {
    super(owner, title, true);
    this.owner = owner;
    this.value = null;
    width = 320;
    height = 220;
    okButton = new JButton(rb.getString("OK"));
    cancelButton = new JButton(rb.getString("Cancel"));
  }

  public void setVisible(boolean b) {
    // The shown flag limits layout to the first call. Without it, each reopening would add another
    // button panel and register the button listeners again.
    if (!shown) {
      addButtonPanel(getContentPane());
      setSize(width, height);
      try {
        Point parentLoc;
        Dimension parentSize;
        if (owner != null) {
          parentLoc = owner.getLocation();
          parentSize = owner.getSize();
        }
        else {
          parentLoc = new Point(0, 0);
          parentSize = getToolkit().getScreenSize();
        }

        // Centers on the owner. An owner at (100,50) with size 800x600 gives x = 100+400-160 = 340
        // and y = 50+300-110 = 240.
        setLocation((int) (parentLoc.getX() + parentSize.getWidth()/2 - width/2),
					(int) (parentLoc.getY() + parentSize.getHeight()/2 - height/2));
      }
      catch (HeadlessException ex) {
        // ignore
      }

      validate();
      shown = true;
    }

    super.setVisible(b);
  }

  public final boolean isConfirmed() {
    return confirmed;
  }

  /**
   * Adds the panel with the container's default placement; a subclass can override this to put the
   * buttons elsewhere.
   */
  public void addButtonPanel(Container c) {
    c.add(createButtonPanel());
  }

	public final JPanel createButtonPanel()
    {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

        // Each call registers this dialog as a listener again, so calling this method twice makes
        // every click fire actionPerformed twice.
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

		equalizeSizes(new javax.swing.JComponent[]{okButton, cancelButton});

        return buttonPanel;
    }

    /**
     * Gives every non-null component the largest preferred width and height found among them. For
     * example, OK at 50x26 and Cancel at 80x26 both become 80x26.
     */
    private static void                          equalizeSizes(
        JComponent[] components)
    {
        int maxWidth = 0;
        int maxHeight = 0;

        for (int i = 0; i < components.length; i++)
        {
        	JComponent c;
            if ((c = components[i]) != null)
            {
            	Dimension size;

            	size = c.getPreferredSize();
                maxWidth = Math.max(maxWidth, size.width);
                maxHeight = Math.max(maxHeight, size.height);
            }
        }

        Dimension maxSize = new Dimension(maxWidth, maxHeight);

        for (int i = 0; i < components.length; i++)
        {
        	JComponent c;
            if ((c = components[i]) != null)
            {
                c.setPreferredSize(maxSize);
            }
        }
    }

  public void actionPerformed(ActionEvent ev) {
    // Once confirmed is set, nothing resets it, so it stays true if the same dialog is shown
    // again.
    if (ev.getSource() == okButton)
      confirmed = true;

    if (ev.getSource() == okButton || ev.getSource() == cancelButton)
      setVisible(false);
  }

  private boolean shown = false;
  private boolean confirmed = false;

  private int width;
  private int height;
  private Object value;
  private Frame owner;
}
