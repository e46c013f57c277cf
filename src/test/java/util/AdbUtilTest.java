package util;

import static org.junit.Assert.assertEquals;

import entity.OffsetBO;
import entity.Point;
import org.junit.Test;
import response.MyResponseContent;
import response.ResultStatusCode;

public class AdbUtilTest {
    private static final String SCREEN = AdbUtilTest.class.getResource("/screen.xml").getPath();
    private static final Point PHONE = new Point(1080, 2400);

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
        assertPoint(AdbUtil.getElementToPoint(SCREEN, "登录", new Point(1440, 3200), null), 336, 108);
    }

    @Test
    public void movesByOffsetInEachDirection() throws Exception {
        String[] directions = {"左边", "右边", "上边", "下边", "左上", "右上", "左下", "右下"};
        int[][] expected = {{250, 300}, {350, 300}, {300, 250}, {300, 350}, {250, 250}, {350, 250}, {250, 350}, {350, 350}};
        for (int i = 0; i < directions.length; i++) {
            MyResponseContent result = AdbUtil.getElementToPoint(SCREEN, "登录", PHONE, offset(50, directions[i]));
            assertPoint(result, expected[i][0], expected[i][1]);
        }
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
}
