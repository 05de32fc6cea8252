/*
 * Holds the report-table settings of a framework paragraph and answers which kinds of selected
 * reports it has. Year-on-year and period-on-period comparison each have an on/off flag and a
 * period count, stored as given. Selected reports come in two lists: template-scheme entries
 * carrying RptItemDataTypeResp item types, and standard-report entries carrying plain string item
 * types. The setters keep the given lists by reference. hasConfigured tells whether either list
 * has entries, and the two rptType checks build on it, comparing template entries with code "11"
 * and standard entries with code "2".
 */
package kd.laver.dfa.erp.business.reportframework.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import kd.laver.dfa.common.utils.CollectionUtils;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.RptItemDataTypeResp;

/**
 *
 * 报表表格配置
 *
 */
public class FrameworkReportTableConfig implements Serializable {
    //同比
    private boolean yoySelected;
    /**
     * Set independently of yoySelected; nothing in this class bounds the count or ties it to the
     * flag.
     */
    private int yoyPeriodNum;
    //环比
    private boolean popSelected;
    /**
     * Like yoyPeriodNum, this is unchecked and independent of popSelected.
     */
    private int popPeriodNum;
    private List<TemplateSchemaConfig> templateSchemaConfigs;
    private List<StandardRptConfig> standardRptConfigs;

    /**
     * One selected template-scheme report; its rptType is what the two rptType checks compare with
     * "11".
     */
    public static class TemplateSchemaConfig implements Serializable {
        private String number;
        private String tempSchemeId;
        private String name;
        private String rptType;
        /**
         * Has no access modifier, so classes in this package can read and write it directly as
         * well as through the getter.
         */
        List<RptItemDataTypeResp> rptItemTypes;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getTempSchemeId() {
            return tempSchemeId;
        }

        public void setTempSchemeId(String tempSchemeId) {
            this.tempSchemeId = tempSchemeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRptType() {
            return rptType;
        }

        public void setRptType(String rptType) {
            this.rptType = rptType;
        }

        public List<RptItemDataTypeResp> getRptItemTypes() {
            return rptItemTypes;
        }

        public void setRptItemTypes(List<RptItemDataTypeResp> rptItemTypes) {
            this.rptItemTypes = rptItemTypes;
        }
    }

    /**
     * One selected standard report; its rptType is compared with "2", not with the "11" used for
     * template entries.
     */
    public static class StandardRptConfig implements Serializable {
        private String rptType;
        private String number;
        private String name;
        /**
         * Item types are plain strings here, whereas template entries hold RptItemDataTypeResp
         * objects; like the template field, it is package-visible.
         */
        List<String> rptItemTypes;


        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRptType() {
            return rptType;
        }

        public void setRptType(String rptType) {
            this.rptType = rptType;
        }

        public List<String> getRptItemTypes() {
            return rptItemTypes;
        }

        public void setRptItemTypes(List<String> rptItemTypes) {
            this.rptItemTypes = rptItemTypes;
        }
    }

    /**
     * Number, name and id holder with only getters and setters.
     */
    public static class RptItemType implements Serializable {
        private String number;
        private String name;
        private String id;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public int getPopPeriodNum() {
        return popPeriodNum;
    }

    public void setPopPeriodNum(int popPeriodNum) {
        this.popPeriodNum = popPeriodNum;
    }

    public boolean isYoySelected() {
        return yoySelected;
    }

    public void setYoySelected(boolean yoySelected) {
        this.yoySelected = yoySelected;
    }

    public int getYoyPeriodNum() {
        return yoyPeriodNum;
    }

    public void setYoyPeriodNum(int yoyPeriodNum) {
        this.yoyPeriodNum = yoyPeriodNum;
    }

    public boolean isPopSelected() {
        return popSelected;
    }

    public void setPopSelected(boolean popSelected) {
        this.popSelected = popSelected;
    }

    public List<TemplateSchemaConfig> getTemplateSchemaConfigs() {
        return templateSchemaConfigs;
    }

    public void setTemplateSchemaConfigs(List<TemplateSchemaConfig> templateSchemaConfigs) {
        this.templateSchemaConfigs = templateSchemaConfigs;
    }

    public List<StandardRptConfig> getStandardRptConfigs() {
        return standardRptConfigs;
    }

    public void setStandardRptConfigs(List<StandardRptConfig> standardRptConfigs) {
        this.standardRptConfigs = standardRptConfigs;
    }

    /**
     * True when at least one of the two lists has entries as judged by CollectionUtils.isNotEmpty;
     * a list holding only null elements still makes this true.
     */
    public boolean hasConfigured() {
        return CollectionUtils.isNotEmpty(templateSchemaConfigs) ||
                CollectionUtils.isNotEmpty(standardRptConfigs);
    }

    public boolean hasConfiguredConsolidationRptType() {
        // Returns early when neither list has entries, before any stream is built.
        if (!hasConfigured()) {
            return false;
        }
        boolean tmpCfgHas = false;
        boolean stdCfgHas = false;
        if (CollectionUtils.isNotEmpty(templateSchemaConfigs)) {
            // Null entries and entries with an empty rptType are skipped; a single template entry
            // with rptType "11" is enough.
            tmpCfgHas = templateSchemaConfigs.stream().filter(Objects::nonNull)
                    .filter(templateSchemaConfig -> StringUtils.isNotEmpty(templateSchemaConfig.getRptType())
                            && "11".equals(templateSchemaConfig.getRptType()))
                    .findAny().isPresent();
        }
        if (CollectionUtils.isNotEmpty(standardRptConfigs)) {
            // Example: standard entries with rptType "1" and "2" make this true through the "2",
            // even when there are no template entries.
            stdCfgHas = standardRptConfigs.stream().filter(Objects::nonNull)
                    .filter(standardRptConfig -> StringUtils.isNotEmpty(standardRptConfig.getRptType())
                            && "2".equals(standardRptConfig.getRptType()))
                    .findAny().isPresent();
        }
        return tmpCfgHas || stdCfgHas;
    }

    /**
     * Counts an entry when its rptType is set and differs from its list's code. Entries with a
     * null or empty rptType count for neither this method nor the one above. One template entry
     * "11" plus one standard entry "1" make both methods true.
     */
    public boolean hasConfiguredNonConRptType() {
        if (!hasConfigured()) {
            return false;
        }
        boolean tmpCfgHas = false;
        boolean stdCfgHas = false;
        if (CollectionUtils.isNotEmpty(templateSchemaConfigs)) {
            // The isNotEmpty test matters here: without it a null or empty rptType would pass the
            // inequality and be counted.
            tmpCfgHas = templateSchemaConfigs.stream().filter(Objects::nonNull)
                    .filter(templateSchemaConfig -> StringUtils.isNotEmpty(templateSchemaConfig.getRptType())
                            && !"11".equals(templateSchemaConfig.getRptType()))
                    .findAny().isPresent();
        }
        if (CollectionUtils.isNotEmpty(standardRptConfigs)) {
            stdCfgHas = standardRptConfigs.stream().filter(Objects::nonNull)
                    .filter(standardRptConfig -> StringUtils.isNotEmpty(standardRptConfig.getRptType())
                            && !"2".equals(standardRptConfig.getRptType()))
                    .findAny().isPresent();
        }
        return tmpCfgHas || stdCfgHas;
    }
}
