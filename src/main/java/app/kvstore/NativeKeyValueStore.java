/*
 * Guards a set of native key-value accessors with Java-side length checks and keeps a lock-guarded
 * queue of Runnables. Each getter and putString rejects a key longer than MAX_KEY_LENGTH with
 * IllegalArgumentException before any native call, and putString also bounds a non-null value.
 * enqueueTask and runPendingTasks share the pendingTasks list and lock on it.
 */
package app.kvstore;

import java.util.ArrayList;

public class NativeKeyValueStore {
  /**
   * Limits count String chars, not bytes: a 31-char key passes and a 32-char key throws, while a
   * null key throws NullPointerException from length().
   */
  public static final int MAX_KEY_LENGTH = 31;
  public static final int MAX_VALUE_LENGTH = 91;

  public static int getInt(String key, int defaultVal) {
    if (key.length() > MAX_KEY_LENGTH) {
      throw new IllegalArgumentException("key.length > " + MAX_KEY_LENGTH);
    }
    return b(key, defaultVal);
  }

  public static long getLong(String key, long defaultVal) {
    if (key.length() > MAX_KEY_LENGTH) {
      throw new IllegalArgumentException("key.length > " + MAX_KEY_LENGTH);
    }
    return b(key, defaultVal);
  }

  public static String getString(String key) {
    if (key.length() > MAX_KEY_LENGTH) {
      throw new IllegalArgumentException("key.length > " + MAX_KEY_LENGTH);
    }
    return b(key);
  }

  public static String getStringOrDefault(String key, String defaultVal) {
    if (key.length() > MAX_KEY_LENGTH) {
      throw new IllegalArgumentException("key.length > " + MAX_KEY_LENGTH);
    }
    return c(key, defaultVal);
  }

  // Runs a snapshot of the queued tasks while holding the queue lock.
  public static void runPendingTasks() {
    // Tasks run while the lock is held, so a task that calls enqueueTask re-enters the lock and
    // its new task waits for the next call. If a task throws, the loop ends and the rest of the
    // snapshot is not run, since the queue was already cleared.
    synchronized (pendingTasks) {
      if (pendingTasks.size() != 0) {
        ArrayList<Runnable> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        for (int i = 0; i < tasks.size(); ++i) {
          tasks.get(i).run();
        }
      }
    }
  }

  public static void enqueueTask(Runnable task) {
    synchronized (pendingTasks) {
      // The native call fires only when the queue goes from empty to non-empty, so three enqueues
      // before one drain trigger it once.
      if (pendingTasks.size() == 0) {
        b();
      }
      pendingTasks.add(task);
    }
  }

  public static boolean getBoolean(String key, boolean defaultVal) {
    if(key.length() > MAX_KEY_LENGTH) {
      throw new IllegalArgumentException("key.length > " + MAX_KEY_LENGTH);
    }
    return b(key, defaultVal);
  }

  public static void putString(String key, String val) {
    if(key.length() > MAX_KEY_LENGTH) {
      throw new IllegalArgumentException("key.length > " + MAX_KEY_LENGTH);
    }
    // A null value skips this check and reaches d as null.
    if(val != null && val.length() > MAX_VALUE_LENGTH) {
      throw new IllegalArgumentException("val.length > " + MAX_VALUE_LENGTH);
    }
    d(key, val);
  }

  private static native void b();
  private static native int b(String key, int defaultVal);
  private static native long b(String key, long defaultVal);
  private static native String b(String key);
  private static native String c(String key, String defaultVal);
  private static native boolean b(String key, boolean defaultVal);
  private static native void d(String key, String val);

  private static final ArrayList<Runnable> pendingTasks = new ArrayList<>();
}
