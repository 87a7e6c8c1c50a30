// Stand-in for the native cloud-storage library: CloudFactory's native functions. Accounts are
// authorized through LocalCloud's loopback HTTP listener; their events wait for processEvents.
package org.videolan.cloudstorage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CloudFactory.class)
public class ShadowCloudFactory {
  @Implementation
  protected static long create(CloudFactory.Listener listener) {
    return LocalCloud.put(new LocalCloud.Factory(listener));
  }

  @Implementation
  protected static String[] availableProviders(long address) {
    return LocalCloud.PROVIDERS.keySet().toArray(new String[0]);
  }

  @Implementation
  protected static String getProviderName(long address, String type) {
    return LocalCloud.PROVIDERS.getOrDefault(type, type);
  }

  @Implementation
  protected static String getAuthorizeUrl(long address, String type) {
    return LocalCloud.authorizeUrl(address, type);
  }

  @Implementation
  protected static void processEvents(long address) {
    LocalCloud.<LocalCloud.Factory>get(address).processEvents();
  }

  @Implementation
  protected static long createAccess(long address, String type, String token) {
    return LocalCloud.put(new LocalCloud.Account(type, token));
  }

  @Implementation
  protected static void release(long address) {
    LocalCloud.release(address);
  }
}
