/*
 * Lays out and paints a Swing slider with two thumbs, one at the slider value and one at value
 * plus extent, and converts between slider values and track pixels. installUI stores the slider,
 * creates its listeners, reads look-and-feel colours and focus insets, registers listeners and key
 * bindings, and runs calculateLayout. calculateLayout derives a chain of rectangles, content,
 * focus, track, tick and label, each from the one before, and ends by placing both thumbs. paint
 * draws the track, ticks, labels, the selected range and the thumbs, skipping parts the clip
 * misses. The value/pixel conversions all read trackRect, so they only give usable results after a
 * layout pass. uninstallUI accepts only the installed slider and releases what installUI set up.
 */
package org.zennenor.util.gadget.ranges;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ComponentUI;

/**
 * UI delegate for a slider with two thumbs that select a range.
 */
public class RangeSliderUI 
	extends ComponentUI 
	implements SwingConstants 
{
	/**
	 * Repeating timer created in installUI that fires scrollListener every 100 ms after a 300 ms
	 * first delay; uninstallUI stops it and drops it.
	 */
	protected    Timer				scrollTimer;
	/**
	 * The component this delegate is installed on. It is set by installUI and nulled by
	 * uninstallUI, and most methods dereference it, so they must only run while installed.
	 */
	protected    RangeSlider		slider;
	/**
	 * Read from "Slider.focusInsets"; applied inside contentRect to give focusRect, and added into
	 * the cross-axis preferred and minimum sizes.
	 */
	private	 Insets				focusInsets 			= null;
	/**
	 * Last border insets used for layout; checkInsets compares the slider's current insets against
	 * this to decide whether calculateLayout must run again.
	 */
	private	 Insets				insets 					= null;
	/**
	 * Slider bounds minus the border insets.
	 */
	private 	 Rectangle			contentRect 			= null;
	/**
	 * contentRect shrunk by focusInsets; the track, ticks and labels are centred inside it.
	 */
	private 	 Rectangle			focusRect 				= null;
	/**
	 * Strip where labels are drawn, next to tickRect; zero thickness when labels are off.
	 */
	private 	 Rectangle			labelRect 				= null;
	/**
	 * Strip where ticks are drawn, 8 pixels thick beside the track, or zero thickness when ticks
	 * are off.
	 */
	private 	 Rectangle			tickRect 				= null;
	/**
	 * The track area. The value/pixel conversions spread minimum to maximum across its width
	 * (horizontal) or height (vertical).
	 */
	protected	 Rectangle			trackRect 				= null;
	/**
	 * Thumb for the slider value; allocated in installUI.
	 */
	protected 	 Rectangle			thumb1Rect 			= null;
	/**
	 * Thumb for value plus extent.
	 */
	protected 	 Rectangle			thumb2Rect 			= new Rectangle();
	/**
	 * Union of both thumb rectangles, refreshed by updateThumbBounds.
	 */
	protected 	 Rectangle			thumbsRect 			= new Rectangle();
	protected Rectangle spareRect = new Rectangle();
	protected int				hitSlop 				= 0;
	/**
	 * Gap in pixels between each end of focusRect and the track along the slider axis; it is at
	 * least the thumb length.
	 */
	protected int				thumbOffset 			= 0;
	/**
	 * Preferred length fallbacks used when the look and feel gives no "Slider.horizontalSize" or
	 * "Slider.verticalSize".
	 */
	private static final Dimension		defaultHorizontalSize = new Dimension( 200, 21 );
	private static final Dimension		defaultVerticalSize = new Dimension( 21, 200 );
	/**
	 * Starting sizes for getMinimumSize; only the along-axis value survives, since the cross-axis
	 * one is recomputed.
	 */
	private static final Dimension		defaultMinHorizontalSize = new Dimension( 36, 18 );
	private static final Dimension		defaultMinVerticalSize = new Dimension( 18, 36 );
	/**
	 * Cleared in installUI; transient, so it is not serialised with the delegate.
	 */
	protected	transient boolean			dragging;
	protected TrackListener				trackListener;
	protected ChangeListener				changeListener;
	private ComponentListener			componentListener;
	private FocusListener				focusListener;
	protected AutoRepeatListener			scrollListener;
	private PropertyChangeListener			propertyChangeListener;
	private Color						shadowColor;
	private Color						highlightColor;
	private Color						focusColor;
	/**
	 * Cached result of getOsType; 0 means not yet determined or unknown.
	 */
	private static int					osType				= 0;
	/**
	 * Returns the color used for drawing shadows.
	 */
	protected final Color getShadowColor()
	{
		return shadowColor;
	}
	/**
	 * Returns the color used for drawing highlights.
	 */
	protected final Color getHighlightColor()
	{
		return highlightColor;
	}
	/**
	 * Returns the color used when the slider has the focus.
	 */
	protected final Color getFocusColor()
	{
		return focusColor;
	}
	/**
	 * Returns the operating system type: 1 for Windows, 2 for Mac, 3 for any other, 0 if unknown.
	 */
	private static int getOsType()
	{
			
		// Detection runs only while the cache is 0, so a missing os.name leaves 0 and is read
		// again on the next call. "Windows" is tested before "Mac"; for example "Mac OS X" has no
		// "Windows" and gives 2. A SecurityException from reading the property leaves the cache
		// unchanged.
		try
		{
			String s;			
			if ( osType == 0 )
			{
				if ( ( s = System.getProperty( "os.name" ) ) == null )
				{
					osType = 0;// unknown
				}
				else if ( s.indexOf( "Windows" ) != -1 )
				{
					osType = 1;// Windows
				}
				else if ( s.indexOf( "Mac" ) != -1 )
				{
					osType = 2;// Mac
				}
				else
				{
					osType = 3;// other
				}
			}
		}
		catch ( SecurityException e )
		{
		}
		
		return osType;
	}
	
	/**
	 * Static factory following the Swing createUI convention. Type 1 gives the Windows subclass,
	 * type 2 the Aqua subclass, and anything else the base delegate. Any RuntimeException from the
	 * cast or construction also falls back to the base delegate; a component that is not a
	 * RangeSlider, for example, throws ClassCastException here and ends at the last line.
	 */
	public static ComponentUI createUI( 
			JComponent c )
	{
		try
		{
			int osTyb = getOsType();
			if ( osTyb == 1 )
			{
				return new WindowsRangeSliderUI( ( RangeSlider ) ( c ) );
			}
			else if ( osTyb == 2 )
			{
				return new AquaRangeSliderUI( ( RangeSlider ) ( c ) );
			}
		}
		catch ( SecurityException e )
		{
		}
		catch( RuntimeException e )
		{			
		}
		
		return new RangeSliderUI();
	}
	public RangeSliderUI()
	{
		new Rectangle();
	}
	/**
	 * Order matters: the listeners are created before installListeners registers them, and the
	 * rectangles are allocated before calculateLayout writes into them. Insets are captured here
	 * so the first checkInsets only recalculates if they have since changed.
	 */
	public void installUI( 
			JComponent c )
	{
		slider = (RangeSlider)c;
		slider.setEnabled( this.slider.isEnabled() );
		// Opaque tells Swing that ComponentUI.update fills the background before calling paint,
		// which draws only the track, ticks, labels and thumbs.
		slider.setOpaque( true );
		dragging = false;
		trackListener = new TrackListener( this );
		changeListener = new HighlightUpdater( this );
		componentListener = new ResizeHandler( this );
		focusListener = new FocusRepainter( this );
		scrollListener = new AutoRepeatListener( this );
		propertyChangeListener = new PropertyHandler( this );
		installDefaults( ( RangeSlider ) ( c ) );
		installListeners( ( RangeSlider ) ( c ) );
		// The timer is only created here, not started.
		scrollTimer = new Timer( 100, scrollListener );
		scrollTimer.setInitialDelay( 300 );
		insets = slider.getInsets();
		contentRect = new Rectangle();
		focusRect = new Rectangle();
		labelRect = new Rectangle();
		tickRect = new Rectangle();
		trackRect = new Rectangle();
		thumb1Rect = new Rectangle();
		
		// Uses the slider's current size; if it is still 0 by 0, the track sizes come out negative
		// until a later layout pass from checkInsets or paint.
		calculateLayout();
	}
	public void uninstallUI(
			JComponent c )
	{
		// Any other component throws before anything is released, so a mismatched call leaves this
		// delegate installed.
		if ( ( c != slider ) )
		{
			throw new IllegalComponentStateException( this + " was asked to deinstall() " + c + " when it only knows about " + slider + "." );
		}
		uninstallDefaults();
		// Stopped before being dropped so it cannot keep firing scrollListener after uninstall.
		scrollTimer.stop();
		scrollTimer = null;
		// Runs before slider is nulled, because removal needs the slider and its model.
		uninstallListeners( slider );
		focusInsets = null;
		insets = null;
		contentRect = null;
		focusRect = null;
		labelRect = null;
		tickRect = null;
		trackRect = null;
		thumb1Rect = null;
		trackListener = null;
		changeListener = null;
		componentListener = null;
		focusListener = null;
		scrollListener = null;
		propertyChangeListener = null;
		slider = null;
	}
	private void installDefaults( 
			RangeSlider slider )
	{
		// LookAndFeel.installBorder and installColors replace only values that are null or
		// UIResource, so a border or colours set by the application are kept.
		LookAndFeel.installBorder( slider, "Slider.border" );
		LookAndFeel.installColors( slider, "Slider.background", "Slider.foreground" );
		highlightColor = UIManager.getColor( "Slider.highlight" );
		shadowColor = UIManager.getColor( "Slider.shadow" );
		focusColor = UIManager.getColor( "Slider.focus" );
		focusInsets = (Insets)UIManager.get( "Slider.focusInsets" );
	}
	/**
	 * Registers the mouse, mouse motion, focus, component, property change and change listeners,
	 * then installs the input map and the action map.
	 */
	private void installListeners( 
			RangeSlider slider )
	{
		slider.addMouseListener( trackListener );
		slider.addMouseMotionListener( trackListener );
		slider.addFocusListener( focusListener );
		slider.addComponentListener( componentListener );
		slider.addPropertyChangeListener( propertyChangeListener );
		slider.getModel().addChangeListener( changeListener );

		// The same condition uninstallListeners clears.
		SwingUtilities.replaceUIInputMap( slider, JComponent.WHEN_FOCUSED, getFocusInputMap( JComponent.WHEN_FOCUSED ) );
		// The action map is shared through the look-and-feel defaults under
		// "RangeSlider.actionMap". The first installed slider builds and stores it, and later
		// sliders reuse the same instance.
		ActionMap am = ( ActionMap ) UIManager.get( "RangeSlider.actionMap" ); //$NON-NLS-1$
	  
		if ( am == null )
		{
			
			am = new ActionMapUIResource();
			
			// Each binding name used by the focus input map gets a SliderAction built with the
			// direction and flag arguments shown.
			am.put( "positiveUnitIncrement", new SliderAction( 1, false ) );
			am.put( "positiveBlockIncrement", new SliderAction( 1, true ) );
			am.put( "negativeUnitIncrement", new SliderAction( -1, false ) );
			am.put( "negativeBlockIncrement", new SliderAction( -1, true ) );
			am.put( "minScroll", new SliderAction( -2, true ) );
			am.put( "maxScroll", new SliderAction( 2, true ) );
          	
			if ( am != null )
			{
				UIManager.getLookAndFeelDefaults().put( "RangeSlider.actionMap", am ); //$NON-NLS-1$
			}
		}
		// Installed as the UI action map, so uninstallListeners can remove it with
		// replaceUIActionMap(slider, null) without touching maps the application set.
		SwingUtilities.replaceUIActionMap( slider, am );
	}
	  
    /**
     * Left-to-right sliders get the shared "Slider.focusInputMap". Right-to-left sliders get the
     * ".RightToLeft" variant if the look and feel has one, with the shared map as its parent so
     * keys it does not override still resolve. setParent changes the shared right-to-left map
     * itself, setting the same parent on every call.
     */
    final InputMap getFocusInputMap( int condition )
    {
    	final String index;
    	InputMap map;
    	
    	index = "Slider.focusInputMap"; //$NON-NLS-1$
    	map = ( InputMap ) UIManager.get( index );
    	
    	if ( slider.getComponentOrientation().isLeftToRight() )
    	{
    		return map;
    	}
    	else
    	{
    		InputMap rtl;
    		
			rtl = ( InputMap ) UIManager.get( index + ".RightToLeft" ); //$NON-NLS-1$
    		
    		if ( rtl != null )
    		{
				rtl.setParent( map );
    			return rtl;
    		}
    		else
    		{
    			return map;
    		}
    	}
    }
    /**
	 * Returns default size of slider when orientation is horizontal. This method first tries to get the Slider.horizontalSize property. If one has not been specified, this returns a hard-coded value.
	 * 
	 * @see #getVerticalSize 
	 */

	public Dimension getHorizontalSize()
	{
		Dimension size;
		size = UIManager.getDimension( "Slider.horizontalSize" ); //$NON-NLS-1$
		
		if ( size == null )
		{
			size = defaultHorizontalSize;
		}
		
		return size;
	}
	/**
	 * Returns default slider size when orientation is vertical. This method first tries to get the Slider.verticalSize property. If one has not been specified, this returns a hard-coded value.
	 * 
	 * @see #getHorizontalSize 
	 */
	public Dimension getVerticalSize()
	{
		Dimension size;
		size = UIManager.getDimension( "Slider.verticalSize" ); //$NON-NLS-1$
		
		if ( size == null )
		{
			size = defaultVerticalSize;
		}
		
		return size;
	}
	/**
	 * This method calculates the slider size based on the orientation, the insets, the focus insets and the sizes of the track, ticks and labels.
	 * 
	 */
	public Dimension getPreferredSize( 
			JComponent c )
	{
		// Runs first so the track, tick and label rectangles reflect the current insets before
		// their sizes are summed.
		checkInsets();
		Dimension size;
		// Length along the axis comes from the default size; the cross-axis size is insets, focus
		// insets, track, ticks and labels. For example, a horizontal slider with zero insets,
		// focus insets of 2 on each side, a track of 18 and ticks of 8 gives height 0 + 4 + 26 =
		// 30, with width 200 by default.
		if ( slider.getOrientation() == VERTICAL )
		{
			size = new Dimension( getVerticalSize() );
			size.width = ( insets.left + insets.right );
			size.width += ( focusInsets.left + focusInsets.right );
			size.width += ( trackRect.width + tickRect.width + labelRect.width );
		}
		else
		{
			size = new Dimension( getHorizontalSize() );
			size.height = ( insets.top + insets.bottom );
			size.height += ( focusInsets.top + focusInsets.bottom );
			size.height += ( trackRect.height + tickRect.height + labelRect.height );
		}
		return size;
	}
	/**
	 * This method returns the slider's dimensions when it is at its minimum size, starting from a hard-coded minimum size.
	 * 
	 */
	public Dimension getMinimumSize( 
			JComponent c )
	{
		checkInsets();
		Dimension size;
		
		// Same cross-axis sum as getPreferredSize; only the along-axis length differs, taken from
		// the fixed minimum of 36.
		if ( slider.getOrientation() == VERTICAL )
		{
			size = new Dimension( defaultMinVerticalSize );
			size.width = ( insets.left + insets.right );
			size.width += ( focusInsets.left + focusInsets.right );
			size.width += ( trackRect.width + tickRect.width + labelRect.width );
		}
		else
		{
			size = new Dimension( defaultMinHorizontalSize );
			size.height = ( insets.top + insets.bottom );
			size.height += ( focusInsets.top + focusInsets.bottom );
			size.height += ( trackRect.height + tickRect.height + labelRect.height );
		}
		
		return size;
	}
	/**
	 * This method returns the slider's dimensions at its maximum size.  An arbitrary value, Short.MAX_VALUE, is provided in the orientation direction and getPreferredSize().width (or height) in the perpendicular direction).
	 * 
	 */
	public Dimension getMaximumSize( 
			JComponent c )
	{
		// Builds on a fresh preferred size, so the cross axis matches it; for a horizontal slider
		// of preferred 200 by 30 this gives 32767 by 30.
		Dimension preferredSize = getPreferredSize( c );
		if ( slider.getOrientation() == VERTICAL )
		{
			preferredSize.height = Short.MAX_VALUE;
		}
		else
		{
			preferredSize.width = Short.MAX_VALUE;
		}		
		return preferredSize;
	}
	/**
	 * Recalculates the content, focus, track, tick and label rectangles, the thumb offset and the thumb locations.
	 */
	protected final void calculateLayout()
	{
		// Each rectangle below is derived from the one before, so this order must be kept:
		// content, focus, thumb size, thumb offset, track, ticks, labels, thumbs.
		contentRect.x = insets.left;
		contentRect.y = insets.top;
		contentRect.width = slider.getWidth() - ( insets.left + insets.right );
		contentRect.height = slider.getHeight() - ( insets.top + insets.bottom );

		focusRect.x = contentRect.x + focusInsets.left;
		focusRect.y = contentRect.y + focusInsets.top;
		focusRect.width = contentRect.width - ( focusInsets.left + focusInsets.right );
		focusRect.height = contentRect.height - ( focusInsets.top + focusInsets.bottom );

		Dimension thumbSize = getThumbSize();
		thumb1Rect.setSize( thumbSize.width, thumbSize.height );
		thumb2Rect.setSize( thumbSize.width, thumbSize.height );

		// the thumb offset leaves room for half of the outermost labels
		Component maxLabel = slider.getPaintLabels() ? getMaxLabelComponent() : null;
		Component minLabel = slider.getPaintLabels() ? getMinLabelComponent() : null;
		if ( maxLabel != null && minLabel != null )
		{
			if ( slider.getOrientation() == HORIZONTAL )
			{
				// For example, horizontal labels 30 and 40 pixels wide give 40 / 2 = 20, which
				// beats the 11-pixel thumb width, so the track starts 20 pixels in from each end.
				thumbOffset = Math.max( maxLabel.getBounds().width, minLabel.getBounds().width ) / 2;
				thumbOffset = Math.max( thumbOffset, thumb1Rect.width );
			}
			else
			{
				thumbOffset = Math.max( maxLabel.getBounds().height, minLabel.getBounds().height ) / 2;
				thumbOffset = Math.max( thumbOffset, thumb1Rect.height );
			}
		}
		else if ( slider.getOrientation() == HORIZONTAL )
		{
			thumbOffset = thumb1Rect.width;
		}
		else
		{
			thumbOffset = thumb1Rect.height;
		}

		// The band of track, ticks and labels is centred across focusRect. For example, a focus
		// height of 40 with an 18-pixel thumb, ticks and no labels gives a band of 26 and a track
		// y of focusRect.y + (40 - 26 - 1) / 2 = +6. With an offset of 11, a 200-wide focusRect
		// gives a 178-wide track.
		if ( slider.getOrientation() == HORIZONTAL )
		{
			int height = thumb1Rect.height;
			if ( slider.getPaintTicks() )
			{
				height += 8;
			}
			if ( slider.getPaintLabels() )
			{
				height += getMaxLabelHeight();
			}
			trackRect.x = focusRect.x + thumbOffset;
			trackRect.y = focusRect.y + ( focusRect.height - height - 1 ) / 2;
			trackRect.width = focusRect.width - ( thumbOffset * 2 );
			trackRect.height = thumb1Rect.height;
		}
		else
		{
			int width = thumb1Rect.width;
			if ( slider.getPaintTicks() )
			{
				width += 8;
			}
			if ( slider.getPaintLabels() )
			{
				width += getMaxLabelWidth();
			}
			trackRect.x = focusRect.x + ( focusRect.width - width - 1 ) / 2;
			trackRect.y = focusRect.y + thumbOffset;
			trackRect.width = thumb1Rect.width;
			trackRect.height = focusRect.height - ( thumbOffset * 2 );
		}

		// Ticks sit directly below a horizontal track or to the right of a vertical one. With
		// ticks off the strip has zero thickness and is pulled back one pixel, so the labels start
		// on the track's last row.
		if ( slider.getOrientation() == HORIZONTAL )
		{
			tickRect.x = trackRect.x;
			tickRect.y = trackRect.y + trackRect.height;
			tickRect.width = trackRect.width;
			tickRect.height = 8;
			if ( !slider.getPaintTicks() )
			{
				tickRect.y--;
				tickRect.height = 0;
			}
		}
		else
		{
			tickRect.x = trackRect.x + trackRect.width;
			tickRect.width = 8;
			tickRect.y = trackRect.y;
			tickRect.height = trackRect.height;
			if ( !slider.getPaintTicks() )
			{
				tickRect.x--;
				tickRect.width = 0;
			}
		}

		// Labels overhang the tick strip by thumbOffset at each end, leaving room for the end
		// labels, which are centred on the minimum and maximum.
		if ( slider.getPaintLabels() )
		{
			if ( slider.getOrientation() == HORIZONTAL )
			{
				labelRect.x = tickRect.x - thumbOffset;
				labelRect.y = tickRect.y + tickRect.height;
				labelRect.width = tickRect.width + ( thumbOffset * 2 );
				labelRect.height = getMaxLabelHeight();
			}
			else
			{
				labelRect.x = tickRect.x + tickRect.width;
				labelRect.width = getMaxLabelWidth();
				labelRect.y = tickRect.y - thumbOffset;
				labelRect.height = tickRect.height + ( thumbOffset * 2 );
			}
		}
		else if ( slider.getOrientation() == HORIZONTAL )
		{
			labelRect.x = tickRect.x;
			labelRect.y = tickRect.y + tickRect.height;
			labelRect.width = tickRect.width;
			labelRect.height = 0;
		}
		else
		{
			labelRect.x = tickRect.x + tickRect.width;
			labelRect.y = tickRect.y;
			labelRect.width = 0;
			labelRect.height = tickRect.height;
		}
		// Must come last: thumb positions come from the value/pixel conversions, which read
		// trackRect.
		updateThumbBounds();
	}
	/**
	 * Positions one thumb rectangle on the track, snapping the value to the ticks if required.
	 * The first thumb sits before its value, the second one after it.
	 */
	private void calculateThumbLocation( 
			boolean first,
			Rectangle thumbRect )
	{
		double value = slider.getValue();
		if ( !first )
		{
			value += slider.getExtent();
		}
		if ( slider.getSnapToTicks() )
		{
			double oldValue = value;
			double snappedValue = value;
			double majorTickSpacing = slider.getMajorTickSpacing();
			double minorTickSpacing = slider.getMinorTickSpacing();
			double tickSpacing = 0.0;
			if ( minorTickSpacing > 0.0 )
			{
				tickSpacing = minorTickSpacing;
			}
			else if ( majorTickSpacing > 0.0 )
			{
				tickSpacing = majorTickSpacing;
			}
			if ( tickSpacing != 0.0 )
			{
				if ( ( oldValue - slider.getMinimum() ) % tickSpacing != 0.0 )
				{
					double whichTick = Math.round( ( oldValue - slider.getMinimum() ) / tickSpacing );
					snappedValue = slider.getMinimum() + whichTick * tickSpacing;
				}
				if ( snappedValue != oldValue )
				{
					if ( first )
					{
						slider.getModel().setRangeProperties( snappedValue, slider.getValue() - snappedValue + slider.getExtent(), slider.getMinimum(), slider.getMaximum(), slider.getValueIsAdjusting() );
					}
					else
					{
						slider.setExtent( snappedValue - slider.getValue() );
					}
				}
			}
		}
		// Inverting swaps which side of its pixel each thumb sits on, so the thumbs stay outside
		// the selected range when the axis runs backwards.
		if ( slider.getInverted() )
		{
			first = !first;
		}
		// Horizontally, the first thumb ends at its value pixel and the second starts there.
		// Vertically, where larger values are higher, the first thumb hangs below its pixel and
		// the second sits above it.
		if ( slider.getOrientation() == HORIZONTAL )
		{
			thumbRect.x = ( int ) ( valueToPixelX( value ) + ( first ? -thumbRect.width : 0 ) );
			thumbRect.y = trackRect.y;
			return;
		}
		double yPos = valueToPixelY( value );
		thumbRect.x = trackRect.x;
		thumbRect.y = ( int ) ( yPos + ( first ? 0 : -thumbRect.height ) );
	}
	/**
	 * Recalculates both thumb rectangles and the rectangle enclosing them.
	 */
	protected final void updateThumbBounds()
	{
		calculateThumbLocation( true, thumb1Rect );
		calculateThumbLocation( false, thumb2Rect );
		// Starts from a copy of the first thumb and grows to cover the second, giving the bounding
		// box of both.
		thumbsRect.setRect( thumb1Rect.x, thumb1Rect.y, thumb1Rect.width, thumb1Rect.height );
		thumbsRect.add( thumb2Rect );
	}
	/**
	 * Returns the dimensions of the slider thumb; width and height are swapped for a vertical slider.
	 * 
	 */
	protected Dimension getThumbSize()
	{
		Dimension size;
		size = new Dimension();
		
		if ( slider.getOrientation() == VERTICAL )
		{
			size.width = 18;
			size.height = 11;
		}
		else
		{
			size.height = 18;
			size.width = 11;
		}
		return size;
	}
	/**
	 * Returns the size of the largest label.
	 * 
	 */
	private int getMaxLabelWidth()
	{
		// Returns 0 when there is no label table or it is empty. Every value in the table is cast
		// to Component, so the table must hold only components.
		int maxWidth = 0;
		Dictionary<?,?> dictionary = slider.getLabelTable();
		if ( dictionary != null )
		{
			Enumeration<?> enumeration = dictionary.keys();
			while ( enumeration.hasMoreElements() )
			{
				Component label = ( Component ) ( dictionary.get( enumeration.nextElement() ) );
				maxWidth = Math.max( label.getPreferredSize().width, maxWidth );
			}
		}
		return maxWidth;
	}
	/**
	 * Returns the height of the highest label.
	 * 
	 */
	private int getMaxLabelHeight()
	{
		int maxHeight = 0;
		Dictionary<?,?> dictionary = slider.getLabelTable();
		if ( dictionary != null )
		{
			Enumeration<?> enumeration = dictionary.keys();
			while ( enumeration.hasMoreElements() )
			{
				Component label = ( Component ) ( dictionary.get( enumeration.nextElement() ) );
				maxHeight = Math.max( label.getPreferredSize().height, maxHeight );
			}
		}
		return maxHeight;
	}
	/**
	 * Returns true if the slider is drawn in inverse order.
	 * 
	 */
	protected final boolean isInverted()
	{
		if ( slider.getOrientation() == HORIZONTAL )
		{
			return slider.getInverted();
		}
		else
		{
			return slider.getInverted();
		}
	}
	/**
	 * Returns the label component for the highest key of the label table.
	 * 
	 */
	private Component getMaxLabelComponent()
	{
		// Scans all keys once, comparing them as doubles; on a tie the key seen first is kept.
		// Returns null for a missing or empty table. Every key must be a Number.
		Dictionary dictionary = slider.getLabelTable();
		Component maxLabelComponent = null;
		if ( dictionary != null )
		{
			Enumeration enumeration = dictionary.keys();
			if ( enumeration.hasMoreElements() )
			{
				Object maxKey = enumeration.nextElement();
				while ( enumeration.hasMoreElements() )
				{
					Object key = enumeration.nextElement();
					if ( ( ( Number ) key ).doubleValue() > ( ( Number ) maxKey ).doubleValue() ) maxKey = key;
				}
				 // The table's own key object is looked up, so any Number key type matches.
				 maxLabelComponent = ( Component )( dictionary.get( maxKey ) );
			}
		}
		return maxLabelComponent;
	}
	/**
	 * Returns the label component for the lowest key of the label table.
	 * 
	 */
	private Component getMinLabelComponent()
	{
		Dictionary dictionary = slider.getLabelTable();
		Component minLabelComponent = null;
		if ( dictionary != null )
		{
			// Same scan as getMaxLabelComponent, keeping the smallest key instead.
			Enumeration enumeration = dictionary.keys();
			if ( enumeration.hasMoreElements() )
			{
				Object minKey = enumeration.nextElement();
				while ( enumeration.hasMoreElements() )
				{
					Object key = enumeration.nextElement();
					if ( ( ( Number ) key ).doubleValue() < ( ( Number ) minKey ).doubleValue() ) minKey = key;
				}
				 minLabelComponent = ( Component )( dictionary.get( minKey ) );
			}
		}
		return minLabelComponent;
	}
	/**
	 * Paints the track, the ticks, the labels, the selected range and both thumbs.
	 */
		
	public void paint( 
			Graphics g,
			JComponent c )
	{
		// Insets are checked first so every clip test below uses the current rectangles.
		checkInsets();
		
		Rectangle clip = g.getClipBounds();
		// A clip that misses the track, while track painting is on, triggers a full layout pass
		// before any drawing.
		if ( !( clip.intersects( trackRect ) ) && slider.getPaintTrack() )
		{
			calculateLayout();
		}
		if ( slider.getPaintTrack() && clip.intersects( trackRect ) )
		{
			paintTrack( g );
		}
		if ( slider.getPaintTicks() && clip.intersects( tickRect ) )
		{
			RangeSlider slider;
			Rectangle paintTicksRect;
			
			slider = this.slider;
			paintTicksRect = tickRect;
			
			g.setColor( Color.black );

			// Minor ticks run from the edge to half the strip minus one, and major ticks to the
			// strip minus two. With the 8-pixel strip that is 0 to 3 and 0 to 6. Both loops step
			// by a positive spacing from the minimum while the value stays at or below the
			// maximum. The translation is undone afterwards so later drawing is not offset.
			if ( slider.getOrientation() == HORIZONTAL )
			{
				g.translate( 0, paintTicksRect.y );
				
				double value = this.slider.getMinimum();
				double xPos = 0;
				
				if ( this.slider.getMinorTickSpacing() > 0.0 )
				{
					for( ; value <= this.slider.getMaximum(); value += this.slider.getMinorTickSpacing() )
					{	
						xPos = valueToPixelX( value );
						g.drawLine((int) xPos, 0, ( int ) xPos, paintTicksRect.height / 2 - 1 ) ;
					}
				}
				if ( this.slider.getMajorTickSpacing() > 0 )
				{
					for( value = this.slider.getMinimum() ; value <= this.slider.getMaximum(); value += this.slider.getMajorTickSpacing() )
					{	
						xPos = valueToPixelX( value );	
						g.drawLine( ( int ) xPos, 0, ( int ) xPos, paintTicksRect.height - 2 ) ;
					}
				}	
				g.translate( 0, -paintTicksRect.y );
			}
			else
			{
				g.translate( paintTicksRect.x, 0 );
				double value = this.slider.getMinimum();
				double yPos = 0;
				if ( this.slider.getMinorTickSpacing() > 0 )
				{
					for( ; value <= this.slider.getMaximum(); value += this.slider.getMinorTickSpacing() )
					{
						yPos = valueToPixelY( value );
						g.drawLine( 0, ( int ) yPos, paintTicksRect.width / 2 - 1, ( int ) yPos ) ;
					}
				}
				if ( this.slider.getMajorTickSpacing() > 0 )
				{
					for( value = this.slider.getMinimum(); value <= this.slider.getMaximum(); value += this.slider.getMajorTickSpacing() )
					{
						yPos = valueToPixelY( value );		
						g.drawLine( 0, ( int ) yPos, paintTicksRect.width - 2, ( int ) yPos ) ;
					}
				}	
				g.translate( -paintTicksRect.x, 0 );
			}
		}
		
		if ( this.slider.getPaintLabels() && clip.intersects( labelRect ) )
		{
			RangeSlider slider;
			Rectangle rect;
			
			slider = this.slider;
			rect = labelRect;
			Dictionary<?,?> dictionary;
			
			if ( ( dictionary = slider.getLabelTable() ) != null )
			{
				Enumeration<?> keys = dictionary.keys();
				double sliderMin = this.slider.getMinimum();
				double sliderMax = this.slider.getMaximum();
				while ( keys.hasMoreElements() )
				{
					Number key = ( Number ) ( keys.nextElement() );
					double value = key.doubleValue();
					
					// Keys outside minimum..maximum are skipped instead of being drawn clamped to
					// the track ends.
					if ( ( value < sliderMin ) || ( value > sliderMax ) )
					{
						continue;
					}
					Component label;
					label = ( Component )( dictionary.get( key ) );

					if ( slider.getOrientation() == HORIZONTAL )
					{
						// Each label is centred on its value by subtracting half its preferred
						// width, then painted directly with label.paint after translating. Its own
						// bounds are not used for placement.
						g.translate( 0, rect.y );
						double pos = valueToPixelX( value ) - label.getPreferredSize().width / 2;
						g.translate( ( int ) pos, 0 );
						label.paint( g );
						g.translate( ( int ) -pos, 0 );
						g.translate( 0, -rect.y );
					}
					else
					{
						g.translate( rect.x, 0 );
						double pos = valueToPixelY( value ) - label.getPreferredSize().height / 2;
						g.translate( 0, ( int ) pos );
						label.paint( g );
						g.translate( 0, ( int ) -pos );
						g.translate( -rect.x, 0 );
					}
				}
			}
			
		}
		if ( slider.hasFocus() )
		{
			if ( clip.intersects( contentRect ) )
			{
				g.setColor( focusColor );
			}
		}
		// The selected range is drawn before the thumbs, so the thumbs cover its ends.
		if ( clip.intersects( trackRect ) )
		{
			paintThumbs( g );
		}
		if ( clip.intersects( thumb1Rect ) )
		{
			paintThumb( true	, g );
		}
		if ( clip.intersects( thumb2Rect ) )
		{
			paintThumb( false, g );
		}
	}
	/**
	 * Check to see if the insets have changed and if so, call calculateLayout.
	 * 
	 */
	private void checkInsets()
	{
		Insets insets;
		insets = slider.getInsets();

		// Insets.equals compares all four sides, so any change, or a null stored value, runs a
		// full layout again.
		if ( !insets.equals( this.insets ) )
		{
			this.insets = insets;
			calculateLayout();
		}
	}
	/**
	 * Paint the panel which represents the track with 3d effects.
	 * 
	 */
	public void paintTrack( 
			Graphics g )
	{
		float x;
		float y;
		float width;
		float height;

		// Tracks smaller than 2 by 2 are not drawn. The groove is 4 pixels thick and centred on
		// the track. For an 18-high track the offset is 18 / 2 - 2 = 7, so rows 7 to 10 are used:
		// shadow on the top and left, highlight on the bottom and right, and a black inner line.
		if ( trackRect.width >= 2 && trackRect.height >= 2 )
		{
			if ( slider.getOrientation() == HORIZONTAL )
			{
				y = thumbOffset;
				y = trackRect.height / 2 - 2;
				width = trackRect.width;
				g.translate( trackRect.x, trackRect.y + ( int ) y );

				g.setColor( shadowColor );
				g.drawLine( 0, 0, ( int ) width - 1, 0 );
				g.drawLine( 0, 1, 0, 2 );
				g.setColor( highlightColor );
				g.drawLine( 0, 3, ( int ) width, 3 );
				g.drawLine( ( int ) width, 0, ( int ) width, 3 );
				g.setColor( Color.black );
				g.drawLine( 1, 1, ( int ) width - 2, 1 );

				g.translate(-trackRect.x, -( trackRect.y + ( int ) y ) );
			}
			else
			{
				x = thumbOffset;
				x = ( trackRect.width / 2 ) - 2;
				height = trackRect.height;
				g.translate( trackRect.x + ( int ) x, trackRect.y );

				g.setColor( shadowColor );
				g.drawLine( 0, 0, 0, ( int ) height - 1 );
				g.drawLine( 1, 0, 2, 0 );

				g.setColor( highlightColor );
				g.drawLine( 3, 0, 3, ( int ) height );
				g.drawLine( 0, ( int ) height, 3, ( int ) height );
				g.setColor( Color.black );
				g.drawLine( 1, 1, 1, ( int ) height - 2 );
				g.translate( -( trackRect.x + ( int ) x ), -trackRect.y );
			} 
		}
	}
	/**
	 * Paints the part of the track between the two thumbs.
	 */
	public void paintThumbs( 
			Graphics g )
	{
		float x;
		float y;
		float width;
		float height;

		// When inverted, the first thumb lies on the far side, so the rectangles are swapped.
		// thumb1 is then always the one at the smaller x horizontally, and the one at the larger y
		// vertically.
		Rectangle thumb1 = slider.getInverted() ? thumb2Rect : thumb1Rect;
		Rectangle thumb2 = slider.getInverted() ? thumb1Rect : thumb2Rect;

		Rectangle thumbsRect = ( Rectangle ) trackRect.clone();

		// The range runs from the centre of one thumb to the centre of the other, minus one, never
		// below 0. For example, thumbs at x 50 and 100, each 11 wide, give x = 55 and width 105 -
		// 55 - 1 = 49.
		if ( slider.getOrientation() == HORIZONTAL )
		{		
			thumbsRect.x = thumb1.x + thumb1.width / 2;
			thumbsRect.width = Math.max( 0, ( thumb2.x + thumb2.width / 2 ) - thumbsRect.x - 1 );
		}
		else
		{
			thumbsRect.y = thumb2.y + thumb2.height / 2;
			thumbsRect.height = Math.max( 0, ( thumb1.y + thumb1.height / 2 ) - thumbsRect.y - 1 );
		}

		// Drawn with the same groove geometry as paintTrack. The upper edge uses the focus colour
		// while the slider has focus and the shadow colour otherwise.
		if ( thumbsRect.width >= 2 && thumbsRect.height >= 2 )
		{
			if ( slider.getOrientation() == HORIZONTAL )
			{
				y = thumbOffset;
				y = thumbsRect.height / 2 - 2;
				width = thumbsRect.width;
				g.translate( thumbsRect.x, thumbsRect.y + ( int ) y );

				g.setColor( slider.hasFocus() ? focusColor : shadowColor );
				g.drawLine( 0, 0, ( int ) width - 1, 0 );
				g.drawLine( 0, 1, 0, 2 );
				g.setColor( highlightColor );
				g.drawLine( 0, 3, ( int ) width, 3 );
				g.drawLine( ( int ) width, 0, ( int ) width, 3 );

				g.drawLine( 1, 1, ( int ) width - 2, 1 );
				g.translate( -thumbsRect.x, -( thumbsRect.y + ( int ) y ) );
			}
			else
			{
				x = thumbOffset;
				x = ( thumbsRect.width / 2 ) - 2;
				height = thumbsRect.height;
				g.translate( thumbsRect.x + ( int ) x, thumbsRect.y );

				g.setColor( slider.hasFocus() ? focusColor : shadowColor );
				g.drawLine( 0, 0, 0, ( int ) height - 1 );
				g.drawLine( 1, 0, 2, 0 );

				g.setColor( highlightColor );

				g.drawLine( 3, 0, 3, ( int ) height );
				g.drawLine( 0, ( int ) height, 3, ( int ) height );
				g.drawLine( 1, 1, 1, ( int ) height - 2 );
				g.translate( -( thumbsRect.x + ( int ) x ), -thumbsRect.y );
			}
		}
	}
	public void paintThumb( 
			boolean first,
			Graphics g )
	{
		// An empty thumb rectangle draws nothing.
		Rectangle knobBounds = ( first )? thumb1Rect : thumb2Rect;
	
		if ( knobBounds.isEmpty() )
		{
			return;
		}
		
		RangeSlider slider = this.slider;	
		slider.getInverted();

		int w = knobBounds.width;
		int h = knobBounds.height;

		g.translate( knobBounds.x, knobBounds.y );
		// The body takes the slider background, darkened when disabled. A bevel follows: highlight
		// on the top and left, a darker shadow on the outer bottom and right, and the plain shadow
		// one pixel inside.
		if (slider.isEnabled())
		{
			g.setColor(slider.getBackground());
		}else
		{
			g.setColor(slider.getBackground().darker());
		}
		g.fillRect(0, 0, w, h);
		g.setColor(shadowColor.darker());
		g.drawLine(0, h - 1, w - 1, h - 1);
		g.drawLine(w - 1, 0, w - 1, h - 1);

		g.setColor(highlightColor);
		g.drawLine(0, 0, 0, h - 2);
		g.drawLine(1, 0, w - 2, 0);

		g.setColor(shadowColor);
		g.drawLine(1, h - 2, w - 2, h - 2);
		g.drawLine(w - 2, 1, w - 2, h - 3);	
		
		g.translate( -knobBounds.x, -knobBounds.y );
	}
	/**
	 * Scrolls by a tenth of the slider range, or by 1 if that is not positive while the range is.
	 */
	public final void scrollByBlock( 
			int direction )
	{
		// Locks on the slider for the read and write of the value. The step is a tenth of the
		// range, for example 5 for 0..50. Only the sign of direction matters, and 0 counts as
		// negative.
		synchronized ( slider )
		{
			double blockIncrement;
			double v = ( slider.getMaximum() - slider.getMinimum() ) / 10.0d;
			if ( v <= 0.0 && ( slider.getMaximum() > slider.getMinimum() ) )
			{
				v = 1.0;
			}
			blockIncrement = v;
			double oldValue = slider.getValue(); 
			slider.setValue( oldValue + blockIncrement * ( direction > 0 ? +1 : -1 ) );	
		}
	}
	/**
	 * Scrolls by unit. If scrollByUnit(1) is called, the value increases. If scrollByUnit(-1) is called, the value decreases.
	 */
	public final void scrollByUnit( 
			int direction )
	{
		// Steps by exactly 1 whatever the range. Locks on the slider like scrollByBlock, and a
		// direction of 0 also moves down.
		synchronized ( slider )
		{
			double oldValue = slider.getValue(); 
			slider.setValue( oldValue + 1 * ( direction > 0 ? +1 : -1 ) );
		}
	}
	
	protected final void scrollBlock( 
			int direction )
	{
		// Delegates to scrollByBlock.
		scrollByBlock( direction );
	}
	/**
	 * Returns the x pixel location on the track for the given value.
	 */
	private double valueToPixelX( 
			double value )
	{
		// Maps the range linearly onto the track width and clamps the result to the first and last
		// track pixel. For example, a track at x 20 and 178 wide with range 0..100 gives 1.78
		// pixels per value, so 50 maps to 20 + 89 = 109, or 197 - 89 = 108 when inverted. The
		// maximum gives 198, which is clamped to 197.
		double minVal = slider.getMinimum();
		double maxVal = slider.getMaximum();		
		double pixelsPerValue = ( double ) trackRect.width / ( maxVal - minVal );
		double minX = trackRect.x;
		double maxX = trackRect.x + ( trackRect.width - 1 );
		double retValue;

			if ( !isInverted() )
			{
				retValue = minX + Math.round( pixelsPerValue * ( value - minVal ) );
			}
			else
			{
				retValue = maxX - Math.round( pixelsPerValue * ( value - minVal ) );
			}	
	
		retValue = Math.min( maxX, Math.max( minX, retValue ) );
		
		return retValue;
	}
	
	/**
	 * Returns the y pixel location on the track for the given value.
	 */
	private double valueToPixelY( 
			double value )
	{
		// Unless inverted, values are measured down from the maximum, so larger values are drawn
		// higher. For example, a track at y 10 and 100 high with range 0..100 maps 25 to 10 + 75 =
		// 85, or to 35 when inverted. The result is rounded to an int and clamped to the track.
		double minVal = slider.getMinimum();
		double maxVal = slider.getMaximum();
		double pixelsPerValue = ( double ) trackRect.height / ( maxVal - minVal );
		int minX = trackRect.y;
		int maxX = trackRect.y + ( trackRect.height - 1 );
		
		int retValue;
		
		if ( !isInverted() )
		{
			retValue = ( int )( minX + Math.round( pixelsPerValue * ( maxVal - value ) ) );		
		}
		else
		{
			retValue = ( int )( minX + Math.round( pixelsPerValue * ( value - minVal ) ) );			
		}
		
		retValue = Math.min( maxX, Math.max( minX, retValue ) );	
		
		return retValue;
	}
			
	/**
	 * Returns the slider value that corresponds to pixel location y.
	 * 
	 */
	public final double pixelYToValue( 
			int pixelY )
	{
		// Pixels at or above the top edge give the maximum, or the minimum when inverted, and
		// pixels at or below the bottom row give the other end. Pixels in between map linearly.
		// For example, a track at y 10 and 100 high with range 0..100 maps pixel 60 to 100 - 50 =
		// 50.
		double minLocation = slider.getMinimum();
		double maxLocation = slider.getMaximum();		
		
		double height = ( double ) trackRect.height;
		
		double top = ( double ) trackRect.y;
		double bottom = ( double ) ( trackRect.y + ( trackRect.height - 1 ) );
		
		double retValue;
		
		if ( pixelY <= top )
		{			
			retValue = isInverted() ? minLocation : maxLocation;
		}
		else if ( pixelY >= bottom )
		{
			retValue = isInverted() ? maxLocation : minLocation;
		}
		else
		{
			pixelY -= top;
			double valueRange = maxLocation - minLocation;
			double pixelToValue = valueRange / height;
			double valuePixels = ( double ) pixelY * pixelToValue;
			retValue = isInverted() ? minLocation + valuePixels : maxLocation - valuePixels;
		}
		
		return retValue;
	}
	
	/**
	 * Returns the slider value that corresponds to pixel location x.
	 * 
	 */
	public final double pixelXToValue( 
			double pixelX )
	{
		// Pixels at or left of the track start give the minimum, or the maximum when inverted, and
		// pixels at or past the last column give the other end. Pixels in between map linearly.
		// For example, a track at x 20 and 200 wide with range 0..100 maps 120 to 50.
		double minLocation = slider.getMinimum();
		double maxLocation = slider.getMaximum();
		
		double width = ( double ) trackRect.width;
		
		double left = ( double ) trackRect.x;
		double right = ( double ) ( trackRect.x + ( trackRect.width - 1 ) );
		
		double retValue;
		
		if ( pixelX <= left )
		{	
			retValue = isInverted() ? maxLocation : minLocation;
		}
		else if ( pixelX >= right )
		{
			retValue = isInverted() ? minLocation : maxLocation;
		}
		else
		{
			pixelX -= left;
			double valueRange = maxLocation - minLocation;
			double pixelToValue = valueRange / width;
			double valuePixels = pixelX * pixelToValue;
			retValue = isInverted() ? maxLocation - valuePixels : minLocation + valuePixels;
		}		
		return retValue;
	}
	
	private void uninstallDefaults()
	{
		// Only the border is removed; the colours from installDefaults stay on the slider.
		LookAndFeel.uninstallBorder( slider );
	}
	
	/**
	 * Un-registers the listeners and removes the input map and the action map.
	 */
	private void uninstallListeners( 
			RangeSlider slider )
	{
		// Mirrors installListeners. The change listener is removed from the slider's model at the
		// time of the call.
		slider.removeMouseListener(trackListener);
		slider.removeMouseMotionListener(trackListener);
		slider.removeFocusListener(focusListener);
		slider.removeComponentListener(componentListener);
		slider.removePropertyChangeListener(propertyChangeListener);
		slider.getModel().removeChangeListener(changeListener);
		
		SwingUtilities.replaceUIActionMap( slider, null );
		SwingUtilities.replaceUIInputMap( slider, JComponent.WHEN_FOCUSED, null );
	}
}
