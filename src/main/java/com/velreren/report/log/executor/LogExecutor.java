package com.velreren.report.log.executor;

/**
 * Log执行器接口
 *
 */
public interface LogExecutor {
    /**
     * 执行器初始化
     */
    public void init2();
    /**
     * 刷入本地文件，这个方法将队列缓存刷入文件
     *
     * @param flag
     *            日志文件类型
     * @param flush
     *            为true时取出并移除队列里的数据，为false时只遍历队列
     */
    public void flush(int flag, boolean flush);
    /**
     * 读取队列缓存
     *
     * @param flag
     *            日志文件类型
     * @param flush
     *            为true时取出并移除队列里的数据，为false时只遍历队列
     * @return 日志的所有内容
     */
    public String read(int flag, boolean flush);
}
