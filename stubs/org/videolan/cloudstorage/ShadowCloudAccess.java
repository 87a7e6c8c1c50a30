// Stand-in for the native cloud-storage library: CloudAccess's native functions, run by
// LocalCloud.Account on the caller's thread.
package org.videolan.cloudstorage;

import java.io.OutputStream;
import java.io.RandomAccessFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CloudAccess.class)
public class ShadowCloudAccess {
  @Implementation
  protected static String type(long address) {
    return account(address).type;
  }

  @Implementation
  protected static String token(long address) {
    return account(address).user;
  }

  @Implementation
  protected static long root(long address) {
    return LocalCloud.put(account(address).at("/"));
  }

  @Implementation
  protected static long generalData(long address, CloudAccess.Listener listener) {
    return LocalCloud.run(listener, () -> new GeneralData(account(address).user));
  }

  @Implementation
  protected static long getItemUrl(long address, long item, CloudAccess.Listener listener) {
    return LocalCloud.run(listener, () -> account(address).url(item));
  }

  @Implementation
  protected static long listDirectoryPage(long address, long item, String token, CloudAccess.Listener listener) {
    return LocalCloud.run(listener, () -> account(address).list(item, token));
  }

  @Implementation
  protected static long createDirectory(long address, long parent, String name, CloudAccess.Listener listener) {
    return LocalCloud.run(listener, () -> account(address).createDirectory(parent, name));
  }

  @Implementation
  protected static long deleteItem(long address, long item, CloudAccess.Listener listener) {
    return LocalCloud.run(listener, () -> account(address).delete(item));
  }

  @Implementation
  protected static long moveItem(long address, long item, long destination, CloudAccess.Listener listener) {
    return LocalCloud.run(listener, () -> account(address).move(item, destination));
  }

  @Implementation
  protected static long renameItem(long address, long item, String name, CloudAccess.Listener listener) {
    return LocalCloud.run(listener, () -> account(address).rename(item, name));
  }

  @Implementation
  protected static long download(long address, long item, long start, long size, OutputStream stream, CloudAccess.ListenerWithProgress listener) {
    return LocalCloud.run(listener, () -> account(address).download(item, start, size, stream, listener));
  }

  @Implementation
  protected static long upload(long address, long parent, String filename, RandomAccessFile file, CloudAccess.ListenerWithProgress listener) {
    return LocalCloud.run(listener, () -> account(address).upload(parent, filename, file, listener));
  }

  @Implementation
  protected static long getThumbnail(long address, long item, OutputStream stream, CloudAccess.Listener listener) {
    return LocalCloud.run(listener, () -> account(address).thumbnail(item, stream));
  }

  @Implementation
  protected static void release(long address) {
    LocalCloud.release(address);
  }

  private static LocalCloud.Account account(long address) {
    return LocalCloud.get(address);
  }
}
