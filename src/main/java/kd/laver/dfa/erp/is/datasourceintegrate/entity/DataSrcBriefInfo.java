/*
 * Immutable holder pairing a data source's link type, its id and a code/name repository group; the
 * constructor fixes all three values and they are only read back through getters.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.entity;

import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.erp.common.enums.EnvLinkeTypeEnum;

/**
 * 数据源简单信息实体：包含数据源类型、数据源 id 与仓库分组信息
 *
 */
public class DataSrcBriefInfo {

    private EnvLinkeTypeEnum envLinkeTypeEnum;

    private Long dataSrcId;

    private CodeName repoGroup;

    public DataSrcBriefInfo(EnvLinkeTypeEnum envLinkeTypeEnum, Long dataSrcId, CodeName repoGroup) {
        this.envLinkeTypeEnum = envLinkeTypeEnum;
        this.dataSrcId = dataSrcId;
        this.repoGroup = repoGroup;
    }

    /**
     * Returns the envLinkeTypeEnum field, exposed under the name data source type.
     */
    public EnvLinkeTypeEnum getDataSrcType() {
        return envLinkeTypeEnum;
    }

    public Long getDataSrcId() {
        return dataSrcId;
    }

    public CodeName getRepoGroup() {
        return repoGroup;
    }
}
