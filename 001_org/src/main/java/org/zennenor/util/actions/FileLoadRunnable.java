/*
 * Runnable that passes one file to AbstractOpenFile.processFile when run, with no other work of
 * its own.
 */
package org.zennenor.util.actions;

import java.io.File;

final
class FileLoadRunnable implements Runnable
{
    private File file = null;

    private final AbstractOpenFile openFile;

    FileLoadRunnable (AbstractOpenFile openFile, File file)
    {
	super();

	this.openFile = openFile;
	this.file = file;
    }

    public final
    void run ()
    {
	openFile.processFile (file);
    }
}
