/*
 * Replays a fixed list of dice values two at a time instead of drawing random numbers, and wraps
 * back to the first pair after the last one.
 */
package zalnovio.core.impl;

public class DiceGenerator {
    
    private int[] values;
    private int pairsCnt;
    private int currentPair;
    
    public DiceGenerator(int[] values) {
        // A null or empty array falls back to a single pair of ones.
        if(values == null || values.length == 0) {
            this.values = new int[] { 1, 1 };
        } else if(values.length % 2 != 0) {
            this.values = new int[values.length + 1];
            System.arraycopy(values, 0, this.values, 0, values.length);
            this.values[values.length] = values[values.length - 1];
        } else {
            // An even-length array is kept by reference, so later writes by the caller change what
            // is generated.
            this.values = values;
        }
        pairsCnt = this.values.length / 2;
        currentPair = 0;
    }
    
    public int[] generate() {
        int[] ret = new int[] { values[currentPair * 2], values[currentPair * 2 + 1] };
        if(++currentPair >= pairsCnt) {
            currentPair = 0;
        }
        return ret;
    }
    
}
