/*
 * Wraps a map from FiDimensionEnum to CodeName; the no-argument constructor leaves the map null
 * until a setter runs.
 */
package kd.laver.dfa.erp.common.dto;

import java.util.Map;

import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.is.report.enums.FiDimensionEnum;

/**
 * @description: 核算维度business对象
 */

public class FiDimensionDTO {
    private Map<FiDimensionEnum, CodeName> fiDimensionMap;

    public FiDimensionDTO() {
    }

    /**
     * Stores the caller's map itself, so later changes to that map are visible here.
     */
    public FiDimensionDTO(Map<FiDimensionEnum, CodeName> fiDimensionMap) {
        this.fiDimensionMap = fiDimensionMap;
    }

    public Map<FiDimensionEnum, CodeName> getFiDimensionMap() {
        return fiDimensionMap;
    }

    public void setFiDimensionMap(Map<FiDimensionEnum, CodeName> fiDimensionMap) {
        this.fiDimensionMap = fiDimensionMap;
    }
}
