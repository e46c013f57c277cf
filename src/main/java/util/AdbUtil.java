/*
 * Drives Android devices through adb shell commands and parses their text output. getScreenXml
 * dumps the current UI hierarchy on the device and pulls it to the working directory, and
 * getElementToPoint searches that XML for a node. calcPos turns the node's bounds into a tap
 * point, corrected by a screen size Point and an optional OffsetBO. click and swipe send input
 * events. getUdIdList and getPid parse device listings and process tables. Most methods report
 * outcomes through MyResponseContent instead of throwing.
 */
package util;

import entity.Device;
import entity.OffsetBO;
import entity.Point;
import entity.PosAdjust;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import response.MyResponseContent;

/**
 * Adb工具类
 */
public class AdbUtil {
    /**
     * 获取当前页面APP
     *
     * @return {@link String}
     */
    public static String getCurrentApp(String udId) {
        // The pattern matches "package/activity" tokens in the window dump. The first match is
        // used and the text before '/' is returned, so no match throws IndexOutOfBoundsException.
        Pattern pattern = Pattern.compile("([a-zA-Z0-9.]+/.[a-zA-Z0-9.]+)");
        String out = ShellUtil.baseShell(String.format("adb -s %s shell dumpsys window w | grep \\/ | grep name=", udId));
        List<String> component = matchStr(pattern, out);
        return component.get(0).split("/")[0];
    }

    private static List<String> matchStr(Pattern pattern, String str) {
        List<String> result = new ArrayList<>();
        Matcher mc = pattern.matcher(str);
        while (mc.find()) {
            result.add(mc.group().trim());
        }
        return result;
    }

    public static void click(Integer x, Integer y, String udId) {
        // The foreground app is read before the tap only to print it. The tap command is started
        // with exec but not awaited.
        String beforetApp = getCurrentApp(udId);
        System.out.println("点击之前界面APP" + beforetApp);
        try {
            Runtime.getRuntime().exec(String.format("adb -s %s shell input tap %s %s", udId, x, y));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 手机滑动
     *
     * @param udId 手机序列号
     * @param x1   pos1 x
     * @param y1   pos1 y
     * @param x2   pos2 x
     * @param y2   pos2 y
     */
    public static void swipe(String udId, int x1, int y1, int x2, int y2, int time) {
        // The gesture is sent as two consecutive swipes, start to point2 and then point2 to end,
        // each lasting time. The branch only chooses which endpoint getRange is called on.
        Point pointStart = new Point(x1, y1);
        Point pointEnd = new Point(x2, y2);
        Point point2;
        if (x1 >= x2) {
            point2 = pointEnd.getRange(pointStart);
            // The inner format fills in the serial and turns %%d into %d, which the outer format
            // then fills with the coordinates and duration.
            String command = String.format(String.format("adb -s %s shell input swipe %%d %%d %%d %%d %%d", udId),
                    x1, y1, point2.getX(), point2.getY(), time);
            ShellUtil.excuteShellCallback(command);
        }
        else {
            point2 = pointStart.getRange(pointEnd);
            String command = String.format(String.format("adb -s %s shell input swipe %%d %%d %%d %%d %%d", udId),
                    x1, y1, point2.getX(), point2.getY(), time);
            ShellUtil.excuteShellCallback(command);
        }
        String command = String.format(String.format("adb -s %s shell input swipe %%d %%d %%d %%d %%d", udId),
                point2.getX(), point2.getY(), x2, y2, time);
        ShellUtil.excuteShellCallback(command);
    }

    public static MyResponseContent<Point> getResolution(String udId) {
        // Only the first two integers in the output are used, as width then height. If
        // PhysicalDisplayInfo yields none, "wm size" is tried next, whose line such as "Physical
        // size: 1080x2340" gives 1080 and 2340.
        Pattern pattern = Pattern.compile("([0-9]+)");
        String cmd = String.format("adb -s %s shell dumpsys display | grep PhysicalDisplayInfo", udId);
        List<Integer> out = StreamUtil.matchInteger(pattern, ShellUtil.baseShell(cmd));
        if (!StreamUtil.isEmpty(out)) {
            return MyResponseContent.ok(new Point(out.get(0), out.get(1)));
        }
        cmd = String.format("adb -s %s shell wm size", udId);
        out = StreamUtil.matchInteger(pattern, ShellUtil.baseShell(cmd));
        if (!StreamUtil.isEmpty(out)) {
            return MyResponseContent.ok(new Point(out.get(0), out.get(1)));
        }
        return MyResponseContent.error("目前写法不支持该手机，可以联系官方");
    }


    public static Boolean getElementByAttr(String element) {
        // An element containing '.' is treated as a resource-id and anything else as visible text.
        return element.contains(".");
    }

    public static MyResponseContent getElementToPoint(String xmlPath, String element, Point point, OffsetBO offsetBO) throws XPathExpressionException, ParserConfigurationException, IOException, SAXException {
        // XPath selects every node carrying the chosen attribute. The loop below returns the
        // bounds of the first node whose value equals element exactly, so later duplicates are
        // ignored.
        String attr = getElementByAttr(element) ? "resource-id" : "text";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 禁止DOCTYPE，防止外部实体注入
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(xmlPath);
        XPathExpression expr =
                XPathFactory.newInstance().newXPath().compile(
                        String.format("//node[@%s]", attr));
        NodeList nl = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
        for (int i = 0; i < nl.getLength(); i++) {
            Node currentItem = nl.item(i);
            if (currentItem.getAttributes().getNamedItem(attr).getNodeValue().equals(element)) {
                String key = currentItem.getAttributes().getNamedItem("bounds").getNodeValue();
                return calcPos(key, point, offsetBO);
            }
        }

        return MyResponseContent.error("当前屏幕没有找到测试目标应用，任务中断。");
    }


    /**
     * Bounds look like "[100,400][300,800]". Splitting on ',', '[' and ']' leaves the numbers
     * left, top, right and bottom, with empty pieces skipped, and their midpoint (200, 600) is the
     * tap point.
     */
    public static MyResponseContent calcPos(String bounds, Point point, OffsetBO offsetBO) {
        List<Integer> posList = new ArrayList<>();
        for (String bound : bounds.split(",|]|\\[")) {
            if (!StreamUtil.isEmpty(bound)) {
                posList.add(Integer.parseInt(bound));
            }
        }
        int x = (posList.get(2) - posList.get(0)) / 2 + posList.get(0);
        int y = (posList.get(3) - posList.get(1)) / 2 + posList.get(1);
        int width = point.getX();
        int height = point.getY();
        int tWidth = 1080;
        int tHeight = 2244;
        // The point argument is read as width and height. Worked example: width 1440 and height
        // 3200 give x = 200 + 360 * 0.1 = 236 and y = (int)(600 - 956 * 0.2) = 408; screens of
        // height 2800 or less are left unchanged.
        if (height > 2800) {
            x = (int) (x + ((width - tWidth) * 0.1));
            y = (int) (y - ((height - tHeight) * 0.2));
        }
        int xNew = x;
        int yNew = y;
        // Without an OffsetBO or with an empty direction the centred point is returned as is. A
        // known direction is shifted by PosAdjust, and an unknown one returns an error instead of
        // a point.
        if (offsetBO != null) {
            Integer offsetSize = offsetBO.getOffsetSize();
            String direct = offsetBO.getDirection();
            PosAdjust pos = new PosAdjust(offsetSize);
            if (!StreamUtil.isEmpty(direct) && pos.getDirectionMap().containsKey(direct)) {
                List<Integer> newPos = pos.adjust(x, y, pos.getDirectionMap().get(direct));
                xNew = newPos.get(0);
                yNew = newPos.get(1);
                System.out.println("走配置偏移【" + direct + "】后位移【" + offsetSize + "单位】后，XPos:" + xNew + " YPos:" + yNew);
            } else if (!StreamUtil.isEmpty(direct) && !pos.getDirectionMap().containsKey(direct)) {
                return MyResponseContent.error(direct + "方向配置有错误。请按左边，右边，上边，下边，左上，右上，左下，右下");
            }
        }
        return MyResponseContent.ok(new Point(xNew, yNew));
    }

    public static MyResponseContent getScreenXml(String udId) throws InterruptedException {
        String uiPath = "uidump.xml";
        // The dump is written to device storage first, then pulled into the directory the JVM runs
        // in, which the canonical path of an empty File resolves to.
        String command = "adb -s " + udId + " shell uiautomator dump /data/local/tmp/" + uiPath;
        ShellUtil.excuteShellCallback(command);
        File file = new File("");
        String projectPath = null;
        try {
            projectPath = file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String xmlpath = projectPath + File.separator + uiPath;
        System.out.println("xmlpath:" + xmlpath);

        String pullXmlToLocal = "adb -s " + udId + " pull /data/local/tmp/" + uiPath + " " + xmlpath;
        // A dump left by an earlier run is removed first, so only this pull can pass the check below.
        new File(xmlpath).delete();
        List<String> message = ShellUtil.excuteShellCallback(pullXmlToLocal);
        // A pull failure is detected by an output line containing "error" in any case; other
        // failures fall through to the file existence check.
        if (!StreamUtil.isEmpty(message)) {
            List<String> messageErrors = message
                    .stream()
                    .filter(s -> s.toLowerCase().contains("error"))
                    .collect(Collectors.toList());
            if (!StreamUtil.isEmpty(messageErrors)) {
                return MyResponseContent.error(udId, messageErrors.get(0));
            }
        }
        // The pause lasts 2 milliseconds before the local file is checked.
        Thread.sleep(2);
        if (new File(xmlpath).exists()) {
            return MyResponseContent.ok(xmlpath, "xml文件获取成功");
        } else {
            return MyResponseContent.error("dump文件过程出现失败，请检查手机线链接情况，任务中断。");
        }
    }

    public static void resetPackage(String packageName, String udId) {
        if (packageName == null) {
            System.out.println("获取包失败");
        }
        String command = String.format("adb -s %s shell am force-stop %s", udId, packageName);
        List<String> result = ShellUtil.excuteShellCallback(command);
        result.forEach(System.out::println);
    }

    public static Set<Device> getUdIdList() {
        List<String> message = ShellUtil.excuteShellCallback("adb devices -l");
        Set<Device> udIdList = new HashSet<>();
        // Index 0 is the header line of "adb devices -l" and is skipped. Example line
        // "emulator-5554 device product:sdk model:x" gives serial "emulator-5554" and product
        // "sdk"; the +8 skips the length of "product:".
        for (int i = 1; i < message.size(); i++) {
            if (!message.get(i).contains("attached") && message.get(i).contains("device")) {
                Device device = new Device();
                String word = message.get(i);
                String udId = word.substring(0, word.indexOf("device")).trim();
                device.setDeviceSerialNumber(udId);
                String productName = word.substring(word.indexOf("product:") + 8, word.indexOf("model:")).trim();
                device.setDeviceProductName(productName);
                // The product name fills the name, product and model fields alike.
                device.setDeviceName(productName);
                device.setDeviceModel(productName);
                udIdList.add(device);
            }
        }
        return udIdList;
    }


    public static Integer getPid(String command) throws IOException {
        Integer pid = null;
        Process process = null;
        Runtime runtime = Runtime.getRuntime();
        LineNumberReader input = null;
        try {
            // The command runs through /bin/sh -c so pipes work, and its output is read only after
            // the process exits.
            process = runtime.exec(new String[]{"/bin/sh", "-c", command}, null, null);
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            input = new LineNumberReader(ir);
            process.waitFor();
            String line;
            while ((line = input.readLine()) != null) {
                // Lines containing "grep scrcpy" are skipped so the grep itself is not counted.
                // The fourth space-separated field of the last remaining match becomes the pid,
                // and null is returned if none matches. Any failure, including a non-numeric
                // field, is rethrown as IOException.
                if (!line.contains("grep scrcpy") && line.contains("scrcpy")) {
                    String[] ostrs = line.split(" ");
                    pid = Integer.parseInt(ostrs[3]);
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            if (input != null) {
                input.close();
            }
        }
        return pid;
    }
}
