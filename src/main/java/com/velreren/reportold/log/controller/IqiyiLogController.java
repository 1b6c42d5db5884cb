/*
 * Collects log lines as byte arrays in a queue chosen by write mode, then hands them to an
 * executor that moves them through a buffer into a file or returns them as text. The constructor
 * only records the enabled flag. When it is true, start must run before write, flush or getReport,
 * since those use the queue manager and executor that start creates. When disabled, each call does
 * nothing and getReport wraps a fixed notice instead.
 */
package com.velreren.reportold.log.controller;

import android.util.Log;

import com.velreren.reportold.log.LogManager;
import com.velreren.reportold.log.executor.LogExecutor;
import com.velreren.reportold.log.executor.buffer.LogBuffer;
import com.velreren.reportold.log.executor.circular.CircularQueueExecutor;
import com.velreren.reportold.log.executor.linked.LinkedQueueExecutor;
import com.velreren.reportold.log.executor.queue.QueueManager;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 日志记录控制类，负责将日志写入内存队列，并通过执行器写入文件或读取日志内容
 */
public class IqiyiLogController {
    private boolean enabled = false;
    // 当前日志写入队列类型
    private LogManager.WriteMode queueType;
    // 循环队列容量
    private int capacity = 7000;
    //日志记录队列，获取
    private LinkedBlockingQueue<byte[]> queue;
    //管理日志队列
    private QueueManager<byte[]> queueManager;
    //自己定义的日志存储缓冲区
    private LogBuffer<byte[]> buffer;
    //执行器
    private LogExecutor executor;

    public IqiyiLogController(boolean logEnabled) {
        this.enabled = logEnabled;
    }

    public void start(LogManager.WriteMode type) {
        if (enabled){
            Log.v("LogRercord/IqiyiLogController", "iqiyiQueueType is = " + type);
            queueType = type;
            // The buffer and executor receive this same queue, so entries enqueued through the
            // manager are the ones they read.
            queueManager = new QueueManager<>(queueType, this.capacity);
            queue = queueManager.getQueue();
            buffer = new LogBuffer<>(queue);
            switch (queueType) {
                //循环队列记录日志方式
                case CIRCULAR:
                    executor = new CircularQueueExecutor<byte[]>(this.queue, this.buffer);
                    break;
                //链式队列记录日志方式
                case LINKED:

                    executor = new LinkedQueueExecutor<byte[]>(this.queue, this.buffer);
                    break;
                default:
                    break;
            }
            Log.v("LogRercord/IqiyiLogController", "IqiyiLogController mQueueExcutor init()");
            // 初始化队列数据处理器的数据
            executor.init();
        }
    }

    //快速写
    public void write(String str) {
        if (enabled){
            // Encoded with the default charset, which matches the new String(bytes) decoding in
            // the executors.
            byte[] bytes = str.getBytes();
            queueManager.enqueue(bytes);
        }
    }

    public synchronized void flush(boolean msg) {
        if (enabled)
            executor.flush(2, false);
    }

    /**
     * Asks the executor for type 2 with false, so the queue is read without being emptied; the
     * text is placed between fixed begin and end banners.
     */
    public synchronized String getReport() {
        StringBuffer reportStringBuffer = new StringBuffer();
        String str;
        if (this.enabled)
            str = this.executor.getLogContent(2, false);
        else
            str = " acmeLogRecordreport is not open";
        reportStringBuffer.append("*************************Acme Log Begin*************************\n").append(str).append("*************************Acme Log End*************************\n\n");
        return reportStringBuffer.toString();
    }
}
