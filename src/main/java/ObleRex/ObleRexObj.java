/*
 * Holds a queue server's address and an async flag, and gives subclasses a
 * one-request-per-connection exchange: connect, send one string, read one reply, close. Requests
 * and replies are space-separated KEY=value tokens whose values are URL-encoded, read back by
 * GetParamValue and GetIntParamValue. GetQueueLengthByName runs this whole sequence. Failures turn
 * into null, -1 or empty strings rather than exceptions.
 */
package ObleRex;

import static java.nio.charset.StandardCharsets.UTF_8;
import java.io.*;
import java.net.*;

// Base class: server address, chat sockets, KEY=value parameters
public class ObleRexObj {

    protected boolean m_bAsyncJob;
    protected String m_strServerAddress, m_strLastErrorMessage;
    protected int m_nServerPort;

    public void SetServerAddress (String strServerAddress, int nServerPort) { m_strServerAddress = strServerAddress; m_nServerPort = nServerPort; }

    public void SetAsyncJob (boolean bAsyncJob) { m_bAsyncJob = bAsyncJob; }

    public String GetLastErrorMessage () { return m_strLastErrorMessage; }

    protected void SetLastErrorMessage (String strMessage) { m_strLastErrorMessage = strMessage; }

    /**
     * The trailing space lets callers append parameters straight after the job word.
     */
    protected String GetJobRequestHeader () { return m_bAsyncJob ? "ASYNCJOB " : "JOB "; }

    protected Socket ConnectChatSocket () {
        try { return new Socket(m_strServerAddress, m_nServerPort); } catch (Exception e) { return null; }
    }

    protected void CloseChatSocket (Socket sc) {
        try { sc.close(); } catch (Exception e) { }
    }

    protected int SendString (Socket sc, String str) {
        // writeUTF adds a two-byte length prefix, so a string whose encoding exceeds 65535 bytes
        // throws and gives -1.
        try { new DataOutputStream(sc.getOutputStream()).writeUTF(str); return 1; } catch (Exception e) { return -1; }
    }

    protected String RecvString (Socket sc) {
        // Any read failure gives "", in which every key lookup then finds nothing.
        try { return new DataInputStream(sc.getInputStream()).readUTF(); } catch (Exception e) { return ""; }
    }

    /**
     * Only the first separator splits, e.g. "A=b=c" with "=" gives "b=c".
     */
    protected String GetRightString (String str, String strSep) { int n = str.indexOf(strSep); return n < 0 ? "" : str.substring(n + strSep.length()); }

    /**
     * Spaces become "+", e.g. "a b" becomes "a+b", so a value never breaks the split on spaces.
     */
    protected String EncodeParam (String str) { return URLEncoder.encode(str, UTF_8); }

    protected String GetParamValue (String strParams, String strKey) {
        // The first matching token wins, e.g. "OUTPUT" in "RESULT STAT=0 OUTPUT=a+b" gives "a b".
        for (String str : strParams.split(" "))
            if (str.startsWith(strKey + "=")) return URLDecoder.decode(GetRightString(str, "="), UTF_8);
        return "";
    }

    protected int GetIntParamValue (String strParams, String strKey) {
        // A missing or non-numeric value gives -1, the same as an offline server in
        // GetQueueLengthByName.
        try { return Integer.parseInt(GetParamValue(strParams, strKey)); } catch (Exception e) { return -1; }
    }

    protected int GetQueueLengthByName (String strQueueName) {
        Socket sc = ConnectChatSocket();
        if (sc == null) return -1; // Offline
        SendString(sc, "QUEUELEN /" + strQueueName);
        int nRC = GetIntParamValue(RecvString(sc), "LENGTH");
        CloseChatSocket(sc);
        return nRC;
    }
} // ObleRexObj
