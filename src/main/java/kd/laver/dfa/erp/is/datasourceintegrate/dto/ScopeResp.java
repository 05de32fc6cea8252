/*
 * Serializable holder for a scope's name and number plus its type's name and number, filled either
 * through the four-argument constructor or through setters.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.dto;

import java.io.Serializable;

public class ScopeResp implements Serializable
{
    private String scopeName;

    private String scopeNumber;

    private String scopeTypeName;

    private String scopeTypeNumber;

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public ScopeResp()
    {
    }

    /**
     * Arguments go in the order scope name, scope number, type name, type number; all are Strings,
     * so a wrong order still compiles.
     */
    public ScopeResp(String scopeName, String scopeNumber, String scopeTypeName, String scopeTypeNumber)
    {
        this.scopeName = scopeName;
        this.scopeNumber = scopeNumber;
        this.scopeTypeName = scopeTypeName;
        this.scopeTypeNumber = scopeTypeNumber;
    }

    public String getScopeName()
    {
        return scopeName;
    }

    public void setScopeName(String scopeName)
    {
        this.scopeName = scopeName;
    }

    public String getScopeNumber()
    {
        return scopeNumber;
    }

    public void setScopeNumber(String scopeNumber)
    {
        this.scopeNumber = scopeNumber;
    }

    public String getScopeTypeName()
    {
        return scopeTypeName;
    }

    public void setScopeTypeName(String scopeTypeName)
    {
        this.scopeTypeName = scopeTypeName;
    }

    public String getScopeTypeNumber()
    {
        return scopeTypeNumber;
    }

    public void setScopeTypeNumber(String scopeTypeNumber)
    {
        this.scopeTypeNumber = scopeTypeNumber;
    }
}
