package br.com.privivia.sdm.presentation;

/**
 * Gets the back press that GamePlayContainerActivity forwards to its current fragment. Its own
 * file, as nested in that activity it made a cycle with GamePlayFragment.GamePlayCallbacks.
 */
public interface OnBackListener {
	void onBack();
}
