package sh.lilithgame.hgame;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the stand-in server (stubs/server) as its own process for tests and the start. The JVM
 * settings name the trust store and the hosts file (target/stand-in); the server gets a loopback
 * address of its own, written into that hosts file, so several builds on one machine do not meet.
 * The address and the process id are kept in system properties, which every class loader sees.
 */
public final class StandInServerProcess {

    /**
     * Filled by the reader thread and read by codeFor on the test thread. The copy-on-write list
     * lets codeFor index it while lines keep arriving. It is never cleared, so it holds every line
     * since this class was loaded.
     */
    private static final List<String> OUTPUT = new CopyOnWriteArrayList<>();

    private StandInServerProcess() {
    }

    /** Starts the server unless it already listens, and waits until it does. */
    public static synchronized void start() throws Exception {
        // The trust store property must be set, or new File(null) throws NullPointerException. Its
        // folder holds the hosts file and server.p12, and that folder's parent holds test-classes.
        File dir = new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile();
        String address = System.getProperty("stand-in.address");
        if (address == null) {
            Random random = new Random();
            // The first octet is always 127, so the address is loopback. The second and last
            // octets run from 1 to 254 and the third from 0 to 255, giving for example
            // 127.45.0.200.
            address = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "." + (1 + random.nextInt(254));
            Path hosts = new File(dir, "hosts").toPath();
            String names = new String(Files.readAllBytes(hosts), StandardCharsets.UTF_8);
            Files.write(hosts, names.replaceAll("(?m)^\\S+(?= \\S+\\.example$)", address).getBytes(StandardCharsets.UTF_8));
            // This is set only after the hosts file is written, so every later start in this JVM
            // takes the else branch and keeps this address.
            System.setProperty("stand-in.address", address);
        } else if (listening(address)) {
            return;
        }
        String java = System.getProperty("java.home") + "/bin/java";
        String classes = new File(dir.getParentFile(), "test-classes").getPath();
        // The child gets its address, the server.p12 path and the trust store password as
        // arguments. Its stderr is merged into stdout, so the reader thread sees both.
        final Process process = new ProcessBuilder(java, "-cp", classes, "StandInServer", address,
                new File(dir, "server.p12").getPath(), System.getProperty("javax.net.ssl.trustStorePassword"))
                .redirectErrorStream(true).start();
        System.setProperty("stand-in.pid", String.valueOf(process.pid()));
        // If a test never calls stop, the process is still destroyed when this JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        final CountDownLatch ready = new CountDownLatch(1);
        // Echoes and keeps each line. The latch opens on "server ready" or, through the finally,
        // when the stream ends, so a server that dies early does not hold start for the full 30 s.
        Thread output = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    System.out.println(line);
                    OUTPUT.add(line);
                    if (line.contains("server ready")) ready.countDown();
                }
            } catch (Exception ignored) {
                // the server has stopped
            } finally {
                ready.countDown();
            }
        });
        output.setDaemon(true);
        output.start();
        // The await result is ignored. After 30 s without a ready line, the check below decides.
        ready.await(30, TimeUnit.SECONDS);
        // A ready line alone is not enough; the port must also accept a connection, or start
        // fails.
        if (!process.isAlive() || !listening(address)) {
            process.destroy();
            throw new IllegalStateException("stand-in server did not start");
        }
    }

    /** Stops the server this JVM started, if it runs. */
    public static synchronized void stop() {
        String pid = System.getProperty("stand-in.pid");
        if (pid != null) {
            // destroy asks the process to end, and join waits until it has. Without the wait, a
            // following start could find the old server still listening and return without
            // starting a new one.
            ProcessHandle.of(Long.parseLong(pid)).ifPresent(p -> {
                p.destroy();
                p.onExit().join();
            });
            System.clearProperty("stand-in.pid");
        }
    }

    /** The last code the server printed as sent to this phone, email or player id, as a person reads it. */
    public static String codeFor(String target) throws InterruptedException {
        String prefix = "[stand-in] code for " + target + " (";
        // Up to 50 rounds 100 ms apart, about 5 s in all. Lines are scanned newest first so the
        // latest code wins, and the result is null if none appears.
        for (int i = 0; i < 50; i++) {
            for (int j = OUTPUT.size() - 1; j >= 0; j--) {
                if (OUTPUT.get(j).startsWith(prefix)) {
                    return OUTPUT.get(j).substring(OUTPUT.get(j).lastIndexOf(' ') + 1);
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Puts the channel login into maintenance with this message, or ends it with null. */
    public static void setMaintenance(String message) throws Exception {
        // The host name reaches this JVM's server only through the hosts file named in the JVM
        // settings.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://uni-cn.studio.example/stand-in/maint").openConnection();
        // setDoOutput turns the request into a POST. Closing the output stream finishes the body,
        // which is empty when message is null.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            if (message != null) {
                out.write(("msg=" + URLEncoder.encode(message, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reading the response waits for the server's answer. A status of 400 or more throws
        // IOException here.
        connection.getInputStream().close();
    }

    /**
     * True if a TCP connection to port 443 opens within 1 s. Any failure, including a timeout,
     * counts as not listening.
     */
    private static boolean listening(String address) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, 443), 1000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
