package kankan.wheel.widget;

/**
 * Replacement for the kankan wheel picker (not served here): the listener told when the current
 * item of a wheel changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
