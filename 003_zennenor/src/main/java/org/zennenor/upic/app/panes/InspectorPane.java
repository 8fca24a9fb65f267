/*
 * Contract for the panes a WaveformInspector holds: it switches their interaction on or off and
 * gives each one either a plain model or a bean.
 */
package org.zennenor.upic.app.panes;

import org.zennenor.util.beans.BeanNode;

interface InspectorPane
{
//-----------------------------------------------------------------------------
    void setActive(boolean active);

//-----------------------------------------------------------------------------
    void setModel(Object obj);
    void setBean(BeanNode bean);
}
