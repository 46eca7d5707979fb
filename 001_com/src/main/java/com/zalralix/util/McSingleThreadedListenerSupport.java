package com.zalralix.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Listener list for use from one thread; each notification is delivered through an MCFire
 * callback.
 */
public final class McSingleThreadedListenerSupport {

  /**
   * Delivers an event to one listener.
   */
  public interface MCFire {

    void changed(Object listener, Object arg);

  }

  private final MCFire fire;

  private final List<PropertyChangeListener> listeners = new ArrayList<>();

  public McSingleThreadedListenerSupport(MCFire fire) {
    this.fire = fire;
  }

  public void addListener(PropertyChangeListener listener) {
    this.listeners.add(listener);
  }

  public void removeListener(PropertyChangeListener listener) {
    this.listeners.remove(listener);
  }

  /**
   * Notifies every listener; listeners added or removed meanwhile take effect for the next event.
   */
  public void fireChanged(PropertyChangeEvent event) {
    for (final PropertyChangeListener listener : new ArrayList<>(this.listeners)) {
      this.fire.changed(listener, event);
    }
  }

}
