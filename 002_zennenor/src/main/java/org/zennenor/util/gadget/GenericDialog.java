package org.zennenor.util.gadget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class GenericDialog extends JDialog implements ActionListener {
  /*
   * Constants
   */
  private static final long serialVersionUID = 1L;

  /*
   * Constituents
   */
  JButton okButton;

  JButton cancelButton;

  int width;

  int height;

  Object param;

  Frame owner;

  boolean set = false;

  /*
   * Properties
   */
  boolean result = false;

  /**
   * The content is not built here. fillContent is called later from setVisible, so a subclass's
   * own fields are already set when it runs.
   */
  public GenericDialog(Frame owner, ResourceBundle texts, String title,
      int width, int height, Object param) {
    super(owner, title, true);
    this.owner = owner;
    this.param = param;
    this.width = width;
    this.height = height;
    okButton = new JButton(texts.getString("OK")); //$NON-NLS-1$
    cancelButton = new JButton(texts.getString("Cancel")); //$NON-NLS-1$
  }

  /**
   * Fills, sizes and centers the dialog on its first call, then shows or
   * hides it.
   * 
   * @param modal
   *            True to show the dialog and false to hide it.
   */
  @Override
  public void setVisible(boolean modal) {
    // Filling, sizing and centering happen only on the first call. Later calls just show or hide.
    if (!set) {
      fillContent(getContentPane(), param);
      setSize(width, height);
      try {
        Point pos;
        Dimension size;
        // The dialog is centered on its owner, or on the screen when there is no owner. Example:
        // owner at (100,50) with size 800x600 and a 400x300 dialog gives (100+400-200, 50+300-150)
        // = (300,200).
        if (owner != null) {
          pos = owner.getLocation();
          size = owner.getSize();
        } else {
          pos = new Point(0, 0);
          size = getToolkit().getScreenSize();
        }
        // width/2 and height/2 are integer halves, so odd sizes lose half a pixel.
        setLocation((int) (pos.getX() + size.getWidth() / 2 - width / 2),
            (int) (pos.getY() + size.getHeight() / 2 - height / 2));
      } catch (HeadlessException e) {
        // ignore
      }

      validate();
      set = true;
    }

    // The dialog is built modal, so showing it blocks until OK or Cancel hides it. getResult is
    // meant to be read after that.
    super.setVisible(modal);
  }

  public JButton getOKButton() {
    return okButton;
  }

  public JButton getCancelButton() {
    return cancelButton;
  }

  public boolean getResult() {
    return result;
  }

  /**
   * Subclasses override this to add their own components. The base version adds only the button
   * row.
   */
  public void fillContent(Container content, Object param) {
    // The OK and Cancel panel is the minimum. Otherwise
    // we cannot leave the dialog.
    content.add(createOkCancelPanel());
  }

  public JPanel createOkCancelPanel() {
    JPanel ret = new JPanel();
    ret.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    ret.add(okButton);
    ret.add(cancelButton);
    ensureSameSize(new JComponent[] { okButton, cancelButton });
    return ret;
  }

  public JPanel createRow(Component heading, Component component,
      int margin) {
    JPanel ret = new JPanel();
    ret.setLayout(new BorderLayout(margin, margin));
    ret.add(heading, BorderLayout.WEST);
    ret.add(component, BorderLayout.CENTER);
    return ret;
  }

  /**
   * Returns a JTextArea with proper formatting.
   * 
   * @param text
   *            The text to insert into the new JTextArea
   * @return A JTextArea
   */
  public JTextArea createTextArea(String text) {
    JTextArea ret = new JTextArea();
    ret.setMargin(new Insets(5, 5, 0, 0));
    ret.setFont(okButton.getFont());
    ret.setLineWrap(true);
    ret.setWrapStyleWord(true);
    ret.setEditable(false);
    ret.setBackground(getContentPane().getBackground());
    ret.setText(text);
    return ret;
  }

  /**
   * Ensures that a number components have the same preferred sizes
   * 
   * @param components
   *            The components to be set to the same size
   */
  public void ensureSameSize(JComponent[] components) {
    // Two passes: the first finds the largest preferred width and height, the second gives every
    // component that size. Null entries are skipped, and an empty array changes nothing.
    int i;
    int width = 0;
    int height = 0;
    for (i = 0; i < components.length; i++) {
      JComponent component = components[i];
      if (component == null)
        continue;
      Dimension size = component.getPreferredSize();
      width = Math.max(width, size.width);
      height = Math.max(height, size.height);
    }
    Dimension bigSize = new Dimension(width, height);
    for (i = 0; i < components.length; i++) {
      JComponent component = components[i];
      if (component == null)
        continue;
      component.setPreferredSize(bigSize);
    }
  }

  /**
   * Handles button clicks: OK sets the result, OK and Cancel both hide the
   * dialog.
   */

  public void actionPerformed(ActionEvent act) {
    if (act.getSource() == okButton) {
      // OK sets result to true here and Cancel sets it back to false.
      result = true;
    } else if (act.getSource() == cancelButton) {
      result = false;
    }
    if (act.getSource() == okButton || act.getSource() == cancelButton)
      setVisible(false);
  }

  /**
   * Removes the cancel button
   */
  public void removeCancelButton() {
    if (cancelButton != null && cancelButton.getParent() != null)
      cancelButton.getParent().remove(cancelButton);
  }
}
