package kd.laver.dfa.common.threads;

import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;

/**
 * 应用的线程池
 */
public class ThreadPoolHolder {

    /** 报告框架调用大模型的线程池 */
    public static final ThreadPool FRF_LLM_POOL = ThreadPools.newFixedThreadPool("dfa-frf-llm", 8);
}
