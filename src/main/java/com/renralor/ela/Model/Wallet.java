/*
 * Holds one earnings row's id, name, test and referral points and claim status, all strings fixed
 * at construction.
 */
package com.renralor.ela.Model;

/**
 * One earnings row: test and referral points for a quiz; claim_status "yes" once claimed.
 */
public class Wallet {
    /**
     * Claim status is matched as text, and point values must be parsed before they are added.
     */
    private String id, name, test_points, refer_points, claim_status;

    public Wallet(String id, String name, String test_points, String refer_points, String claim_status) {
        this.id = id;
        this.name = name;
        this.test_points = test_points;
        this.refer_points = refer_points;
        this.claim_status = claim_status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTest_points() {
        return test_points;
    }

    public String getRefer_points() {
        return refer_points;
    }

    public String getClaim_status() {
        return claim_status;
    }
}
