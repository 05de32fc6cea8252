/*
 * Mutable holder for the cover text of an exported file: main title, subtitle, one line holding a
 * stock code or report period, and a footer switch. Every field stays null or false until it is
 * set.
 */
package kd.laver.dfa.common.files.model;

/**
 * 导出文件的封面文字：主标题、副标题、股票代码（或报告期）一行，是否带页脚
 */
public class FileCoverText {

    private String mainTitle;

    private String subTitle;

    private String stockCodeText;

    private boolean hasFooter;

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getStockCodeText() {
        return stockCodeText;
    }

    public void setStockCodeText(String stockCodeText) {
        this.stockCodeText = stockCodeText;
    }

    public boolean isHasFooter() {
        return hasFooter;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }
}
