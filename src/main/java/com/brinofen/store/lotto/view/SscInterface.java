/*
 * Callback that SscBssdBall and SscNumBall invoke after each selection change.
 */
package com.brinofen.store.lotto.view;

public interface SscInterface {
	public void frushView();
}
