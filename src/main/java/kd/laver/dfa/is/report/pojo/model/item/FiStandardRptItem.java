/*
 * Plain holder for one standard report item row: numeric id, number, name, the name shown on
 * reports and a parent id. Only the default constructor exists, so every field starts null until
 * set.
 */
package kd.laver.dfa.is.report.pojo.model.item;


/**
 * 标准报表项（ipo_fin_report_item）
 */
public class FiStandardRptItem {

    /**
     * Boxed Long: compare ids with equals, since == only matches for small cached values.
     */
    private Long id;
    private String number;
    private String name;
    private String rptShowName;
    private Long parentId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getRptShowName() {
        return rptShowName;
    }

    public void setRptShowName(String rptShowName) {
        this.rptShowName = rptShowName;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
}
