/*
 * Holds one ADBLOCK_MARK_AD row, which AdblockMarkAdDao maps column by column; the constructor
 * takes the six values in column order, which is how readEntity passes them.
 */
package com.vs.browser.database;

/**
 * The ad-hiding rules a user marked on one host. rules is a JSON array of rule objects and total
 * its length.
 */
public class AdblockMarkAd {

    /**
     * Null until the row is inserted; the DAO then writes the new row id here.
     */
    private Long id;
    private String host;
    /**
     * Stored as text. host and rules may be null, while created, type and total sit in NOT NULL
     * columns and so are primitives.
     */
    private String rules;
    private long created;
    private int type;
    private int total;

    public AdblockMarkAd(Long id, String host, String rules, long created, int type, int total) {
        this.id = id;
        this.host = host;
        this.rules = rules;
        this.created = created;
        this.type = type;
        this.total = total;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
