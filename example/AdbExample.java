/*
 * Drives one end-to-end pass over every attached phone. main checks that adb can be found, then
 * for each listed device opens that device's log, calls run, and closes the log with run's final
 * message. run chains AdbUtil calls in order: screen size, screen dump, the element's tap point,
 * then tap, swipe, a scrcpy start and stop, and a force-stop of the app that had focus when the
 * run began. It stops at the first result whose code is not HTTP_OK.
 */
import entity.Device;
import entity.OffsetBO;
import entity.Point;
import response.MyResponseContent;
import response.ResultStatusCode;
import util.AdbUtil;
import util.EnvUtil;
import util.ToolLogUtil;

/**
 * Runs each job of the library on every phone adb lists. Arguments: the element to tap (a text or
 * a resource-id), then optionally a direction and an offset in pixels.
 */
public class AdbExample {

    public static void main(String[] args) throws Exception {
        // Stays null unless both a direction and a size are given, which leaves the tap point
        // unshifted; a non-numeric size throws before any phone is touched.
        OffsetBO offsetBO = null;
        if (args.length > 2) {
            offsetBO = new OffsetBO();
            offsetBO.setDirection(args[1]);
            offsetBO.setOffsetSize(Integer.valueOf(args[2]));
        }
        boolean adb = EnvUtil.isEnableEnvByAdb();
        System.out.println("adb: " + EnvUtil.adbPath);
        EnvUtil.isEnableEnvByScrcpy();
        System.out.println("scrcpy: " + EnvUtil.scrcpyPath);
        if (!adb) {
            return;
        }
        for (Device device : AdbUtil.getUdIdList()) {
            ToolLogUtil.init(device.getDeviceSerialNumber());
            String message;
            try {
                // A missing first argument throws here, inside the try, so it becomes that phone's
                // failure message rather than ending the loop.
                message = run(device, args[0], offsetBO);
            } catch (Exception e) {
                message = "failed: " + e;
            }
            ToolLogUtil.closeRecord(message);
        }
    }

    private static boolean failed(MyResponseContent<?> result) {
        return result.getCode() != ResultStatusCode.HTTP_OK.getCode();
    }

    /**
     * Runs the jobs on one phone, logging each result; returns the message that ends its run.
     */
    private static String run(Device device, String element, OffsetBO offsetBO) throws Exception {
        String udId = device.getDeviceSerialNumber();
        ToolLogUtil.recordLog("phone: " + udId + ", product " + device.getDeviceProductName());
        String app = AdbUtil.getCurrentApp(udId);
        ToolLogUtil.recordLog("focused app: " + app);
        MyResponseContent<Point> resolution = AdbUtil.getResolution(udId);
        // Each failed step's message becomes the run's result, and later steps need the earlier
        // data, so nothing runs after a failure.
        if (failed(resolution)) {
            return resolution.getMsg();
        }
        Point screen = resolution.getData();
        ToolLogUtil.recordLog("screen size: " + screen.getX() + "x" + screen.getY());
        MyResponseContent<?> xml = AdbUtil.getScreenXml(udId);
        if (failed(xml)) {
            return xml.getMsg();
        }
        ToolLogUtil.recordLog("screen dumped: " + xml.getData());
        MyResponseContent<?> target = AdbUtil.getElementToPoint((String) xml.getData(), element, screen, offsetBO);
        if (failed(target)) {
            return target.getMsg();
        }
        Point point = (Point) target.getData();
        ToolLogUtil.recordLog("tap point of " + element + ": " + point.getX() + "," + point.getY());
        AdbUtil.click(point.getX(), point.getY(), udId);
        ToolLogUtil.recordLog("tapped");
        // Swipes up through the middle column from three quarters to one quarter of the height; on
        // a 1080x2400 screen that is from 540,1800 to 540,600.
        int x = screen.getX() / 2;
        int fromY = screen.getY() * 3 / 4;
        int toY = screen.getY() / 4;
        AdbUtil.swipe(udId, x, fromY, x, toY, 300);
        ToolLogUtil.recordLog("swiped up from " + x + "," + fromY + " to " + x + "," + toY);
        Process scrcpy = new ProcessBuilder("scrcpy", "-s", udId).start();
        Integer pid = AdbUtil.getPid("ps -eo uid:1,ppid:1,pgid:1,pid:1,args | grep scrcpy");
        scrcpy.destroy();
        ToolLogUtil.recordLog("scrcpy pid: " + pid + ", stopped");
        AdbUtil.resetPackage(app, udId);
        ToolLogUtil.recordLog("force-stopped " + app);
        return "all steps done";
    }
}
