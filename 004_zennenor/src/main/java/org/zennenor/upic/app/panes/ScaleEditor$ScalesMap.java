package org.zennenor.upic.app.panes;

// ScalesMap is declared as a nested class in ScaleEditor.java.
