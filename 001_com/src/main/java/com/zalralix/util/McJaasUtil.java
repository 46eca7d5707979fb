package com.zalralix.util;

import com.zalralix.util.errorhandling.McError;

import java.security.AccessController;
import java.security.Principal;
import java.util.Collections;
import java.util.Iterator;

import javax.security.auth.Subject;

/**
 * JAAS helpers.
 */
public final class McJaasUtil {

  private McJaasUtil() {
  }

  /**
   * The subject of the current access control context; a new empty subject if there is none.
   */
  @SuppressWarnings("removal")
  public static Subject getSubject() {
    final Subject subject = Subject.getSubject(AccessController.getContext());
    return subject == null ? new Subject() : subject;
  }

  /**
   * A subject holding principal.
   */
  public static Subject createSubject(Principal principal) {
    return new Subject(false, Collections.singleton(principal), Collections.emptySet(), Collections.emptySet());
  }

  /**
   * The principal of type clazz in subject; fails if there is none.
   */
  public static <T extends Principal> T getPrincipal(Subject subject, Class<T> clazz) {
    final MiOpt<T> principal = getOptPrincipal(subject, clazz);
    if (principal.isNone()) {
      throw McError.create("No principal of type " + clazz.getName() + " in subject");
    }
    return principal.get();
  }

  public static <T extends Principal> T getPrincipal(Class<T> clazz) {
    return getPrincipal(getSubject(), clazz);
  }

  /**
   * The principal of type clazz in subject, or none.
   */
  public static <T extends Principal> MiOpt<T> getOptPrincipal(Subject subject, Class<T> clazz) {
    final Iterator<T> principals = subject.getPrincipals(clazz).iterator();
    return principals.hasNext() ? McOpt.opt(principals.next()) : McOpt.<T>none();
  }

  public static <T extends Principal> MiOpt<T> getOptPrincipal(Class<T> clazz) {
    return getOptPrincipal(getSubject(), clazz);
  }

}
