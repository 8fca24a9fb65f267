/*
 * Inspector panel that shows one template or waveform in a zoomable editor view. editObject or
 * editBean loads the element. doEdit then installs a visualization, and setUpSelection builds a
 * SoundSelection over the element's sounds and fits the vertical scale. setActive attaches the
 * default interactor. The buttons and pitch field exist only when the licence check passes, so
 * every use of them is guarded by a null test, and a toggle builds a pair of spectral editors on
 * demand and removes them on the next press.
 */
package org.zennenor.upic.app.panes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.PieceView;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.app.view.WaveformSpectrumVisualization;
import org.zennenor.upic.app.view.WaveshapeVisualization;
import org.zennenor.upic.model.CompositeWaveform;
import org.zennenor.upic.model.DefaultContextProvider;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.panes.DocumentElementInspector;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.selection.ObjectSelection;
import org.zennenor.util.selection.Selection;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.Editor;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.ManagedEditor;
import org.zennenor.util.view.View;
import org.zennenor.util.view.Visualization;
import org.zennenor.util.view.ZoomablePane;
import org.zennenor.util.view.interaction.tools.DefaultState;

/**
 * A standard inspector panel for <code>ContextProvider</code>'s.
 *
 */
public class ContextProviderInspector extends JPanel implements DocumentElementInspector, ActionListener
{
	private static final long serialVersionUID = 1L;
   static ResourceBundle res = Context.getResources(ContextProviderInspector.class);
	ZoomablePane pane;
	/**
	 * Replaced by setUpSelection for each edited element, and null when the element is in neither
	 * the templates nor the waveforms list.
	 */
	SoundSelection selection = null;
	PieceManager context;
	/**
	 * These stay null without a licence; setActive tests recompute alone because all the controls
	 * are created together.
	 */
	JButton recompute, defPitch;
	JToggleButton spectrum;
   JLabel duration;
   JFormattedTextField pitch;
   /**
    * Non-null exactly while the spectral views are shown, which is how actionPerformed decides
    * between adding and removing them.
    */
   Box spectrumPanel, content;
	
	private View view()
	{
		return (View) pane.getView();
	}
	
   public ContextProviderInspector(DocumentManager dm)
	{
		super(new BorderLayout());
      context = (PieceManager) dm;
		pane = new ZoomablePane(null);
      content = Box.createVerticalBox();
		// The anonymous editor reads the selection field on every call, so a selection swapped in
		// by setUpSelection takes effect without rebuilding the view.
		pane.setView(new ManagedEditor((SimpleDocumentManager) dm, (Object) null)
		{
			private static final long serialVersionUID = 1L;

			public Selection getSelection()	{ return ContextProviderInspector.this.selection; };
         
         public String getToolTipText(MouseEvent e)
         {
            return PieceView.toolTipText(this, e);
         }
		});
		content.add(pane);
      // Without a licence only the view is added and the constructor stops here, leaving every
      // control field null.
      if (! Context.licenceOK())
      {
         add(content);
         return;
      }
      Box p = Box.createHorizontalBox();
      recompute = new JButton(res.getString("Recompute"));
      recompute.setToolTipText(res.getString("Forces recomputation of the duration (and color)."));
      recompute.addActionListener(this);
      spectrum = new JToggleButton(res.getString("Show Spectrum"));
      spectrum.setToolTipText(res.getString("Show/Hide spectral views."));
      spectrum.addActionListener(this);
      p.add(recompute);
      p.add(spectrum);
      p.add(Box.createHorizontalGlue());
      duration = new JLabel("5s");
      p.add(duration);
      
      p.add(Box.createHorizontalGlue());
      p.add(new JLabel(res.getString("default pitch:")));
      // Parses with the default locale's number format; pressing Return fires actionPerformed,
      // which commits and applies the value.
      pitch = new JFormattedTextField(NumberFormat.getNumberInstance());
      pitch.addActionListener(this);
      pitch.setToolTipText(res.getString("Changes the default pitch. Check documentation before editing. Press return to validate."));
      pitch.setPreferredSize(new Dimension(60, 20));
      pitch.setMaximumSize(new Dimension(80, 20));
      p.add(pitch);
      defPitch = new JButton(res.getString("Reset pitch"));
      defPitch.setToolTipText(res.getString("Recomputes the default pitch."));
      defPitch.addActionListener(this);
      p.add(defPitch);
      
      // content now holds the pane at index 0, this strut at 1 and the control row at 2; the
      // spectrum panel is later inserted at 2, which pushes the controls to 3.
      content.add(Box.createVerticalStrut(2));
      content.add(p);
      add(content);
	}

	/* (non-Javadoc)
	 * @see org.zennenor.util.panes.DocumentElementInspector#getMainView()
	 */
	public View getMainView()
	{
		return view();
	}

	/* (non-Javadoc)
	 * @see org.zennenor.util.panes.DocumentElementInspector#getComponent()
	 */
	public Component getComponent()
	{
		return this;
	}

	public ObjectSelection getSelection()
	{
		return selection;
	}

	/**
	 * Activating attaches the manager's default interactor, enables the controls and paints the
	 * view white. Deactivating detaches whatever interactor the view holds and resets the
	 * background to null.
	 */
	public void setActive(boolean toBedit)
	{
		if (toBedit == true)
		{
			Interactor t = context.getDefaultInteractor();
			if (t != null)
				t.attachTo(view(), false);
         if (recompute != null)
         {
            recompute.setEnabled(true);
            defPitch.setEnabled(true);
            pitch.setEnabled(true);
         }
			view().setBackground(Color.WHITE);
		}
		else
		{
			if (view().getInteractor() != null)
				view().getInteractor().detach(view());
			view().setBackground(null);
         if (recompute != null)
         {
            recompute.setEnabled(false);
            defPitch.setEnabled(false);
            pitch.setEnabled(false);
         }
		}
	}
	
	void doEdit(Object obj)
	{
		String id = "defaultVisualization";
		Visualization dfVis = null;
		// A stored preference is cloned rather than installed, so the view gets its own copy; with
		// no preference the view builds its default visualization.
		Visualization vis = (Visualization) Context.get().getPref(id, null);
		if (vis == null)
         dfVis = view().makeDefaultVisualization();
		else
			dfVis = (Visualization) ((DefaultVisualization) vis).clone();
		view().setVisualization(dfVis);

      // The spectrum toggle is offered only for waveforms (and exists only with a licence).
      if (spectrum != null)
			spectrum.setEnabled(obj instanceof Waveform);

		// setUpSelection runs before setActive(true), so the view is activated with its new
		// selection and transform already set.
		setUpSelection(obj);
		setActive(true);
	}
	
	public void editObject(DocumentElement obj)
	{
		// The model goes into the view before doEdit, because refresh reads it back through
		// getObject.
		view().setModel(obj, false, false);
		doEdit(obj);
      if (spectrumPanel != null && obj instanceof Waveform)
         for (int i = 0; i < spectrumPanel.getComponentCount(); i ++)
         {
            Editor cmp = (Editor) spectrumPanel.getComponent(i);
            cmp.setModel(obj);
         }
	}

	public void editBean(Bean bean)
	{
		((Editor) view()).setBean(bean);
		// doEdit receives the bean's value, and here the spectral editors get the bean whatever
		// the element's type, unlike in editObject.
		doEdit(bean.getValue());
      if (spectrumPanel != null)
         for (int i = 0; i < spectrumPanel.getComponentCount(); i ++)
         {
            Editor cmp = (Editor) spectrumPanel.getComponent(i);
            cmp.setBean(bean);
         }
	}
	
	/**
	 * Looks up the element's index in the templates list and falls back to the waveforms list,
	 * then builds a selection over a path such as templates.3.sounds for index 3. obj must be null
	 * or a DefaultContextProvider because of the cast below.
	 */
	void setUpSelection(Object obj)
	{
		int nElement = -1;
		String base = null;
		Piece doc = (Piece) context.getDocument();
		if ((nElement = Piece.getLocalIndex(obj, doc.getTemplates())) < 0)
		{
			nElement = Piece.getLocalIndex(obj, doc.getWaveforms());
			base = "waveforms.";
		}
		else
			base = "templates.";

		// When the element is in neither list, the old selection is still detached and the field
		// stays null.
		if (selection != null)
		{
			selection.detach();
			selection = null;
		}
		if (nElement >= 0)
			selection = new SoundSelection(context, base + nElement + ".sounds");
		// The manager's selection is replaced only when this inspector's view is the active one.
		if (context.getSelection() != selection && context.getActiveView() == view())
			context.setSelection(selection);
		AffineTransform transform = new AffineTransform();
		DefaultContextProvider cp = (DefaultContextProvider) obj;
		if (obj != null)
		{
			double minV = cp.minVal();
			double maxV = cp.maxVal();
			// Only a fully positive range is rescaled, and otherwise the identity transform is
			// installed. With converted bounds of 1 and 2, the margins give 0.9 and 2.2, and y
			// maps to (y - 0.9) / 1.3, so the range lands between about 0.08 and 0.85.
			if (minV > 0 && maxV > 0)
			{
				minV = TimePoint.fToLinear(minV); // maps from Hz to a linear scale
				maxV = TimePoint.fToLinear(maxV);
				// but still need to fit the scale on the visualization
				// leave a 10% margin at each end
				minV *= 0.9; maxV *= 1.1;
				transform.scale(1, 1 / (maxV - minV));
				transform.translate(0, - minV);
			}
		}
		view().setViewTransform(transform);
      refresh();
	}
	
   void refresh()
   {
      if (duration != null && getObject() instanceof DefaultContextProvider)
      {
         DefaultContextProvider cp = (DefaultContextProvider) getObject();
         // Rounds to three decimals: a duration of 1.23456 is shown as 1.235s.
         duration.setText(Math.round(cp.getDuration() * 1000) / 1000. + "s");
         pitch.setValue(cp.getDefaultPitch());
      }
   }

	public DocumentElement getObject()
	{
		return (DocumentElement) view().getModel();
	}

	public Bean getBean()
	{
		return ((Editor) view()).getBean();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == recompute)
		{
         if ((getObject() instanceof DefaultContextProvider))
         {
            DefaultContextProvider cp = (DefaultContextProvider) getObject();
            // markDirty comes before compute, which matches the button's purpose of forcing a
            // recomputation.
            cp.markDirty();
            cp.compute();
            view().repaint();
            // Composite waveforms also reset their colour, and refresh then shows the new duration
            // and pitch.
            if (getObject() instanceof CompositeWaveform)
               ((CompositeWaveform) getObject()).resetColor();
            refresh();
         }
		}
      else if (e.getSource() == spectrum && (getObject() instanceof Waveform))
      {
         // Whether the panel exists, not the toggle's state, decides between showing and hiding.
         if (spectrumPanel == null)
         {
            spectrumPanel = Box.createHorizontalBox();
            spectrumPanel.setPreferredSize(new Dimension(300, 200));
            Editor wsh = new Editor((Object) null, new WaveshapeVisualization());
            wsh.setMinimumSize(new Dimension(150, 150));
            // Each spectral editor gets its own Interactor with a DefaultState, apart from the
            // main view's interactor.
            Interactor tst = new Interactor();
            tst.add(new DefaultState());
            tst.attachTo(wsh);
            spectrumPanel.add(wsh);
            Editor spc = new Editor((Object) null, new WaveformSpectrumVisualization());
            Interactor spcs = new Interactor();
            spcs.add(new DefaultState());
            spcs.attachTo(spc);
            spc.setMinimumSize(new Dimension(150, 150));
            spectrumPanel.add(spc);
            
            // The new editors follow the main view: they take the bean when one is set and the
            // model object otherwise.
            if (getBean() != null)
            {
               for (int i = 0; i < spectrumPanel.getComponentCount(); i ++)
               {
                  Editor cmp = (Editor) spectrumPanel.getComponent(i);
                  cmp.setBean(getBean());
               }
            }
            else if (getObject() != null)
            {
               for (int i = 0; i < spectrumPanel.getComponentCount(); i ++)
               {
                  Editor cmp = (Editor) spectrumPanel.getComponent(i);
                  cmp.setModel(getObject());
               }
            }
            content.add(spectrumPanel, 2);
         }
         else
         {
            // Models are cleared before removal so the removed editors no longer hold the element;
            // the next press builds a fresh pair.
            for (int i = 0; i < spectrumPanel.getComponentCount(); i ++)
            {
               Editor cmp = (Editor) spectrumPanel.getComponent(i);
               cmp.setModel(null);
            }
            content.remove(spectrumPanel);
            spectrumPanel = null;
         }
         
         content.revalidate();
         content.repaint();
      }
      else if (e.getSource() == pitch)
      {
         try
         {
            // commitEdit parses the typed text. A ParseException leaves the model unchanged, while
            // after a valid value refresh writes the model's pitch back into the field.
            pitch.commitEdit();
            Object v = pitch.getValue();
            if ((getObject() instanceof DefaultContextProvider) && (v instanceof Number))
            {
               ((DefaultContextProvider) getObject()).setDefaultPitch(((Number)v).doubleValue());
               view().repaint();
               refresh();
            }
         }
         catch (NumberFormatException e1) {}
         catch (ParseException e1) {}
      }
      else if (e.getSource() == defPitch && (getObject() instanceof DefaultContextProvider))
      {
         ((DefaultContextProvider) getObject()).computeDefaultPitch();
         view().repaint();
         refresh();
      }
	}

}
