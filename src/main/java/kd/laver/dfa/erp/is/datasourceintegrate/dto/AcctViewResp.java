/*
 * Serializable row for one account under an accounting element: its code, name, full name, dc
 * flag, level, and a list of check item code and name pairs. The copy constructor lets a caller
 * take a separate row from an existing one, while the nested Checkitementry objects stay shared
 * between both rows.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AcctViewResp implements Serializable {

    /**
     * number : 5009'
     * name : 销售业务
     * fullname : 5009'||销售业务
     * checkitementry : [{"asstactitem_number":"","asstactitem_name":""},{"asstactitem_number":"","asstactitem_name":""},{"asstactitem_number":"","asstactitem_name":""},{"asstactitem_number":"","asstactitem_name":""},{"asstactitem_number":"","asstactitem_name":""},{"asstactitem_number":"cords147","asstactitem_name":"科目2"}]
     * dc : C
     * level : 2
     */

    private String number;
    private String name;
    private String fullname;
    private List<Checkitementry> checkitementry;
    private String dc;
    /**
     * A boxed Integer, so it can be null; unboxing a null level into an int throws
     * NullPointerException.
     */
    private Integer level;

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

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public List<Checkitementry> getCheckitementry() {
        return checkitementry;
    }

    public void setCheckitementry(List<Checkitementry> checkitementry) {
        this.checkitementry = checkitementry;
    }

    public String getDc() {
        return dc;
    }

    public void setDc(String dc) {
        this.dc = dc;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * Declaring the copy constructor removes Java's implicit no-argument constructor, so this one
     * is declared to keep plain new AcctViewResp() construction working.
     */
    public AcctViewResp() {
    }

    /**
     * Copies every field of o.
     */
    public AcctViewResp(AcctViewResp o) {
        // Throws NullPointerException if o is null. Strings and Integer are immutable, so sharing
        // these references with o cannot let either row change the other.
        number = o.number;
        name = o.name;
        fullname = o.fullname;
        dc = o.dc;
        level = o.level;
        // The new list can change size independently of o's list, but it still shares the same
        // Checkitementry objects. A null list stays null.
        checkitementry = o.checkitementry == null ? null : new ArrayList<>(o.checkitementry);
    }

    /**
     * One check item of an account, held as a code and a name; both are null until set.
     */
    public static class Checkitementry implements Serializable{

        private String asstactitem_number;
        private String asstactitem_name;

        public String getAsstactitem_number() {
            return asstactitem_number;
        }

        public void setAsstactitem_number(String asstactitem_number) {
            this.asstactitem_number = asstactitem_number;
        }

        public String getAsstactitem_name() {
            return asstactitem_name;
        }

        public void setAsstactitem_name(String asstactitem_name) {
            this.asstactitem_name = asstactitem_name;
        }
    }
}
