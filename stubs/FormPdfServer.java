// Stand-in queue server: writes the form's text, %s filled from the data lines, not a PDF
import ObleRex.ObleRexObj;
import java.net.*;
import java.nio.file.*;
import java.util.concurrent.*;

public class FormPdfServer extends ObleRexObj {

    protected ThreadPoolExecutor m_worker = new ScheduledThreadPoolExecutor(1);
    protected int m_nJobId;

    public static void main (String[] args) throws Exception {
        new FormPdfServer().Serve(new ServerSocket(Integer.parseInt(args[0])));
    }

    protected void Serve (ServerSocket ss) throws Exception {
        while (true) {
            Socket sc = ss.accept();
            String strJob = RecvString(sc), strReply;
            if (strJob.startsWith("QUEUELEN ")) strReply = "LENGTH=" + m_worker.getQueue().size();
            else if (strJob.startsWith("ASYNCJOB ")) {
                m_worker.execute(() -> Render(strJob));
                strReply = "JOBID=" + ++m_nJobId;
            } else strReply = Render(strJob);
            SendString(sc, "RESULT " + strReply);
            CloseChatSocket(sc);
        }
    }

    protected String Render (String strJob) {
        try {
            String strPDF = GetParamValue(strJob, "PDF"), strForm = Files.readString(Path.of(GetParamValue(strJob, "FORM")));
            Files.writeString(Path.of(strPDF), String.format(strForm, Files.readAllLines(Path.of(GetParamValue(strJob, "DATA"))).toArray()));
            return "STAT=0 OUTPUT=" + EncodeParam(strPDF);
        } catch (Exception e) { return "STAT=-1 ERROR=" + EncodeParam("" + e); }
    }
} // FormPdfServer
