/*
 * Lets a scrollable view report whether it can currently be pulled down or pulled up.
 */
package top.inquiry.pullableview;

public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
