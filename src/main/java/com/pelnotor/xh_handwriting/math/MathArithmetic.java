package com.pelnotor.xh_handwriting.math;

/**
 * 笔迹计算用到的几何运算
 */
public class MathArithmetic {

    /**
     * 线性插值: t 为 0 得 a, 为 1 得 b
     */
    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /**
     * 向量 (dx, dy) 旋转 angle 弧度; changeLen 为 true 时结果长度改为 newLen。
     * A zero vector has no direction: with changeLen its result is NaN.
     */
    public static double[] rotateVec(float dx, float dy, double angle, boolean changeLen, double newLen) {
        double x = dx * Math.cos(angle) - dy * Math.sin(angle);
        double y = dx * Math.sin(angle) + dy * Math.cos(angle);
        if (changeLen) {
            double length = Math.sqrt(x * x + y * y);
            x = x / length * newLen;
            y = y / length * newLen;
        }
        return new double[]{x, y};
    }

    /**
     * 线段 (x1,y1)-(x2,y2) 与线段 (x3,y3)-(x4,y4) 是否相交 (端点相接也算)
     */
    public static boolean intersect1(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        // Bounding boxes that do not overlap cannot hold crossing segments.
        if (Math.max(x1, x2) < Math.min(x3, x4) || Math.max(x3, x4) < Math.min(x1, x2)
                || Math.max(y1, y2) < Math.min(y3, y4) || Math.max(y3, y4) < Math.min(y1, y2)) {
            return false;
        }
        // Each segment's ends must lie on opposite sides of (or on) the other segment's line.
        return Long.signum(cross(x3, y3, x4, y4, x1, y1)) * Long.signum(cross(x3, y3, x4, y4, x2, y2)) <= 0
                && Long.signum(cross(x1, y1, x2, y2, x3, y3)) * Long.signum(cross(x1, y1, x2, y2, x4, y4)) <= 0;
    }

    /** 向量 a->b 与 a->p 的叉积 */
    private static long cross(int ax, int ay, int bx, int by, int px, int py) {
        return (long) (bx - ax) * (py - ay) - (long) (by - ay) * (px - ax);
    }

    /**
     * 点 (x0,y0) 到线段 (x1,y1)-(x2,y2) 的距离: 垂足落在线段外时取到较近端点的距离
     */
    public static double pointToLine(int x1, int y1, int x2, int y2, int x0, int y0) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double lengthSquare = dx * dx + dy * dy;
        double t = lengthSquare == 0 ? 0 : ((x0 - x1) * dx + (y0 - y1) * dy) / lengthSquare;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(x0 - (x1 + t * dx), y0 - (y1 + t * dy));
    }
}
