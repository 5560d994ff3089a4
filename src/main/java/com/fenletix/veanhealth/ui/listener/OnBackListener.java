/*
 * Declares one no-argument callback, onBack, for implementers to react to a back event.
 */
package com.fenletix.veanhealth.ui.listener;

public interface OnBackListener {

	void onBack();
	
}
