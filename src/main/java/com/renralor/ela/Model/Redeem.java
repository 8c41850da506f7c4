/*
 * Holds one redeem request's id, requested points and two status codes, all kept as strings and
 * read only through getters.
 */
package com.renralor.ela.Model;

/**
 * One redeem request: admin_payment_status 0 waits, 1 is accepted, 2 rejected; payment_status "0"
 * until paid.
 */
public class Redeem {
    /**
     * Both statuses are text, so they are compared as strings such as "1", not as numbers.
     */
    private String id, points, payment_status, admin_payment_status;

    public Redeem(String id, String points, String payment_status, String admin_payment_status) {
        this.id = id;
        this.points = points;
        this.payment_status = payment_status;
        this.admin_payment_status = admin_payment_status;
    }

    public String getId() {
        return id;
    }

    public String getPoints() {
        return points;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public String getAdmin_payment_status() {
        return admin_payment_status;
    }
}
