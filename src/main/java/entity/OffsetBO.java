/*
 * Carries an optional tap-point shift, a direction key and a size in pixels, both null until set,
 * which is passed on to AdbUtil.getElementToPoint.
 */
package entity;

public class OffsetBO {
    private Integer offsetSize;
    private String direction;

    public Integer getOffsetSize() {
        return offsetSize;
    }

    public void setOffsetSize(Integer offsetSize) {
        this.offsetSize = offsetSize;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
