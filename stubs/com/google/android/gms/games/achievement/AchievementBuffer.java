// Stand-in for Google Play games' AchievementBuffer: the achievements a load returned; close
// releases them.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps a plain list; after close, getCount gives 0.
 */
public final class AchievementBuffer implements Iterable<Achievement> {

    private List<Achievement> achievements;

    AchievementBuffer(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    public int getCount() {
        return achievements.size();
    }

    public Achievement get(int position) {
        return achievements.get(position);
    }

    @Override
    public Iterator<Achievement> iterator() {
        return achievements.iterator();
    }

    public void close() {
        achievements = new ArrayList<Achievement>();
    }
}
