/*
 * Immutable value holding an achievement's name, its unlocked flag and its progress steps as a
 * float, all fixed at construction without validation.
 */
package com.zf.socialgamingnetwork;

class ZAchievement {

    private final float currentSteps;
    private final String name;
    private final boolean unlocked;

    public ZAchievement(String name, boolean unlocked, float currentSteps) {
        this.name = name;
        this.unlocked = unlocked;
        this.currentSteps = currentSteps;
    }

    public float getCurrentSteps() {
        return currentSteps;
    }

    public String getName() {
        return name;
    }

    public boolean isUnlocked() {
        return unlocked;
    }
}
