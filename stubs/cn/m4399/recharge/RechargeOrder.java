/*
 * Stand-in for the 4399 recharge SDK's order record, which cannot be had here: the order that the
 * standalone cashier hands back for delivery, as it was asked for.
 */
package cn.m4399.recharge;

public class RechargeOrder {
    private final String orderId;
    private final String amount;
    private final String productName;

    public RechargeOrder(String orderId, String amount, String productName) {
        this.orderId = orderId;
        this.amount = amount;
        this.productName = productName;
    }

    @Override
    public String toString() {
        return "RechargeOrder{orderId=" + orderId + ", amount=" + amount + ", productName=" + productName + "}";
    }
}
