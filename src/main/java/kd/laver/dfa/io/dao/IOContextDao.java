package kd.laver.dfa.io.dao;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 对话处理上下文的读取
 */
public interface IOContextDao {

    /** 按上下文 id 取上下文（dfa_io_context），没有则 null */
    DynamicObject get(String contextId);
}
