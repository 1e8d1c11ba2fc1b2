package in.ubee.api.ads.interstitial;

import android.os.Bundle;
import android.view.ViewGroup;

/**
 * The {@link AdPresenter} interface provides a method to create
 * the view of an {@link InterstitialAd}.
 */
public interface AdPresenter {

    /**
     * Creates the layout containing the interstitial ad.
     * 
     * @return the finished layout, containing the interstitial ad
     */
    ViewGroup createContentView();

    /**
     * Performs any necessary actions to close the ad.
     */
    void close();

    /**
     * Releases the resources held by the presenter.
     */
    void destroy();

    /**
     * Saves the state of the AdPresenter.
     * 
     * @param savedInstanceState of the caller.
     */
	void saveState(Bundle savedInstanceState);
}
