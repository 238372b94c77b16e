// Stand-in for the leaderboards client: the leaderboard screen is an Intent whose EXTRA_ID extra
// holds the leaderboard id, given by a task that has already succeeded.
package com.google.android.gms.games;

import android.content.Intent;

import c.b.a.b.l.e0;
import c.b.a.b.l.i;

public class LeaderboardsClient {
    public static final String EXTRA_ID = "leaderboard_id";

    /**
     * The task is already complete here; Play Games completes it asynchronously.
     */
    public i<Intent> getLeaderboardIntent(String id) {
        e0<Intent> task = new e0<>();
        task.set(true, new Intent().putExtra(EXTRA_ID, id));
        return task;
    }
}
