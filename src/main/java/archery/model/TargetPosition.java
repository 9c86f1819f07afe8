package archery.model;

/**
 * A target index and an end index within that target, both zero-based.
 */
public class TargetPosition {
    public int targetIndex = 0;
    public int endIndex = 0;
}
