package kd.laver.dfa.is.fin.data.service;

import java.util.List;

import kd.laver.dfa.is.fin.data.entity.IpoCompanyInfo;

/**
 * 上市公司查询
 */
public interface ListedCompanyService {

    /** 按股票代码查询上市公司，未找到的代码不返回 */
    List<IpoCompanyInfo> getCompanyInfoByStockCodes(List<String> stockCodes);
}
