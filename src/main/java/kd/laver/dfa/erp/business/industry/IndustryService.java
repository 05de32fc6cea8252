/*
 * Declares two lookups for industry classification data: one by organisation code and one directly
 * by industry number.
 */
package kd.laver.dfa.erp.business.industry;

import kd.laver.dfa.persondfa.adapter.IpoIndustryInfo;

public interface IndustryService {
    /**
     * 获取当前行业信息
     * @param orgCode
     */
    public IpoIndustryInfo currentIndustryInfo(String orgCode);

    /**
     * 根据行业代码获取行业信息
     * @param industryNumber
     */
    IpoIndustryInfo getIndustryInfoByNumber(String industryNumber);
}
