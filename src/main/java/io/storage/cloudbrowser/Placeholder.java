/*
 * Package-private class with an empty constructor and no state or behaviour.
 */
package io.storage.cloudbrowser;

class Placeholder {
  public Placeholder() {
  }
}
