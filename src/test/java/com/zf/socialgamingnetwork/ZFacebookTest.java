/*
 * Tests ZFacebook's login, graph requests and invites with its engine-facing callbacks shadowed,
 * so each callback appends a short line to calls. setUp launches the game and takes the Facebook
 * service from the view. It then empties the started-for-result queue so that each test sees only
 * what ZFacebook starts. drain runs the main looper and the GL queue, then returns and clears what
 * was recorded. tearDown resets the static access token and graph objects.
 */
package com.zf.socialgamingnetwork;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.zf.GameLauncher;
import com.zf.ZView;
import com.zf.battlebots.BattlebotsActivity;

import org.json.JSONObject;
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

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ZFacebookTest.ShadowZFacebook.class)
public class ZFacebookTest {
	/**
	 * Copy-on-write so callbacks can add entries while the test copies or compares the list.
	 */
	static final List<String> calls = new CopyOnWriteArrayList<>();

	@Implements(ZFacebook.class)
	public static class ShadowZFacebook {
		@Implementation protected void onLoggedIn(String token) { calls.add("in " + token); }
		@Implementation protected void onFailedToLogin() { calls.add("failed"); }
		@Implementation protected void onLoggedOut() { calls.add("out"); }
		@Implementation protected void userInfoLoaded(String id, String name, String birthday, String gender) {
			calls.add("info " + String.join(",", id, name, birthday, gender));
		}
		@Implementation protected void userDataLoaded(String id, String name) { calls.add("data " + id + "," + name); }
		@Implementation protected void userDataLoadError() { calls.add("dataError"); }
		/**
		 * The whole friends list arrives as one iterator and becomes one line of id:name pairs.
		 */
		@Implementation protected void friendsListLoaded(Iterator<ZFacebookFriend> friends) {
			String list = "friends";
			while (friends.hasNext()) {
				ZFacebookFriend friend = friends.next();
				list += " " + friend.id + ":" + friend.name;
			}
			calls.add(list);
		}
		@Implementation protected void inviteSent() { calls.add("sent"); }
		@Implementation protected void inviteError() { calls.add("inviteError"); }
	}

	private ZView view;
	private ShadowActivity activity;
	private ZFacebook facebook;

	@Before
	public void setUp() {
		calls.clear();
		ActivityController<BattlebotsActivity> controller = GameLauncher.launch();
		view = GameLauncher.view(controller);
		facebook = GameLauncher.service(controller, ZView.FACEBOOK_KEY);
		activity = shadowOf(controller.get());
		while (activity.getNextStartedActivityForResult() != null) {
			// the games sign-in started at launch
		}
	}

	@After
	public void tearDown() {
		AccessToken.setCurrentAccessToken(null);
		// These are the graph paths the tests set; clearing them keeps one test's data out of the
		// next.
		for (String path : new String[]{"me", "me/friends", "42"}) {
			GraphRequest.setGraphObject(path, null);
		}
		GameLauncher.reset();
	}

	private List<String> drain() {
		shadowOf(Looper.getMainLooper()).idle();
		GameLauncher.awaitGl(view);
		// A snapshot is taken before clearing, so later callbacks go to the next drain.
		List<String> copy = new ArrayList<>(calls);
		calls.clear();
		return copy;
	}

	@Test
	public void loginLogoutAndResultsThroughCallbackManager() {
		ArrayList<String> permissions = new ArrayList<>(asList("email"));
		// With no token and false as the second argument, login fails at once and opens no screen.
		facebook.login(permissions, false);
		assertEquals(asList("failed"), drain());
		assertNull(activity.getNextStartedActivityForResult());

		facebook.login(permissions, true);
		Intent login = activity.getNextStartedActivityForResult().intent;
		// With true, login opens the login activity carrying the requested permissions; an OK
		// result with a token reports in with that token.
		assertEquals(permissions, login.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
		activity.receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok"));
		assertEquals(asList("in tok"), drain());

		// With a token already current, login reports in again from it without opening the screen.
		facebook.login(permissions, true);
		assertEquals(asList("in tok"), drain());
		assertNull(activity.getNextStartedActivityForResult());

		facebook.logout();
		// Logout reports out straight away, before any drain, and clears the current token.
		assertEquals(asList("out"), calls);
		assertNull(AccessToken.getCurrentAccessToken());
		calls.clear();

		facebook.login(permissions, true);
		// A cancelled login result makes onActivityResult return false and reports failed.
		assertFalse(facebook.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null));
		assertEquals(asList("failed"), drain());
	}

	@Test
	public void graphRequestsReportDataOrLoadError() throws Exception {
		facebook.requestUserData("42");
		// Without a token, a user-data request reports dataError.
		assertEquals(asList("dataError"), drain());
		AccessToken.setCurrentAccessToken(new AccessToken("tok"));
		facebook.requestUserInfo();
		facebook.requestUserData("42");
		facebook.requestUserFriendsInfo();
		// With a token but no graph objects, the three requests produce only two dataError lines,
		// so one of them reports nothing.
		assertEquals(asList("dataError", "dataError"), drain());

		// Graph objects are keyed by path, and the friends come from the data array of me/friends.
		GraphRequest.setGraphObject("me", new JSONObject("{id:'7',name:'Ann',birthday:'1990',gender:'female'}"));
		GraphRequest.setGraphObject("42", new JSONObject("{id:'42',name:'Bob'}"));
		GraphRequest.setGraphObject("me/friends", new JSONObject("{data:[{id:'1',name:'A'},{id:'2',name:'B'}]}"));
		facebook.requestUserInfo();
		facebook.requestUserData("42");
		facebook.requestUserFriendsInfo();
		// Results arrive in request order; user info passes id, name, birthday and gender in that
		// order.
		assertEquals(asList("info 7,Ann,1990,female", "data 42,Bob", "friends 1:A 2:B"), drain());
	}

	@Test
	public void inviteReportsSentOrError() {
		facebook.inviteFriends("http://a", "http://a/p.png");
		// An OK result on the invite screen reports sent, and a cancelled one reports inviteError.
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals(asList("sent"), drain());
		facebook.inviteFriends("http://a", "http://a/p.png");
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(asList("inviteError"), drain());
	}
}
