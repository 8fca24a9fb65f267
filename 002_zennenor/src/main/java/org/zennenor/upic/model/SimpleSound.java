package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

/**
	represents a single sound on the screen
*/
public class SimpleSound extends TimeFunction implements Sound {
	
	double level = 1;
	String envelope = "base:default";
	String waveform = "base:Sine";
	List	tags;

	public SimpleSound () { tags = new ArrayList(); }

	/** Create oscillator to reflect this sound, unless the model
			reports a modulating sound for it. */
	public int makeOscillators(List soundList, ContextProvider model)
	{
			if (model.getModulating(this) != null)
				return 0;
			soundList.add(new Oscillator(this, model));
			return 1;
	}

	// Makes unique names into names specific to e.g. tree node
	public void reparent(String parent, ContextProvider model)
	{
		// Names starting with ":" lose the colon and are kept as they are. Others get the parent
		// prepended with no separator: parent "p" and "x" give "px".
		if (!envelope.startsWith(":"))
			envelope = parent+envelope;
		else
			envelope = envelope.substring(1, envelope.length());
		if (!waveform.startsWith(":"))
			waveform = parent+waveform;
		else
			waveform = waveform.substring(1, waveform.length());
	}
	/**
	 * Points are set from the target's points plus the offset, so repeated calls with growing
	 * offsets do not accumulate. The target needs at least this sound's number of points.
	 */
	public void move(Sound target, double dT, double dF, Snapper snapper)
	{
	        SimpleSound ss=(SimpleSound) target;
		int pc=getPointCount();

		for (int i=0;i<pc;++i)
		{
			TimePoint sp=ss.getPoint(i);
			TimePoint tp=getPoint(i);

			tp.setT(sp.getT()+dT);
			if (dF!=0) tp.setF(TimePoint.linearToF(sp.getLinearF()+dF));
                	if (snapper!=null) snapper.snap(tp);
		}
	}

	/**
	 * Scales about et by (ef - dT)/ef or (ef + dT)/ef depending on id. With et 0, ef 10, dT 2 and
	 * id 0, a point at 5 moves to 4. A time change wins over a frequency change.
	 */
	public boolean resize(Sound target, double dT, double dF, double et, double ef, boolean f, int id, Snapper snapper)
	{
	        boolean doflip=false;
	        SimpleSound ss=(SimpleSound) target;
		int pc=getPointCount();

		for (int i=0;i<pc;++i)
		{
			TimePoint sp=ss.getPoint(i);
			TimePoint tp=getPoint(i);

			if (dT!=0)
			{ if (id==0)
			  {
				tp.setT(et+(sp.getT()-et)*(ef-dT)/ef);
			  } else
			  {
				tp.setT(et+(sp.getT()-et)*(ef+dT)/ef);
			  }
			} else
			if (dF!=0)
			{ if (id==1)
			  {
				tp.setF(TimePoint.linearToF(et+(sp.getLinearF()-et)*(ef+dF)/ef));
			  } else
			  {
				tp.setF(TimePoint.linearToF(et+(sp.getLinearF()-et)*(ef-dF)/ef));
			  }
			}
                	if (snapper!=null) snapper.snap(tp);
		}

		// reverse it
		if (getEnd()<getStart())
		{ doflip=true;
		  for (int i=0;i<pc/2;++i)
		  {
			TimePoint ti=getPoint(i);
			TimePoint tj=getPoint(pc-1-i);
			double tmp=ti.getT();
			ti.setT(tj.getT());
			tj.setT(tmp);

			if (!f)
			{
			  tmp=ti.getF();
			  ti.setF(tj.getF());
			  tj.setF(tmp);
			}
		  }
		} else
                if (f)
                {
		  doflip=false;
		  for (int i=0;i<pc/2;++i)
		  {
 			TimePoint ti=getPoint(i);
                        TimePoint tj=getPoint(pc-1-i);
			double tmp=ti.getF();
			ti.setF(tj.getF());
			tj.setF(tmp);
		  }
		}

		return doflip;
	}

    	public boolean equals(Object other)
    	{
		if (!super.equals(other))
			return false;
		// The cast relies on super.equals having accepted the type.
		SimpleSound ss = (SimpleSound) other;
        	// The tags should be in the same order.
        	if(ss.tags.size() != tags.size())
            	        return false;
        	for (int i = 0; i < tags.size(); i++)
                	if (!getTag(i).equals(ss.getTag(i)))
                    		    return false;
    	    	return level == ((SimpleSound) other).level &&
			envelope.equals( ((SimpleSound) other).envelope ) &&
            	        waveform.equals( ((SimpleSound) other).waveform );
   	 }

    	/** Set the maximum amplitude */
    	public void setLevel(double l)
	{ level = l; }
    
	/** Returns the maximum amplitude */
    	public double getLevel()
	{ return level; }
    
    	public List getTags() { return tags; }
    	/** Sets the tags in this Sound */
    	public void setTags(List tags)
    	{
        	// The list is kept and changed in place; interning lets hasTag compare by identity.
        	this.tags = tags;
        	for(int i=0; i<tags.size(); i++)
            		tags.set(i, ((String)tags.get(i)).intern());
    	}
    	/** Sets the tag in the i-th position */
    	public void setTag(int i, String t)
    	{
        	// A null tag removes position i; an index at or past the end appends instead.
        	if(t == null) tags.remove(i);
        	else if(i<tags.size()) {
            		tags.set(i, t.intern());
        	} else {
            		tags.add(t.intern());
        	}
    	}
    	/** Returns the i-th tag in the tags of the Sound */
    	public String getTag(int i) { return (String)tags.get(i); }
    	/** Returns the number of tags in this Sound */
    	public int getTagCount() { return tags.size(); }
    	/** Tell if t is one of the tags in this Sound */
    	public boolean hasTag(String t)
    	{
        	for(int i=0; i<tags.size(); i++)
            		if(t != null && t.equals(tags.get(i))) return true;
        	return false;
    	}

	public String getEnvelope()
    	 { return envelope; }

    	public void setEnvelope(String env)
    	 { envelope = env; }

    	public void setEnvelope(TreePath path)
    	{ envelope = Piece.pathToFullName(path); }

    	public String getWaveform()
    	{ return waveform; }

    	public void setWaveform(String pat)
    	{ waveform = pat; }

    	public void setWaveform(TreePath path)
    	{ waveform = Piece.pathToFullName(path); }

}
