// Stand-in for Google Play games' Achievement: one achievement of the games server, standard
// (locked or unlocked) or incremental (steps up to its total, unlocked at the total).
package com.google.android.gms.games.achievement;

public final class Achievement {

    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    private final String id;
    private final int type;
    private final int totalSteps;
    private int state = STATE_REVEALED;
    private int currentSteps;

    /** A locked achievement with no steps done (totalSteps counts for TYPE_INCREMENTAL only). */
    public Achievement(String id, int type, int totalSteps) {
        this.id = id;
        this.type = type;
        this.totalSteps = totalSteps;
    }

    Achievement copy() {
        Achievement a = new Achievement(id, type, totalSteps);
        a.state = state;
        a.currentSteps = currentSteps;
        return a;
    }

    void unlock() {
        state = STATE_UNLOCKED;
    }

    void increment(int steps) {
        currentSteps = Math.min(totalSteps, currentSteps + steps);
        if (currentSteps == totalSteps) {
            state = STATE_UNLOCKED;
        }
    }

    public String getAchievementId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }
}
