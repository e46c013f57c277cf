/*
 * Checks one log cycle. init names the file after the current timestamp plus .txt inside a logs
 * directory, and each later call appends. The last four lines should therefore be the start banner
 * with the serial, the entry, the closing message and the end banner.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;

public class ToolLogUtilTest {

    @Test
    public void recordsStartEntryAndEndInTheDaysFile() throws Exception {
        File log = ToolLogUtil.init("serial-1");
        ToolLogUtil.recordLog("tapped login");
        ToolLogUtil.closeRecord("run finished");

        assertEquals(ToolLogUtil.getCurrentTimestamp() + ".txt", log.getName());
        assertEquals("logs", log.getParentFile().getName());
        List<String> lines = Files.readAllLines(log.toPath(), Charset.defaultCharset());
        // Only the tail is read, because the same file may already hold earlier runs.
        List<String> run = lines.subList(lines.size() - 4, lines.size());
        assertTrue(run.get(0).endsWith("serial-1 Start Record  ======================"));
        assertTrue(run.get(1).endsWith(" - tapped login"));
        assertTrue(run.get(2).endsWith(" - run finished"));
        assertTrue(run.get(3).endsWith("  End Record  ======================"));
    }
}
