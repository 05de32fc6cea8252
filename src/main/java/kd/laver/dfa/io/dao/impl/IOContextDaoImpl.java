/*
 * Loads one dfa_io_context record whose contextid field equals the given id, via
 * BusinessDataServiceHelper.loadSingle.
 */
package kd.laver.dfa.io.dao.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.io.dao.IOContextDao;

public class IOContextDaoImpl implements IOContextDao {

    @Override
    public DynamicObject get(String contextId) {
        return BusinessDataServiceHelper.loadSingle("dfa_io_context", new QFilter[]{new QFilter("contextid", "=", contextId)});
    }
}
