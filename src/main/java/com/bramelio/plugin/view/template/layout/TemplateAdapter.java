package com.bramelio.plugin.view.template.layout;

import android.view.View;

/**
 * What a page built with BaseLayoutTemplate gives the template (setAdaper, before
 * generateUiTemplate): the action of the header's back button.
 */
public interface TemplateAdapter {

	View.OnClickListener getBackClickListener();
}
