/*
 * Holds the filters of an indicator list request: text to match against indicator names, a
 * category code, and the page number and page size.
 */
package kd.laver.dfa.business.entity.vo;

/**
 * 指标列表查询条件
 */
public class IndicatorQueryParam {

    private String indicatorName;
    private String indicatorGroup;
    /**
     * Both page fields are primitive ints, so a value missing from the request reads as 0 rather
     * than null; callers must give 0 its own meaning.
     */
    private int pageIndex;
    private int pageSize;

    public String getIndicatorName() {
        return indicatorName;
    }

    public void setIndicatorName(String indicatorName) {
        this.indicatorName = indicatorName;
    }

    public String getIndicatorGroup() {
        return indicatorGroup;
    }

    public void setIndicatorGroup(String indicatorGroup) {
        this.indicatorGroup = indicatorGroup;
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
