package org.zennenor.util.project;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.zip.GZIPInputStream;

import javax.swing.ProgressMonitorInputStream;

import org.zennenor.util.HighCContext;
import org.zennenor.util.beans.DefaultInspectable;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.beans.io.BeanReader;
import org.zennenor.util.beans.io.BeanWriter;

/**
 * A named document that can be loaded from a URL and written out as beans.
 *
 */
public abstract class Document extends DefaultInspectable implements BaseUrlProvider {

    private static ResourceBundle messages = 
        HighCContext.getBundle (Document.class);
    
    private boolean modifiedFlag = false;
    
    protected URL baseUrl = null;
    
    

    public abstract boolean isEmpty();
    
    
    /**
     * Any two documents of the same class are equal here; subclasses compare their content.
     */
    public boolean equals(Object o) {
        if (o == null || !(o.getClass() == this.getClass())) {
            return false;
        } else {
            return true;
        }
    }
    
    public String getName() {
        Object name = getProp ("name");
        // A document without a "name" property reports the localised "unnamed" text.
        return name == null ? messages.getString("unnamed") : name.toString();
    }
    

    public boolean isNamed() {
        return getProp ("name") != null ;
    }
    
    
    public void setModified (boolean modified) {
        this.modifiedFlag = modified;
    }
    
    public boolean modified() {
        return modifiedFlag;
    }
    

    public URL baseURL() {
		return baseUrl;
	}


    public void setBaseURL (URL url) {
		this.baseUrl = url; 
	}
	

	public String getBasePath() {
		// The empty string when no base URL is set.
		return (baseUrl == null) ? "" : baseUrl.toString();
	}
	
	
	/**
	 * Marks the document as modified and passes the event on.
	 */
	public void fireDeepPropertyChange (TreePathEvent evt) {
	    // Marked modified before notifying, so listeners already see modified() as true.
	    setModified (true);
		super.fireDeepPropertyChange (evt);	
	}
	

    
    /** 
     * Loads a document.  The base path, if given, is resolved against the URL;
     * the stream is unzipped if no suffix is given or the file name ends
     * with the suffix, ".gz" or ".gzip".
     */
    public static Document load (URL url, String basePath, String defaultSuffix)
    		throws IOException {
    	Document doc = null;
    	if (url == null)
    		return null;
   		
   		// try to get the new URL from basePath + url
   		URL baseUrl = url;
   		// When url does not end in '/', a leading '/' is added, so basePath resolves from the host
   		// root and not from url's directory.
   		if (basePath != null) {
   			if (!url.toExternalForm().endsWith("/"))
   				basePath = "/" + basePath;
			baseUrl = new URL (url, basePath);
   		} else {
   			// otherwise split the URL into its directory and its file name
   			String urlStr = url.toExternalForm();
   			// For file URLs the platform separator is tried first, then '/'. E.g. "file:/d/x.upiz"
   			// gives url "file:/d/" and basePath "x.upiz", while the stream is still opened from
   			// the full URL.
   			int sep = -1;
   			if (url.getProtocol().equals("file"))
   				sep = urlStr.lastIndexOf (File.separator);
   			if (sep < 0)
	   			sep = urlStr.lastIndexOf ("/");
   			if (sep >= 0) {
				url = new URL (urlStr.substring (0,sep + 1));
				basePath = urlStr.substring (sep + 1);
			} else {
				basePath = url.getPath();
			}
   		}
    	InputStream input = null;
    	if ((input = baseUrl.openStream()) == null) {
    		HighCContext.getInstance().showStatus (
    		   3, messages.getString("Could not open stream ") + baseUrl);
    		return null;
  		}
   		
   		// show a progress monitor if there is a main container to draw on
   		if (HighCContext.getMainContainer() != null) {
   			// Wrapped before unzipping, so the monitor counts compressed bytes read.
   			input = new ProgressMonitorInputStream (
					 	HighCContext.getMainContainer(),
					 	MessageFormat.format (messages.getString("Reading {0}"), basePath),
				      	input);
  		}
  		
   		try {
   		// With defaultSuffix ".upiz", "a.upiz", "a.gz" and "a.gzip" are unzipped and "a.upic" is
   		// read as plain text; a null suffix unzips every file.
   		if ( defaultSuffix == null ||
   		    basePath.endsWith (defaultSuffix) || basePath.endsWith (".gz")
   		                                       || basePath.endsWith (".gzip") ) {
	   		GZIPInputStream gzis = new GZIPInputStream (input);
	   		input = gzis;
	   	}
	   
   		// Decodes with the platform default charset.
   		Reader reader = new InputStreamReader (input);
   		BeanReader beanIn = new BeanReader (reader, basePath);
   		Object obj = beanIn.readDocument();
   		if (obj instanceof Document) {
   			doc = (Document)obj;
   		} else {
   		    if ( HighCContext.getInstance() != null ) {
				HighCContext.getInstance().showStatus (3,
					messages.getString ("The file does not contain a valid document."));
    	    }
   		}
   		reader.close();
   		} finally {
   			input.close();
   		}
   		
   		if (doc != null) {
   			// In the split branch this is the directory URL, so the document's relative paths
   			// resolve against its folder.
   			doc.setBaseURL (url);
   			// Cleared last, so a freshly loaded document starts unmodified whatever fired while it
   			// was read.
   			doc.setModified (false);
   		}
   		
  		return doc;
    }


   public void write (Writer wtr) {
        BeanWriter beanOut = new BeanWriter (wtr);
        beanOut.writeVersioned (this);   
   }
	
}
