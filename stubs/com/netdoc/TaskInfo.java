package com.netdoc;

/** Stand-in for the native network-test library's test task: the video and the user. */
public class TaskInfo {
    public String tvid;
    public String vid;
    public int timepoint;
    public String aid;
    public String cid;
    public String uid;
    public int vipRes;
    public int vipUser;
    public String cookie;
}
