/*
 * Dagger factory whose get() builds a new lk.b_2 on each call and runs the stored members injector
 * on it before returning it; instances of the factory come only from the static a method.
 */
package com.vungle.publisher;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ll implements Factory<lk.b_2>
{
  private final MembersInjector<lk.b_2> b;

  private ll(MembersInjector<lk.b_2> paramMembersInjector)
  {
    assert (paramMembersInjector != null);
    this.b = paramMembersInjector;
  }

  public static Factory<lk.b_2> a(MembersInjector<lk.b_2> paramMembersInjector)
  {
    return new ll(paramMembersInjector);
  }

  @Override
  public final lk.b_2 get()
  {
    return MembersInjectors.injectMembers(this.b, new lk.b_2());
  }
}
