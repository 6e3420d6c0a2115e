package com.calmeto.shade.com.yeepay.g3.utils.common.threadcontext;

/**
 * 类ThreadContextType.java的实现描述：线程上下文类型
 * 
 */
public enum ThreadContextType {
    /** WEB 访问 */
    WEB,
    /** 接口调用 */
    INTERFACE,
    /** 任务执行 */
    TASK,
    /** 人为设定 */
    MANUAL;
}
