/*
 * Loads user scenario records by their ids.
 */
package kd.laver.dfa.io.service;

import java.util.List;

import kd.laver.dfa.io.entity.scenario.IOScenarioUserRecord;

/**
 * 用户场景记录的查询
 */
public interface IOScenarioUserRecordService {

    List<IOScenarioUserRecord> listById(List<Long> ids);
}
