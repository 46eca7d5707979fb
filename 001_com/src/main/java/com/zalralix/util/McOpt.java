package com.zalralix.util;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;

/**
 * Factories and casts for MiOpt. The options created here are immutable and serializable.
 */
public final class McOpt {

  private McOpt() {
  }

  /**
   * An option holding value; none if value is null.
   */
  public static <T> MiOpt<T> opt(T value) {
    return value == null ? none() : new Some<T>(value);
  }

  @SuppressWarnings("unchecked")
  public static <T> MiOpt<T> none() {
    return (MiOpt<T>) None.INSTANCE;
  }

  public static <T> MiOpt<T> of(Optional<? extends T> optional) {
    return optional.isPresent() ? opt(optional.get()) : none();
  }

  /**
   * The first defined of the given options, else none.
   */
  @SafeVarargs
  public static <T> MiOpt<T> getPrioritized(MiOpt<? extends T>... options) {
    for (final MiOpt<? extends T> option : options) {
      if (option.isDefined()) {
        return safecast(option);
      }
    }
    return none();
  }

  /**
   * Unchecked re-typing of an option.
   */
  @SuppressWarnings("unchecked")
  public static <T> MiOpt<T> unsafecast(MiOpt<?> opt) {
    return (MiOpt<T>) opt;
  }

  /**
   * Widening re-typing; safe because an option is never written to.
   */
  @SuppressWarnings("unchecked")
  public static <T> MiOpt<T> safecast(MiOpt<? extends T> opt) {
    return (MiOpt<T>) opt;
  }

  public static <T> MiOpt<T> safecastTo(MiOpt<? extends T> opt, Class<T> clazz) {
    return safecast(opt);
  }

  /**
   * The value if it is an instance of clazz, else none.
   */
  public static <T, S extends T> MiOpt<S> safeDowncast(MiOpt<T> opt, Class<S> clazz) {
    return optcast(opt, clazz);
  }

  /**
   * The value cast to clazz if it is an instance of it, else none.
   */
  public static <S> MiOpt<S> optcast(MiOpt<?> opt, Class<S> clazz) {
    if (opt.isDefined() && clazz.isInstance(opt.get())) {
      return opt(clazz.cast(opt.get()));
    }
    return none();
  }

  private static final class Some<T> implements MiOpt<T>, Serializable {

    private static final long serialVersionUID = 1L;

    private final T value;

    Some(T value) {
      this.value = value;
    }

    @Override
    public T get() {
      return this.value;
    }

    @Override
    public T getElse(T elseValue) {
      return this.value;
    }

    @Override
    public boolean isDefined() {
      return true;
    }

    @Override
    public boolean equalsTS(MiOpt<T> other) {
      return other != null && other.isDefined() && Objects.equals(this.value, other.get());
    }

    @Override
    public Iterator<T> iterator() {
      return Collections.singleton(this.value).iterator();
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof Some && Objects.equals(this.value, ((Some<?>) obj).value);
    }

    @Override
    public int hashCode() {
      return this.value.hashCode();
    }

    @Override
    public String toString() {
      return "Some(" + this.value + ")";
    }

  }

  private static final class None implements MiOpt<Object>, Serializable {

    private static final long serialVersionUID = 1L;

    static final None INSTANCE = new None();

    @Override
    public Object get() {
      throw new NoSuchElementException("get() on none");
    }

    @Override
    public Object getElse(Object elseValue) {
      return elseValue;
    }

    @Override
    public boolean isDefined() {
      return false;
    }

    @Override
    public boolean equalsTS(MiOpt<Object> other) {
      return other != null && other.isNone();
    }

    @Override
    public Iterator<Object> iterator() {
      return Collections.emptyIterator();
    }

    private Object readResolve() {
      return INSTANCE;
    }

    @Override
    public String toString() {
      return "None";
    }

  }

}
