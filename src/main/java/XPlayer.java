/*
 * Keeps the player's leaderboard identity and the last rank listing, and runs one request at a
 * time. Each send method builds a comma-separated command and passes it to Send, which marks the
 * request as running with code -1, stamps callstarttime and starts a new HTTP object. The game
 * then polls the matching handle method, which goes through Reply; Reply returns null until the
 * request ends and only then turns the response into lines and an error code. handleLogin persists
 * the identity on code 0, and handleRankGet fills the three parallel arrays that the leaderboard
 * getters index.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Client of the online leaderboard at app property XPlayerURL, over HTTP.sendByGet.
 *
 * A request is GET XPlayerURL?b=CMD,field,...&v=1, each field byte outside [A-Za-z0-9_-] sent as
 * %XX; the reply's first line starts with a code:
 *   LOGIN,name,phone             0,name | 2 | 4 | 5,proposal
 *   SCORE,name,phone,score       0 | 2 | 4 | 5
 *   RANK,name,phone,start,count  0,myPos,myScore,n then n lines pos,name,score
 * getLastError() answers -1 while a request runs, else the reply's code, or 1 when the connection
 * failed, timed out or was cancelled, and 3 when the reply could not be read.
 *
 * The name and phone of the last successful login are kept in record store "XPlayer", so a
 * returning player logs in without registering again.
 */
public class XPlayer
{
    /** When the running request started; HTTP.sendByGet drops a request older than 30 s. */
    static long callstarttime;

    /**
     * Sent in every request, and replaced by the name the server returns for login codes 0 and 5.
     */
    String username = "";
    /**
     * Only handleRankGet sets these two, from the first reply line, and only when that reply has
     * code 0.
     */
    int currentPlayerLeaderboardPosition;
    int currentPlayerLeaderboardScore;

    private final String m_url;
    private String m_phone = "";
    private HTTP m_http;
    private int m_lastError;
    /**
     * Parallel arrays in which index i of each describes one leaderboard row; they are always
     * reassigned together, so they keep one length.
     */
    private int[] m_positions = new int[0];
    private String[] m_names = new String[0];
    private int[] m_scores = new int[0];

    public XPlayer(GloftBING midlet)
    {
        m_url = midlet.getAppProperty("XPlayerURL");
        try
        {
            // Passing true creates the store on first run. Record 1 is the only record used, and
            // it holds two UTF strings, name then phone, as Save writes them. Any failure is
            // swallowed, so the fields read before it are kept and the rest stay empty.
            RecordStore rs = RecordStore.openRecordStore("XPlayer", true);
            if (rs.getNumRecords() > 0)
            {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                username = in.readUTF();
                m_phone = in.readUTF();
            }
            rs.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }

    public void setUsername(String name)
    {
        username = name;
    }

    public void setPhoneNumber(String phone)
    {
        m_phone = phone;
    }

    public int getLastError()
    {
        return m_lastError;
    }

    public void sendLogin(String name)
    {
        // A null name keeps the current username, so a saved or proposed name can be sent as it
        // is.
        if (name != null)
        {
            username = name;
        }
        Send("LOGIN," + Encode(username) + "," + Encode(m_phone));
    }

    public void sendHighscore(int score, int board, int type)
    {
        // The score goes out as a plain decimal; the reply only sets the error code.
        Send("SCORE," + Encode(username) + "," + Encode(m_phone) + "," + score);
    }

    public void sendRankGet(int start, int count, int board, int type)
    {
        // start and count go out as decimals, and handleRankGet reads the reply.
        Send("RANK," + Encode(username) + "," + Encode(m_phone) + "," + start + "," + count);
    }

    public void handleLogin()
    {
        String[] reply = Reply();
        if (reply == null)
        {
            return;
        }
        String[] first = Split(reply[0]);
        // On code 0 the server's form of the name replaces the local one and the pair is saved for
        // the next constructor. On code 5 the proposed name becomes username without saving, so a
        // later sendLogin(null) offers it.
        if (m_lastError == 0 && first.length > 1)
        {
            username = first[1];
            Save();
        }
        else if (m_lastError == 5)
        {
            // A code-5 line with no second field leaves username empty.
            username = first.length > 1 ? first[1] : "";
        }
    }

    public void handleHighscore()
    {
        // Reply is called only so the error code gets set; the lines are ignored.
        Reply();
    }

    public void handleRankGet()
    {
        String[] reply = Reply();
        // A non-zero code leaves the previous listing in place.
        if (reply == null || m_lastError != 0)
        {
            return;
        }
        try
        {
            // Example: "0,12,3400,2\n1,AAA,9000\n2,BBB,8000" gives position 12, score 3400 and two
            // rows.
            String[] first = Split(reply[0]);
            currentPlayerLeaderboardPosition = Integer.parseInt(first[1]);
            currentPlayerLeaderboardScore = Integer.parseInt(first[2]);
            int n = Integer.parseInt(first[3]);
            m_positions = new int[n];
            m_names = new String[n];
            m_scores = new int[n];
            for (int i = 0; i < n; i++)
            {
                String[] row = Split(reply[1 + i]);
                m_positions[i] = Integer.parseInt(row[0]);
                m_names[i] = row[1];
                m_scores[i] = Integer.parseInt(row[2]);
            }
        }
        catch (RuntimeException e)
        {
            // A missing field or line, a bad number or a negative count each throw a
            // RuntimeException; the listing is then emptied and code 3 reports an unreadable
            // reply.
            clearLeaderboard();
            m_lastError = 3;
        }
    }

    public void cancel()
    {
        // Only a running request (-1) can be cancelled. Setting code 1 makes later Reply calls
        // return null for it.
        if (m_http != null && m_lastError == -1)
        {
            m_http.cancel();
            m_lastError = 1;
        }
    }

    public void clearLeaderboard()
    {
        m_positions = new int[0];
        m_names = new String[0];
        m_scores = new int[0];
    }

    public int getLeaderboardSize()
    {
        return m_positions.length;
    }

    public int getLeaderboardEntryPlayerPosition(int i)
    {
        return m_positions[i];
    }

    public String getLeaderboardEntryPlayerName(int i)
    {
        return m_names[i];
    }

    public int getLeaderboardEntryPlayerScore(int i)
    {
        return m_scores[i];
    }

    private void Send(String query)
    {
        m_lastError = -1;
        callstarttime = System.currentTimeMillis();
        // A new HTTP object per request means Reply reads only this request's flags and response.
        m_http = new HTTP();
        m_http.sendByGet(m_url, query);
    }

    /**
     * Once the running request has ended, sets the error code from its reply and returns the
     * reply's lines; null while it runs or when there is no reply.
     */
    private String[] Reply()
    {
        // Once the code is set, later calls return null, so a reply's lines reach at most one
        // handle call.
        if (m_lastError != -1)
        {
            return null;
        }
        if (m_http.m_bInProgress)
        {
            // While polling, a request older than 30 s is cancelled here as well and reported as
            // code 1.
            if (System.currentTimeMillis() - callstarttime > 30000L)
            {
                m_http.cancel();
                m_lastError = 1;
            }
            return null;
        }
        if (m_http.m_bError || m_http.m_response == null)
        {
            m_lastError = 1;
            return null;
        }
        // The trim keeps a trailing newline from adding an empty last line; "0,AAA\n" gives one
        // line, "0,AAA".
        String[] lines = Split(m_http.m_response.trim(), '\n');
        try
        {
            // The code is the first comma field of the first line, so "5,BBB" gives 5; a first
            // field that is not a number gives 3 and no lines.
            m_lastError = Integer.parseInt(Split(lines[0])[0].trim());
        }
        catch (NumberFormatException e)
        {
            m_lastError = 3;
            return null;
        }
        return lines;
    }

    private void Save()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Written in the same order that the constructor reads.
            out.writeUTF(username);
            out.writeUTF(m_phone);
            byte[] record = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore("XPlayer", true);
            // Record 1 is overwritten when it exists, so the store never grows past one record.
            if (rs.getNumRecords() > 0)
            {
                rs.setRecord(1, record, 0, record.length);
            }
            else
            {
                rs.addRecord(record, 0, record.length);
            }
            rs.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }

    private static String[] Split(String s)
    {
        // Trimming first strips spaces and a trailing carriage return from a reply line.
        return Split(s.trim(), ',');
    }

    private static String[] Split(String s, char separator)
    {
        // Counting separators first sizes the array exactly. Empty fields are kept: "a,,b" gives
        // three parts, and "" gives one empty part.
        int n = 1;
        for (int i = 0; i < s.length(); i++)
        {
            if (s.charAt(i) == separator)
            {
                n++;
            }
        }
        String[] parts = new String[n];
        int start = 0;
        for (int i = 0; i < n; i++)
        {
            int end = s.indexOf(separator, start);
            if (end < 0)
            {
                end = s.length();
            }
            parts[i] = s.substring(start, end);
            start = end + 1;
        }
        return parts;
    }

    private static String Encode(String s)
    {
        StringBuffer out = new StringBuffer();
        String hex = "0123456789ABCDEF";
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-')
            {
                out.append(c);
            }
            else
            {
                // A byte outside the set becomes % plus two hex digits of the char's low 8 bits,
                // so a space gives "%20"; a char above 255 loses its high byte.
                out.append('%').append(hex.charAt((c >> 4) & 15)).append(hex.charAt(c & 15));
            }
        }
        return out.toString();
    }
}
