package org.zennenor.util.view;

/**
 * Listener interface for notifications of any changes within a {@link View}.
 */
public interface ViewListener
{
	/** Notifies about all changes to a {@link View}. */
	public static final int ALL = 0;
	/** Indicates a change to the model. */
	public static final int MODEL = 1;
	/** Indicates a change to the visualization. */
	public static final int VISUALIZATION = 2;
	/** Indicates a change to the transform. */
	public static final int TRANSFORM = 3;
	/** Indicates a change to the document manager. */
	public static final int DOCUMENT_MANAGER = 4;
	/** Indicates a change to the interactor. */
	public static final int INTERACTOR = 5;
	
	/**
	 * Called upon any change within a {@link View}.
	 * 
	 * @param type Change type: {@link #ALL}, {@link #MODEL},
	 * 		{@link #VISUALIZATION}
	 * @param prevProp Old (property) value of the property.
	 */
	void viewChanged( int type, Object prevProp );
}
