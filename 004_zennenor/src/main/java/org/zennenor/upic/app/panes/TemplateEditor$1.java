package org.zennenor.upic.app.panes;

// The preview sound instance is declared as an anonymous class in TemplateEditor.preview().
