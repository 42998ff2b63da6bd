// Part of the stand-in for the app's server, written from the app's calls (not the real server).
package stubs.server;

/**
 * The billing service, which the stand-in does not rebuild: tells Order.checkpay whether an order
 * has been paid. The server's default answers false for every order.
 */
public interface Payments {
    boolean isPaid(String orderId);
}
