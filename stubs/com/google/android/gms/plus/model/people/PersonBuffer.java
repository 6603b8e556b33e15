// Stand-in for Google+'s PersonBuffer: the people a load returned; close releases them.
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * After close it holds an empty list, so getCount gives 0.
 */
public final class PersonBuffer implements Iterable<Person> {

    private List<Person> people;

    public PersonBuffer(List<Person> people) {
        this.people = people;
    }

    public int getCount() {
        return people.size();
    }

    public Person get(int position) {
        return people.get(position);
    }

    @Override
    public Iterator<Person> iterator() {
        return people.iterator();
    }

    public void close() {
        people = new ArrayList<Person>();
    }
}
