// Stand-in for Google+'s People API (Plus.PeopleApi): the signed-in person and the people visible
// to them, which only a test's own setPeople gives. Loads need a connected client (SIGN_IN_REQUIRED
// otherwise); an id the server doesn't know fails with an error status. Results come through
// PendingResult on the main thread.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class People {

    public static final class LoadPeopleResult implements Result {

        private final Status status;
        private final PersonBuffer personBuffer;

        LoadPeopleResult(Status status, PersonBuffer personBuffer) {
            this.status = status;
            this.personBuffer = personBuffer;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public PersonBuffer getPersonBuffer() {
            return personBuffer;
        }
    }

    private static Person currentPerson;
    private static List<Person> visible = new ArrayList<Person>();

    /** Test hook: the signed-in account's person and the people visible to them. */
    public static void setPeople(Person current, Person... visiblePeople) {
        currentPerson = current;
        visible = Arrays.asList(visiblePeople);
    }

    public Person getCurrentPerson(GoogleApiClient client) {
        return client.isConnected() ? currentPerson : null;
    }

    /**
     * pageToken is ignored, so every visible person comes back in one page here, unlike Google+,
     * which pages the results.
     */
    public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
        if (!client.isConnected()) {
            return result(CommonStatusCodes.SIGN_IN_REQUIRED, new ArrayList<Person>());
        }
        return result(CommonStatusCodes.SUCCESS, new ArrayList<Person>(visible));
    }

    public PendingResult<LoadPeopleResult> load(GoogleApiClient client, String... personIds) {
        if (!client.isConnected()) {
            return result(CommonStatusCodes.SIGN_IN_REQUIRED, new ArrayList<Person>());
        }
        ArrayList<Person> known = new ArrayList<Person>(visible);
        if (currentPerson != null) {
            known.add(currentPerson);
        }
        ArrayList<Person> found = new ArrayList<Person>();
        for (String id : personIds) {
            for (Person p : known) {
                if (p.getId().equals(id)) {
                    found.add(p);
                    break;
                }
            }
        }
        if (found.size() < personIds.length) {
            return result(CommonStatusCodes.ERROR, new ArrayList<Person>());
        }
        return result(CommonStatusCodes.SUCCESS, found);
    }

    private static PendingResult<LoadPeopleResult> result(int statusCode, List<Person> people) {
        return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(new Status(statusCode), new PersonBuffer(people)));
    }
}
