/*
 * Default string table for this package's resource bundle; every key maps to an identical value,
 * so each lookup returns the key text unchanged.
 */
package org.zennenor.upic.app.panes;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle
{
	static private Object[][] contents =
        {
        	{"Play", "Play"},
		    {"preview", "preview"},
		    {"medium", "medium"},
		    {"high quality", "high quality"},
	    	{"Duration(s):", "Duration(s):"},
			{"Time Snap", "Time Snap"},
	    	{"Pitch Snap", "Pitch Snap"},
            {"Level:", "Level:"},
	    	{"Tags:", "Tags:"},
            {" Envelope", " Envelope"},
            {" Name:", " Name:"},
			{" Waveform", " Waveform"},
        };

    public Object[][] getContents()
    {        
       return contents;
    }
}
