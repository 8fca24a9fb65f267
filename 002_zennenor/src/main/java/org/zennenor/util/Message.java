package org.zennenor.util;

import java.util.EventObject;

/**
    abstract base class for messages that can travel among documents in any application. 
    the purpose of this is a kind of publish-subscribe broadcast that can span any number 
    of document types. each message has a context.
 */
public abstract class Message extends EventObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Must be non-null before send is called, because send dereferences it.
	 */
	DocumentManager context; // the context from which the message emanates
	/**
	* create a message.
	* @param context non-null manager of the document that introduced the message.
	* @param subject relevant subject (sometimes the required source of the notification).
	*/
	public Message(DocumentManager context, Object subject) {
		// The subject becomes the EventObject source, so it cannot be null. Observers identical to
		// it are skipped during broadcast.
		super(subject);
		this.context = context;
	}

	/**
	 * do this messages's requirements on the given object.
	 * @param o the object to apply this message on.
	 */
	public abstract void notify(final Object o);

	/**
	* return the context associated with this message.
	* @return DocumentManager
	*/
	public DocumentManager getContext() {
		return context;
	}
	
	/**
	 * global callback executed to direct this message to
	 * all registered objects.
	 */
	public void send() {
		// Goes through the context's broadcast, which also forwards the message to the global
		// Context.
		getContext().broadcast(this);
	}
}
