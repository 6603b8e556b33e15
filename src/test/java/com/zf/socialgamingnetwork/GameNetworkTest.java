/*
 * Exercises ZGooglePlayServices, the game network service the launched view holds, and a
 * ZGooglePlus built on the same sign-in helper. Two shadows replace the calls these classes make
 * toward the engine and write each one as a short line into the static told list. Tests can then
 * assert the exact sequence of sign-in, sign-out, achievement and people reports. setUp fixes the
 * device account, the Play services status and three defined achievements. launch, result and
 * settle drive the activity and then run the main looper followed by the GL queue, because the
 * services' results only show after both.
 */
package com.zf.socialgamingnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.model.people.Person;
import com.zf.GameLauncher;
import com.zf.ZView;
import com.zf.battlebots.BattlebotsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The game network the engine is handed (GAME_NETWORK_KEY) against the games stand-in: sign-in,
 * achievements, leaderboards, and Google+ people on the same sign-in helper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameNetworkTest.EngineGames.class, GameNetworkTest.EnginePlus.class})
public class GameNetworkTest {

	/** What the engine was told, in order. */
	static final List<String> told = Collections.synchronizedList(new ArrayList<String>());

	// Each achievement report becomes the name, locked or unlocked, and the current steps cast to
	// int, e.g. Reach_a_win_streak_10 locked 3.
	@Implements(ZGooglePlayServices.class)
	public static class EngineGames {
		@Implementation
		protected void nativeScorerSignedIn() { told.add("in"); }

		@Implementation
		protected void nativeScorerSignedOut() { told.add("out"); }

		@Implementation
		protected void nativeUpdateAchievement(ZAchievement a) {
			told.add(a.getName() + (a.isUnlocked() ? " unlocked " : " locked ") + (int) a.getCurrentSteps());
		}
	}

	@Implements(ZGooglePlus.class)
	public static class EnginePlus {
		@Implementation
		protected static void onPlayerReceived(ZGooglePlus.PersonSummary p) { told.add("player " + p.getId()); }

		@Implementation
		protected static void onLocalPlayerReceived(ZGooglePlus.PersonDetails p) {
			told.add("local " + p.getId() + " " + p.getName() + " " + p.getImageUrl() + " " + p.getBirthday() + " " + p.getGender());
		}

		@Implementation
		protected static void onLoadError(String id, String error) { told.add("error " + id + " " + error); }

		/**
		 * The whole friends list arrives in one call and becomes a single line in iteration order,
		 * each friend as id, name and image URL, with null printed as null.
		 */
		@Implementation
		protected static void onFriendsReceived(Iterator<ZGooglePlus.PersonSummary> friends) {
			StringBuilder s = new StringBuilder("friends");
			while (friends.hasNext()) {
				ZGooglePlus.PersonSummary f = friends.next();
				s.append(" ").append(f.getId()).append(" ").append(f.getName()).append(" ").append(f.getImageUrl());
			}
			told.add(s.toString());
		}
	}

	private ActivityController<BattlebotsActivity> controller;
	private ZView view;
	private ZGooglePlayServices games;

	@Before
	public void setUp() {
		// told is static and is emptied here; no account plus a SUCCESS status means the connect
		// at launch needs the sign-in screen.
		told.clear();
		GoogleApiClient.setAccount(null);
		GooglePlayServicesUtil.setStatus(ConnectionResult.SUCCESS);
		// Two standard achievements and one incremental achievement with 10 total steps, giving a
		// locked count of 3 after sign-in.
		Achievements.define(new Achievement("Learn_10_skills", Achievement.TYPE_STANDARD, 0),
				new Achievement("Learn_20_skills", Achievement.TYPE_STANDARD, 0),
				new Achievement("Reach_a_win_streak_10", Achievement.TYPE_INCREMENTAL, 10));
	}

	@After
	public void tearDown() {
		GoogleApiClient.setAccount(null);
		GameLauncher.reset();
	}

	// The service is fetched before settling, so callbacks from the connect at start have run by
	// the time launch returns.
	private void launch() {
		controller = GameLauncher.launch();
		view = GameLauncher.view(controller);
		games = GameLauncher.service(controller, ZView.GAME_NETWORK_KEY);
		settle();
	}

	/** Runs what the main thread was handed (the services' results), then the GL queue. */
	private void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		GameLauncher.awaitGl(view);
	}

	private ShadowActivity activity() {
		return shadowOf(controller.get());
	}

	// Request 9001 is the sign-in screen and 5001 is the request code of the games screens opened
	// by showLeaderboardsView and showAchievementsView.
	private void result(int request, int response) {
		activity().callOnActivityResult(request, response, null);
		settle();
	}

	private void signedInGame() {
		// With an account set before launch, the start connect succeeds without a screen, so the
		// only report is in, which is then cleared.
		GoogleApiClient.setAccount("player-7");
		launch();
		assertEquals("[in]", told.toString());
		told.clear();
	}

	@Test
	public void signInButtonSignsInOnceAndOut() {
		launch();
		// No account on the device: the start's connect asks for the sign-in screen (9001).
		ShadowActivity.IntentSenderRequest startRequest = activity().getLastIntentSenderRequest();
		assertEquals(9001, startRequest.requestCode);
		// Cancelling the sign-in opened at start reports out to the engine.
		result(9001, Activity.RESULT_CANCELED);
		assertEquals("[out]", told.toString());

		games.signInButtonPressed();
		settle();
		ShadowActivity.IntentSenderRequest request = activity().getLastIntentSenderRequest();
		assertEquals(9001, request.requestCode);
		// The press opens a new sign-in request rather than reusing the one left from the start.
		assertTrue(request != startRequest);
		games.signInButtonPressed(); // ignored while working
		settle();

		GoogleApiClient.setAccount("player-7");
		result(9001, Activity.RESULT_OK);
		assertEquals("[out, in]", told.toString());
		assertTrue(games.isPlayerLoggedIn());
		// Once signed in, all three defined achievements count as locked.
		assertEquals(3, games.getLockedAchievementsCount());

		// A later success (the next start) does not tell the engine again.
		controller.pause().stop().restart().start().resume();
		settle();
		assertEquals("[out, in]", told.toString());

		// A press while signed in signs out and adds a third line; the locked count drops back to
		// -1 and the account is cleared.
		games.signInButtonPressed();
		settle();
		assertEquals("[out, in, out]", told.toString());
		assertFalse(games.isPlayerLoggedIn());
		assertEquals(-1, games.getLockedAchievementsCount());
		assertNull("signed out of games", GoogleApiClient.getAccount());
	}

	@Test
	public void signInCancelledAtStartDoesNotReopen() {
		launch();
		ShadowActivity.IntentSenderRequest startRequest = activity().getLastIntentSenderRequest();
		// The sign-in screen covered the game; on its cancel the game starts again and connects.
		controller.pause().stop().restart().start();
		// The activity has already restarted when the cancel arrives, and the last sign-in request
		// is still the start one, so no second screen was opened.
		result(9001, Activity.RESULT_CANCELED);
		assertEquals("[out]", told.toString());
		assertSame(startRequest, activity().getLastIntentSenderRequest());
	}

	@Test
	public void failureWithoutResolutionSignsOut() {
		GooglePlayServicesUtil.setStatus(ConnectionResult.SERVICE_MISSING);
		launch();
		// With SERVICE_MISSING there is no sign-in screen to open, so the start connect reports
		// out directly.
		assertNull(activity().getLastIntentSenderRequest());
		assertEquals("[out]", told.toString());

		// The sign-in screen can't be started: the pressed sign-in fails.
		GooglePlayServicesUtil.setStatus(ConnectionResult.SUCCESS);
		// Starting the sign-in screen now throws, and the press turns that into another out.
		activity().setThrowIntentSenderException(true);
		games.signInButtonPressed();
		settle();
		assertEquals("[out, out]", told.toString());

		// Signed out: nothing reaches the games server or its screens.
		assertFalse(games.reportAchievementUnlock("Learn_10_skills"));
		assertFalse(games.reportAchievementValue("Reach_a_win_streak_10", 1));
		games.reportScoreForCategory(99999, "Top_Rating");
		games.showLeaderboardsView();
		games.showAchievementsView();
		assertNull(activity().getNextStartedActivityForResult());
		// No score of 99999 was stored on the board.
		assertFalse(Long.valueOf(99999).equals(Games.Leaderboards.getBestScore("Top_Rating")));
	}

	@Test
	public void reconnectRequiredSignsOut() {
		signedInGame();
		assertEquals(3, games.getLockedAchievementsCount());
		// Response 10001 on the games-screen request code signs the player out and resets the
		// locked count to -1.
		result(5001, 10001);
		assertEquals("[out]", told.toString());
		assertFalse(games.isPlayerLoggedIn());
		assertEquals(-1, games.getLockedAchievementsCount());
	}

	@Test
	public void signInCancelWhileStoppedIsSwallowed() {
		launch();
		result(9001, Activity.RESULT_CANCELED);
		games.signInButtonPressed();
		settle();
		controller.pause().stop();
		// The second cancel, arriving after pause and stop, adds nothing to told; only the first
		// cancel reported out.
		result(9001, Activity.RESULT_CANCELED);
		assertEquals("[out]", told.toString());
	}

	@Test
	public void achievementsUpdateTheServerAndReload() {
		signedInGame();
		// The bb.ach. prefix is dropped before the server sees the name, as the reported
		// Learn_10_skills shows; the unlock leaves 2 locked.
		assertTrue(games.reportAchievementUnlock("bb.ach.Learn_10_skills"));
		settle();
		assertEquals("[Learn_10_skills unlocked 0]", told.toString());
		assertEquals(2, games.getLockedAchievementsCount());
		// An unknown name returns false whether or not it has the prefix.
		assertFalse(games.reportAchievementUnlock("bb.ach.No_such_achievement"));
		assertFalse(games.reportAchievementValue("No_such_achievement", 1));

		told.clear();
		// A value report sets the incremental achievement's steps, here to 3 of 10, so it stays
		// locked.
		assertTrue(games.reportAchievementValue("bb.ach.Reach_a_win_streak_10", 3));
		settle();
		assertTrue(told.contains("Reach_a_win_streak_10 locked 3"));

		// 30% done, 64% reported: round(3.4) = 3 more steps.
		told.clear();
		games.reportAchievementPercent("bb.ach.Reach_a_win_streak_10", 64);
		settle();
		assertTrue(told.toString(), told.contains("Reach_a_win_streak_10 locked 6"));

		told.clear();
		// On a standard achievement, 99.9 percent leaves it locked (count stays 2) while 99.95
		// unlocks it (count 1).
		games.reportAchievementPercent("bb.ach.Learn_20_skills", 99.9);
		settle();
		assertEquals(2, games.getLockedAchievementsCount());
		games.reportAchievementPercent("bb.ach.Learn_20_skills", 99.95);
		settle();
		assertTrue(told.toString(), told.contains("Learn_20_skills unlocked 0"));
		assertEquals(1, games.getLockedAchievementsCount());
	}

	@Test
	public void leaderboardsAndScreens() {
		signedInGame();
		assertEquals("player-7", games.playerId());
		// The bb.board. prefix is dropped as well, so the score is stored under Top_Rating.
		games.reportScoreForCategory(1200, "bb.board.Top_Rating");
		assertEquals(Long.valueOf(1200), Games.Leaderboards.getBestScore("Top_Rating"));
		games.showLeaderboardsView();
		ShadowActivity.IntentForResult boards = activity().getNextStartedActivityForResult();
		games.showAchievementsView();
		ShadowActivity.IntentForResult achievements = activity().getNextStartedActivityForResult();
		// Both screens are started for result with the same request code 5001.
		assertEquals(5001, boards.requestCode);
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", boards.intent.getAction());
		assertEquals(5001, achievements.requestCode);
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", achievements.intent.getAction());
	}

	@Test
	public void googlePlusPeople() {
		// The local player me has every field set; the friend f1 has no image and no birthday.
		People.setPeople(new Person("me", "Me", "http://img/me", "1990-02-03", Person.Gender.FEMALE),
				new Person("f1", "Friend", null, null, Person.Gender.MALE));
		launch();
		// Built on the games service's helper, so it connects only when that helper signs in.
		ZGooglePlus plus = new ZGooglePlus(controller.get(), view, games.getServicesHelper());
		told.clear();
		plus.loadPerson("f1");
		settle();
		// Before sign-in, a load reports an error with sign_in_required instead of a person.
		assertEquals("[error f1 sign_in_required]", told.toString());

		told.clear();
		GoogleApiClient.setAccount("me");
		// The sign-in result connects Plus as well, which loads the local player and the friends
		// list.
		result(9001, Activity.RESULT_OK);
		assertTrue(plus.isConnected());
		assertTrue(told.toString(), told.contains("local me Me http://img/me 1990-02-03 female"));
		assertTrue(told.toString(), told.contains("friends f1 Friend null"));

		told.clear();
		plus.loadPerson("f1");
		plus.loadPerson("stranger");
		settle();
		// A known id is reported as a player, while an unknown id yields an error carrying the
		// status text.
		assertEquals("[player f1, error stranger Status{statusCode=13}]", told.toString());
	}
}
