/*
 * Turns a raw amplitude into a smoothed level. Each value goes into a four-slot history, and the
 * method returns the root mean square of that history; a result not above 20 is replaced by 20
 * plus a random 0 to 9.
 */
package com.xh.player.util.audio;

import java.util.Random;

/**
 * 振幅计算工具
 * <p>
 * 分贝值 = 20 * ln(振幅 / 基准振幅)，再取最近几次分贝值的均方根；
 * 结果不大于 MIN_DB 时返回 MIN_DB 附近的随机值。
 */
public class AmplitudeCalculator {

    private static final int MIN_DB = 20;


    private final int mBase;

    private Random random = new Random();

    public AmplitudeCalculator() {
        this.mBase = 100;
    }

    /**
     * Amplitudes at or below 100 give 0. nowCountTemp picks the slot (mod 4) and, capped at 4, how
     * many slots from index 0 enter the average. With 0 the new value is used alone; e.g.
     * amplitude 1000 gives 20 * ln 10 = 46.
     */
    public int calculateAmplitude(double amplitude, int nowCountTemp) {
        int db = 0;
        double ratio = amplitude / mBase;
        if (ratio > 1) {
            db = (int) (20 * Math.log(ratio));
        }

        // 对分贝值进行调整
        int countTemp = dbHistory.length;
        dbHistory[nowCountTemp % countTemp] = db;

        nowCountTemp = countTemp > nowCountTemp ? nowCountTemp : countTemp;
        int historyTotal = 0;
        for (int i = 0; i < nowCountTemp; i++) {
            historyTotal += dbHistory[i] * dbHistory[i];
        }
        int avg = db;
        if (nowCountTemp != 0) {
            avg = (int) Math.sqrt(historyTotal / nowCountTemp);
        }
        return avg > MIN_DB ? avg : MIN_DB + random.nextInt(10);
    }

    public static final int MAX_DB = 120;
    private int[] dbHistory = new int[4];
}
