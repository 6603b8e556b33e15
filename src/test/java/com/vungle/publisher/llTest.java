/*
 * Checks that each get on the factory built by ll.a from a list-appending callback yields a
 * different object and passes it to that callback, so the list holds both in call order.
 */
package com.vungle.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import dagger.internal.Factory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class llTest {

    @Test
    public void factoryGivesANewInjectedObjectEachCall() {
        List<lk.b_2> injected = new ArrayList<lk.b_2>();
        Factory<lk.b_2> factory = ll.a(injected::add);
        lk.b_2 first = factory.get();
        lk.b_2 second = factory.get();
        assertNotSame(first, second);
        assertEquals(List.of(first, second), injected);
    }
}
