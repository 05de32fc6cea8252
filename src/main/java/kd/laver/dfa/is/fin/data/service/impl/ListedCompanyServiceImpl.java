/*
 * Looks up listed companies in dfa_listed_company_all by stock code. It loads only the number,
 * name and stocktype fields of rows whose number is among the given codes and copies them into
 * IpoCompanyInfo beans. Codes with no row produce no entry, so the result can be shorter than the
 * input.
 */
package kd.laver.dfa.is.fin.data.service.impl;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.is.fin.data.entity.IpoCompanyInfo;
import kd.laver.dfa.is.fin.data.service.ListedCompanyService;

public class ListedCompanyServiceImpl implements ListedCompanyService {

    private static final String LISTED_COMPANY = "dfa_listed_company_all";

    @Override
    public List<IpoCompanyInfo> getCompanyInfoByStockCodes(List<String> stockCodes) {
        return Arrays.stream(BusinessDataServiceHelper.load(LISTED_COMPANY, "number,name,stocktype",
                new QFilter[]{new QFilter("number", "in", stockCodes)})).map(row -> {
            IpoCompanyInfo info = new IpoCompanyInfo();
            info.setStockCode(row.getString("number"));
            info.setStockName(row.getString("name"));
            info.setStockType(row.getString("stocktype"));
            return info;
        }).collect(Collectors.toList());
    }
}
