/*
 * Carries the result of an indicator list query: the category tree, the recommended indicators,
 * and one page of the matching indicators. IndicatorDataBuilder fills it. total counts every match
 * before paging, while indicatorList holds only the current page.
 */
package kd.laver.dfa.business.entity.vo;

import java.util.List;

/**
 * 指标列表：分组、推荐指标与当前页指标
 */
public class IndicatorData {

    private List<ServiceNode> serviceList;
    private List<IndicatorLeafVO> recommendList;
    private List<IndicatorLeafVO> indicatorList;
    /**
     * Counts all matching indicators, not just the page. With pageSize 20 and 45 matches, total is
     * 45 and page 3 holds 5.
     */
    private long total;
    /**
     * IndicatorDataBuilder echoes the requested page number here without clamping it.
     */
    private int pageIndex;
    private int pageSize;

    public List<ServiceNode> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<ServiceNode> serviceList) {
        this.serviceList = serviceList;
    }

    public List<IndicatorLeafVO> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<IndicatorLeafVO> recommendList) {
        this.recommendList = recommendList;
    }

    public List<IndicatorLeafVO> getIndicatorList() {
        return indicatorList;
    }

    public void setIndicatorList(List<IndicatorLeafVO> indicatorList) {
        this.indicatorList = indicatorList;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
