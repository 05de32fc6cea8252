/*
 * Pairs one FiRptItemDataDTO with the TemplateSchemaConfig nested in FrameworkReportTableConfig,
 * so the two can travel as one value. The constructor sets both at once, and the setters can
 * replace either one later.
 */
package kd.laver.dfa.erp.common.dto;

import kd.laver.dfa.erp.business.reportframework.entity.FrameworkReportTableConfig;
import kd.laver.dfa.is.report.pojo.dto.FiRptItemDataDTO;

public class FiRptItemDataDTOWrapper {
    private FiRptItemDataDTO fiRptItemDataDTO;
    private FrameworkReportTableConfig.TemplateSchemaConfig schemaConfig;

    /**
     * Both arguments are stored by reference, and neither is checked for null.
     */
    public FiRptItemDataDTOWrapper(FiRptItemDataDTO fiRptItemDataDTO, FrameworkReportTableConfig.TemplateSchemaConfig schemaConfig) {
        this.fiRptItemDataDTO = fiRptItemDataDTO;
        this.schemaConfig = schemaConfig;
    }

    public FiRptItemDataDTO getFiRptItemDataDTO() {
        return fiRptItemDataDTO;
    }

    public void setFiRptItemDataDTO(FiRptItemDataDTO fiRptItemDataDTO) {
        this.fiRptItemDataDTO = fiRptItemDataDTO;
    }

    public FrameworkReportTableConfig.TemplateSchemaConfig getSchemaConfig() {
        return schemaConfig;
    }

    public void setSchemaConfig(FrameworkReportTableConfig.TemplateSchemaConfig schemaConfig) {
        this.schemaConfig = schemaConfig;
    }
}
