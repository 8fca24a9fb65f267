package org.zennenor.util.gadget;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * The label of one tag in a tag cloud.
 */
public class TagRepresentative extends JLabel {
	final TagCloud cloud;
	final Object tag;

	public TagRepresentative(TagCloud cloud, Object tag) {
		super(String.valueOf(tag));
		this.cloud = cloud;
		this.tag = tag;
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
		addMouseListener(cloud.mouseHandler);
	}

	public Object getTag() {
		return tag;
	}
}
