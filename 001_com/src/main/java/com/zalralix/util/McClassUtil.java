package com.zalralix.util;

import com.zalralix.util.errorhandling.McError;

import java.util.function.Function;

/**
 * Reflection and cast helpers.
 */
public final class McClassUtil {

  private McClassUtil() {
  }

  /**
   * object cast to clazz; fails with McError if it is not an instance.
   */
  public static <T> T classCast(Class<T> clazz, Object object) {
    if (object != null && !clazz.isInstance(object)) {
      throw McError.create("Cannot cast " + object.getClass().getName() + " to " + clazz.getName());
    }
    return clazz.cast(object);
  }

  /**
   * object cast to clazz if it is an instance, else none.
   */
  public static <T> MiOpt<T> castOpt(Class<T> clazz, Object object) {
    return clazz.isInstance(object) ? McOpt.opt(clazz.cast(object)) : McOpt.<T>none();
  }

  /**
   * castOpt as function, e.g. for MiOpt.flatMap.
   */
  public static <T> Function<Object, MiOpt<T>> castOpt(Class<T> clazz) {
    return object -> castOpt(clazz, object);
  }

  /**
   * Like castOpt; if objectOrOpt is an MiOpt, its content is cast.
   */
  public static <T> MiOpt<T> classCastOpt(Class<T> clazz, Object objectOrOpt) {
    if (objectOrOpt instanceof MiOpt && !clazz.isInstance(objectOrOpt)) {
      final MiOpt<?> opt = (MiOpt<?>) objectOrOpt;
      return opt.isDefined() ? castOpt(clazz, opt.get()) : McOpt.<T>none();
    }
    return castOpt(clazz, objectOrOpt);
  }

  public static <T> MiOpt<T> upCastOpt(Class<T> clazz, MiOpt<? extends T> opt) {
    return McOpt.safecast(opt);
  }

  /**
   * The same iterable with the wider element type (no copy).
   */
  @SuppressWarnings("unchecked")
  public static <T> Iterable<T> convertIterable(Iterable<? extends T> iterable) {
    return (Iterable<T>) iterable;
  }

  /**
   * The class whose code called (a method or constructor of) clazz or one of its super classes.
   */
  public static MiOpt<Class<?>> getCallerOf(Class<?> clazz) {
    return McOpt.of(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames
        .map(StackWalker.StackFrame::getDeclaringClass)
        .dropWhile(declaring -> declaring == McClassUtil.class)
        .dropWhile(declaring -> declaring.isAssignableFrom(clazz))
        .findFirst()));
  }

}
