/*
 * Holds one row of account data (account number and name, currency, start and end period, a list
 * of assist-dimension entries, and a set of BigDecimal amounts) and turns it into a table row of
 * strings. A caller chooses which amount columns appear by passing a set of AmountTypeEnum values.
 * availableFields reads the declared fields by reflection and always keeps the DTOFieldDesc ones.
 * It keeps a GLDTOFieldDesc field only when that field's type is in the set. headers gives the
 * desc text of those fields and asDataRow gives their values, with amounts divided by 10,000, so
 * the two lists line up when both use the same set. A separate map holds amounts keyed by type and
 * is reached only through getAmountByType and setAmountByType.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.dto;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.laver.dfa.common.annotation.DTOFieldDesc;
import kd.laver.dfa.erp.common.anno.GLDTOFieldDesc;
import kd.laver.dfa.erp.common.enums.AmountTypeEnum;

public class BalanceResp implements Serializable
{

    /**
     * The five String fields and assGrpList carry DTOFieldDesc, so they appear in every header
     * list and data row whatever amount-type set is passed, and their desc texts become the header
     * labels.
     */
    @DTOFieldDesc(desc = "科目编码")
    private String accountNumber;

    @DTOFieldDesc(desc = "科目名称")
    private String accountName;

    @DTOFieldDesc(desc = "币别名称")
    private String currencyName;

    @DTOFieldDesc(desc = "开始期间")
    private String startPeriodNumber;

    @DTOFieldDesc(desc = "结束期间")
    private String endPeriodNumber;

    /**
     * Starts as an empty list, so a new row shows this column as an empty string from the join; if
     * setAssGrpList stores null instead, asDataRow also shows an empty string.
     */
    @DTOFieldDesc(desc = "核算维度")
    private List<AssGrp> assGrpList = new ArrayList<>();

    /**
     * Each GLDTOFieldDesc amount becomes a column only when the annotation's type is in the set
     * given to headers or asDataRow. The annotation decides this, not the field name, and
     * asDataRow divides the stored value by 10,000 when printing it.
     */
    @GLDTOFieldDesc(desc = "本期发生-原币（借）(万元)", type = AmountTypeEnum.DEBIT_FOR)
    private BigDecimal debitFor;

    @GLDTOFieldDesc(desc = "本期发生-本位币（借）(万元)", type = AmountTypeEnum.DEBIT_LOCAL)
    private BigDecimal debitLocal;

    @GLDTOFieldDesc(desc = "本期发生-原币（贷）(万元)", type = AmountTypeEnum.CREDIT_FOR)
    private BigDecimal creditFor;

    @GLDTOFieldDesc(desc = "本期发生-本位币（贷）(万元)", type = AmountTypeEnum.CREDIT_LOCAL)
    private BigDecimal creditLocal;

    @GLDTOFieldDesc(desc = "期初余额-原币（借）(万元)", type = AmountTypeEnum.BEGIN_DEBIT_FOR)
    private BigDecimal beginDebitFor;

    @GLDTOFieldDesc(desc = "期初余额-本位币（借）(万元)", type = AmountTypeEnum.BEGIN_DEBIT_LOCAL)
    private BigDecimal beginDebitLocal;

    @GLDTOFieldDesc(desc = "期初余额-原币（贷）(万元)", type = AmountTypeEnum.BEGIN_CREDIT_FOR)
    private BigDecimal beginCreditFor;

    @GLDTOFieldDesc(desc = "期初余额-本位币（贷）(万元)", type = AmountTypeEnum.BEGIN_CREDIT_LOCAL)
    private BigDecimal beginCreditLocal;

    @GLDTOFieldDesc(desc = "期末余额-原币（借）(万元)", type = AmountTypeEnum.END_DEBIT_FOR)
    private BigDecimal endDebitFor;

    @GLDTOFieldDesc(desc = "期末余额-本位币（借）(万元)", type = AmountTypeEnum.END_DEBIT_LOCAL)
    private BigDecimal endDebitLocal;

    @GLDTOFieldDesc(desc = "期末余额-原币（贷）(万元)", type = AmountTypeEnum.END_CREDIT_FOR)
    private BigDecimal endCreditFor;

    @GLDTOFieldDesc(desc = "期末余额-本位币（贷）(万元)", type = AmountTypeEnum.END_CREDIT_LOCAL)
    private BigDecimal endCreditLocal;

    @GLDTOFieldDesc(desc = "年初余额-原币（借）(万元)", type = AmountTypeEnum.YEAR_BEGIN_DEBIT_FOR)
    private BigDecimal yearBeginDebitFor;

    @GLDTOFieldDesc(desc = "年初余额-本位币（借）(万元)", type = AmountTypeEnum.YEAR_BEGIN_DEBIT_LOCAL)
    private BigDecimal yearBeginDebitLocal;

    @GLDTOFieldDesc(desc = "年初余额-原币（贷）(万元)", type = AmountTypeEnum.YEAR_BEGIN_CREDIT_FOR)
    private BigDecimal yearBeginCreditFor;

    @GLDTOFieldDesc(desc = "年初余额-本位币（贷）(万元)", type = AmountTypeEnum.YEAR_BEGIN_CREDIT_LOCAL)
    private BigDecimal yearBeginCreditLocal;


    @GLDTOFieldDesc(desc = "本年累计-原币（借）(万元)", type = AmountTypeEnum.YEAR_DEBIT_FOR)
    private BigDecimal yearDebitFor;

    @GLDTOFieldDesc(desc = "本年累计-本位币（借）(万元)", type = AmountTypeEnum.YEAR_DEBIT_LOCAL)
    private BigDecimal yearDebitLocal;

    @GLDTOFieldDesc(desc = "本年累计-原币（贷）(万元)", type = AmountTypeEnum.YEAR_CREDIT_FOR)
    private BigDecimal yearCreditFor;

    @GLDTOFieldDesc(desc = "本年累计-本位币（贷）(万元)", type = AmountTypeEnum.YEAR_CREDIT_LOCAL)
    private BigDecimal yearCreditLocal;

    /*
     * 本期实际损益发生额
     */
    @GLDTOFieldDesc(desc = "本期实际损益发生额-原币(万元)", type = AmountTypeEnum.PROFIT)
    private BigDecimal profit;

    @GLDTOFieldDesc(desc = "本期实际损益发生额-本位币(万元)", type = AmountTypeEnum.PROFITLOCAL)
    private BigDecimal profitLocal;

    /*
     * 本年累计实际损益发生额
     */
    @GLDTOFieldDesc(desc = "本年累计实际损益发生额-原币(万元)", type = AmountTypeEnum.YEARTODATEPROFIT)
    private BigDecimal yearToDateProfit;

    @GLDTOFieldDesc(desc = "本年累计实际损益发生额-本位币(万元)", type = AmountTypeEnum.YEARTODATEPROFITLOCAL)
    private BigDecimal yearToDateProfitLocal;

    /**
     * Not annotated, so it never becomes a column. It is serialized with the row, so a
     * deserialized row still has it. Values stored here are separate from the annotated amount
     * fields and are not copied into them.
     */
    private Map<AmountTypeEnum, BigDecimal> amountTypeValues = new HashMap<>();


    /**
     * Unannotated fields such as amountTypeValues drop out, and an empty set leaves only the six
     * DTOFieldDesc columns. A null set throws NullPointerException at the first GLDTOFieldDesc
     * field checked. The result follows getDeclaredFields order, and headers and asDataRow both
     * rely on getting that same order so labels and values match.
     */
    private List<Field> availableFields(Set<AmountTypeEnum> amountTypeEnums)
    {
        return Arrays.stream(BalanceResp.class.getDeclaredFields()).filter(e -> {
            // DTOFieldDesc is checked first, so a field carrying both annotations would be kept no
            // matter which amount types are requested.
            if (Objects.nonNull(e.getAnnotation(DTOFieldDesc.class)))
            {
                return true;
            } else if (Objects.nonNull(e.getAnnotation(GLDTOFieldDesc.class)))
            {
                GLDTOFieldDesc anno = e.getAnnotation(GLDTOFieldDesc.class);
                return amountTypeEnums.contains(anno.type());
            }
            return false;
        }).collect(Collectors.toList());
    }

    /**
     * Maps each field from availableFields to its annotation's desc. Header i labels value i of
     * asDataRow only when both calls receive the same set; the empty-string fallback is not
     * reached because availableFields yields only annotated fields.
     */
    public List<String> headers(Set<AmountTypeEnum> amountTypeEnums)
    {

        return availableFields(amountTypeEnums).stream()
                .map(e -> {
                    if (Objects.nonNull(e.getAnnotation(DTOFieldDesc.class)))
                    {
                        return e.getAnnotation(DTOFieldDesc.class).desc();
                    } else if (Objects.nonNull(e.getAnnotation(GLDTOFieldDesc.class)))
                    {
                        return e.getAnnotation(GLDTOFieldDesc.class).desc();
                    }
                    return "";
                }).collect(Collectors.toList());
    }

    /**
     * Builds one string per field from availableFields. Null becomes "", a String is kept as is, a
     * BigDecimal is scaled by convertToTenThousand, and the assist-dimension list is joined. Every
     * annotated field is a String, BigDecimal or List, so the row has as many entries as headers
     * returns for the same set.
     */
    public List<String> asDataRow(Set<AmountTypeEnum> amountTypeEnums)
    {
        List<Field> availableFields = availableFields(amountTypeEnums);
        List<String> res = new ArrayList<>();
        for (Field field : availableFields)
        {
            Class<?> fieldClass = field.getType();
            try
            {
                // field.get can read these private fields without setAccessible because the
                // calling code is in BalanceResp, the class that declares them.
                Object val = field.get(this);
                if (Objects.isNull(val))
                {
                    res.add("");
                    continue;
                }
                if (fieldClass == String.class)
                {
                    res.add((String) val);
                    continue;
                }
                if (fieldClass == BigDecimal.class)
                {
                    // toPlainString keeps the four-place scale and avoids exponent notation:
                    // 123456789 prints as 12345.6789 and 1500 prints as 0.1500.
                    res.add(convertToTenThousand((BigDecimal) val).toPlainString());
                    continue;
                }
                // Only assGrpList reaches this branch. An empty list joins to "", and an AssGrp
                // whose valueName is null prints as the text null inside the joined string.
                if (val instanceof List)
                {
                    List<AssGrp> assGrpList = (List<AssGrp>) val;
                    res.add(assGrpList.stream().map(AssGrp::getValueName).collect(Collectors.joining(",")));
                }
            } catch (IllegalAccessException ignored)
            {
                // Adding an empty string on failure keeps the row the same length as the header
                // list.
                res.add("");
            }
        }
        return res;
    }

    /**
     * Divides by 10,000 and rounds to four decimals with HALF_UP. For example, 12345678 gives
     * 1234.5678, 5 gives 0.0005, and 0.5 (exactly 0.00005) rounds up to 0.0001. A null amount
     * yields zero.
     */
    private BigDecimal convertToTenThousand(BigDecimal amount)
    {
        if (amount == null)
        {
            return BigDecimal.ZERO;
        }
        return amount.divide(BigDecimal.valueOf(10000), 4, RoundingMode.HALF_UP);
    }


    public String getAccountNumber()
    {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber)
    {
        this.accountNumber = accountNumber;
    }

    public String getAccountName()
    {
        return accountName;
    }

    public void setAccountName(String accountName)
    {
        this.accountName = accountName;
    }

    public String getCurrencyName()
    {
        return currencyName;
    }

    public void setCurrencyName(String currencyName)
    {
        this.currencyName = currencyName;
    }

    public List<AssGrp> getAssGrpList()
    {
        return assGrpList;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show up in this row's
     * output.
     */
    public void setAssGrpList(List<AssGrp> assGrpList)
    {
        this.assGrpList = assGrpList;
    }

    public BigDecimal getDebitFor()
    {
        return debitFor;
    }

    public void setDebitFor(BigDecimal debitFor)
    {
        this.debitFor = debitFor;
    }

    public BigDecimal getDebitLocal()
    {
        return debitLocal;
    }

    public void setDebitLocal(BigDecimal debitLocal)
    {
        this.debitLocal = debitLocal;
    }

    public BigDecimal getCreditFor()
    {
        return creditFor;
    }

    public void setCreditFor(BigDecimal creditFor)
    {
        this.creditFor = creditFor;
    }

    public BigDecimal getCreditLocal()
    {
        return creditLocal;
    }

    public void setCreditLocal(BigDecimal creditLocal)
    {
        this.creditLocal = creditLocal;
    }

    public BigDecimal getBeginDebitFor()
    {
        return beginDebitFor;
    }

    public void setBeginDebitFor(BigDecimal beginDebitFor)
    {
        this.beginDebitFor = beginDebitFor;
    }

    public BigDecimal getBeginDebitLocal()
    {
        return beginDebitLocal;
    }

    public void setBeginDebitLocal(BigDecimal beginDebitLocal)
    {
        this.beginDebitLocal = beginDebitLocal;
    }

    public BigDecimal getBeginCreditFor()
    {
        return beginCreditFor;
    }

    public void setBeginCreditFor(BigDecimal beginCreditFor)
    {
        this.beginCreditFor = beginCreditFor;
    }

    public BigDecimal getBeginCreditLocal()
    {
        return beginCreditLocal;
    }

    public void setBeginCreditLocal(BigDecimal beginCreditLocal)
    {
        this.beginCreditLocal = beginCreditLocal;
    }

    public BigDecimal getEndDebitFor()
    {
        return endDebitFor;
    }

    public void setEndDebitFor(BigDecimal endDebitFor)
    {
        this.endDebitFor = endDebitFor;
    }

    public BigDecimal getEndDebitLocal()
    {
        return endDebitLocal;
    }

    public void setEndDebitLocal(BigDecimal endDebitLocal)
    {
        this.endDebitLocal = endDebitLocal;
    }

    public BigDecimal getEndCreditFor()
    {
        return endCreditFor;
    }

    public void setEndCreditFor(BigDecimal endCreditFor)
    {
        this.endCreditFor = endCreditFor;
    }

    public BigDecimal getEndCreditLocal()
    {
        return endCreditLocal;
    }

    public void setEndCreditLocal(BigDecimal endCreditLocal)
    {
        this.endCreditLocal = endCreditLocal;
    }

    public BigDecimal getYearBeginDebitFor()
    {
        return yearBeginDebitFor;
    }

    public void setYearBeginDebitFor(BigDecimal yearBeginDebitFor)
    {
        this.yearBeginDebitFor = yearBeginDebitFor;
    }

    public BigDecimal getYearBeginDebitLocal()
    {
        return yearBeginDebitLocal;
    }

    public void setYearBeginDebitLocal(BigDecimal yearBeginDebitLocal)
    {
        this.yearBeginDebitLocal = yearBeginDebitLocal;
    }

    public BigDecimal getYearBeginCreditFor()
    {
        return yearBeginCreditFor;
    }

    public void setYearBeginCreditFor(BigDecimal yearBeginCreditFor)
    {
        this.yearBeginCreditFor = yearBeginCreditFor;
    }

    public BigDecimal getYearBeginCreditLocal()
    {
        return yearBeginCreditLocal;
    }

    public void setYearBeginCreditLocal(BigDecimal yearBeginCreditLocal)
    {
        this.yearBeginCreditLocal = yearBeginCreditLocal;
    }

    public BigDecimal getYearDebitFor()
    {
        return yearDebitFor;
    }

    public void setYearDebitFor(BigDecimal yearDebitFor)
    {
        this.yearDebitFor = yearDebitFor;
    }

    public BigDecimal getYearDebitLocal()
    {
        return yearDebitLocal;
    }

    public void setYearDebitLocal(BigDecimal yearDebitLocal)
    {
        this.yearDebitLocal = yearDebitLocal;
    }

    public BigDecimal getYearCreditFor()
    {
        return yearCreditFor;
    }

    public void setYearCreditFor(BigDecimal yearCreditFor)
    {
        this.yearCreditFor = yearCreditFor;
    }

    public BigDecimal getYearCreditLocal()
    {
        return yearCreditLocal;
    }

    public void setYearCreditLocal(BigDecimal yearCreditLocal)
    {
        this.yearCreditLocal = yearCreditLocal;
    }

    public BigDecimal getProfit()
    {
        return profit;
    }

    public void setProfit(BigDecimal profit)
    {
        this.profit = profit;
    }

    public BigDecimal getProfitLocal()
    {
        return profitLocal;
    }

    public void setProfitLocal(BigDecimal profitLocal)
    {
        this.profitLocal = profitLocal;
    }

    public BigDecimal getYearToDateProfit()
    {
        return yearToDateProfit;
    }

    public void setYearToDateProfit(BigDecimal yearToDateProfit)
    {
        this.yearToDateProfit = yearToDateProfit;
    }

    public BigDecimal getYearToDateProfitLocal()
    {
        return yearToDateProfitLocal;
    }

    public void setYearToDateProfitLocal(BigDecimal yearToDateProfitLocal)
    {
        this.yearToDateProfitLocal = yearToDateProfitLocal;
    }

    /**
     * Returns zero for a type that was never set. A type stored with a null value returns null,
     * because getOrDefault falls back only when the key is absent.
     */
    public BigDecimal getAmountByType(AmountTypeEnum type)
    {
        return amountTypeValues.getOrDefault(type, BigDecimal.ZERO);
    }

    /**
     * Overwrites any earlier value for the type and stores the value unscaled; asDataRow never
     * prints it.
     */
    public void setAmountByType(AmountTypeEnum type, BigDecimal value)
    {
        amountTypeValues.put(type, value);
    }

    /**
     * Both period fields are DTOFieldDesc columns that asDataRow prints exactly as stored.
     */
    public String getStartPeriodNumber()
    {
        return startPeriodNumber;
    }

    public void setStartPeriodNumber(String startPeriodNumber)
    {
        this.startPeriodNumber = startPeriodNumber;
    }

    public String getEndPeriodNumber()
    {
        return endPeriodNumber;
    }

    public void setEndPeriodNumber(String endPeriodNumber)
    {
        this.endPeriodNumber = endPeriodNumber;
    }

    /**
     * One assist-dimension entry. asDataRow prints only valueName, so typeNumber and valueNumber
     * never reach the table row.
     */
    public static class AssGrp implements Serializable
    {
        private String typeNumber;
        private String valueNumber;
        private String valueName;

        public String getTypeNumber()
        {
            return typeNumber;
        }

        public void setTypeNumber(String typeNumber)
        {
            this.typeNumber = typeNumber;
        }

        public String getValueNumber()
        {
            return valueNumber;
        }

        public void setValueNumber(String valueNumber)
        {
            this.valueNumber = valueNumber;
        }

        public String getValueName()
        {
            return valueName;
        }

        public void setValueName(String valueName)
        {
            this.valueName = valueName;
        }
    }
}
