/*
 * Starts a separate Java process that runs the single-source server stubs/LeaderboardServer.java
 * on a given or free port, and waits for its first output line to confirm it is listening. After
 * that a daemon thread keeps reading the process's output. Tests pass url(port) to the game, send
 * raw requests with get, and end the process with close through try-with-resources.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/** The leaderboard stand-in, stubs/LeaderboardServer.java, run on a free port for a test. */
final class Leaderboard implements AutoCloseable
{
    final int port;
    private final Process process;

    Leaderboard() throws IOException
    {
        this(freePort());
    }

    Leaderboard(int port) throws IOException
    {
        this.port = port;
        // Uses the running JDK's own launcher to run the .java file directly; merging stderr into
        // stdout lets one reader see both, so a start-up error lands in the exception message.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/LeaderboardServer.java",
                String.valueOf(port)).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Blocks until the server prints its first line; null means the process ended without
        // printing anything.
        String line = out.readLine();
        if (line == null || !line.startsWith("leaderboard listening"))
        {
            throw new IOException("the leaderboard did not start: " + line);
        }
        // Keeps reading the output so the server cannot stall on a full pipe; as a daemon thread
        // it does not keep the test JVM alive.
        Thread drain = new Thread(() ->
        {
            try
            {
                while (out.readLine() != null)
                {
                }
            }
            catch (IOException e)
            {
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    static int freePort() throws IOException
    {
        // Port 0 lets the system pick any free port; the socket closes when the try block ends, so
        // the number is free for the server.
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    static String url(int port)
    {
        return "XPlayerURL: http://127.0.0.1:" + port + "/";
    }

    String url()
    {
        return url(port);
    }

    /** Sends one request as XPlayer would and returns the reply. */
    String get(String query) throws IOException
    {
        // The query goes in unencoded, so commas such as in "LOGIN,ADGJ,99999999999" reach the
        // server as written.
        java.net.URL url = new java.net.URL("http://127.0.0.1:" + port + "/?b=" + query + "&v=1");
        try (java.io.InputStream in = url.openStream())
        {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    public void close()
    {
        // Asks the process to end and returns without waiting for it.
        process.destroy();
    }
}
