// Stand-in for Google Play games services' Games API (not the real library): the current player, and
// leaderboards and achievements kept in this process (read back with the getters) and logged.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Games {

    private static final String TAG = "Games";

    private Games() {
    }

    public static final class Players {

        public static Player getCurrentPlayer(GoogleApiClient client) {
            return new Player(client.getAccountName());
        }
    }

    public static final class Leaderboards {

        private static final Map<String, List<Long>> scores = new HashMap<String, List<Long>>();

        /** The leaderboard screen: an intent whose action and extra name the leaderboard. */
        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                    .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
        }

        /**
         * Every score is appended to a process-wide list and logged, whereas the real service
         * sends it to the server, where a leaderboard keeps only the player's best.
         */
        public static synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            if (!scores.containsKey(leaderboardId)) {
                scores.put(leaderboardId, new ArrayList<Long>());
            }
            scores.get(leaderboardId).add(score);
            Log.i(TAG, "Score " + score + " submitted to " + leaderboardId + " by " + client.getAccountName());
        }

        /** Scores submitted to the leaderboard in this process, oldest first. */
        public static synchronized List<Long> getSubmittedScores(String leaderboardId) {
            List<Long> list = scores.get(leaderboardId);
            return list == null ? new ArrayList<Long>() : new ArrayList<Long>(list);
        }
    }

    public static final class Achievements {

        private static final Set<String> unlocked = new HashSet<String>();
        private static final Map<String, Integer> steps = new HashMap<String, Integer>();

        public static synchronized void unlock(GoogleApiClient client, String achievementId) {
            unlocked.add(achievementId);
            Log.i(TAG, "Achievement " + achievementId + " unlocked by " + client.getAccountName());
        }

        /**
         * Steps add up with no total and never unlock the achievement, unlike a real incremental
         * achievement, which unlocks once its total is reached.
         */
        public static synchronized void increment(GoogleApiClient client, String achievementId, int numSteps) {
            Integer current = steps.get(achievementId);
            steps.put(achievementId, (current == null ? 0 : current) + numSteps);
            Log.i(TAG, "Achievement " + achievementId + " at " + steps.get(achievementId) + " steps");
        }

        public static synchronized boolean isUnlocked(String achievementId) {
            return unlocked.contains(achievementId);
        }

        public static synchronized int getSteps(String achievementId) {
            Integer current = steps.get(achievementId);
            return current == null ? 0 : current;
        }
    }
}
