package archery.model;

/**
 * Running sum and the number of values in it, both starting at zero.
 */
public class TargetPosition {
    public int total = 0;
    public int count = 0;
}
