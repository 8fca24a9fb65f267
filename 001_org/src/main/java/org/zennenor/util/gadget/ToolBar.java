/*
 * Panel that holds toolbars for a DocumentWindow, each wrapping one component created by class
 * name through HighCContext.createInstance. The bars shown at start come from a comma-separated
 * list of class names, taken from the argument or else from the "defaultToolBars" preference,
 * which defaults to StatusBar. Every add or remove writes the list of visible bars back to that
 * preference. A static list of class names and labels, extendable with registerToolBar, fills a
 * Toolbars submenu that uiCreated puts at the top of the Tools menu; its check items call
 * actionPerformed. reLayout sets the panel's height by simulating the flow layout's row wrapping.
 */
package org.zennenor.util.gadget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.event.UiCreatedEvent;
import org.zennenor.util.event.UiCreatedListener;

/**
 * A helper class to supply toolbars to document windows.
 */
public class ToolBar
    extends    JPanel
    implements ActionListener, ComponentListener, UiCreatedListener
{
    private static ResourceBundle resources = HighCContext.getBundle(org.zennenor.util.gadget.ToolBar.class);

    private static String statusBarClassName = org.zennenor.util.gadget.StatusBar.class.getName();

    /**
     * The names of classes that the user can switch on and off.
     */
    private static String[] barClassNames =
    {
        org.zennenor.util.gadget.StatusBar.class.getName()
    };

    /**
     * The labels of classes that the user can switch on and off.
     */    
    private static String[] barLabels =
    {
        resources.getString("Status")
    };
    
    /**
     * The owning window, passed to each bar's constructor and used to register for UiCreatedEvent.
     */
    protected DocumentWindow context;
    
    /**
     * The toolbars that are currently displayed.
     */
    protected ArrayList currentBars = new ArrayList();

    /**
     * A flag indicates whether we are currently doing the layout.
     * Used by the @see #reLayout() function.
     */
    private boolean updating = false;

    /**
     * The menu whose items show and hide the toolbars.
     */
    protected JMenu items;
    
    /**
     * Grows both static arrays by one, keeping each class name (resolved through ResourceLocator)
     * at the same index as its label. Only a Tools menu built after this call lists the new entry,
     * because uiCreated reads the arrays when the menu is created.
     */
    public static void registerToolBar(String panelName,
                                       String panelLabel)
    {
        String[] newClassNames = new String[barClassNames.length + 1];
        System.arraycopy(barClassNames, 0, newClassNames, 0, barClassNames.length);
        barClassNames = newClassNames;
        barClassNames[barClassNames.length - 1] = ResourceLocator.resolveClassName(panelName);
        
        String[] newPanelLabels = new String[barLabels.length + 1];
        System.arraycopy(barLabels, 0, newPanelLabels, 0, barLabels.length);
        barLabels = newPanelLabels;
        barLabels[barLabels.length - 1] = panelLabel;
    }
    
    public ToolBar(DocumentWindow target)
    {
        this(target, null);
    }
    
    public ToolBar(DocumentWindow target, String defaultBars)
    {
        super();
        this.setName(resources.getString("Toolbars"));
        this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.context = target;
        if (defaultBars == null)
        {
            // Without an argument the preference is used; its default is the StatusBar class name
            // alone.
            defaultBars = (String) HighCContext.getInstance().getPreference("defaultToolBars", statusBarClassName);
        }
        // Add the bars named in the comma-separated list.
        StringTokenizer tokens;
        String barName;
        // While updating is true, each addBar call's reLayout returns at once, so the layout is
        // computed only once, after the loop.
        this.updating = true;
        tokens = new StringTokenizer(defaultBars, ",");
        while (tokens.hasMoreTokens())
        {
            barName = tokens.nextToken();
            barName = barName.trim();
            // Entries made only of spaces, such as the middle one in "A, ,B", trim to empty and
            // are skipped.
            if (!"".equals(barName))
            {
                this.addBar(barName);
            }
        }
        this.updating = false;
        this.reLayout();
        
        // Register for listening to uiCreated events
        this.context.addListener(UiCreatedEvent.class, this);
    }
    
    /**
     * Updates the layout.
     */
    public void reLayout()
    {
        // Re-entry guard, because revalidating can resize the bars, whose componentResized calls
        // lead back here.
        if (this.updating) return;
        this.updating = true;
        
        // The width is the panel's current width; the height is summed row by row in the way
        // FlowLayout would wrap the components.
        Dimension size = new Dimension(this.getWidth(), 0);
        // Simulate component addition
        float layoutWidth = 0;
        int height = 0;
        Dimension componentSize;
        Dimension minimumSize;
        int width;
        for (int i = 0; i < this.getComponentCount(); i++)
        {
            componentSize = this.getComponent(i).getPreferredSize();
            minimumSize = this.getComponent(i).getMinimumSize();
            width = Math.max(minimumSize.width, componentSize.width);
            // A new row starts when the next component would overflow. For example, at width 300,
            // components 200 and 150 wide give two rows, so the height is the first row's height
            // plus the second's.
            if (layoutWidth + width > size.width)
            {
                size.height += height;
                height = componentSize.height;
                layoutWidth = 0;
            }
            else
            {
                height = Math.max(componentSize.height, height);
            }
            layoutWidth += width;
        }
        // The final row is added here because the loop only adds a row's height when a wrap starts
        // the next one.
        if (layoutWidth > 0)
        {
            size.height += height;
        }
        this.setPreferredSize(size);
        this.revalidate();
        this.repaint();
        this.updating = false;
    }
    
    /**
     * Stores the current bars as the default toolbars.
     */
    private void saveDefaultBars()
    {
        // Saves the class names of the currentBars shown in this panel, comma-separated, in the
        // format the constructor parses.
        StringBuffer currentDefaults = new StringBuffer();
        // A bar is saved only if its toolbar wrapper is still a child of this panel, so removed
        // bars leave the preference even though they stay in currentBars.
        for (int i = 0; i < this.currentBars.size(); i++)
        {
            Component bar = (Component) this.currentBars.get(i);
            if (bar.getParent() == null || bar.getParent().getParent() != this)
            {
                continue;
            }
            if (currentDefaults.length() > 0)
            {
                currentDefaults.append(",");
            }
            // Names are written with ResourceLocator.getClassName, the form that indexOfBar
            // compares against.
            currentDefaults.append(ResourceLocator.getClassName(bar.getClass()));
        }
        HighCContext.getInstance().setPreference("defaultToolBars", currentDefaults.toString());
    }
    
    /**
     * Adds an additional toolbar.
     */
    public boolean addBar(String barName)
    {
        // Check if already added
        int index = indexOfBar(barName);
        // A bar that already exists is reused. If its wrapper was removed (the bar is no longer
        // displayable), the same wrapper is added back. Either way the result is false.
        if (index >= 0)
        {
            JComponent bar = (JComponent) this.currentBars.get(index);
            if (!bar.isDisplayable())
            {
                // removeBar unregistered this listener, so it is registered again here.
                bar.addComponentListener(this);
                this.add(bar.getParent());
                this.reLayout();
                this.saveDefaultBars();
            }
            return false;
        }
        JComponent component;
        if ((component = (JComponent) HighCContext.getInstance().createInstance(barName, this.context)) != null)
        {
            // Each component gets its own JToolBar wrapper. The wrapper, not the component, is the
            // child of this panel, which is why the other methods go through getParent.
            JToolBar bar = new JToolBar();
            bar.add(component);
            // Register for modifications
            component.addComponentListener(this);
            this.add(bar);
            // The component joins currentBars before saveDefaultBars runs, and its wrapper is
            // already a child of this panel, so the preference includes the new bar.
            this.reLayout();
            this.currentBars.add(component);
            this.saveDefaultBars();
            return true;
        }
        else
        {
            System.err.println("Could not instantiate toolbar class:" + barName);
        }
        return false;
    }
    
    /**
     * Removes a toolbar.
     */
    public void removeBar(String barName)
    {
        int index = indexOfBar(barName);
        // The component stays in currentBars after removal, so a later addBar can put the same
        // wrapper back.
        if (index >= 0)
        {
            JComponent component = (JComponent) this.currentBars.get(index);
            if (component != null && component.getParent() != null)
            {
                // Remove listener
                component.removeComponentListener(this);
                // Container holding the bar's tool bar
                Component frame = component.getParent().getParent();
                this.remove(component.getParent());
                // frame is the wrapper's parent, normally this panel, and the layout is recomputed
                // only when it is displayable.
                if (frame != null && frame.isDisplayable())
                {
                    this.reLayout();
                }
                this.saveDefaultBars();
            }
        }
    }
    
    /**
     * Show or hide a toolbar.
     */
    public void actionPerformed(ActionEvent event)
    {
        // The source is a menu item built in uiCreated, whose panelClass property holds the bar's
        // class name. Its selection state after the click decides whether the bar is added or
        // removed.
        SelectableMenuItem menuItem = (SelectableMenuItem) event.getSource();
        String barName = (String) menuItem.getClientProperty("panelClass");
        if (menuItem.isSelected())
        {            
            this.addBar(barName);
        }
        else
        {
            this.removeBar(barName);
        }
    }
    
    /**
     * Returns the position in currentBars of the first bar whose class name matches the resolved
     * name, or -1 if there is none; removed bars are still found.
     */
    private int indexOfBar(String barClass)
    {
        String barName = ResourceLocator.resolveClassName(barClass);
        for (int i = 0; i < this.currentBars.size(); i++)
        {
            if (ResourceLocator.getClassName(this.currentBars.get(i).getClass()).equals(barName))
            {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Adds the toolbar menu to the Tools menu.
     */
    public void uiCreated(UiCreatedEvent event)
    {
        if (event.component instanceof JMenu)
        {
            // Only the menu named "Tools" receives the submenu, and each ToolBar builds its own
            // copy.
            if (event.name != null && event.name.equals("Tools"))
            {
                JMenu tools = (JMenu) event.component;
                this.items = new JMenu(resources.getString("Toolbars"));
                String className;
                String panelName;
                SelectableMenuItem menuItem;
                for (int i = 0; i < ToolBar.barClassNames.length; i++)
                {
                    className = ToolBar.barClassNames[i];
                    panelName = ToolBar.barLabels[i];
                    menuItem = new SelectableMenuItem(panelName);
                    menuItem.putClientProperty("panelClass", className);
                    // Items start checked for bars this ToolBar has already created.
                    menuItem.setSelected(this.indexOfBar(className) >= 0);
                    // Implement actionPerformed by ourselves
                    menuItem.addActionListener(this);
                    this.items.add(menuItem);
                }
                // Index 0 places the Toolbars submenu first in the Tools menu.
                tools.insert(this.items, 0);
            }
        }
    }
    
    /**
     * Called when a component is resized.
     * @param event the component resize event.
     */
    public void componentResized(ComponentEvent event)
    {
        // Every bar has this panel as a component listener, so resizing any bar recomputes the
        // panel's height.
        this.reLayout();
    }
    
    public void componentMoved(ComponentEvent event)
    {
    }
    
    public void componentShown(ComponentEvent event)
    {
    }
    
    public void componentHidden(ComponentEvent event)
    {
    }
}
