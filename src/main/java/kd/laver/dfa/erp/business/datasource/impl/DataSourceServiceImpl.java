/*
 * Reads and writes settings tied to the preset data source environment record numbered SYS_GC.
 * Each public method starts by loading that record. The two reads throw a business exception when
 * it is absent, while the save returns quietly. The report item group lives in a separate
 * dfa_dsenv_rigroup row keyed by the environment id, and getDataSrcInfo reads back what
 * saveRepoItemGroup last wrote there. Connection settings are stored as JSON on the environment,
 * and two of their fields are decoded before being returned.
 */
package kd.laver.dfa.erp.business.datasource.impl;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.encrypt.Encrypters;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.request.ResManagerCustom;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.datasource.DataSourceService;
import kd.laver.dfa.erp.common.enums.EnvLinkeTypeEnum;
import kd.laver.dfa.erp.is.datasourceintegrate.entity.DataSrcBriefInfo;
import kd.laver.dfa.erp.is.datasourceintegrate.entity.DataSrcConnectInfo;

public class DataSourceServiceImpl implements DataSourceService {

    @Override
    public DataSrcBriefInfo getDataSrcInfo() {
        DynamicObject dyo = getRepoItemGroup();
        // Null means either there is no preset environment or no group row has been saved for it
        // yet; both cases raise the same missing-configuration error.
        if (dyo == null) {
            throw new KDBizException(ResManagerCustom.loadKDString("未配置集成数据源", "DataSourceServiceImpl_1", "fi-dfa-erp-service", new Object[0]));
        }
        // The stored source type string is mapped back to the enum, and a row saved with a blank
        // item group code reads as no group (null) rather than an empty CodeName.
        return new DataSrcBriefInfo(EnvLinkeTypeEnum.fromTypeVal((String) dyo.get("datasourcetype")), 1L, StringUtils.isBlank(dyo.getString("itemgroupcode")) ? null : new CodeName(dyo.getString("itemgroupcode"), dyo.getString("itemgroupname")));
    }

    @Override
    public DataSrcConnectInfo getConnectInfo() {
        // Same lookup as the other methods: the environment numbered SYS_GC that is flagged as
        // preset.
        DynamicObject dataSourceEnv = BusinessDataServiceHelper.loadSingle("dfa_datasource_env", new QFilter[]{new QFilter("number", "=", "SYS_GC"), new QFilter("ispreset", "=", "1")});
        if (dataSourceEnv == null) {
            throw new KDBizException(ResManagerCustom.loadKDString("未配置集成数据源", "DataSourceServiceImpl_1", "fi-dfa-erp-service", new Object[0]));
        } else {
            String datasourceType = dataSourceEnv.getString("srctype");
            String connectInfoJson = dataSourceEnv.getString("connectinfojson_tag");
            // The JSON is bound onto DataSrcConnectInfo, and the source type is then set from the
            // srctype field rather than taken from the JSON.
            DataSrcConnectInfo connectInfo = JSON.parseObject(connectInfoJson, DataSrcConnectInfo.class);
            connectInfo.setDataSourceType(EnvLinkeTypeEnum.fromTypeVal(datasourceType));
            // The secret and the identity are stored encoded, so both are decoded and written
            // back, and the returned object carries the decoded values.
            String appSecret = Encrypters.decode(connectInfo.getAppSec());
            String xAcgwIdentity = Encrypters.decode(connectInfo.getxAcgwIdentity());
            connectInfo.setAppSec(appSecret);
            connectInfo.setxAcgwIdentity(xAcgwIdentity);
            return connectInfo;
        }
    }

    @Override
    public void saveRepoItemGroup(CodeName group) {
        DynamicObject dataSourceEnv = BusinessDataServiceHelper.loadSingle("dfa_datasource_env", new QFilter[]{new QFilter("number", "=", "SYS_GC"), new QFilter("ispreset", "=", "1")});
        if (dataSourceEnv == null) {
            // Without the preset environment there is nothing to attach the group to, so nothing
            // is saved and no error is raised.
            return;
        }
        // The group row is found by the environment's id, so each save updates the same row once
        // it exists.
        DynamicObject dataSourceEnv_reportItemGroup = BusinessDataServiceHelper.loadSingle("dfa_dsenv_rigroup", new QFilter[]{new QFilter("datasrcenv", "=", dataSourceEnv.getLong("id"))});
        // The first save creates the group row.
        if (dataSourceEnv_reportItemGroup == null) {
            dataSourceEnv_reportItemGroup = BusinessDataServiceHelper.newDynamicObject("dfa_dsenv_rigroup");
            dataSourceEnv_reportItemGroup.set("datasrcenv", dataSourceEnv);
        }
        // The source type is copied from the environment on every save, so it follows later
        // changes to srctype; code and name come from the caller and replace earlier values.
        dataSourceEnv_reportItemGroup.set("datasourcetype", dataSourceEnv.get("srctype"));
        dataSourceEnv_reportItemGroup.set("itemgroupcode", group.getCode());
        dataSourceEnv_reportItemGroup.set("itemgroupname", group.getName());
        SaveServiceHelper.save(new DynamicObject[]{dataSourceEnv_reportItemGroup});
    }

    /**
     * Loads the environment and then reads only the three group fields from its group row; returns
     * null when either record is missing.
     */
    private DynamicObject getRepoItemGroup() {
        DynamicObject dataSourceEnv = BusinessDataServiceHelper.loadSingle("dfa_datasource_env", new QFilter[]{new QFilter("number", "=", "SYS_GC"), new QFilter("ispreset", "=", "1")});
        if (dataSourceEnv == null) {
            return null;
        }
        return QueryServiceHelper.queryOne("dfa_dsenv_rigroup", "datasourcetype, itemgroupcode, itemgroupname", new QFilter[]{new QFilter("datasrcenv", "=", dataSourceEnv.getLong("id"))});
    }
}
