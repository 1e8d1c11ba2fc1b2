package com.evmetor;

public interface AdAudioListener {

	/**
	 * Called when audio ad is loaded.
	 */
	public void onAdLoaded();

	/**
	 * Called when the audio ad failed.
	 */
	public void onAdFailed();

	/**
	 * Called when clicking within the audio ad.
	 */
	public void onAdClicked();

	/**
	 * Called when the audio ad is closed.
	 */
	public void onAdClosed();

	/**
	 * Called to notify progress of the audio ad.
	 */
	public void onAdProgress();

	/**
	 * Called when the audio ad has finished.
	 */
	public void onAdFinished();

	public void onAdCached();
}
