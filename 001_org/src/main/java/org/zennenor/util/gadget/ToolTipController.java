package org.zennenor.util.gadget;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * This class is responsible for displaying the actual tooltips. <p>
 *
 * Currently there is no way to disable tooltips, other than by hiding the
 * component displaying the tooltip.
 */

public final class ToolTipController
	extends MouseAdapter
	implements MouseMotionListener
{
	/**
	 * These fields are package-private so TooltipHideListener can reset them directly.
	 */
	Timer showTimer;
	private Timer enterTimer;
	private Timer dismissTimer;
	String text;
	Point location;
	JComponent source;
	MouseEvent event;
	boolean immediate;
	private static ToolTipController instance = new ToolTipController();

	private transient Popup popup;
	private Window popupWindow;
	private JToolTip toolTip;
	private Rectangle popupBounds = null;
	private boolean enabled = true;
	private boolean showingPopup = false;
	private MouseMotionListener motionListener = null;

	/**
	 * This contructor is for the class itself only. Use getInstance() to get
	 * an instance of this class.
	 */
	ToolTipController()
	{
		// All three timers fire once. The tooltip shows 750 ms after the show timer starts,
		// ToolTipResetListener runs 500 ms after leaving, and a shown tooltip is hidden after 4000
		// ms.
		showTimer = new Timer(750, new ToolTipTimerListener(this));
		showTimer.setRepeats(false);

		enterTimer = new Timer(500, new ToolTipResetListener(this));
		enterTimer.setRepeats(false);

		dismissTimer = new Timer(4000, new TooltipHideListener(this));
		dismissTimer.setRepeats(false);

		motionListener = new ToolTipMotionListener(this);
	}

	/**
	 * This method is called when a tooltip needs to be displayed
	 * on the screen.
	 */
	final void showToolTip()
	{
		// prevent popup from appearing if the component isn't showing
		if (source == null || !source.isShowing())
		{
			return;
		}
		// prevent popup from appearing if the component's window isn't focused
		Container parent = source.getParent();
		// Walks up to the first Window. An unfocused window suppresses the tooltip, while a
		// JPopupMenu ancestor ends the check, so tooltips inside popup menus still show.
		while (parent != null)
		{
			if (parent instanceof JPopupMenu)
			{
				break;
			}
			if (parent instanceof Window)
			{
				if (!((Window) parent).isFocused())
				{
					return;
				}
				break;
			}
			parent = parent.getParent();
		}

		// showing enabled
		if (!enabled)
		{
			return;
		}

		// get positioning
		Point screenLocation = source.getLocationOnScreen();
		Point popupPoint = new Point();
		Rectangle sb = source.getGraphicsConfiguration().getBounds();
		boolean leftToRight = source.getComponentOrientation().isLeftToRight();

		// remove any previous tooltip
		hideToolTip();

		toolTip = source.createToolTip();
		toolTip.setTipText(text);

		// get preferred dimensions for popup window
		Dimension preferredSize = toolTip.getPreferredSize();

		// calculate popup window's position on the screen
		if (location != null)
		{
			popupPoint.x = screenLocation.x + location.x;
			popupPoint.y = screenLocation.y + location.y;
			if (!leftToRight)
			{
				popupPoint.x -= preferredSize.width;
			}
		}
		else
		{
			// Without a fixed location the tooltip goes 20 px below the mouse. In right-to-left
			// layouts it moves left by its own width only if x stays at or above 0.
			popupPoint.x = screenLocation.x + event.getX();
			popupPoint.y = screenLocation.y + event.getY() + 20;
			if (!leftToRight)
			{
				if (popupPoint.x - preferredSize.width >= 0)
				{
					popupPoint.x -= preferredSize.width;
				}
			}
		}

		// remember the popup's unadjusted bounds
		if (popupBounds == null)
		{
			popupBounds = new Rectangle();
		}
		// popupBounds keeps the position from before it is clamped to the screen.
		popupBounds.setBounds(popupPoint.x, popupPoint.y, preferredSize.width, preferredSize.height);

		// adjust popup (tooltip) position to fit on screen
		if (popupPoint.x < sb.x)
		{
			// Clamps the tooltip into the screen bounds. With sb.x 0, a screen width of 1920, x at
			// 1850 and a tooltip width of 200, x becomes 1720. A tooltip wider than the screen is
			// placed at its left edge.
			popupPoint.x = sb.x;
		}
		else
		{
			if ((popupPoint.x - sb.x + preferredSize.width) > sb.width)
			{
				popupPoint.x = sb.x + Math.max(0, sb.width - preferredSize.width);
			}
		}
		if (popupPoint.y < sb.y)
		{
			popupPoint.y = sb.y;
		}
		else
		{
			if ((popupPoint.y - sb.y + preferredSize.height) > sb.height)
			{
				popupPoint.y = sb.y + Math.max(0, sb.height - preferredSize.height);
			}
		}

		//
		// create the popup and show it.
		//
		popup = PopupFactory.getSharedInstance().getPopup(source, toolTip, popupPoint.x, popupPoint.y);
		popup.show();

		//
		// if popup window is a different window, we must explicitly
		// be notified of mouse events.  this applies to cases where
		// tooltip node is located on an opaque light-weight
		// component and popup window is a heavyweight window.
		//
		Window sourceWindow = SwingUtilities.windowForComponent(source);
		// A popup in its own heavyweight window needs this listener to see exits. When it shares
		// the source's window, popupWindow stays null.
		popupWindow = SwingUtilities.windowForComponent(toolTip);
		if (popupWindow == null || popupWindow == sourceWindow)
		{
			popupWindow = null;
		}
		else
		{
			popupWindow.addMouseListener(this);
		}

		// let tooltip manager manage dismiss time
		dismissTimer.start();
		showingPopup = true;
	}

	/**
	 * Hides the popup from the current computer screen.
	 */
	final void hideToolTip()
	{
		// Does nothing when no popup is shown. Otherwise it removes the popup listener, uninstalls
		// the tooltip UI and stops the dismiss timer.
		if (popup != null)
		{
			if (popupWindow != null)
			{
				popupWindow.removeMouseListener(this);
				popupWindow = null;
			}
			popup.hide();
			popup = null;
			showingPopup = false;
			toolTip.getUI().uninstallUI(toolTip);
			toolTip = null;
			dismissTimer.stop();
		}
	}

	/**
	 * This method returns a reference to this class's sole instance.
	 *
	 * @return			the unique instance of the manager
	 */
	public static ToolTipController getInstance()
	{
		// A single eagerly created instance is shared by all components.
		return instance;
	}

	/**
	 * This method installs the component on which the tooltip is to be applied.
	 */
	public final void install(JComponent component)
	{
		// Removing before adding keeps repeated install calls from registering the listeners
		// twice.
		component.removeMouseListener(this);
		component.addMouseListener(this);
		component.removeMouseMotionListener(motionListener);
		component.addMouseMotionListener(motionListener);
	}

	/**
	 * This method removes the listeners that were installed on
	 * this component.
	 */
	public final void uninstall(JComponent component)
	{
		component.removeMouseListener(this);
		component.removeMouseMotionListener(motionListener);
	}

	/**
	 * Called when the mouse enters an installed component.
	 *
	 * @param			e				the mouse event by which this method was called
	 */
	public final void mouseEntered(MouseEvent e)
	{
		onComponentEntered(e);
	}

	/*
	 * Note that this method can be called from two event sources:
	 * 1) program's mouse event queue, 2) popup's event queue
	 */
	private void onComponentEntered(MouseEvent enteredEvent)
	{
		if (enteredEvent.getSource() == popupWindow)
		{
			// if recevied event from the popup's event queue, then
			// we are already processing an exit from a component
			// which has a tooltip.  see mouseExited() for details.
			return;
		}

		// Event sources must be JComponents, or the cast throws ClassCastException. The entry-time
		// motion listener is replaced by this controller's own motion handling.
		JComponent eventSource = (JComponent) enteredEvent.getSource();
		eventSource.removeMouseMotionListener(motionListener);

		// cancel a pending reset
		enterTimer.stop();

		// ignore if outside component
		Point p;
		if ((p = enteredEvent.getPoint()).x < 0 || p.x >= eventSource.getWidth() || p.y < 0 || p.y >= eventSource.getHeight())
		{
			return;
		}

		if (source != null)
		{
			showTimer.stop();
		}

		eventSource.removeMouseMotionListener(this);
		eventSource.addMouseMotionListener(this);

		boolean usingSource = (source == eventSource);
		source = eventSource;

		// With no popup up, entering only records the source, and mouseMoved then starts the show
		// timer.
		if (popup != null)
		{
			event = enteredEvent;
			if (immediate)
			{
				String text = eventSource.getToolTipText(enteredEvent);
				Point location = eventSource.getToolTipLocation(enteredEvent);

				// preserve immediate mode and popup location if possible
				boolean sameLocation = (this.location != null) ? this.location.equals(location) : (location == null);
				// In immediate mode the tooltip is rebuilt only when the source, text or location
				// changed, so an unchanged tooltip stays in place.
				if (!usingSource || !this.text.equals(text) || !sameLocation)
				{
					this.text = text;
					this.location = location;
					showToolTip();
				}
			}
			else
			{
				showTimer.start();
			}
		}
	}

	public final void mouseExited(MouseEvent e)
	{
		boolean reset = true;
		// For exits from a separate popup window, the point is mapped through screen coordinates
		// into the source. The tooltip is kept while the pointer is still over the source.
		if (popupWindow != null && e.getSource() == popupWindow)
		{
			//
			// utilize exit events from popup in case popup window is
			// on top of the tooltip's system-level window
			//
			// we need to transform point to tooltip source's
			// coordinate system in order to see if it falls in
			// the component's bounds.
			Container root= source.getTopLevelAncestor();
			Point p= e.getPoint();
			SwingUtilities.convertPointToScreen(p, popupWindow);
			p.x-=root.getX();
			p.y-=root.getY();
			p = SwingUtilities.convertPoint(null, p, source);

				if (p.x < 0 || p.x >= source.getWidth() || p.y < 0 || p.y >= source.getHeight())
				{	// reset tooltip data
					reset = true;
				}
				else
				{
					reset = false;
				}
		}
		else if (e.getSource() == source && popup != null)
		{
			// if moved off component, then erase
			Window dest = SwingUtilities.getWindowAncestor(source);
			if (dest != null)
			{
				Point p = SwingUtilities.convertPoint(source, e.getPoint(), dest);
				Rectangle r = source.getTopLevelAncestor().getBounds();
				p.x += r.x;
				p.y += r.y;
				Point p1 = new Point(0, 0);
				SwingUtilities.convertPointToScreen(p1, toolTip);
				r.x = p1.x;
				r.y = p1.y;
				r.width = toolTip.getWidth();
				r.height = toolTip.getHeight();
				// Moving from the source onto the tooltip itself keeps it shown.
				if (p.x >= r.x && p.x < r.x + r.width && p.y >= r.y && p.y < r.y + r.height)
				{
					reset = false;
				}
			}
		}

		// A reset clears all state, hides the popup and restarts the enter timer.
		if (reset)
		{
			// stop on component
			showTimer.stop();

			// remove listeners
			if (source != null)
			{
				source.removeMouseMotionListener(this);
			}

			// null out data
			source = null;
			text = null;
			event = null;

			// hide popup
			hideToolTip();

			// restart enter timer
			enterTimer.restart();
		}
	}

	public final void mousePressed(MouseEvent event)
	{
	}

	public final void mouseDragged(MouseEvent e)
	{
		mouseMoved(e);
	}

	public final void mouseMoved(MouseEvent moveEvent)
	{
		if (showingPopup)
		{
			JComponent source = (JComponent) moveEvent.getSource();
			String text = source.getToolTipText(moveEvent);
			Point location = source.getToolTipLocation(moveEvent);
			// The component has no tooltip at this point, so everything is cleared and hidden.
			if (text == null && location == null)
			{
				this.text = null;
				this.location = null;
				this.event = null;
				this.source = null;
				hideToolTip();
				showTimer.stop();
				enterTimer.restart();
				return;
			}
			event = moveEvent;
			// A null text or location from the component counts as unchanged.
			if ((text != null && text.equals(this.text) || text == null)
				&& (location != null && location.equals(this.location) || location == null))
			{
				if (popup != null)
				{
					// Each movement over unchanged content pushes dismissal 4 s further out.
					dismissTimer.restart();
				}
				else
				{
					showTimer.restart();
				}
			}
			else
			{
				this.text = text;
				this.location = location;
				if (immediate)
				{
					// replace the old tooltip right away
					hideToolTip();
					showToolTip();
					enterTimer.stop();
				}
				else
				{
					showTimer.restart();
				}
			}
		}
		else
		{
			if (immediate)
			{
				JComponent source = (JComponent) moveEvent.getSource();
				this.text = source.getToolTipText(moveEvent);
				if (text != null)
				{
					location = source.getToolTipLocation(moveEvent);
					event = moveEvent;
					this.source = source;
					enterTimer.stop();
					showToolTip();
				}
				return;
			}
			// restart makes the tooltip show 750 ms after the last movement, not the first. The
			// text is cleared until then.
			source = (JComponent) moveEvent.getSource();
			event = moveEvent;
			text = null;
			showTimer.restart();
		}
	}

	/**
	 * Lets other classes in this package run the private entered handling.
	 */
	static void dispatchEntered(
        org.zennenor.util.gadget.ToolTipController controller,
        MouseEvent event)
    {
        controller.onComponentEntered(event);
    }
}
