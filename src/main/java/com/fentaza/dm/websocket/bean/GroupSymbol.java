/*
 * Carries the settings of one symbol in a group: identifiers, names, currencies, contract, volume
 * and stop limits, margin, swap, spread and commission values, plus nested lists of margin sets,
 * end-of-day times and schedules. Each field has a plain getter and setter with no checks, copying
 * or conversion, so the object holds exactly what was last set. Unset primitive fields read as 0
 * or false, while the Integer and reference fields read as null. The class implements
 * Serializable, so any MarginSet, EodTime or Schedule elements in its lists must also be
 * serializable, or Java serialization throws NotSerializableException.
 */
package com.fentaza.dm.websocket.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field makes previously serialized copies fail to load with InvalidClassException.
 */
public class GroupSymbol implements Serializable {

    private String margin_currency;
    private int group_id;
    private String name;
    /**
     * digits is a double rather than an int, so any caller that uses it as a count of decimal
     * places must convert it.
     */
    private double digits;
    private String short_name;
    private double contract_size;
    private double pips_ratio;
    private long expiry_time;
    private double commission;
    private String profit_currency;
    private int market_id;
    private String market_code;
    private String country_code;
    private String exchanger_code;
    private double max_stop_level;
    private double stop_level;
    private int enable;
    private int spread;
    /**
     * id is a long, while group_id and market_id are ints, so values beyond the int range fit only
     * in id.
     */
    private long id;
    private double volumes_min;
    private double volumes_max;
    private int spread_balance;
    private String simplified;
    private int range_initial;
    private double margin_hedged;
    private double short_swap;
    private double three_days_swap;
    private String source;
    private double long_swap;
    /**
     * commission_type is the only boxed number, so it can be null. Unboxing it into an int, such
     * as int t = getCommission_type(), throws NullPointerException.
     */
    private Integer commission_type;
    private String code;
    private String base_currency;
    private double margin_initial;
    private String market_name;
    private String market_name_en;
    /**
     * All three lists stay null until their setters run; callers must check for null before
     * iterating.
     */
    private ArrayList<MarginSet> margin_set_list;
    private ArrayList<EodTime> eod_time;
    private ArrayList<Schedule> schedule;
    private double volumes_step;
    private int order_timeout;
    private double holiday_margin_initial;
    private String display_name;

    /**
     * selfSymbolId and isFull use camelCase, unlike the snake_case fields above; they are set
     * separately from the other symbol data.
     */
    private String selfSymbolId;
    private boolean isFull;

    public double getVolumes_min() {
        return volumes_min;
    }

    public void setVolumes_min(double volumes_min) {
        this.volumes_min = volumes_min;
    }

    public double getVolumes_step() {
        return volumes_step;
    }

    public void setVolumes_step(double volumes_step) {
        this.volumes_step = volumes_step;
    }

    public int getOrder_timeout() {
        return order_timeout;
    }

    public void setOrder_timeout(int order_timeout) {
        this.order_timeout = order_timeout;
    }

    public double getHoliday_margin_initial() {
        return holiday_margin_initial;
    }

    public void setHoliday_margin_initial(double holiday_margin_initial) {
        this.holiday_margin_initial = holiday_margin_initial;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public double getMax_stop_level() {
        return max_stop_level;
    }

    public void setMax_stop_level(double max_stop_level) {
        this.max_stop_level = max_stop_level;
    }

    public double getVolumes_max() {
        return volumes_max;
    }

    public void setVolumes_max(double volumes_max) {
        this.volumes_max = volumes_max;
    }

    public double getLong_swap() {
        return long_swap;
    }

    public void setLong_swap(double long_swap) {
        this.long_swap = long_swap;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getMargin_currency() {
        return margin_currency;
    }

    public void setMargin_currency(String margin_currency) {
        this.margin_currency = margin_currency;
    }

    public double getMargin_initial() {
        return margin_initial;
    }

    public void setMargin_initial(double margin_initial) {
        this.margin_initial = margin_initial;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getStop_level() {
        return stop_level;
    }

    public void setStop_level(double stop_level) {
        this.stop_level = stop_level;
    }

    public String getBase_currency() {
        return base_currency;
    }

    public void setBase_currency(String base_currency) {
        this.base_currency = base_currency;
    }

    public String getExchanger_code() {
        return exchanger_code;
    }

    public void setExchanger_code(String exchanger_code) {
        this.exchanger_code = exchanger_code;
    }

    public double getShort_swap() {
        return short_swap;
    }

    public void setShort_swap(double short_swap) {
        this.short_swap = short_swap;
    }

    public double getThree_days_swap() {
        return three_days_swap;
    }

    public void setThree_days_swap(double three_days_swap) {
        this.three_days_swap = three_days_swap;
    }

    public double getMargin_hedged() {
        return margin_hedged;
    }

    public void setMargin_hedged(double margin_hedged) {
        this.margin_hedged = margin_hedged;
    }

    public int getRange_initial() {
        return range_initial;
    }

    public void setRange_initial(int range_initial) {
        this.range_initial = range_initial;
    }

    public int getMarket_id() {
        return market_id;
    }

    public void setMarket_id(int market_id) {
        this.market_id = market_id;
    }

    public int getSpread_balance() {
        return spread_balance;
    }

    public void setSpread_balance(int spread_balance) {
        this.spread_balance = spread_balance;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The stored list itself is returned, so a caller adding or removing margin sets changes this
     * object.
     */
    public ArrayList<MarginSet> getMargin_set_list() {
        return margin_set_list;
    }

    /**
     * The caller's list reference is kept rather than copied, so later changes the caller makes to
     * that list also show up here.
     */
    public void setMargin_set_list(ArrayList<MarginSet> margin_set_list) {
        this.margin_set_list = margin_set_list;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getMarket_code() {
        return market_code;
    }

    public void setMarket_code(String market_code) {
        this.market_code = market_code;
    }

    public String getMarket_name() {
        return market_name;
    }

    public void setMarket_name(String market_name) {
        this.market_name = market_name;
    }

    public String getMarket_name_en() {
        return market_name_en;
    }

    public void setMarket_name_en(String market_name_en) {
        this.market_name_en = market_name_en;
    }

    public int getSpread() {
        return spread;
    }

    public void setSpread(int spread) {
        this.spread = spread;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    /**
     * Like getMargin_set_list, this exposes the live list rather than a copy.
     */
    public ArrayList<EodTime> getEod_time() {
        return eod_time;
    }

    public void setEod_time(ArrayList<EodTime> eod_time) {
        this.eod_time = eod_time;
    }

    public ArrayList<Schedule> getSchedule() {
        return schedule;
    }

    public void setSchedule(ArrayList<Schedule> schedule) {
        this.schedule = schedule;
    }

    public String getProfit_currency() {
        return profit_currency;
    }

    public void setProfit_currency(String profit_currency) {
        this.profit_currency = profit_currency;
    }

    public String getSimplified() {
        return simplified;
    }

    public void setSimplified(String simplified) {
        this.simplified = simplified;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getDigits() {
        return digits;
    }

    /**
     * Accepts fractional values, because the field is a double.
     */
    public void setDigits(double digits) {
        this.digits = digits;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public double getContract_size() {
        return contract_size;
    }

    public void setContract_size(double contract_size) {
        this.contract_size = contract_size;
    }

    public double getPips_ratio() {
        return pips_ratio;
    }

    public void setPips_ratio(double pips_ratio) {
        this.pips_ratio = pips_ratio;
    }

    public long getExpiry_time() {
        return expiry_time;
    }

    public void setExpiry_time(long expiry_time) {
        this.expiry_time = expiry_time;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    /**
     * May return null when commission_type was never set, unlike the double commission, which
     * defaults to 0.
     */
    public Integer getCommission_type() {
        return commission_type;
    }

    public void setCommission_type(Integer commission_type) {
        this.commission_type = commission_type;
    }

    public String getSelfSymbolId() {
        return selfSymbolId;
    }

    public void setSelfSymbolId(String selfSymbolId) {
        this.selfSymbolId = selfSymbolId;
    }

    /**
     * The accessor pair isFull/setFull follows the JavaBean naming for a boolean property called
     * "full".
     */
    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }
}
