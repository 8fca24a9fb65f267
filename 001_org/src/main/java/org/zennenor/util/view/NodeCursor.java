/*
 * Walks a linked tree of ViewNodes depth first and yields only leaves. Each node has a child link
 * and a next-sibling link, and the cursor keeps the TreePath from the start node down to the
 * current leaf. Two static image helpers sit alongside.
 */
package org.zennenor.util.view;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.tree.TreePath;

public class NodeCursor {

	public NodeCursor(ViewNode node_)
	{	node = node_;
		if(node != null)
		{	path = descend(new TreePath(node));
		}
	}

	/**
	 * Follows child links from the last path element until it reaches a node with no child.
	 */
	private static TreePath descend(TreePath currentPath)
	{	ViewNode node;
		for(;;)
		{	node = (ViewNode) currentPath.getLastPathComponent();
			if(node.child == null)
			{	break;
			}
			currentPath = currentPath.pathByAddingChild(node.child);
		}
		return currentPath;
	}

	private ViewNode node;
	private TreePath path;

	/**
	 * Returns the current leaf, then climbs to the nearest ancestor-or-self that has a sibling and
	 * moves down from that sibling. With R→A, A.next B, and B→C, starting at R/A, the calls yield
	 * A and then C, leaving the path null.
	 */
	public final ViewNode next()
	{	ViewNode retval = (ViewNode) path.getLastPathComponent();

		TreePath currentPath = path;
		while(currentPath != null)
		{	ViewNode currentNode = (ViewNode) currentPath.getLastPathComponent();
			// The parent-path check keeps the start node's own siblings out of the walk.
			if(currentNode.next != null && currentPath.getParentPath() != null)
			{	currentPath = currentPath.getParentPath().pathByAddingChild(currentNode.next);
				break;
			}
			else
			{	currentPath = currentPath.getParentPath();
			}
		}
		if(currentPath != null)
		{	currentPath = NodeCursor.descend(currentPath);
		} 
		path = currentPath;
		return retval;
	}

	public final boolean isValid()
	{	boolean b = path != null && path.getLastPathComponent() != null;
		return b;
	}

	public NodeCursor()
	{
	}

	/**
	 * Returns width×height pixels row by row (scan width equals width), or null if grabbing is
	 * interrupted or aborted.
	 */
	public static int[] grabPixels(Image image, int width, int height)
	{	int[] pixels = new int[width * height];
	    PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);

	    try
	    {	pg.grabPixels();
	    }
	    catch(InterruptedException e2)
	    {	e2.printStackTrace();
	    	return null;
	    }
	    if ((pg.getStatus() & ImageObserver.ABORT) != 0)
	    {	System.err.println("Image fetch aborted for image = "+image);
	    	return null;
	    }
	  	return pixels;
	}

	/**
	 * The image is returned even when the lookup failed, after a message naming the URL.
	 */
	public static Image loadImage(URL url)
	{	ImageIcon icon = new ImageIcon(url);
	    Image retval = icon.getImage();
	    if(retval == null)
	    {	System.err.println("could not find icon "+url.toString());
	    }
	    return retval;
	}
}
