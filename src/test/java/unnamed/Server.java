package unnamed;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/** Test helper: the game's server stand-in (stubs/GameServer.java), run as the README runs it, on a loopback port. */
final class Server {

    /** The port of this JVM's stand-in; the game reaches it through the jbf.server setting. */
    static final int PORT = freePort();

    private static Process process;

    private Server() {
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            // The property is set while the class initializes, so any use of Server before the
            // game starts sets jbf.server.
            System.setProperty("jbf.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            return socket.getLocalPort();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** (Re)starts the stand-in with its latest version, download URL and, where given, related URL. */
    static void start(String... args) throws Exception {
        stop();
        String[] command = new String[args.length + 5];
        // Runs the java of this JVM's home; launching a single source file needs Java 11 or later.
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        command[1] = "-cp";
        command[2] = "target/classes";
        command[3] = "stubs/GameServer.java";
        command[4] = Integer.toString(PORT);
        System.arraycopy(args, 0, command, 5, args.length);
        process = new ProcessBuilder(command).inheritIO().start();
        // Ready once the port takes connections; Phone.await gives up after 15 s.
        Phone.await(() -> {
            try (Socket socket = new Socket("127.0.0.1", PORT)) {
                return true;
            } catch (java.io.IOException notYet) {
                return false;
            }
        });
    }

    static void stop() throws Exception {
        if (process != null) {
            // Waits for the process to end so that its port is free before the next start binds
            // it.
            process.destroy();
            process.waitFor();
        }
    }
}
