/*
 * Submits form-to-PDF jobs to a server queue over a short-lived socket connection. CreatePDF
 * builds a request from the inherited job header, the queue name and three encoded parameters.
 * RequestJob sends it, reads one reply and parses the text after "RESULT ". That text yields a job
 * id in async mode, or otherwise a status plus an error message or output.
 */
package ObleRex;

import java.net.Socket;

public class ObleRexFormPDF extends ObleRexObj {

    protected String m_strLastOutput;
    protected String m_strQueueName;

    public ObleRexFormPDF () {
        // Default queue; SetQueueName redirects both CreatePDF and GetQueueLength.
        m_strQueueName = "FORMPDF";
    } // ObleRexFormPDF

    public ObleRexFormPDF (String strServerAddress, int nServerPort) {
        m_strQueueName = "FORMPDF";
        SetServerAddress(strServerAddress, nServerPort);
    } // ObleRexFormPDF

    protected int RequestJob (String strCommand) {
        int nRC = -1; // Offline / Error
        // Cleared first so a failed request leaves no stale output.
        m_strLastOutput = "";
        // send job request to ObleRex Server
        Socket sc = ConnectChatSocket();
        if (sc != null) {
            if (SendString(sc, strCommand)  > 0) {
                // wait for reply
                String strReply, str;
                strReply = RecvString(sc);
                // Any other reply, like a failed connect or send, returns -1.
                if (strReply.startsWith("RESULT ")) {
                    str = GetRightString(strReply, " ");
                    if (m_bAsyncJob) {
                        nRC = GetIntParamValue(str, "JOBID");
                    } else {
                        nRC = GetIntParamValue(str, "STAT");
                        // A negative status records ERROR; zero or above stores OUTPUT.
                        if (nRC < 0) SetLastErrorMessage(GetParamValue(str, "ERROR"));
                        if (nRC >=0) m_strLastOutput = GetParamValue(str, "OUTPUT");
                    }
                }
            } // if
            CloseChatSocket(sc);
        } // if
        return nRC;
    }

    public int GetQueueLength () {
        // return # jobs in queue
        return GetQueueLengthByName(m_strQueueName);
    } // GetQueueLength

    public int SetQueueName (String strQueueName) {
        // set queue name
        m_strQueueName = strQueueName;
        return 0;
    } // SetQueueName

    public String GetQueueName () {
        return m_strQueueName;
    } // GetQueueName

    public int CreatePDF (String strForm, String strData, String strPDF) {
        int nRC = -1; // -1: Error
        SetLastErrorMessage("");
        // send job to queue
        String strJob = GetJobRequestHeader();
        // With the default queue the request reads header + "/FORMPDF FORM=… DATA=… PDF=…".
        strJob += "/"+m_strQueueName+" FORM="+EncodeParam(strForm)+" DATA="+EncodeParam(strData)+" PDF="+EncodeParam(strPDF);
        nRC = RequestJob(strJob);
        return nRC;
    } // CreatePDF
} // ObleRexFormPDF
