/*
 * An interface that hands out a Google API client and a sound player to callers.
 */
package br.com.privivia.sdm.presentation;

import com.google.android.gms.common.api.GoogleApiClient;

import br.com.privivia.sdm.sound.SoundPlayer;

public interface GameClientProvider {

    public GoogleApiClient getGamesClient();

    public SoundPlayer getSoundManager();
}
