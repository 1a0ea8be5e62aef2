/*
 * Holds recognition settings behind chainable setters: the enable flag and database path, a
 * complexity level, a score threshold, the stranger timeout and retry interval, and an expected
 * face count.
 */
package com.qualerix.facelib.conf;

public class RecogFaceConf {
    public boolean isRecog = false;
    public String dbPath;

    /**
     * No initializer, so the level defaults to 0.
     */
    public int recogParam; //复杂度 0-2: 0 防误识, 1 比较稳, 2: 兼识别
    public float targetScore = 75.0f; //目标识别阈值 0.0-100.0
    public int outTime = 3000;  //多久算陌生人, 单位:ms
    public int recogInterval = 5000;  //陌生人间隔多久再次识别
    public int maxFaceNum = 5; //认为进来的最大人数
    public String searchEnignePath; //特征搜索库文件所在路径

    public RecogFaceConf() {
    }

    /**
     * 进行人脸识别
     */
    public RecogFaceConf setRecog(boolean isRecog, String dbPath) {
        this.isRecog = isRecog;
        this.dbPath = dbPath;
        // Each call clears searchEnignePath, so a search path must be assigned to the public field
        // after this call to survive.
        this.searchEnignePath = null;
        return this;
    }

    /**
     * 0防误识,1比较稳,2兼识别
     */
    public RecogFaceConf setRecogParam(int recogParam) {
        this.recogParam = recogParam;
        return this;
    }

    public RecogFaceConf setTargetScore(float targetScore) {
        this.targetScore = targetScore;
        return this;
    }

    public RecogFaceConf setOutTime(int outTime) {
        this.outTime = outTime;
        return this;
    }

    public RecogFaceConf setRecogInterval(int recogInterval) {
        this.recogInterval = recogInterval;
        return this;
    }
}
