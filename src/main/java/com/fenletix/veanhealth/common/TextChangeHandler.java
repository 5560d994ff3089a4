/*
 * Adapter that leaves the before-change and during-change TextWatcher callbacks empty. Subclasses
 * implement only textChange, which receives the text after each change has been applied.
 */
package com.fenletix.veanhealth.common;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 只关心改完之后的 TextWatcher。
 */
public abstract class TextChangeHandler implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        textChange(s);
    }

    public abstract void textChange(Editable s);
}
