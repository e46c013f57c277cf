/*
 * Shifts a coordinate a fixed number of pixels in a named direction: the static map gives each
 * direction key a unit step, and adjust scales that step by this instance's offsetSize.
 */
package entity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosAdjust {
    /**
     * Each direction's unit step {dx, dy} in screen coordinates, where y grows downwards.
     */
    private static final Map<String, int[]> DIRECTION_MAP = new HashMap<>();

    static {
        DIRECTION_MAP.put("左边", new int[]{-1, 0});
        DIRECTION_MAP.put("右边", new int[]{1, 0});
        DIRECTION_MAP.put("上边", new int[]{0, -1});
        DIRECTION_MAP.put("下边", new int[]{0, 1});
        DIRECTION_MAP.put("左上", new int[]{-1, -1});
        DIRECTION_MAP.put("右上", new int[]{1, -1});
        DIRECTION_MAP.put("左下", new int[]{-1, 1});
        DIRECTION_MAP.put("右下", new int[]{1, 1});
    }

    private Integer offsetSize;

    public PosAdjust(Integer offsetSize) {
        this.offsetSize = offsetSize;
    }

    /**
     * Hands out the shared static map itself, so a change made through it is seen by every
     * instance.
     */
    public Map<String, int[]> getDirectionMap() {
        return DIRECTION_MAP;
    }

    /**
     * [x, y] moved offsetSize pixels along the step, on both axes for a diagonal.
     */
    public List<Integer> adjust(int x, int y, int[] step) {
        // With offsetSize 50, the point (300,300) and the 左上 step {-1,-1} give [250,250]; a null
        // offsetSize throws on unboxing.
        return Arrays.asList(x + step[0] * offsetSize, y + step[1] * offsetSize);
    }
}
