// Stand-in for the native cloud-storage library: CloudItem's native functions (see LocalCloud).
package org.videolan.cloudstorage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CloudItem.class)
public class ShadowCloudItem {
  @Implementation
  protected static String extension(long address) {
    return item(address).extension();
  }

  @Implementation
  protected static String filename(long address) {
    return item(address).filename();
  }

  @Implementation
  protected static long fromString(String string) {
    return LocalCloud.put(LocalCloud.Item.parse(string));
  }

  @Implementation
  protected static String id(long address) {
    return item(address).id;
  }

  @Implementation
  protected static void release(long address) {
    LocalCloud.release(address);
  }

  @Implementation
  protected static long size(long address) {
    return item(address).size;
  }

  @Implementation
  protected static long timestamp(long address) {
    return item(address).timestamp;
  }

  @Implementation
  protected static String toString(long address) {
    return item(address).toString();
  }

  @Implementation
  protected static CloudItem.Type type(long address) {
    return item(address).type();
  }

  private static LocalCloud.Item item(long address) {
    return LocalCloud.get(address);
  }
}
