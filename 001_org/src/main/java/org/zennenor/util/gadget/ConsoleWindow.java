package org.zennenor.util.gadget;

import java.awt.Dimension;
import java.io.PrintStream;
import java.util.ResourceBundle;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.PlainDocument;

import org.zennenor.util.HighCContext;

public class ConsoleWindow extends JScrollPane {
	
	static ResourceBundle messages = HighCContext.getBundle(ConsoleWindow.class);
	
	private ConsoleOutputStream errorStream = new ConsoleOutputStream( this );
	
	PlainDocument document = new PlainDocument();	
	private JTextArea textArea = new JTextArea( document );	
	 
	/**
	 * Create a console window that shows the error stream
	 */
	public ConsoleWindow() {
		super();
		this.setViewportView( textArea );   
		this.setPreferredSize( new Dimension( 400, 400 ) );
		
		/* Redirect the error stream to the console,
		   unless the security manager forbids it
		*/
		errorStream.original = System.err;
		
		// Replaces System.err for the whole JVM. If this is refused, System.err is unchanged, so
		// the warning below goes to the original stream.
		try {
			System.setErr( new PrintStream( errorStream ) );
		} catch ( SecurityException e ) {
			System.err.println( messages.getString("For security reasons, the system cannot let our application catch errors to report them.") ); 
		}
	} // ConsoleWindow constructor

	public String getName() { return messages.getString("Messages"); }
	
} // class ConsoleWindow
