/*
 * Flag constants where the true value, 1, marks not renewing.
 */
package domain;

public interface ReservedRenewDomain
{
    //1 true .. 0 false
    public static final int not_renew_A_true_1 = 1;
    public static final int not_renew_B_false_0 = 0;
}
