package com.zalralix.util.text.internal;

import com.zalralix.util.eclipse.MiPluginId;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.wiring.BundleWiring;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Global registry of the bundles whose text resources are searched when a term is not found
 * beside its owner.
 */
public final class McTextRepository {

  private static final Set<String> BUNDLE_IDS = ConcurrentHashMap.newKeySet();

  private McTextRepository() {
  }

  /**
   * Registers bundles by id (MiPluginId or symbolic name).
   */
  public static void addBundles(Collection<?> bundleIds) {
    for (final Object bundleId : bundleIds) {
      BUNDLE_IDS.add(bundleId instanceof MiPluginId ? ((MiPluginId) bundleId).asString() : String.valueOf(bundleId));
    }
  }

  /**
   * The class loaders of the registered bundles that are resolved in the running OSGi framework;
   * none when not running in OSGi.
   */
  public static List<ClassLoader> getClassLoaders() {
    final List<ClassLoader> result = new ArrayList<>();
    if (BUNDLE_IDS.isEmpty()) {
      return result;
    }
    final Bundle self = FrameworkUtil.getBundle(McTextRepository.class);
    final BundleContext context = self == null ? null : self.getBundleContext();
    if (context == null) {
      return result;
    }
    for (final Bundle bundle : context.getBundles()) {
      if (BUNDLE_IDS.contains(bundle.getSymbolicName())) {
        final BundleWiring wiring = bundle.adapt(BundleWiring.class);
        if (wiring != null && wiring.getClassLoader() != null) {
          result.add(wiring.getClassLoader());
        }
      }
    }
    return result;
  }

}
