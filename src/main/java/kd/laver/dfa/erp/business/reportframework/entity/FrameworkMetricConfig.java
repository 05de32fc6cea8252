/*
 * Holds the metric settings for one report paragraph's data source: flags and period counts for
 * year-on-year and period-on-period comparison, the companies to compare against, the chosen
 * metric groups with their metrics, and a tree of group nodes. The only logic is hasConfigured,
 * which decides whether any metric was actually picked. The three nested classes are plain
 * serializable beans. For the whole object to serialize, CompanyInfo and the list implementations
 * placed in the fields must be serializable too.
 */
package kd.laver.dfa.erp.business.reportframework.entity;

import java.io.Serializable;
import java.util.List;

import kd.laver.dfa.common.utils.CollectionUtils;
import kd.laver.dfa.is.report.pojo.model.quota.CompanyInfo;

/**
 * 段落数据源：指标配置
 */
public class FrameworkMetricConfig implements Serializable {

    /**
     * Fixed at 1L. If fields change incompatibly while this value stays the same, older serialized
     * forms may read back with default values or fail to read.
     */
    private static final long serialVersionUID = 1L;

    /** 是否选择同比 */
    private boolean yoySelected;
    /** 是否选择环比 */
    private boolean popSelected;
    /** 同比期数 */
    private int yoyPeriodNum;
    /** 环比期数 */
    private int popPeriodNum;
    /** 对比的上市公司 */
    private List<CompanyInfo> companyList;
    /** 选择的指标分组 */
    private List<FiMetricGroupConfig> metricGroupConfigList;
    /** 指标分组树 */
    private ServiceNode serviceNodeTree;

    /** 是否配置了指标 */
    public boolean hasConfigured() {
        // Groups must not be null, since each one is dereferenced. Example: groups [A with an
        // empty list, B with [m1]] gives true, stopping at B. [A with a null list] gives false. A
        // null or empty group list gives false without streaming.
        return CollectionUtils.isNotEmpty(metricGroupConfigList)
                && metricGroupConfigList.stream().anyMatch(group -> CollectionUtils.isNotEmpty(group.getMetricConfigList()));
    }

    public boolean isYoySelected() {
        return yoySelected;
    }

    public void setYoySelected(boolean yoySelected) {
        this.yoySelected = yoySelected;
    }

    public boolean isPopSelected() {
        return popSelected;
    }

    public void setPopSelected(boolean popSelected) {
        this.popSelected = popSelected;
    }

    /**
     * Holds only the count; nothing ties it to yoySelected, so it can be set while the flag is
     * false.
     */
    public int getYoyPeriodNum() {
        return yoyPeriodNum;
    }

    public void setYoyPeriodNum(int yoyPeriodNum) {
        this.yoyPeriodNum = yoyPeriodNum;
    }

    public int getPopPeriodNum() {
        return popPeriodNum;
    }

    public void setPopPeriodNum(int popPeriodNum) {
        this.popPeriodNum = popPeriodNum;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this config.
     */
    public List<CompanyInfo> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<CompanyInfo> companyList) {
        this.companyList = companyList;
    }

    public List<FiMetricGroupConfig> getMetricGroupConfigList() {
        return metricGroupConfigList;
    }

    public void setMetricGroupConfigList(List<FiMetricGroupConfig> metricGroupConfigList) {
        this.metricGroupConfigList = metricGroupConfigList;
    }

    public ServiceNode getServiceNodeTree() {
        return serviceNodeTree;
    }

    public void setServiceNodeTree(ServiceNode serviceNodeTree) {
        this.serviceNodeTree = serviceNodeTree;
    }

    /** 指标分组 */
    public static class FiMetricGroupConfig implements Serializable {

        /**
         * Kept at 1L like the outer class; bump it only if the serialized form must stop matching
         * older data.
         */
        private static final long serialVersionUID = 1L;

        private String groupName;
        private String groupCode;
        private List<FiMetricConfig> metricConfigList;

        /**
         * Declaring the three-argument constructor removes the implicit no-arg one, so this one is
         * spelled out for bean-style creation.
         */
        public FiMetricGroupConfig() {
        }

        /**
         * Stores the metric list reference as given, not a copy.
         */
        public FiMetricGroupConfig(String groupName, String groupCode, List<FiMetricConfig> metricConfigList) {
            this.groupName = groupName;
            this.groupCode = groupCode;
            this.metricConfigList = metricConfigList;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupCode() {
            return groupCode;
        }

        public void setGroupCode(String groupCode) {
            this.groupCode = groupCode;
        }

        public List<FiMetricConfig> getMetricConfigList() {
            return metricConfigList;
        }

        public void setMetricConfigList(List<FiMetricConfig> metricConfigList) {
            this.metricConfigList = metricConfigList;
        }
    }

    /** 指标 */
    public static class FiMetricConfig implements Serializable {

        private static final long serialVersionUID = 1L;

        private String metricName;
        private String metricCode;

        /**
         * Needed explicitly for the same reason as in FiMetricGroupConfig: another constructor is
         * declared.
         */
        public FiMetricConfig() {
        }

        public FiMetricConfig(String metricName, String metricCode) {
            this.metricName = metricName;
            this.metricCode = metricCode;
        }

        public String getMetricName() {
            return metricName;
        }

        public void setMetricName(String metricName) {
            this.metricName = metricName;
        }

        public String getMetricCode() {
            return metricCode;
        }

        public void setMetricCode(String metricCode) {
            this.metricCode = metricCode;
        }
    }

    /** 指标分组树节点 */
    public static class ServiceNode implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * A primitive int that defaults to 0 when never set.
         */
        private int showRow;
        private String groupCode;
        private String groupName;
        /**
         * The link upward is a string id, while the link downward is the children list; nothing
         * here checks that the two agree.
         */
        private String parentId;
        private List<ServiceNode> children;

        public int getShowRow() {
            return showRow;
        }

        public void setShowRow(int showRow) {
            this.showRow = showRow;
        }

        public String getGroupCode() {
            return groupCode;
        }

        public void setGroupCode(String groupCode) {
            this.groupCode = groupCode;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public List<ServiceNode> getChildren() {
            return children;
        }

        public void setChildren(List<ServiceNode> children) {
            this.children = children;
        }
    }
}
