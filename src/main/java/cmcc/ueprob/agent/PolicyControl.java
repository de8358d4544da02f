/*
 * An empty class with only a no-argument constructor; it holds no state.
 */
package cmcc.ueprob.agent;

public class PolicyControl {

    public PolicyControl() {
    }
}
