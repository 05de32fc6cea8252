/*
 * Holds one industry classification record for a stock: an id, the stock code, a full code and
 * name, and the code and name at each of three levels. It is a plain bean with getters and setters
 * only. Nothing ties the full code to the per-level codes, and nothing checks that the levels
 * agree. No field is validated or filled in, so anything unset stays null, and the id stays 0.
 */
package kd.laver.dfa.persondfa.adapter;

/**
 * 行业信息：完整编码与名称，及一、二、三级行业的编码与名称
 */
public class IpoIndustryInfo {

    private long id;
    /**
     * Stock code the classification belongs to; null until a caller sets it.
     */
    private String stockCode;
    /**
     * Full code and name are stored next to the per-level parts; no code here keeps the two in
     * step.
     */
    private String codeAll;
    private String nameAll;
    private String codeLevel1;
    private String nameLevel1;
    private String codeLevel2;
    private String nameLevel2;
    private String codeLevel3;
    private String nameLevel3;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getCodeAll() {
        return codeAll;
    }

    public void setCodeAll(String codeAll) {
        this.codeAll = codeAll;
    }

    public String getNameAll() {
        return nameAll;
    }

    public void setNameAll(String nameAll) {
        this.nameAll = nameAll;
    }

    public String getCodeLevel1() {
        return codeLevel1;
    }

    public void setCodeLevel1(String codeLevel1) {
        this.codeLevel1 = codeLevel1;
    }

    public String getNameLevel1() {
        return nameLevel1;
    }

    public void setNameLevel1(String nameLevel1) {
        this.nameLevel1 = nameLevel1;
    }

    public String getCodeLevel2() {
        return codeLevel2;
    }

    public void setCodeLevel2(String codeLevel2) {
        this.codeLevel2 = codeLevel2;
    }

    public String getNameLevel2() {
        return nameLevel2;
    }

    public void setNameLevel2(String nameLevel2) {
        this.nameLevel2 = nameLevel2;
    }

    public String getCodeLevel3() {
        return codeLevel3;
    }

    public void setCodeLevel3(String codeLevel3) {
        this.codeLevel3 = codeLevel3;
    }

    public String getNameLevel3() {
        return nameLevel3;
    }

    public void setNameLevel3(String nameLevel3) {
        this.nameLevel3 = nameLevel3;
    }
}
