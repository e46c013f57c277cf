/*
 * Checks that both tools are located, with paths ending in stubs/adb and stubs/scrcpy, and that
 * exeCmd answers a command that cannot be run with the string Error.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Test;

public class EnvUtilTest {

    @Test
    public void findsAdbAndScrcpyAndReportsAMissingTool() {
        assertTrue(EnvUtil.isEnableEnvByAdb());
        assertTrue(EnvUtil.adbPath.endsWith("stubs" + File.separator + "adb"));
        assertTrue(EnvUtil.isEnableEnvByScrcpy());
        assertTrue(EnvUtil.scrcpyPath.endsWith("stubs" + File.separator + "scrcpy"));
        assertEquals("Error", EnvUtil.exeCmd("no-such-tool"));
    }
}
