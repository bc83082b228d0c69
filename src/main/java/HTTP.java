/*
 * Fetches a URL with an HTTP GET on a background thread and leaves the body in m_response; callers
 * poll m_bInProgress and m_bError. sendByGet waits for any earlier request, builds the query URL
 * and starts run. run checks m_bCanceled between its blocking steps and accepts only a 200 reply.
 * cancel closes the stream and connection only while the static must_cancel is true; run's finally
 * block sets that flag, so every finished or aborted request releases both.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HTTP    implements Runnable
{
    Thread m_thread;
    String m_sUrl;
    HttpConnection m_c;
    InputStream m_i;
    /**
     * Set only on a successful read; a failed or canceled request leaves the previous value in
     * place.
     */
    public String m_response;
    /**
     * True from sendByGet until run's finally block ends; m_response and m_bError are final only
     * once it is false.
     */
    public boolean m_bInProgress;
    boolean m_bCanceled;
    public boolean m_bError;
    /**
     * Sent as the User-Agent header whenever it is non-null.
     */
    public static String userAgent = "ExampleClient/1.0";
    /**
     * Shared by all instances; while it is false, cancel only sets m_bCanceled and leaves closing
     * to the running thread.
     */
    static boolean must_cancel = false;

    public HTTP()
    {
        m_thread = null;
        m_c = null;
        m_i = null;
        m_bInProgress = false;
        m_bCanceled = false;
        m_bError = false;
    }

    /**
     * A call from outside only raises m_bCanceled, which run notices at its next check before
     * returning. The actual close happens in run's finally block, or in sendByGet with must_cancel
     * set.
     */
    public final void cancel()
    {
        m_bCanceled = true;
        if(!must_cancel) {
            return;
        }

        must_cancel = false;
        if(m_c != null)
        {
            try
            {
                // Locking on m_c keeps the close from overlapping run's openInputStream, which
                // holds the same lock.
                synchronized(m_c)
                {
                    m_i.close();
                }
            }
            catch(Exception e) { }

            try
            {
                synchronized(m_c)
                {
                    m_c.close();
                }
            }
            catch(Exception e) { }
        }

        m_i = null;
        m_c = null;
        m_bInProgress = false;
        m_thread = null;
        System.gc();
    }

    public final void sendByGet(String url, String query)
    {
        System.gc();
        // wait for the previous request, dropping it after 30 seconds
        do
        {
            if(!m_bInProgress)
                break;
            try
            {
                // The 30-second limit is measured from XPlayer.callstarttime, not from the start
                // of this request; past it the old stream and connection are closed and the
                // request is treated as over.
                if(System.currentTimeMillis() - XPlayer.callstarttime > 30000L)
                {
                    if(m_c != null)
                    {
                        try
                        {
                            synchronized(m_c)
                            {
                                m_i.close();
                            }
                        }
                        catch(Exception e) { }
                        try
                        {
                            synchronized(m_c)
                            {
                                m_c.close();
                            }
                        }
                        catch(Exception e) { }
                    }

                    m_i = null;
                    m_c = null;
                    m_bInProgress = false;
                    m_thread = null;
                }
                synchronized(this)
                {
                    wait(50L);
                }
            }
            catch(Exception e) { }
        } while(true);
        // Raising must_cancel around this call makes cancel really close any leftover connection
        // before the new request starts.
        must_cancel = true;
        cancel();
        must_cancel = false;
        m_bInProgress = true;
        m_bCanceled = false;
        // The query is appended as given: url U with query Q becomes U?b=Q&v=1.
        m_sUrl = (new StringBuffer()).append(url).append("?b=").append(query).toString();
        m_sUrl= (new StringBuffer()).append(m_sUrl).append("&v=1").toString();
        // Waits for the previous thread to finish before a new one reuses the same fields.
        if(m_thread != null)
            try
            {
                m_thread.join();
            }
            catch(Exception e) { }
        m_bError = false;
        m_thread = new Thread(this);
        m_thread.start();
    }

    public final void run()
    {
        // Without a URL the request fails at once with m_bError set.
        if(m_sUrl == null)
        {
            cancel();
            m_bError = true;
            m_bInProgress = false;
            m_bCanceled = false;
            return;
        }
        try
        {
            m_bError = false;
            if(m_bCanceled)
            {
                m_bInProgress = false;
                return;
            }
            // Mode 3 is Connector.READ_WRITE.
            m_c = (HttpConnection)Connector.open(m_sUrl, 3);
            if(m_bCanceled)
            {
                m_bInProgress = false;
                return;
            }
            m_c.setRequestMethod("GET");
            m_c.setRequestProperty("Connection", "close");
            if(userAgent != null)
                m_c.setRequestProperty("User-Agent", userAgent);
            if(m_bCanceled)
            {
                m_bInProgress = false;
                return;
            }
            // Any status other than 200 ends the request as an error without reading a body.
            if(m_c.getResponseCode() != 200)
            {
                cancel();
                m_bError = true;
                m_bInProgress = false;
                m_bCanceled = false;
                return;
            }
            if(m_bCanceled)
            {
                m_bInProgress = false;
                return;
            }
            synchronized(m_c)
            {
                m_i = m_c.openInputStream();
            }
            Thread.yield();
            if(m_bCanceled)
            {
                m_bInProgress = false;
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte chunk[] = new byte[16];
            int kept = 0;
            do
            {
                if(kept == -1)
                    break;
                if(m_bCanceled)
                {
                    m_bInProgress = false;
                    return;
                }
                // The chunk is zeroed before each read because the trim below treats trailing zero
                // bytes as unused; without this, stale bytes from a longer earlier read would be
                // kept.
                for(int i = 0; i < 16; i++)
                    chunk[i] = 0;

                int count = m_i.read(chunk, 0, 16);
                if(m_bCanceled)
                {
                    m_bInProgress = false;
                    return;
                }
                if(count == -1)
                    break;
                // trailing zero bytes of the chunk are not kept
                int last = 15;
                do
                {
                    if(last < 0 || chunk[last] != 0)
                        break;
                    last--;
                } while(true);
                // A 5-byte read leaves chunk[5] to chunk[15] zero, so last stops at 4 and kept is
                // 5. A body byte that is itself zero at the end of a chunk is dropped the same
                // way.
                kept = last + 1;
                body.write(chunk, 0, kept);
            } while(true);
            if(m_bCanceled)
            {
                m_bInProgress = false;
            } else
            {
                // Bytes are decoded with the platform's default character encoding.
                m_response = body.toString();
            }
        }
        catch(Exception e)
        {
            // The finally block still runs after this return.
            m_bError = true;
            m_bInProgress = false;
            return;
        }
        finally
        {
            // must_cancel is raised so that this cancel really closes the stream and connection
            // and clears m_c and m_i.
            must_cancel = true;
            cancel();
            m_thread = null;
            System.gc();
            m_bInProgress = false;
        }
    }

}
