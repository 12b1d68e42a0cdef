package sh.lilithgame.hgame;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the stand-in server (stubs/server) as its own process for tests and the start. The JVM
 * settings name the trust store and the hosts file (target/stand-in); the server gets a loopback
 * address of its own, written into that hosts file, so several builds on one machine do not meet.
 * The address and the process id are kept in system properties, which every class loader sees.
 */
public final class StandInServerProcess {

    private StandInServerProcess() {
    }

    /** Starts the server unless it already listens, and waits until it does. */
    public static synchronized void start() throws Exception {
        File dir = new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile();
        String address = System.getProperty("stand-in.address");
        if (address == null) {
            Random random = new Random();
            address = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "." + (1 + random.nextInt(254));
            Path hosts = new File(dir, "hosts").toPath();
            String names = new String(Files.readAllBytes(hosts), StandardCharsets.UTF_8);
            Files.write(hosts, names.replaceAll("(?m)^\\S+", address).getBytes(StandardCharsets.UTF_8));
            System.setProperty("stand-in.address", address);
        } else if (listening(address)) {
            return;
        }
        String java = System.getProperty("java.home") + "/bin/java";
        String classes = new File(dir.getParentFile(), "test-classes").getPath();
        final Process process = new ProcessBuilder(java, "-cp", classes, "StandInServer", address,
                new File(dir, "server.p12").getPath(), System.getProperty("javax.net.ssl.trustStorePassword"))
                .redirectErrorStream(true).start();
        System.setProperty("stand-in.pid", String.valueOf(process.pid()));
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        final CountDownLatch ready = new CountDownLatch(1);
        Thread output = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    System.out.println(line);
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
        ready.await(30, TimeUnit.SECONDS);
        if (!process.isAlive() || !listening(address)) {
            process.destroy();
            throw new IllegalStateException("stand-in server did not start");
        }
    }

    /** Stops the server this JVM started, if it runs. */
    public static synchronized void stop() {
        String pid = System.getProperty("stand-in.pid");
        if (pid != null) {
            ProcessHandle.of(Long.parseLong(pid)).ifPresent(p -> {
                p.destroy();
                p.onExit().join();
            });
            System.clearProperty("stand-in.pid");
        }
    }

    private static boolean listening(String address) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, 443), 1000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
