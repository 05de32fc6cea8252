/*
 * Plain mutable holder that maps a string key to per-language report labels: report name, main
 * title, subtitle and report period.
 */
package kd.laver.dfa.erp.business.fireportfactory.entity;

import java.util.Map;

public class ReportMultiLangConfig {
    /**
     * Stays null until setLangMap is called, because the no-argument constructor creates no map;
     * the setter stores the given map reference directly.
     */
    private Map<String, MultiLangConfig> langMap;

    public ReportMultiLangConfig() {
    }


    public Map<String, MultiLangConfig> getLangMap() {
        return langMap;
    }

    public void setLangMap(Map<String, MultiLangConfig> langMap) {
        this.langMap = langMap;
    }

    /**
     * Static nested, with a public no-argument constructor and setters, so it can be created first
     * and then filled field by field.
     */
    public static class MultiLangConfig {
        private String reportName;
        private String MainTitle;
        private String SubTitle;
        private String reportPeriod;

        public MultiLangConfig(){

        }


        public String getReportName() {
            return reportName;
        }

        public void setReportName(String reportName) {
            this.reportName = reportName;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String mainTitle) {
            MainTitle = mainTitle;
        }

        public String getSubTitle() {
            return SubTitle;
        }

        public void setSubTitle(String subTitle) {
            SubTitle = subTitle;
        }

        public String getReportPeriod() {
            return reportPeriod;
        }

        public void setReportPeriod(String reportPeriod) {
            this.reportPeriod = reportPeriod;
        }
    }
}
