/*
 * Declares how callers read the integrated data source's report item group and connection
 * settings, and how they save the report item group.
 */
package kd.laver.dfa.erp.business.datasource;

import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.erp.is.datasourceintegrate.entity.DataSrcBriefInfo;
import kd.laver.dfa.erp.is.datasourceintegrate.entity.DataSrcConnectInfo;

public interface DataSourceService {

    /**
     * 获取报表项分组信息
     *
     * @return dto
     */
    DataSrcBriefInfo getDataSrcInfo();

    /**
     * 获取系统配置的集成数据源的连接信息
     *
     * @return
     */
    DataSrcConnectInfo getConnectInfo();

    /**
     * 保存报表项分组信息
     *
     * @param group dto
     */
    void saveRepoItemGroup(CodeName group);
}
