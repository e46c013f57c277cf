/*
 * Exercises AdbUtil end to end against per-serial directories under ADB_STUB_DEVICES. The adb the
 * tests run reads its answers from these files and logs the commands it receives there.
 * setUpPhones rebuilds three phones before any test: one with a full display dump and the test
 * screen, one whose size comes only from a size file, and one with neither.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import entity.Device;
import entity.OffsetBO;
import entity.Point;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.BeforeClass;
import org.junit.Test;
import response.MyResponseContent;
import response.ResultStatusCode;

public class AdbUtilTest {
    /**
     * A file path, not XML text: getElementToPoint takes it as its first argument, and it is also
     * the source copied into SERIAL's screen.xml.
     */
    private static final String SCREEN = AdbUtilTest.class.getResource("/screen.xml").getPath();
    /**
     * Screen size passed to most lookups; the expected points below hold for this size, as the
     * 1440x3200 case shows.
     */
    private static final Point PHONE = new Point(1080, 2400);
    // The stand-in adb's phones for these tests, set up afresh for each run (see pom.xml).
    private static final Path DEVICES = Paths.get(System.getenv("ADB_STUB_DEVICES"));
    private static final String SERIAL = "emulator-5554";

    private static void write(String serial, String file, String content) throws IOException {
        Files.createDirectories(DEVICES.resolve(serial));
        Files.write(DEVICES.resolve(serial).resolve(file), content.getBytes(StandardCharsets.UTF_8));
    }

    @BeforeClass
    public static void setUpPhones() throws Exception {
        // Clearing the whole tree first keeps commands.log and other files from an earlier run out
        // of this one.
        ShellUtil.excuteShellCallback("rm -rf '" + DEVICES + "'");
        write(SERIAL, "product", "sdk_gphone64");
        write(SERIAL, "focus", "com.example.shop/com.example.shop.MainActivity");
        // Only SERIAL gets a PhysicalDisplayInfo line, giving 1440x3200, and only SERIAL gets the
        // screen dump.
        write(SERIAL, "display", "Display Devices: size=1\n  mDisplayId=0\n"
                + "  PhysicalDisplayInfo{1440 x 3200, 60.000004 fps, density 3.5}\n");
        Files.copy(Paths.get(SCREEN), DEVICES.resolve(SERIAL).resolve("screen.xml"));
        // A newer Android: dumpsys display lists no PhysicalDisplayInfo, wm size gives the size.
        write("R58M12ABCDE", "product", "beyond1");
        write("R58M12ABCDE", "display", "Display Devices: size=1\n  mDisplayId=0\n");
        write("R58M12ABCDE", "size", "1080x2400");
        // A phone that gives neither.
        write("0123456789", "product", "blank");
    }

    private static List<String> commandsReceived() throws IOException {
        Path log = DEVICES.resolve(SERIAL).resolve("commands.log");
        return Files.exists(log) ? Files.readAllLines(log) : new ArrayList<>();
    }

    /**
     * The result's message is used as the assertion message, so a code other than HTTP_OK shows
     * the error text.
     */
    private static void assertPoint(MyResponseContent result, int x, int y) {
        assertEquals(result.getMsg(), ResultStatusCode.HTTP_OK.getCode(), result.getCode());
        Point point = (Point) result.getData();
        assertEquals(x, point.getX());
        assertEquals(y, point.getY());
    }

    private static OffsetBO offset(Integer size, String direction) {
        OffsetBO offsetBO = new OffsetBO();
        offsetBO.setOffsetSize(size);
        offsetBO.setDirection(direction);
        return offsetBO;
    }

    @Test
    public void findsElementCentreByResourceIdOrText() throws Exception {
        assertPoint(AdbUtil.getElementToPoint(SCREEN, "com.example.shop:id/login", PHONE, null), 300, 300);
        assertPoint(AdbUtil.getElementToPoint(SCREEN, "Search", PHONE, null), 270, 200);
    }

    @Test
    public void correctsForScreensTallerThan2800() throws Exception {
        // At PHONE's size 登录 centres on (300,300), as the blank-direction case below shows; on a
        // 1440x3200 screen the expected point is (336,108).
        assertPoint(AdbUtil.getElementToPoint(SCREEN, "登录", new Point(1440, 3200), null), 336, 108);
    }

    @Test
    public void movesByOffsetInEachDirection() throws Exception {
        String[] directions = {"左边", "右边", "上边", "下边", "左上", "右上", "左下", "右下"};
        // Each pair is (300,300) moved 50 pixels by that direction's unit step; for example, 左下
        // {-1,1} gives (250,350).
        int[][] expected = {{250, 300}, {350, 300}, {300, 250}, {300, 350}, {250, 250}, {350, 250}, {250, 350}, {350, 350}};
        for (int i = 0; i < directions.length; i++) {
            MyResponseContent result = AdbUtil.getElementToPoint(SCREEN, "登录", PHONE, offset(50, directions[i]));
            assertPoint(result, expected[i][0], expected[i][1]);
        }
        // A whitespace-only direction leaves the point where it was instead of failing like an
        // unknown key.
        assertPoint(AdbUtil.getElementToPoint(SCREEN, "登录", PHONE, offset(50, " ")), 300, 300);
    }

    @Test
    public void unknownDirectionOrMissingElementIsAnError() throws Exception {
        MyResponseContent result = AdbUtil.getElementToPoint(SCREEN, "登录", PHONE, offset(50, "中间"));
        assertEquals(ResultStatusCode.EXECUTE_FAIL.getCode(), result.getCode());
        assertEquals("中间方向配置有错误。请按左边，右边，上边，下边，左上，右上，左下，右下", result.getMsg());
        result = AdbUtil.getElementToPoint(SCREEN, "Checkout", PHONE, null);
        assertEquals(ResultStatusCode.EXECUTE_FAIL.getCode(), result.getCode());
        assertEquals("当前屏幕没有找到测试目标应用，任务中断。", result.getMsg());
    }

    @Test
    public void listsEachPhoneWithItsSerialAndProduct() {
        Map<String, String> products = new HashMap<>();
        // 0123456789 is listed with its product even though setUpPhones gave it no display or size
        // file.
        for (Device device : AdbUtil.getUdIdList()) {
            products.put(device.getDeviceSerialNumber(), device.getDeviceProductName());
        }
        Map<String, String> expected = new HashMap<>();
        expected.put(SERIAL, "sdk_gphone64");
        expected.put("R58M12ABCDE", "beyond1");
        expected.put("0123456789", "blank");
        assertEquals(expected, products);
    }

    @Test
    public void readsTheFocusedAppsPackage() {
        // The focus file holds package/activity, and only the part before the slash is expected
        // back.
        assertEquals("com.example.shop", AdbUtil.getCurrentApp(SERIAL));
    }

    @Test
    public void readsScreenSizeFromDumpsysElseWmSize() {
        // SERIAL's size comes from its PhysicalDisplayInfo line. R58M12ABCDE's display dump has
        // none, so its size comes from the size file. 0123456789 has neither and fails with the
        // unsupported-phone message.
        assertPoint(AdbUtil.getResolution(SERIAL), 1440, 3200);
        assertPoint(AdbUtil.getResolution("R58M12ABCDE"), 1080, 2400);
        MyResponseContent<Point> result = AdbUtil.getResolution("0123456789");
        assertEquals(ResultStatusCode.EXECUTE_FAIL.getCode(), result.getCode());
        assertEquals("目前写法不支持该手机，可以联系官方", result.getMsg());
    }

    @Test
    public void pullsTheScreenXmlOrFailsForAnUnknownSerial() throws Exception {
        File local = new File("uidump.xml");
        // Deleting the local copy first means the later content check cannot pass on a file left
        // by an earlier run.
        local.delete();
        assertEquals(ResultStatusCode.EXECUTE_FAIL.getCode(), AdbUtil.getScreenXml("no-such-phone").getCode());

        MyResponseContent result = AdbUtil.getScreenXml(SERIAL);
        assertEquals(ResultStatusCode.HTTP_OK.getCode(), result.getCode());
        assertEquals(local.getCanonicalPath(), result.getData());
        assertEquals(Files.readAllLines(Paths.get(SCREEN)), Files.readAllLines(local.toPath()));
        // This phone's dump fails, so its pull prints "adb: error: ..."; the file left above is stale.
        assertEquals(ResultStatusCode.EXECUTE_FAIL.getCode(), AdbUtil.getScreenXml("0123456789").getCode());
    }

    @Test
    public void tapAndSwipeReachThePhone() throws Exception {
        AdbUtil.click(300, 300, SERIAL);
        // Polls up to 50 times at 100 ms, five seconds in all, because the tap may reach the log
        // after click returns.
        for (int i = 0; i < 50 && !commandsReceived().contains("shell input tap 300 300"); i++) {
            Thread.sleep(100);
        }
        assertTrue(commandsReceived().contains("shell input tap 300 300"));

        AdbUtil.swipe(SERIAL, 100, 2000, 901, 401, 300);
        List<String> commands = commandsReceived();
        // A swipe arrives as two halves that meet at the midpoint, which matches new Point(100,
        // 2000).getRange(new Point(901, 401)): 901 + (-801)/2 = 501 and 401 + 1599/2 = 1200.
        assertEquals("shell input swipe 100 2000 501 1200 300", commands.get(commands.size() - 2));
        assertEquals("shell input swipe 501 1200 901 401 300", commands.get(commands.size() - 1));
    }

    @Test
    public void forceStopsThePackage() throws Exception {
        AdbUtil.resetPackage("com.example.shop", SERIAL);
        assertTrue(commandsReceived().contains("shell am force-stop com.example.shop"));
    }

    @Test
    public void findsThePidOfARunningScrcpy() throws Exception {
        // Launches scrcpy here so that getPid has a matching process line to find in the ps
        // output.
        Process scrcpy = new ProcessBuilder("scrcpy", "-s", SERIAL).start();
        try {
            Integer pid = AdbUtil.getPid("ps -eo uid:1,ppid:1,pgid:1,pid:1,args | grep scrcpy");
            assertNotNull(pid);
            // Stopping that pid ends the scrcpy started here.
            Runtime.getRuntime().exec(new String[]{"kill", String.valueOf(pid)}).waitFor();
            assertTrue(scrcpy.waitFor(5, TimeUnit.SECONDS));
        } finally {
            scrcpy.destroy();
        }
    }
}
