/*
 * Lists the calls the engine makes on the game network and holds no state of its own;
 * implementations answer queries such as isPlayerLoggedIn and carry out actions such as
 * showLeaderboardsView.
 */
package com.zf.socialgamingnetwork;

/**
 * The game network handed to the engine under ZView.GAME_NETWORK_KEY: sign-in, achievements and
 * leaderboards.
 */
public interface GameNetwork {

    String playerId();

    boolean isSyncModeAvailable();

    boolean isSignInButtonNeeded();

    boolean isPlayerLoggedIn();

    boolean isPercentTypeAvailable();

    boolean isIncremental();

    void signInButtonPressed();

    void showLeaderboardsView();

    void showAchievementsView();

    boolean reportAchievementUnlock(String name);

    /**
     * The percent here is an int, while reportAchievementPercent takes a double.
     */
    boolean reportAchievementValue(String name, int percent);

    boolean reportAchievementPercent(String name, double percent);

    boolean areAchievementNotificationsDisabled();

    void disableAchievementNotifications();

    void resetAchievements();

    void reportScoreForCategory(int score, String category);

    int getLockedAchievementsCount();
}
