/*
 * Groups the indicators of one category in a comparison result: the category id and name, and a
 * ListedCompanyQuotaVO for each indicator with its per-company values.
 */
package kd.laver.dfa.business.entity.vo;

import java.util.List;

/**
 * 对比结果中的一个指标分类
 */
public class ListedCompanyServiceVO {

    private String serviceId;
    private String serviceName;
    /**
     * The same field name as in HistoryDetailsVO, but here it holds result indicators with values,
     * not saved selections.
     */
    private List<ListedCompanyQuotaVO> indicatorInfoList;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public List<ListedCompanyQuotaVO> getIndicatorInfoList() {
        return indicatorInfoList;
    }

    public void setIndicatorInfoList(List<ListedCompanyQuotaVO> indicatorInfoList) {
        this.indicatorInfoList = indicatorInfoList;
    }
}
