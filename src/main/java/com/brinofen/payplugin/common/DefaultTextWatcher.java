/*
 * Gives every TextWatcher callback an empty body, so a subclass passed to addTextChangedListener
 * reacts only through the methods it overrides.
 */
package com.brinofen.payplugin.common;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher的空实现,子类只重写需要的方法
 */
public class DefaultTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
