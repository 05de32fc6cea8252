package kd.laver.dfa.common.threads;

import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;

/**
 * 应用的线程池
 */
public class ThreadPoolHolder {

    /** 报告框架调用大模型的线程池 */
    public static final ThreadPool FRF_LLM_POOL = ThreadPools.newFixedThreadPool("dfa-frf-llm", 8);

    /** 报告框架按章节调用大模型的线程池，与等待章节结果的任务分开 */
    public static final ThreadPool FRF_LLM_CHAPTER_POOL = ThreadPools.newFixedThreadPool("dfa-frf-llm-chapter", 8);
}
