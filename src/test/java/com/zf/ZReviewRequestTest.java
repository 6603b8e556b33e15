/*
 * Checks that each way of answering the review dialog reaches its native callback. The shadow
 * replaces ZReviewRequest's three pressed methods so that each records a tag in told. For each
 * case the test shows the dialog, presses a button or cancels, runs the main looper and waits for
 * the GL thread. It then compares the tags recorded for that answer.
 */
package com.zf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ZReviewRequestTest.ShadowZReviewRequest.class)
public class ZReviewRequestTest {
	/**
	 * Static so the shadow can reach it; copy-on-write because it is appended on a thread other
	 * than the test's.
	 */
	static final List<String> told = new CopyOnWriteArrayList<String>();

	@Implements(ZReviewRequest.class)
	public static class ShadowZReviewRequest {
		@Implementation
		protected void pressedYes() { told.add("yes"); }

		@Implementation
		protected void pressedDontAsk() { told.add("dontAsk"); }

		@Implementation
		protected void pressedRemindMeLater() { told.add("later"); }
	}

	@After
	public void tearDown() {
		told.clear();
		GameLauncher.reset();
	}

	@Test
	public void eachAnswerReachesItsNativeCallback() {
		ZView view = GameLauncher.view(GameLauncher.launch());
		ZReviewRequest request = (ZReviewRequest) view.getJNIManager().get(ZView.REVIEW_REQUEST_KEY);
		int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
				DialogInterface.BUTTON_NEGATIVE, 0 };
		// Positive records both yes and dontAsk, neutral records later, and negative records
		// dontAsk. The last entry, 0, means a cancel, which counts as remind-me-later.
		String[] expected = { "[yes, dontAsk]", "[later]", "[dontAsk]", "[later]" };
		for (int i = 0; i < buttons.length; i++) {
			request.showReviewRequest("Rate us", "Like it?", "Later", "Yes", "No");
			// The dialog is shown through the main looper, so it is idled before it is fetched.
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (buttons[i] == 0) {
				dialog.cancel();
			} else {
				dialog.getButton(buttons[i]).performClick();
			}
			shadowOf(Looper.getMainLooper()).idle();
			// The callbacks land after the GL thread has run, so the test waits for it before
			// comparing.
			GameLauncher.awaitGl(view);
			assertEquals(expected[i], told.toString());
			told.clear();
		}
	}
}
