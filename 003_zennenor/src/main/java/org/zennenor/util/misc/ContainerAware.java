package org.zennenor.util.misc;

/**
 * Marks an editor that lives inside a container component.
 */
public interface ContainerAware {
}
