package kd.laver.dfa.common.threads;

/**
 * 线程变量
 */
public class ThreadLocalHolders {

    /** ERP 取数与指标计算的跟踪号，用于日志 */
    public static final ThreadLocal<String> ERP_DATA_QUERY_METRIC_TRACE = new ThreadLocal<>();
}
