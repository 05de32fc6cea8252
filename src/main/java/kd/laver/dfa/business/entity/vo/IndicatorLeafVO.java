/*
 * Describes one indicator in the indicator list: its id, name and display order, and the category
 * it belongs to, both by id and by name.
 */
package kd.laver.dfa.business.entity.vo;

/**
 * 指标列表中的指标
 */
public class IndicatorLeafVO {

    private Long indicatorId;
    private String indicatorName;
    /**
     * Display order value. IndicatorDataBuilder sorts categories by showRow but keeps the order of
     * the leaves it is given.
     */
    private int showRow;
    /**
     * IndicatorDataBuilder compares this with the selected category and all categories below it. A
     * leaf whose id is null or outside that set is dropped from the filtered list.
     */
    private String belongServiceId;
    private String belongServiceName;

    public Long getIndicatorId() {
        return indicatorId;
    }

    public void setIndicatorId(Long indicatorId) {
        this.indicatorId = indicatorId;
    }

    public String getIndicatorName() {
        return indicatorName;
    }

    public void setIndicatorName(String indicatorName) {
        this.indicatorName = indicatorName;
    }

    public int getShowRow() {
        return showRow;
    }

    public void setShowRow(int showRow) {
        this.showRow = showRow;
    }

    public String getBelongServiceId() {
        return belongServiceId;
    }

    public void setBelongServiceId(String belongServiceId) {
        this.belongServiceId = belongServiceId;
    }

    public String getBelongServiceName() {
        return belongServiceName;
    }

    public void setBelongServiceName(String belongServiceName) {
        this.belongServiceName = belongServiceName;
    }
}
