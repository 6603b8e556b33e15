/*
 * Carries Google+ People API results from Play services to native code that runs on a
 * GLSurfaceView's render thread. The constructor registers connection callbacks on the
 * GoogleApiClient held by GoogleApiHolder. When a connection completes, the current person is sent
 * as PersonDetails and the visible people are loaded asynchronously. loadPerson starts a
 * one-person load whose callback reports either a PersonSummary or an error. Results are copied
 * out of Play services Person objects into plain value classes before being queued with
 * queueEvent, so the native static methods run on the GL thread.
 */
package com.zf.socialgamingnetwork;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.zf.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZGooglePlus {

	private static final String TAG = "ZGooglePlus";
	/**
	 * Availability code read once at construction and only compared against SUCCESS. When it is
	 * not SUCCESS, the constructor just logs and still registers the callbacks.
	 */
	private int playServicesStatus;
	private final GoogleApiHolder apiHolder;
	private final GLSurfaceView glView;

	public ZGooglePlus(Context context, GLSurfaceView view, GoogleApiHolder holder) {
		glView = view;
		apiHolder = holder;
		playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

		if (!isPlayServicesAvailable()) {
			Logger.debug(TAG, "Google play services are unavailable");
		}
		holder.getGoogleApiClient().registerConnectionCallbacks(connectionCallbacks);
	}

	/**
	 * Each invoke helper captures its arguments in a Runnable and queues it on the view. The
	 * native callback therefore runs on the GL render thread, not on the thread that delivered the
	 * result.
	 */
	private static void invokeOnLocalPlayerReceived(GLSurfaceView view, final PersonDetails person) {
		view.queueEvent(new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "invokeOnLocalPlayerReceived");
				onLocalPlayerReceived(person);
			}

		});
	}

	private static void invokeOnPlayerReceived(GLSurfaceView view, final PersonSummary person) {
		view.queueEvent(new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "invokeOnPlayerReceived");
				onPlayerReceived(person);
			}

		});
	}

	private static void invokeOnLoadError(GLSurfaceView view, final String personId, final String error) {
		view.queueEvent(new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "invokeOnLoadError");
				onLoadError(personId, error);
			}

		});
	}

	/**
	 * The iterator is created here but consumed later by native code on the GL thread. It walks a
	 * list that LoadFriendsCallback builds and then no longer touches.
	 */
	private static void invokeOnFriendsReceived(GLSurfaceView view, final Iterator<PersonSummary> friends) {
		view.queueEvent(new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "invokeOnFriendsReceived");
				onFriendsReceived(friends);
			}

		});
	}

	private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

		@Override
		public void onConnectionSuspended(int cause) {
			// unimplemented

		}

		@Override
		public void onConnected(Bundle connectionHint) {
			// When getCurrentPerson returns null, no local player callback is sent, but the
			// friends load below still runs.
			Person currentPerson = Plus.PeopleApi.getCurrentPerson(apiHolder.getGoogleApiClient());
			if (currentPerson != null) {
				invokeOnLocalPlayerReceived(glView, new PersonDetails(currentPerson));
			}
			// The null page token requests the first page. This callback never asks for further
			// pages, so only that page reaches native code.
			Plus.PeopleApi.loadVisible(apiHolder.getGoogleApiClient(), null).setResultCallback(new LoadFriendsCallback(glView));
		}
	};

	private boolean isPlayServicesAvailable() {
		return playServicesStatus == ConnectionResult.SUCCESS;
	}

	/**
	 * The result arrives later in LoadPersonCallback, which reports back using the same personId.
	 * Callers can check isConnected first.
	 */
	public void loadPerson(String personId) {
		Plus.PeopleApi.load(apiHolder.getGoogleApiClient(), personId).setResultCallback(new LoadPersonCallback(glView, personId));
	}

	public boolean isConnected() {
		return apiHolder.getGoogleApiClient().isConnected();
	}

	public static native void onPlayerReceived(PersonSummary p);

	public static native void onLocalPlayerReceived(PersonDetails p);

	public static native void onLoadError(String id, String error);

	public static native void onFriendsReceived(Iterator<PersonSummary> friends);

	/**
	 * Plain snapshot of a Person's id, display name and image URL. It holds no reference to the
	 * Person, so it stays usable after the PersonBuffer backing that Person is closed.
	 */
	static class PersonSummary {

		private final String id;
		private final String name;
		private final String imageUrl;

		public PersonSummary(Person p) {
			this(p.getId(), p.getDisplayName(), extractImageUrl(p));
		}

		public PersonSummary(String id, String name, String imageUrl) {
			this.id = id;
			this.name = name;
			this.imageUrl = imageUrl;
		}

		/**
		 * Returns null when the person has no image, so imageUrl may be null.
		 */
		static String extractImageUrl(Person p) {
			Person.Image image = p.getImage();
			return image != null ? image.getUrl() : null;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getImageUrl() {
			return imageUrl;
		}
	}

	static class PersonDetails extends PersonSummary {

		private final String birthday;
		private final String gender;

		public PersonDetails(Person p) {
			this(p.getId(), p.getDisplayName(), extractImageUrl(p), p.getBirthday(), genderLabel(p));
		}

		public PersonDetails(String id, String name, String imageUrl, String birthday, String gender) {
			super(id, name, imageUrl);
			this.birthday = birthday;
			this.gender = gender;
		}

		/**
		 * Any gender code equal to neither MALE nor FEMALE maps to "other".
		 */
		private static String genderLabel(Person person) {
			int gender = person.getGender();
			return gender == Person.Gender.MALE ? "male" : gender == Person.Gender.FEMALE ? "female" : "other";
		}

		public String getGender() {
			return gender;
		}

		public String getBirthday() {
			return birthday;
		}
	}

	private static class LoadFriendsCallback implements ResultCallback {

		private final GLSurfaceView glView;

		public LoadFriendsCallback(GLSurfaceView view) {
			glView = view;
		}

		@Override
		public void onResult(Result result) {
			// The cast relies on this callback being attached only to People API loads, as done in
			// onConnected.
			handleLoadResult((People.LoadPeopleResult)result);
		}

		public void handleLoadResult(People.LoadPeopleResult peopleData) {
			switch (peopleData.getStatus().getStatusCode()) {
				case CommonStatusCodes.SUCCESS:
					// The finally block closes the buffer whether or not building the list throws.
					// Each Person is copied into a PersonSummary before the close.
					PersonBuffer personBuffer = peopleData.getPersonBuffer();
					try {
						List<ZGooglePlus.PersonSummary> friends = new ArrayList<ZGooglePlus.PersonSummary>();
						for (Person p : personBuffer) {
							friends.add(new ZGooglePlus.PersonSummary(p));
						}
						Log.d(TAG, friends.toString());
						invokeOnFriendsReceived(glView, friends.iterator());
					} finally {
						personBuffer.close();
					}
					break;
				// On sign-in or other failures only a log entry is written, and native code
				// receives no friends callback at all.
				case CommonStatusCodes.SIGN_IN_REQUIRED:
					Log.e(TAG, "SIGN_IN_REQUIRED");
					break;
				default:
					Log.e(TAG, "Error when listing people: " + peopleData.getStatus());
					break;
			}
		}
	}

	private static class LoadPersonCallback implements ResultCallback {

		private final String personId;
		private final GLSurfaceView glView;

		public LoadPersonCallback(GLSurfaceView view, String id) {
			personId = id;
			glView = view;
		}

		@Override
		public void onResult(Result result) {
			handleLoadResult((People.LoadPeopleResult)result);
		}

		public void handleLoadResult(People.LoadPeopleResult peopleData) {
			// error stays empty only when SUCCESS arrives with a count other than one. For
			// example, zero matches call onLoadError with the id and an empty message.
			String error = "";
			boolean received = false;
			switch (peopleData.getStatus().getStatusCode()) {
				case CommonStatusCodes.SUCCESS:
					PersonBuffer personBuffer = peopleData.getPersonBuffer();
					try {
						// Exactly one match counts as found. Zero or several matches fall through
						// to the error report below.
						if (personBuffer.getCount() == 1) {
							received = true;
							invokeOnPlayerReceived(glView, new ZGooglePlus.PersonSummary(personBuffer.get(0)));
						}
					} finally {
						personBuffer.close();
					}
					break;
				case CommonStatusCodes.SIGN_IN_REQUIRED:
					Log.e(TAG, "SIGN_IN_REQUIRED");
					error = "sign_in_required";
					break;
				default:
					Log.e(TAG, "Error when listing people: " + peopleData.getStatus());
					error = peopleData.getStatus().toString();
					break;
			}

			// received is set only in the one-match branch, so every other outcome produces
			// exactly one onLoadError call.
			if (!received) {
				invokeOnLoadError(glView, personId, error);
			}
		}
	}

}
