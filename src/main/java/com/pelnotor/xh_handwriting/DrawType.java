package com.pelnotor.xh_handwriting;

/**
 * 绘制类型。code 是序列化笔迹中每一笔的第一个字段 ("0#颜色#..." 为曲线)。
 */
public enum DrawType {
    CURVE(0),                   // 曲线
    DASH(1),                    // 虚曲线
    LINE(2),                    // 直线
    DASHLINE(3),                // 虚直线
    ARROW(4),                   // 箭头
    CIRCLE(5),                  // 圆
    CIRCLE_INCLUSIVE_CENTER(6), // 带圆心的圆
    OVAL(7),                    // 椭圆
    TRIANGLE(8),                // 三角形
    RECTANGLE(9),               // 矩形
    TRAPEZIUM(10),              // 梯形
    COORDINATE(11),             // 坐标系
    NUMBER_AXIS(12),            // 数轴
    ARC(13),                    // 弧形
    ARC2(14);                   // 圆规

    private final int code;

    DrawType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * An unknown code gives CURVE, so a stored stroke is never dropped for its type.
     */
    public static DrawType toDrawType(int code) {
        for (DrawType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return CURVE;
    }
}
