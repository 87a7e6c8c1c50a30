// Stand-in for the native cloud-storage library: CloudTask's native functions. Operations finish
// before their task handle is returned, so cancel only marks the task.
package org.videolan.cloudstorage;

import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CloudTask.class)
public class ShadowCloudTask {
  @Implementation
  protected static void cancel(long address) {
    LocalCloud.<AtomicBoolean>get(address).set(true);
  }

  @Implementation
  protected static void release(long address) {
    LocalCloud.release(address);
  }
}
