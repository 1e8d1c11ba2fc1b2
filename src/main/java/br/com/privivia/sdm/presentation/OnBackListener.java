package br.com.privivia.sdm.presentation;

/**
 * Gets the back press that GamePlayContainerActivity forwards to its current fragment.
 */
public interface OnBackListener {
	void onBack();
}
