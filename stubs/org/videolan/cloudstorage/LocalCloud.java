// Stand-in for the native cloud-storage library: the engine behind the Shadow* classes here.
// Each account is a folder root/<type>/<user>, root being the system property cloudstorage.root
// (default ${java.io.tmpdir}/cloudstorage); the token is the user name. Handles are keys of a
// registry. Operations run on the caller's thread and answer their listener once.
package org.videolan.cloudstorage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

final class LocalCloud {
  static final Map<String, String> PROVIDERS = new LinkedHashMap<>();
  private static final Map<String, CloudItem.Type> TYPES = new HashMap<>();
  private static final Map<Long, Object> handles = new ConcurrentHashMap<>();
  private static final AtomicLong lastHandle = new AtomicLong();
  private static HttpServer server;

  static {
    PROVIDERS.put("box", "Box");
    PROVIDERS.put("dropbox", "Dropbox");
    PROVIDERS.put("mega", "MEGA");
    PROVIDERS.put("webdav", "WebDAV");
    for (String e : "mp3 m4a aac flac ogg opus wav".split(" ")) TYPES.put(e, CloudItem.Type.Audio);
    for (String e : "mp4 m4v mkv webm avi mov".split(" ")) TYPES.put(e, CloudItem.Type.Video);
    for (String e : "jpg jpeg png gif bmp webp".split(" ")) TYPES.put(e, CloudItem.Type.Image);
  }

  static long put(Object object) {
    long handle = lastHandle.incrementAndGet();
    handles.put(handle, object);
    return handle;
  }

  @SuppressWarnings("unchecked")
  static <T> T get(long handle) {
    return (T) handles.get(handle);
  }

  static void release(long handle) {
    handles.remove(handle);
  }

  interface Operation {
    Object run() throws Exception;
  }

  /** Runs an operation and gives its result or error to the listener; returns the task's handle. */
  static long run(CloudAccess.Listener listener, Operation operation) {
    long task = put(new AtomicBoolean());
    Object result;
    try {
      result = operation.run();
    } catch (Exception e) {
      CloudException error = e instanceof CloudException ? (CloudException) e : new CloudException(500, e.toString());
      listener.onError(error.getCode(), error.getMessage());
      return task;
    }
    listener.onSuccess(result);
    return task;
  }

  static String child(String parent, String name) {
    return (parent.endsWith("/") ? parent : parent + "/") + name;
  }

  static boolean validName(String name) {
    return !name.isEmpty() && !name.equals(".") && !name.equals("..") && !name.contains("/");
  }

  static String checkName(String name) throws CloudException {
    if (!validName(name)) throw new CloudException(400, "Invalid name: " + name);
    return name;
  }

  /** An item as seen when its handle was made; the string form is size:timestamp:d|f:id. */
  static final class Item {
    final String id;
    final boolean directory;
    final long size, timestamp;

    Item(String id, boolean directory, long size, long timestamp) {
      this.id = id;
      this.directory = directory;
      this.size = size;
      this.timestamp = timestamp;
    }

    Item(String id, File file) {
      this(id, file.isDirectory(), file.isDirectory() ? -1 : file.length(), file.lastModified() / 1000);
    }

    static Item parse(String string) {
      String[] parts = string.split(":", 4);
      return new Item(parts[3], parts[2].equals("d"), Long.parseLong(parts[0]), Long.parseLong(parts[1]));
    }

    String filename() {
      return id.substring(id.lastIndexOf('/') + 1);
    }

    String extension() {
      int dot = filename().lastIndexOf('.');
      return directory || dot <= 0 ? "" : filename().substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    CloudItem.Type type() {
      return directory ? CloudItem.Type.Directory : TYPES.getOrDefault(extension(), CloudItem.Type.Unknown);
    }

    @Override
    public String toString() {
      return size + ":" + timestamp + ":" + (directory ? "d" : "f") + ":" + id;
    }
  }

  static final class Account {
    final String type, user;
    final File folder;

    Account(String type, String user) {
      this.type = type;
      this.user = user;
      String root = System.getProperty("cloudstorage.root", new File(System.getProperty("java.io.tmpdir"), "cloudstorage").getPath());
      folder = new File(new File(root, type), user);
      folder.mkdirs();
    }

    Item at(String id) {
      return new Item(id, new File(folder, id));
    }

    CloudItem cloudItem(String id) {
      return new CloudItem(put(at(id)));
    }

    /** The existing file of an item; the root only where mayBeRoot. */
    File file(long item, boolean mayBeRoot) throws CloudException {
      String id = LocalCloud.<Item>get(item).id;
      if (!mayBeRoot && id.equals("/")) throw new CloudException(400, "The root can't be changed");
      File file = new File(folder, id);
      if (!file.exists()) throw new CloudException(404, id + " not found");
      return file;
    }

    String url(long item) throws CloudException {
      // Gives a file URI of the local copy, whereas the library hands out a link from the provider
      // that is fetched over the network.
      return file(item, true).toPath().toUri().toString();
    }

    PageData list(long item, String token) throws CloudException {
      String[] names = file(item, true).list();
      if (names == null) throw new CloudException(400, "Not a directory");
      Arrays.sort(names);
      // The page size comes from the cloudstorage.pageSize system property rather than from the
      // provider, and the page token is the index of the first name on the page: 45 names with
      // size 20 give tokens "", "20" and "40", and the last page returns an empty token.
      int start, size = Integer.getInteger("cloudstorage.pageSize", 20);
      try {
        start = token.isEmpty() ? 0 : Integer.parseInt(token);
      } catch (NumberFormatException e) {
        throw new CloudException(400, "Invalid page token: " + token);
      }
      List<CloudItem> items = new ArrayList<>();
      String parent = LocalCloud.<Item>get(item).id;
      for (int i = start; i < Math.min(names.length, start + size); i++) items.add(cloudItem(child(parent, names[i])));
      return new PageData(items, start + size < names.length ? String.valueOf(start + size) : "");
    }

    CloudItem createDirectory(long parent, String name) throws CloudException {
      File directory = new File(file(parent, true), checkName(name));
      if (directory.exists()) throw new CloudException(409, name + " already exists");
      if (!directory.mkdir()) throw new CloudException(500, "Can't create " + name);
      return cloudItem(child(LocalCloud.<Item>get(parent).id, name));
    }

    Boolean delete(long item) throws CloudException {
      if (!delete(file(item, false))) throw new CloudException(500, "Can't delete " + LocalCloud.<Item>get(item).id);
      return Boolean.TRUE;
    }

    private static boolean delete(File file) {
      File[] children = file.listFiles();
      if (children != null) for (File child : children) delete(child);
      return file.delete();
    }

    CloudItem move(long item, long destination) throws Exception {
      File from = file(item, false);
      moveTo(from, new File(file(destination, true), from.getName()));
      return cloudItem(child(LocalCloud.<Item>get(destination).id, from.getName()));
    }

    CloudItem rename(long item, String name) throws Exception {
      File from = file(item, false);
      String id = LocalCloud.<Item>get(item).id;
      moveTo(from, new File(from.getParentFile(), checkName(name)));
      return cloudItem(child(id.substring(0, id.lastIndexOf('/')), name));
    }

    private static void moveTo(File from, File to) throws Exception {
      if (to.exists()) throw new CloudException(409, to.getName() + " already exists");
      Files.move(from.toPath(), to.toPath());
    }

    Boolean download(long item, long start, long size, OutputStream stream, CloudAccess.ListenerWithProgress listener) throws Exception {
      File file = file(item, true);
      long length = file.length();
      if (file.isDirectory() || start < 0 || start > length) throw new CloudException(400, "Invalid item or range");
      try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
        input.seek(start);
        copy(input, stream, size < 0 ? length - start : Math.min(size, length - start), listener);
      }
      return Boolean.TRUE;
    }

    CloudItem upload(long parent, String filename, RandomAccessFile input, CloudAccess.ListenerWithProgress listener) throws Exception {
      File file = new File(file(parent, true), checkName(filename));
      if (file.exists()) throw new CloudException(409, filename + " already exists");
      input.seek(0);
      try (OutputStream output = new FileOutputStream(file)) {
        copy(input, output, input.length(), listener);
      }
      return cloudItem(child(LocalCloud.<Item>get(parent).id, filename));
    }

    /** Copies total bytes in about four chunks, reporting progress after each. */
    private static void copy(RandomAccessFile input, OutputStream output, long total, CloudAccess.ListenerWithProgress listener) throws IOException {
      byte[] buffer = new byte[(int) Math.min(1 << 20, Math.max(1, (total + 3) / 4))];
      for (long done = 0; done < total; ) {
        int read = input.read(buffer, 0, (int) Math.min(buffer.length, total - done));
        if (read < 0) throw new EOFException();
        output.write(buffer, 0, read);
        listener.onProgressChanged(done += read, total);
      }
    }

    Boolean thumbnail(long item, OutputStream stream) throws Exception {
      File file = file(item, true);
      if (LocalCloud.<Item>get(item).type() != CloudItem.Type.Image) throw new CloudException(400, "No thumbnail for " + file.getName());
      // Copies the whole image as its own thumbnail, whereas a provider returns a scaled-down
      // picture.
      Files.copy(file.toPath(), stream);
      return Boolean.TRUE;
    }
  }

  /** A factory's listener and the events waiting for processEvents. */
  static final class Factory {
    final CloudFactory.Listener listener;
    final Queue<Runnable> events = new ConcurrentLinkedQueue<>();

    Factory(CloudFactory.Listener listener) {
      this.listener = listener;
    }

    void processEvents() {
      for (Runnable event; (event = events.poll()) != null; ) event.run();
    }
  }

  /** http://localhost:<port>/authorize/<factory>/<type>, answered by answer() with ?code=<user>. */
  static synchronized String authorizeUrl(long factory, String type) {
    try {
      if (server == null) {
        // Sign-in is answered by a loopback server in this process rather than by the provider's
        // login page, so any valid code given to the URL signs in a user of that name.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/authorize/", LocalCloud::answer);
        // Started from a daemon thread, whose daemon status the server's thread inherits.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
      }
    } catch (IOException | InterruptedException e) {
      throw new IllegalStateException(e);
    }
    return "http://localhost:" + server.getAddress().getPort() + "/authorize/" + factory + "/" + type;
  }

  private static void answer(HttpExchange exchange) throws IOException {
    String[] path = exchange.getRequestURI().getPath().split("/");
    String code = "";
    for (String parameter : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&"))
      if (parameter.startsWith("code=")) code = URLDecoder.decode(parameter.substring(5), StandardCharsets.UTF_8);
    Object factory = path.length == 4 && path[2].matches("\\d{1,18}") ? handles.get(Long.parseLong(path[2])) : null;
    String text;
    int status = 200;
    if (!(factory instanceof Factory f) || !PROVIDERS.containsKey(path[3])) {
      status = 404;
      text = "Unknown authorization request.";
    } else if (!validName(code)) {
      f.events.add(() -> f.listener.onCloudAuthenticationCodeExchangeFailed(path[3], new CloudException(400, "Invalid authorization code")));
      text = "Authorization failed.";
    } else {
      String user = code;
      long access = put(new Account(path[3], user));
      f.events.add(() -> f.listener.onCloudAuthenticationCodeReceived(path[3], user));
      f.events.add(() -> f.listener.onCloudCreated(new CloudAccess(access)));
      text = "Signed in as " + user + ". You can close this page.";
    }
    byte[] body = text.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    exchange.sendResponseHeaders(status, body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }
}
