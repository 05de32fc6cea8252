/*
 * Groups the indicators of one category in a saved comparison record: the category id and name,
 * plus the indicators chosen under it, each an IndicatorVO carrying its own trend choice.
 */
package kd.laver.dfa.business.entity.vo;

import java.util.List;

/**
 * 历史记录中的指标分类
 */
public class HistoryDetailsVO {

    private String serviceId;
    private String serviceName;
    /**
     * The list stays null until it is set, so code that walks a record must allow for it being
     * absent.
     */
    private List<IndicatorVO> indicatorInfoList;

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

    public List<IndicatorVO> getIndicatorInfoList() {
        return indicatorInfoList;
    }

    public void setIndicatorInfoList(List<IndicatorVO> indicatorInfoList) {
        this.indicatorInfoList = indicatorInfoList;
    }
}
