/*
 * Defines an optional value whose default methods check isDefined() before calling get(), so get()
 * is reached only when a value exists. map, flatMap and filter build their results through McOpt,
 * while getElse, getElseSupply, getElseThrow and mapElse choose what to return in the empty case.
 */
package com.zalralix.util;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * Optional value: holds one value or none. Iterable over 0 or 1 element.
 */
public interface MiOpt<T> extends MiOptionalContent<T>, MiReference<T> {

  /**
   * The value; fails when there is none.
   */
  @Override
  T get();

  @Override
  boolean isDefined();

  default T getElse(T elseValue) {
    return isDefined() ? get() : elseValue;
  }

  default boolean isNone() {
    return !isDefined();
  }

  boolean equalsTS(MiOpt<T> other);

  @Override
  default MiOpt<T> getAny() {
    return this;
  }

  /**
   * The supplier runs only when there is no value, whereas the caller evaluates getElse's fallback
   * in every case.
   */
  default T getElseSupply(Supplier<? extends T> supplier) {
    return isDefined() ? get() : supplier.get();
  }

  default <X extends Throwable> T getElseThrow(Supplier<? extends X> exceptionSupplier) throws X {
    if (isDefined()) {
      return get();
    }
    throw exceptionSupplier.get();
  }

  default <R> MiOpt<R> map(Function<? super T, ? extends R> fn) {
    return isDefined() ? McOpt.opt(fn.apply(get())) : McOpt.none();
  }

  /**
   * Returns early on none so fn never sees a missing value; fn's wildcard result goes through
   * McOpt.safecast to give the MiOpt<R> return type.
   */
  default <R> MiOpt<R> flatMap(Function<? super T, ? extends MiOpt<? extends R>> fn) {
    if (isNone()) {
      return McOpt.none();
    }
    return McOpt.safecast(fn.apply(get()));
  }

  default <R> R mapElse(Function<? super T, ? extends R> fn, R elseValue) {
    return isDefined() ? fn.apply(get()) : elseValue;
  }

  /**
   * Hands back this same instance when the predicate holds, without building a new option.
   */
  default MiOpt<T> filter(Predicate<? super T> predicate) {
    return isDefined() && predicate.test(get()) ? this : McOpt.none();
  }

  default void ifDefined(Consumer<? super T> consumer) {
    if (isDefined()) {
      consumer.accept(get());
    }
  }

  default Stream<T> stream() {
    return isDefined() ? Stream.of(get()) : Stream.empty();
  }

}
