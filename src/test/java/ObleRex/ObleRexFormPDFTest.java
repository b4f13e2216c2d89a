/*
 * Starts the stub server as a child process, polls until it answers, then checks a synchronous
 * job's output, a missing form's -1 and error text, and an async job's result.
 */
package ObleRex;

import static org.junit.Assert.*;
import java.nio.file.*;
import org.junit.Test;

public class ObleRexFormPDFTest {

    /**
     * The timeout also bounds the polling loop if the server never starts.
     */
    @Test(timeout = 60000)
    public void testJobs () throws Exception {
        // Single-file launch needs target/classes on the classpath so the stub can extend
        // ObleRexObj.
        Process p = new ProcessBuilder("java", "-cp", "target/classes", "stubs/FormPdfServer.java", "47311").inheritIO().start();
        try {
            ObleRexFormPDF pdf = new ObleRexFormPDF("localhost", 47311);
            while (pdf.GetQueueLength() < 0) Thread.sleep(200);
            Files.writeString(Path.of("target/form"), "%s, %s");
            Files.writeString(Path.of("target/data"), "Ann\nhi");
            // The space in the output path exercises parameter encoding.
            assertEquals(0, pdf.CreatePDF("target/form", "target/data", "target/a b"));
            assertEquals("Ann, hi", Files.readString(Path.of("target/a b")));
            assertEquals(-1, pdf.CreatePDF("target/none", "target/data", "target/a b"));
            assertTrue(pdf.GetLastErrorMessage().contains("none"));
            pdf.SetAsyncJob(true);
            assertEquals(1, pdf.CreatePDF("target/form", "target/data", "target/a b"));
        } finally { p.destroy(); }
    }
} // ObleRexFormPDFTest
