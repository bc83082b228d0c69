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
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/LeaderboardServer.java",
                String.valueOf(port)).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = out.readLine();
        if (line == null || !line.startsWith("leaderboard listening"))
        {
            throw new IOException("the leaderboard did not start: " + line);
        }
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

    String url()
    {
        return "XPlayerURL: http://127.0.0.1:" + port + "/";
    }

    public void close()
    {
        process.destroy();
    }
}
