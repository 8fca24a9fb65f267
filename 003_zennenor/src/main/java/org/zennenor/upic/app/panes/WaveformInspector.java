/*
 * A panel that holds an ordered list of inspector panes, lays them out once, and then drives them
 * as a group. Editing a document element passes it to every pane as a plain model and switches
 * interaction off. Editing a bean passes the bean to every pane and switches interaction on. The
 * default layout puts a main view in the top row and two visualization panes side by side in the
 * bottom row. The zoomable main view needs the workspace controller before it receives a bean.
 */
package org.zennenor.upic.app.panes;


import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.ZoomablePane;
import org.zennenor.util.view.interaction.tools.DefaultState;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.zennenor.upic.app.view.WaveformSpectrumVisualization;
import org.zennenor.upic.app.view.WaveshapeVisualization;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.panes.DefaultElementInspector;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.panes.EditorHost;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.selection.BeanSelection;
import org.zennenor.util.view.ModelView;

public class WaveformInspector extends JPanel implements EditorHost
{
//-----------------------------------------------------------------------------
    private List            panes          = new ArrayList();
    /**
     * The element or bean value being edited; after editBean it is the bean's value, not the bean
     * itself.
     */
    private Object          editedObject;
    private BeanNode        bean;

//-----------------------------------------------------------------------------
    protected WaveformInspector(InspectorPane[] paneList)
    {
        // Two rows, with the number of columns worked out from the component count.
        super(new GridLayout(2,0,0,0));

        for(int i = 0; i < paneList.length; ++i)
            addPanel(paneList[i]);

        // Layout runs once here, so all panes must be added before this call; a later addPanel
        // stores and drives the pane but does not show it.
        layoutPanels();
    }

    public WaveformInspector()
    {
        super(new GridLayout(2,0,0,0));

        // The zoomable main view must stay first, because the workspace constructor fetches it at
        // index 0.
        addPanel(new ZoomableMainView());
        addPanel(new VisualizationPane(new WaveshapeVisualization()));
        addPanel(new VisualizationPane(new WaveformSpectrumVisualization()));

        layoutPanels();
    }

    /** The drawn waveform's view edits its points with the state registered for its class, inside the window's undo. */
    public WaveformInspector(WorkspaceController workspace)
    {
        // Set after this() finishes. It must be in place before editBean, since
        // ZoomableMainView.setBean hands it to attachEditor.
        this();
        ((ZoomableMainView)panes.get(0)).workspace = workspace;
    }

//-----------------------------------------------------------------------------
    protected void addPanel(InspectorPane pane)
    {
        // Only records the pane; layoutPanels is what places it on screen.
        panes.add(pane);
    }

    protected void layoutPanels()
    {
        // With exactly three panes the grid gets two components: the first pane unbordered on top,
        // and a box with the other two below. Any other count adds each pane with a border as its
        // own cell, so four panes fill a two by two grid.
        if(panes.size() == 3)
        {
            Box box = Box.createHorizontalBox();
            for(int i = 0; i < panes.size(); ++i)
            {
                // Index 0 is the main view, added without a border.
                if(i <= 0)
                    add((JComponent)panes.get(i));
                else
                {
                    JComponent comp = (JComponent)panes.get(i);
                    comp.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
                    box.add(comp);
                }
            }
            add(box);
        }
        else
        {
            for(int i = 0; i < panes.size(); ++i)
            {
                JComponent comp = (JComponent)panes.get(i);
                comp.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
                add(comp);
            }
        }
    }

//-----------------------------------------------------------------------------
    public Component getComponent()
    {
        return this;
    }

//-----------------------------------------------------------------------------
    public ModelView   getMainView()
    {
        return null;
    }

    public BeanSelection getSelection()
    {
        return null;
    }

//-----------------------------------------------------------------------------
    public void        setActive(boolean active)
    {
        // Forwards the flag to every pane in list order.
        for(int i = 0; i < panes.size(); ++i)
            ((InspectorPane)panes.get(i)).setActive(active);
    }

    public void        editObject(DocumentElement obj)
    {
        // The bean is cleared, so getBean returns null until the next editBean.
        editedObject = obj;
        bean         = null;

        for(int i = 0; i < panes.size(); ++i)
            ((InspectorPane)panes.get(i)).setModel(obj);

        // Interaction is switched off only after every pane has received the model.
        setActive(false);
    }

    public void        editBean(BeanNode bean)
    {
        // A null bean fails here, before any pane is touched.
        editedObject = bean.getBean();
        this.bean    = bean;

        for(int i = 0; i < panes.size(); ++i)
            ((InspectorPane)panes.get(i)).setBean(bean);

        // Interaction is switched on only after every pane has its bean, so each pane's background
        // check sees the state that setBean set up.
        setActive(true);
    }

    public DocumentElement getObject()
    {
        // The cast holds after editObject; after editBean it holds only when the bean's value is a
        // DocumentElement.
        return (DocumentElement)editedObject;
    }

    public BeanNode    getBean()
    {
        return bean;
    }

//=============================================================================
    static
    {
        // Looks up this class's resource bundle when the class loads; the result is not kept.
        ObfuscatedContext.getBundleFor(WaveformInspector.class);
    }

    /**
     * Same three-pane layout as the default constructor, but with a main view that does not zoom.
     */
    public static class NonZoomable extends WaveformInspector
    {
    //-----------------------------------------------------------------------------
        public NonZoomable()
        {
            super(new InspectorPane[] {
                new NonZoomableMainView(),
                new VisualizationPane(new WaveshapeVisualization()),
                new VisualizationPane(new WaveformSpectrumVisualization())
            });
        }

    //-----------------------------------------------------------------------------
    }

    /**
     * The main pane, which wraps a BeanView in a zoomable pane; every call reaches that view
     * through getView.
     */
    static class ZoomableMainView extends ZoomablePane implements InspectorPane
    {
    //-----------------------------------------------------------------------------
        private WorkspaceController workspace;

        public ZoomableMainView()
        {
            super(new BeanView(null));
        }

    //-----------------------------------------------------------------------------
        public void setActive(boolean active)
        {
            // A view without an interactor is left untouched.
            Interactor inter = ((ModelView)getView()).getInteractor();
            if(inter == null)
                return;

            if(active)
            {
                // Same sequence as the non-zoomable view: reset, activate, then a white background
                // unless the default state is active.
                inter.reset();
                inter.setActive(true);

                if(((ModelView)getView()).getActiveState() instanceof DefaultState)
                    ((ModelView)getView()).setBackground(null);
                else
                    ((ModelView)getView()).setBackground(Color.WHITE);
            }
            else
            {
                inter.setActive(false);
                ((ModelView)getView()).setBackground(null);
            }
        }

        /**
         * The state registered for the class of the bean's value is attached first, else setting
         * the current model attaches the default one. The bean goes to the view last, since
         * setting the current model drops it, and the view is refreshed.
         */
        public void setBean(BeanNode bean)
        {
            DefaultElementInspector.attachEditor((ModelView)getView(), workspace, bean.getBean());
            ((ModelView)getView()).setCurrentModel(bean.getBean());
            ((BeanView)(ModelView)getView()).setBean(bean);
            ((ModelView)getView()).refresh();

            // Checked after the editor is attached and the model is set, so it reflects the state
            // in force at that point.
            if(((ModelView)getView()).getActiveState() instanceof DefaultState)
                ((ModelView)getView()).setBackground(null);
            else
                ((ModelView)getView()).setBackground(Color.WHITE);
        }

        /**
         * A plain model always gets the default background.
         */
        public void setModel(Object obj)
        {
            ((ModelView)getView()).replaceModel(obj, true, false);
            ((ModelView)getView()).setBackground(null);
        }

    //-----------------------------------------------------------------------------
    }
}
